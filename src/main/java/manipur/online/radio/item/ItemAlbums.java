package manipur.online.radio.item;

/**
 * One album row of album_list: what AlbumBySongsActivity is opened with ("aid", "name", "img").
 */
public class ItemAlbums {

    private final String aid, name, image;

    public ItemAlbums(String aid, String name, String image) {
        this.aid = aid;
        this.name = name;
        this.image = image;
    }

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
