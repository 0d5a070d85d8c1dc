/*
 * Mutable menu item with id, description, name, image URL and link. The constructors fill
 * different subsets, and any field they leave out stays null. Two pairs of accessors share a
 * field: type and description, and iconUrl and imageUrl.
 */
package unnamed;

public class MenuEntry {

    private String id;
    private String description;
    private String name;
    private String imageUrl;
    /**
     * Only a constructor can set link, because there is no setter for it.
     */
    private String link;

    public MenuEntry() {

    }

    public MenuEntry(String name) {
        this.name = name;
    }

    public MenuEntry(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public MenuEntry(String id, String description, String name, String imageUrl) {
        this.id = id;
        this.description = description;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Type is stored in description, so setType overwrites description, and setDescription
     * overwrites the type.
     */
    public String getType() {
        return this.description;
    }

    public void setType(String type) {
        this.description = type;
    }

    /**
     * The icon URL is the same field as imageUrl.
     */
    public String getIconUrl() {
        return this.imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.imageUrl = iconUrl;
    }

    public String getLink() {
        return this.link;
    }
}
