/*
 * Holds one user comment with a rating, text and a long date. Several getters are aliases:
 * getName, getUsername and getSenderName return name; getDate, getTimestamp and getCreatedAt
 * return date; getText returns comment.
 */
package unnamed;

public class Comment {

    private String userId;
    private String name;
    /**
     * A float, so values such as 3.5 can be stored.
     */
    private float rating;
    private String comment;
    private long date;

    public Comment() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getRating() {
        return rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public String getUsername() {
        return name;
    }

    public String getSenderName() {
        return name;
    }

    public long getTimestamp() {
        return date;
    }

    public long getCreatedAt() {
        return date;
    }

    public String getText() {
        return comment;
    }
}
