/*
 * Plain data holder for one hospital record: identifier, name, phone and coordinates, each kept as
 * a String exactly as set and null until its setter runs. LocalDb.saveHospital takes the same five
 * values and stores the phone under the column notelp.
 */
package unnamed;

public class Hospital {

    private String id;
    private String name;
    private String phone;
    /**
     * Coordinates stay text, so any map or distance code has to parse them first.
     */
    private String latitude;
    private String longitude;

    public Hospital() {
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return phone;
    }
}
