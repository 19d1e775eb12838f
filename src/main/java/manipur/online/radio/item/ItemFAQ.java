/*
 * Holds one FAQ entry's id, name and description, which never change, plus a mutable expandable
 * flag that starts false.
 */
package manipur.online.radio.item;

public class ItemFAQ {

    private final String id;
    private final String name;
    private final String description;
    private Boolean expandable;

    public ItemFAQ(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.expandable = false;
    }

    public String getid() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns a boxed Boolean; it is non-null unless setExpandable was passed null, since the
     * constructor sets false.
     */
    public Boolean isExpandable() {
        return this.expandable;
    }

    public void setExpandable(Boolean expandable) {
        this.expandable = expandable;
    }

}
