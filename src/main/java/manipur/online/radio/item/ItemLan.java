/*
 * Immutable language record of id, name and image strings; LoadLanguage builds one per
 * ONLINE_RADIO entry from the lid, language_name and language_image keys.
 */
package manipur.online.radio.item;

public class ItemLan {

    private final String lid;
    private final String language_name;
    private final String language_image;

    public ItemLan(String lid, String language_name, String language_image) {
        this.lid = lid;
        this.language_name = language_name;
        this.language_image = language_image;
    }

    public String getLid() {
        return lid;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getLanguage_image() {
        return language_image;
    }


}
