/*
 * Holds a category id and name; the getters are named getId and getName, not after the fields.
 */
package unnamed;

public class CategoryModel {

    private int catId;
    private String catName;

    public CategoryModel() {
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getId() {
        return catId;
    }

    public String getName() {
        return catName;
    }
}
