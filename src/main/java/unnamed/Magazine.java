/*
 * Mutable holder for one magazine edition: id, magazine id, name, content, upload time, edition
 * and cover. All of them are kept as Strings exactly as set and stay null until their setter runs.
 */
package unnamed;

public class Magazine {

    private String id;
    /**
     * Kept apart from id, so an edition carries both its own id and the magazine's.
     */
    private String magId;
    private String name;
    private String content;
    private String uploadTime;
    private String edition;
    private String cover;

    public Magazine() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
