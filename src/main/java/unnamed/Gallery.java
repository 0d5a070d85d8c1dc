/*
 * Holds one posted photo with its comment count, date and the poster's name and user id; every
 * field has a plain getter and setter with no checks or conversion.
 */
package unnamed;

public class Gallery {

    private int id;
    private String photo;
    /**
     * An int set by the caller, not counted from any comment list here.
     */
    private int commentCount;
    /**
     * Kept as the string it was set with; nothing here parses it.
     */
    private String date;
    private String name;
    private String userId;

    public Gallery() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
