/*
 * An immutable banner record: the constructor sets every field and only getters follow, so one
 * banner and its station list can be shared between screens.
 */
package manipur.online.radio.item;

import java.util.ArrayList;

/**
 * One home banner: its title, image, description, station count and the stations it opens.
 */
public class ItemHomeBanner {

    /**
     * All values are kept as the strings the server sends; totalSong is not a number, so format or
     * parse it where it is used.
     */
    private final String bid, title, image, desc, totalSong;
    private final ArrayList<ItemSong> arrayListSongs;

    public ItemHomeBanner(String bid, String title, String image, String desc, String totalSong,
                          ArrayList<ItemSong> arrayListSongs) {
        this.bid = bid;
        this.title = title;
        this.image = image;
        this.desc = desc;
        this.totalSong = totalSong;
        // The list is stored by reference, not copied, so the caller's later changes to it appear
        // here too.
        this.arrayListSongs = arrayListSongs;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getTotalSong() {
        return totalSong;
    }

    public ArrayList<ItemSong> getArrayListSongs() {
        return arrayListSongs;
    }
}
