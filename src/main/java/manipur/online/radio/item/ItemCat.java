/*
 * Immutable holder for one category's id, name, image, thumbnail and total, all kept as strings;
 * set once in the constructor and read through getters.
 */
package manipur.online.radio.item;

public class ItemCat {

    private final String cid,category_name,category_image,category_image_thumb,category_total;

    public ItemCat(String cid, String category_name, String category_image,String category_image_thumb,String category_total) {
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
        this.category_image_thumb = category_image_thumb;
        this.category_total = category_total;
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

    public String getCategory_image_thumb() {
        return category_image_thumb;
    }

    /**
     * The total stays a string; callers needing a number must parse it.
     */
    public String getCategory_total() {
        return category_total;
    }
}
