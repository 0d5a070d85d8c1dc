/*
 * Mutable pair of an id and a name, both Strings and null until set.
 */
package unnamed;

public class ItemModel {

    private String id;
    private String name;

    public ItemModel() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
