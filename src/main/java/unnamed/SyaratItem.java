/*
 * Holds one entry for SyaratAdapter, which displays only its title. Code, description and count
 * are kept alongside it through setters, and every field starts as null or 0.
 */
package unnamed;

public class SyaratItem {
    private String code;
    private String description;
    private int count;

    private String title;

    public SyaratItem() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
