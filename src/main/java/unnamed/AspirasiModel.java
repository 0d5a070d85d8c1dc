/*
 * Mutable holder for one aspirasi record. It carries a tracking id and a numeric id, the sender's
 * contact fields, the text and media fields, status, assignment and unit, and a timestamp
 * alongside separate date and time strings. Each field has a plain getter and setter with no
 * checks. The no-argument constructor leaves the strings null and both numbers zero, so readers
 * must handle unset values.
 */
package unnamed;

public class AspirasiModel {

    /**
     * Held as text, the same way the report screen reads "track_id" from the submit reply.
     */
    private String trackId;
    private int aspirasiId;
    private String date;
    private String phone;
    private String name;
    private String time;
    /**
     * No unit is fixed here; if it is passed to AppUtils.formatTimestamp it must be in seconds,
     * since that method multiplies by 1000.
     */
    private long timestamp;
    private String title;
    private String description;
    private String email;
    private String delegate;
    private String status;
    private String media;
    private String category;
    private String image;
    private String unit;
    private String message;

    public AspirasiModel() {
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setAspirasiId(int aspirasiId) {
        this.aspirasiId = aspirasiId;
    }

    public int getAspirasiId() {
        return aspirasiId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setDelegate(String delegate) {
        this.delegate = delegate;
    }

    public String getDelegate() {
        return delegate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMedia() {
        return media;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
