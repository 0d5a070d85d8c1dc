/*
 * Mutable holder for one journal entry: id, place id, category, title, time, note and image, all
 * kept as Strings exactly as set. The fields start null, and every getter returns the stored value
 * unchanged without any parsing or formatting.
 */
package unnamed;

public class JournalItem {

    private String id;
    private String placeId;
    private String category;
    private String title;
    private String time;
    private String note;
    /**
     * getImage and getImageUrl both return this one field, so the two names always agree.
     */
    private String image;

    public JournalItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return note;
    }

    public String getImageUrl() {
        return image;
    }
}
