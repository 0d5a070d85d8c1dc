/*
 * Holds one featured item: name, description, image string, coordinates, menu id, rating, comment
 * count and a date range. FeatureAdapter shows getTitle, which returns name, and loads getImage,
 * which returns the image string, after passing it through ApiUrl.getContentFilePath.
 */
package unnamed;

public class FeatureImage {

    private int id;
    private String name;
    private String description;
    /**
     * getImage returns it unchanged; FeatureAdapter passes it through ApiUrl.getContentFilePath
     * before loading it.
     */
    private String images;
    private double latitude;
    private double longitude;
    /**
     * Write-only in this class: no getter returns it.
     */
    private int menuId;
    /**
     * A float, so values such as 4.5 can be stored.
     */
    private float rating;
    private int commentCount;
    /**
     * Dates kept as strings exactly as set; nothing here parses them or checks that the start
     * precedes the end.
     */
    private String startDate;
    private String endDate;

    public FeatureImage() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getRating() {
        return rating;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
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

    public String getTitle() {
        return name;
    }

    public String getImage() {
        return images;
    }
}
