package unnamed;

public class SubMenuItem {

    private String id;
    private String parentId;
    private String menuId;
    private String name;

    public SubMenuItem() {
    }

    public void a(String id) {
        this.id = id;
    }

    public void b(String parentId) {
        this.parentId = parentId;
    }

    public void c(String menuId) {
        this.menuId = menuId;
    }

    public void d(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
