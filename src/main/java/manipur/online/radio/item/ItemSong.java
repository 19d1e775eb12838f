/*
 * One station or song, every value held as a string. The identifying and media fields are fixed at
 * construction, while the rating totals and the user's own rating and message can change through
 * setters, so a screen can show a new rating without rebuilding the item. It implements
 * Serializable, so it can be put into an Intent or a Bundle as an extra.
 */
package manipur.online.radio.item;

import java.io.Serializable;

/**
 * One station or album song as the server (or DBHelper) gives it, all fields as strings. The
 * user's own rating and message start empty and are filled by the rate dialog.
 */
public class ItemSong implements Serializable {

    /**
     * Fixed for the life of the item; numeric values such as total_views stay strings and must be
     * parsed where they are used.
     */
    private final String id, cat_id, title, radio_id, url_fm, is_premium, total_views, image, image_thumb, cid,
            category_name, category_image;
    /**
     * Mutable so that a rating response can update the totals in place on the item already shown
     * in the list.
     */
    private String total_rate, rate_avg;
    /**
     * Start as empty strings, not null, so equals and isEmpty checks work before the rate dialog
     * has filled them.
     */
    private String userRating = "", userMessage = "";

    /**
     * Parameter order is positional, and total_rate and rate_avg come before image, so a swapped
     * argument would go unnoticed by the compiler because every parameter is a String.
     */
    public ItemSong(String id, String cat_id, String title, String radio_id, String url_fm, String is_premium,
                    String total_views, String total_rate, String rate_avg, String image, String image_thumb,
                    String cid, String category_name, String category_image) {
        this.id = id;
        this.cat_id = cat_id;
        this.title = title;
        this.radio_id = radio_id;
        this.url_fm = url_fm;
        this.is_premium = is_premium;
        this.total_views = total_views;
        this.total_rate = total_rate;
        this.rate_avg = rate_avg;
        this.image = image;
        this.image_thumb = image_thumb;
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
    }

    public String getId() {
        return id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getUrl_fm() {
        return url_fm;
    }

    public String getIs_premium() {
        return is_premium;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getTotalRate() {
        return total_rate;
    }

    /**
     * Replaces the total in place; every list that holds this same item shows the new value.
     */
    public void setTotalRate(String total_rate) {
        this.total_rate = total_rate;
    }

    public String getAverageRating() {
        return rate_avg;
    }

    /**
     * The average is stored as whatever string is passed, such as "3.5", with no parsing or
     * rounding.
     */
    public void setAverageRating(String rate_avg) {
        this.rate_avg = rate_avg;
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getUserRating() {
        return userRating;
    }

    /**
     * Set by the rate dialog; the item otherwise keeps the empty string.
     */
    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
