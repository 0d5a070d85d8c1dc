/*
 * Mutable pair of an id and a name, both Strings and null until set.
 */
package unnamed;

public class JenisIzinMohon {

    private String id;
    private String name;

    public JenisIzinMohon() {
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
