/*
 * Holds a commodity name and price, both as Strings.
 */
package unnamed;

public class KomoditasData {

    private String name;
    private String price;

    public KomoditasData() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
