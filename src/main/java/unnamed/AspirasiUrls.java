/*
 * Builds the endpoint strings used by the aspirasi screens. Each method concatenates fixed query
 * text with its arguments, which are appended as given without URL encoding, so a value containing
 * spaces or "&" reaches the query unchanged.
 */
package unnamed;

/**
 * String Builder for Aspirasi
 *
 * */
public class AspirasiUrls {
    public static String allAspirasiUrl(int pageAspirasi){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=allAspirasi&act=view&typ=html&take=all&attach=1&comment=0&response=0&page="+pageAspirasi;
    }

    /**
     * The page number and units value are appended last. AspirasiListFragment passes the unit
     * filter with a trailing space.
     */
    public static String aspirasiByUnitUrl(String unitParam, int page){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=aspirasibyUnit&attach=yes&act=view&typ=html&take=all&attach=1&comment=0&response=0&page="+page+"&units="+unitParam;
    }

    /**
     * Joins a relative attachment path onto the service base. AspirasiListFragment also passes "x"
     * here for entries without an attachment.
     */
    public static String buildUrl(String attachPath){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/"+attachPath;
    }

    /**
     * The aspirasi id is appended as the asp_id parameter to fetch that entry's responses.
     */
    public static String responseByAspirasiUrl(int aspirasiId){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=responsebyAspId&act=view&typ=html&asp_id="+aspirasiId;
    }

    public static String categoryUrl(){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=aspCat&act=view&typ=html";
    }

    public static String managerResponseUrl(){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=ResponAspbyManajemen&typ=json&act=do";
    }

    public static String submitUrl(){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=kirimAsp&act=do&typ=json";
    }

    public static String managerLoginUrl(){
        return "https://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=loginManajemenAsp&act=do&typ=html";
    }

    public static String registerDeviceUrl(){
        return "http://services.aspirasi.example/proyek/2019/kota/aspirasi/index.php?mod=services&sub=setRegDevice&act=do&typ=json";
    }


}
