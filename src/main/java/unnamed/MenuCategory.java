package unnamed;

import java.util.ArrayList;

/**
 * A top-level menu entry: the same fields as its children, plus the children.
 */
public class MenuCategory extends SubMenuItem {

    private ArrayList<SubMenuItem> children;

    public void setChildren(ArrayList<SubMenuItem> children) {
        this.children = children;
    }

    public ArrayList<SubMenuItem> getChildren() {
        return children;
    }
}
