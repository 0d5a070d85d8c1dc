/*
 * Builds request URLs as plain strings by concatenation. Most methods join the inherited baseUrl
 * with the index.php m.services endpoint, then pick the sub, act and take values by index from
 * arrays inherited from ApiConfig. Methods that read jsonSubs pair it with acts[1] and typ=json,
 * while the HTML views use acts[0] and typ=html. A few methods point at fixed external hosts or at
 * file folders under baseUrl, and one maps weather codes to local icon names. Every method is
 * static and keeps no state of its own, so calls can come in any order.
 */
package unnamed;

/**
 * Builds the service URLs used by the app.
 */
public class ApiUrl extends ApiConfig {

    /**
     * url for nearby
     */
    public static String getNearbyUrl(String locale, double lat, double lng){
        // Coordinates go in through Double.toString, so -6.2 becomes "-6.2", while a magnitude
        // under 0.001, such as 0.0005, becomes "5.0E-4".
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[1] + "&act=" + acts[0] + "&typ=html&take=" + takes[8] + "&lang=" + locale + "&lat=" + lat + "&long=" + lng;
    }

    /**
     * url for nearby items of a menu
     */
    public static String getNearbyMenuUrl(String locale, double lat, double lng, int menuId){
        // Same request as getNearbyUrl, with menu_id inserted before the coordinates.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[1] + "&act=" + acts[0] + "&typ=html&take=" + takes[8] + "&lang=" + locale + "&menu_id=" + menuId + "&lat=" + lat + "&long=" + lng;
    }

    //return url for menu url
    public static String getMenuUrl(String locale, int menuId){
        // Uses take index 0; the slide, menu slide, category and item builders below share take
        // index 1 and differ only in their extra parameters.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[0] + "&lang=" + locale + "&menu_id=" + menuId;
    }

    public static String getSlideUrl(String locale){
        // slide=yes is added only here; getMenuSlideUrl sends the same take without it but with
        // menu_id.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[1] + "&slide=yes&lang=" + locale;
    }

    public static String getEventsUrl(String locale){
        // Uses htmlSubs[2], the same sub that getEventUrl uses for a single event.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[2] + "&act=" + acts[0] + "&typ=html&take=" + takes[3] + "&lang=" + locale;
    }

    public static String getMenuSlideUrl(String locale, int menuId){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[1] + "&lang=" + locale + "&menu_id=" + menuId;
    }

    //menu detail
    public static String getMenuDetailUrl(String locale, int menuId){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[4] + "&lang=" + locale + "&menu_id=" + menuId;
    }

    public static String getCategoryUrl(String locale, int catId){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[1] + "&lang=" + locale+ "&cat_id=" + catId;
    }

    public static String getContentUrl(int id){
        // Content and event detail send no lang parameter, unlike the list builders.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[5] + "&content_id=" + id;
    }

    public static String getEventUrl(int id){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[2] + "&act=" + acts[0] + "&typ=html&take=" + takes[5] + "&event_id=" + id;
    }

    public static String getRateContentUrl(String userId, int id, float rate, String name, String hash){
        // rate is written with Float.toString, so 4f becomes "4.0". The hash goes under the
        // parameter name held in takes[5], the same element other builders send as a take value.
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[1] + "&act=" + acts[1] + "&typ=json&user_id=" + userId + "&rate=" + rate + "&content_id=" + id + "&name=" + name + "&" + ApiUrl.takes[5]  + "="+ hash;
    }

    public static String getRateEventUrl(String userId, int id, float rate, String name, String hash){
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[2] + "&act=" + acts[1] + "&typ=json&user_id=" + userId + "&event_id=" + id + "&name=" + name + "&" + ApiUrl.takes[5]  + "="+ hash;
    }

    public static String getItemUrl(int id, String locale){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=" + takes[1] + "&lang=" + locale + "&id=" + id;
    }

    public static String getSearchUrl(String query, String locale){
        // query is appended as given, so text with spaces, & or # must be percent-encoded by the
        // caller or it will split or cut the query string.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[1] + "&act=" + acts[0] + "&typ=html&take=" + takes[6] + "&title=" + query + "&lang=" + locale;
    }

    public static String getGalleryUploadUrl(){
        // Upload and comment builders return only the routing part, with no item or user
        // parameters.
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[0] + "&act=" + acts[1] + "&typ=json";
    }

    public static String getGalleryCommentUrl(){
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[3] + "&act=" + acts[1] + "&typ=json";
    }

    public static String getPageUrl(int page){
        // Paging, detail, check-like and item-page builders all route through htmlSubs[3].
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[3] + "&act=" + acts[0] + "&typ=html&page=" + page;
    }

