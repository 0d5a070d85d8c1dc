/*
 * Mutable holder for one sub-menu entry's id, parent id, menu id and name, filled through setters
 * after the empty constructor; only id and name can be read back.
 */
package unnamed;

public class SubMenuItem {

    private String id;
    private String parentId;
    private String menuId;
    private String name;

    public SubMenuItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
