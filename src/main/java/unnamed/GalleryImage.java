/*
 * Holds one image of a content item and implements Parcelable, so it can be written to and rebuilt
 * from a Parcel. writeToParcel and the Parcel constructor handle the five strings in the same
 * order, and that order must stay in step: reordering or adding a field on one side makes each
 * read land on the wrong field. CREATOR is the static factory Android looks up to rebuild single
 * instances and arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {

    /**
     * imageId and contentId have setters only; they travel through the parcel, but no getter here
     * returns them.
     */
    private String imageId;
    private String contentId;
    private String imageUrl;
    private String description;
    private String date;

    public GalleryImage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: imageId, contentId, imageUrl, description,
     * date.
     */
    protected GalleryImage(Parcel in) {
        imageId = in.readString();
        contentId = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        date = in.readString();
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor reads.
        dest.writeString(imageId);
        dest.writeString(contentId);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(date);
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
