/*
 * Holds one content entry with its text, coordinates, image string, rating, comment count,
 * distance and gallery. setGalleryImages copies the given list into a new ArrayList, so later
 * changes to the caller's list do not reach this item, while getGalleryImages and getGallery both
 * hand back that same stored list. getTitle returns name, and getImage and getImageUrl both return
 * the images string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ContentItem {

    private int id;
    private String name;
    private String description;
    private double latitude;
    private double longitude;
    /**
     * One string; getImage and getImageUrl return it unchanged.
     */
    private String images;
    private float rating;
    private int commentCount;
    /**
     * Set by the caller, not computed from the coordinates here; ContentAdapter prints it with two
     * decimals followed by km.
     */
    private double distance;
    /**
     * Null until setGalleryImages runs; both gallery getters return this list itself, so callers
     * can change it.
     */
    private ArrayList<GalleryImage> galleryImages;
    /**
     * No setter in this class writes it, so an item built only through setters reports category 0.
     */
    private int category;

    public ContentItem() {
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

    public void setImages(String images) {
        this.images = images;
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

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        // Copies into a new list; a null argument throws NullPointerException from the ArrayList
        // constructor.
        this.galleryImages = new ArrayList<>(galleryImages);
    }

    public ArrayList<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return name;
    }

    public String getImage() {
        return images;
    }

    public String getImageUrl() {
        return images;
    }

    public ArrayList<GalleryImage> getGallery() {
        return galleryImages;
    }
}
