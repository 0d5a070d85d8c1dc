/*
 * Mutable holder for one weather entry's main, description and icon strings, set through setters
 * after the empty constructor.
 */
package unnamed;

public class Weather {

    private String main;
    private String description;
    private String icon;

    public Weather() {
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
