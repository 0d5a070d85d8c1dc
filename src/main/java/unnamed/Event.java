/*
 * Holds one event record with its text, image string, optional coordinates, dates in two forms,
 * district and a distance. Latitude and longitude are boxed Doubles, so a missing position can be
 * null. Several getters are aliases: getTitle returns name, getImage images, getTimestamp
 * dateMillis, getDateLabel idnStartDate and getInfo district. It is Serializable, and every field
 * is a string, a primitive or a boxed Double, all of which serialize.
 */
package unnamed;

import java.io.Serializable;

public class Event implements Serializable {

    private int id;
    private String category;
    private String name;
    private String description;
    private String images;
    /**
     * Boxed, so null means no position; unboxing a null into a double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Kept as strings exactly as set; nothing here parses or compares them.
     */
    private String startDate;
    private String endDate;
    /**
     * Read only through getInfo; districtId beside it has a setter but no getter.
     */
    private String district;
    private int districtId;
    /**
     * getDateLabel returns only this start form; the end form has its own getter.
     */
    private String idnStartDate;
    private String idnEndDate;
    /**
     * Read only through getTimestamp, and not derived from the date strings here.
     */
    private long dateMillis;
    private String date;
    /**
     * Set by the caller; nothing here computes it from the coordinates.
     */
    private double distance;

    public Event() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setIdnStartDate(String idnStartDate) {
        this.idnStartDate = idnStartDate;
    }

    public String getIdnStartDate() {
        return idnStartDate;
    }

    public void setIdnEndDate(String idnEndDate) {
        this.idnEndDate = idnEndDate;
    }

    public String getIdnEndDate() {
        return idnEndDate;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public String getTitle() {
        return name;
    }

    public String getImage() {
        return images;
    }

    public long getTimestamp() {
        return dateMillis;
    }

    public String getDateLabel() {
        return idnStartDate;
    }

    public String getInfo() {
        return district;
    }
}
