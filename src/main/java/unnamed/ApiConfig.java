/*
 * Public static settings that are not final: a base address and four string arrays, acts,
 * htmlSubs, jsonSubs and takes. Any code can reassign them or change their elements.
 */
package unnamed;

public class ApiConfig {

    public static String baseUrl = "http://portal.example";
    public static String[] acts = {"view", "do"};
    public static String[] htmlSubs = {"content", "location", "event", "gallery"};
    public static String[] jsonSubs = {"galleryUpload", "rateContent", "commentEvent", "galleryComment", "galleryLike", "galleryUnlike"};
    public static String[] takes = {"menu", "list", "detail", "events", "menu_detail", "comment", "search", "slide", "nearby"};
}