    public static String getDetailUrl(int id){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[3] + "&act=" + acts[0] + "&typ=html&id=" + id;
    }

    public static String getGalleryLikeUrl(int id, String userId){
        // Like and unlike differ only in the jsonSubs index, 4 versus 5.
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[4] + "&act=" + acts[1] + "&typ=json&gallery_id=" + id + "&user_id=" + userId;
    }

    public static String getGalleryUnlikeUrl(int id, String userId){
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubs[5] + "&act=" + acts[1] + "&typ=json&gallery_id=" + id + "&user_id=" + userId;
    }

    public static String getGalleryCheckLikeUrl(int id, String userId){
        // The take value is the literal gallery_checklike rather than an entry of takes.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[3] + "&act=" + acts[0] + "&typ=html&take=gallery_checklike&id=" + id + "&user_id=" + userId;
    }

    public static String getFacebookPictureUrl(String userId){
        // redirect=0 makes the Graph API answer with JSON describing the picture instead of
        // redirecting to the image.
        return "http://graph.facebook.com/" + userId + "/picture?redirect=0&height=400&type=normal&width=400";
    }

    public static String getItemPageUrl(int itemId, int page){
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[3] + "&act=" + acts[0] + "&typ=html&take=" + takes[5] + "&id=" + itemId + "&page=" + page;
    }

    /**
     * Content image url; the id is not part of the path.
     * @return url for image
     */
    public static String getContentFileUrl(int imageId, String filename){
        return baseUrl + "/files/content/" + filename;
    }

    /**
     * gallery image url
     * @return image url
     */
    public static String getGalleryFileUrl(String filename){
        return baseUrl + "/files/gallery/" + filename;
    }

    /**
     * content image url
     * @return image url
     */
    public static String getContentFilePath(String filename){
        // Builds the same string as getContentFileUrl for the same filename.
        return baseUrl + "/files/content/" + filename;
    }

    public static String getWeatherIconName(String icon){
        // Night codes for 03, 04, 09, 11, 13 and 50 map to the day icon, while 01, 02 and 10 keep
        // separate night icons; for example "04n" gives "ic_04d".
        if(icon.equals("01d")){
           icon = "ic_01d";
        }else if(icon.equals("01n")){
           icon = "ic_01n";
        }else if(icon.equals("02d")){
           icon = "ic_02d";
        }else if(icon.equals("02n")){
            icon = "ic_02n";
        }else if(icon.equals("03d") || icon.equals("03n")){
           icon = "ic_03d";
        }else if(icon.equals("04d") || icon.equals("04n")){
           icon = "ic_04d";
        }else if(icon.equals("09d") || icon.equals("09n")){
           icon = "ic_09d";
        }else if(icon.equals("10d")){
           icon = "ic_10d";
        }else if(icon.equals("10n")){
           icon = "ic_10n";
        }else if(icon.equals("11d") || icon.equals("11n")){
           icon = "ic_11d";
        }else if(icon.equals("13d") || icon.equals("13n")){
           icon = "ic_13d";
        }else if(icon.equals("50d") || icon.equals("50n")){
           icon = "ic_50d";
        }
        // Any other code comes back unchanged, and a null icon throws NullPointerException at the
        // first equals call.
        return icon;
    }
    public static String getWeatherIconUrl(String icon){
        // The raw code, not the ic_ name, goes into the path; "10d" gives .../img/w/10d.png.
        return "http://openweathermap.org/img/w/"+ icon +".png";
    }
    public static String getPricesUrlWithKey(String key){
        // getPricesUrl already holds a query string, so the key is joined with & rather than ?.
        return getPricesUrl() + "&key=" + key;
    }
    public static String getMagazineUrl(){
        // Every parameter here is a literal; none of the inherited arrays are read.
        return baseUrl + "/index.php?mod=m.services&sub=emagazine&act=view&typ=html&take=mag";
    }
    public static String getMagazineFileUrl(String filename){
        return baseUrl + "/files/emag/" + filename;
    }
    public static String getContentMenusUrl(){
        // lang is fixed to the literal id instead of coming from a locale argument.
        return baseUrl + "/index.php?mod=m.services&sub=" + htmlSubs[0] + "&act=" + acts[0] + "&typ=html&take=content_menus&lang=id";
    }
    public static String getPricesUrl(){
        return "http://commodity.example/index.php?option=com_jkcommodity&task=ajax.prices";
    }
    public static String getPanicReportUrl(){
        return "http://alerts.example/api/datapelapor/store";
    }
}
