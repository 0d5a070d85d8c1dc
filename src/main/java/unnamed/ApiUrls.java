/*
 * Supplies the member-service endpoint URLs, all on one portal entry point: register and login
 * reply with JSON, and the logged-in view replies with HTML.
 */
package unnamed;

public class ApiUrls {

    public static String getRegisterUrl() {
        return "https://portal.example/index.php?mod=m.services&sub=memberRegister&act=do&typ=json";
    }

    public static String getLoginUrl() {
        return "https://portal.example/index.php?mod=m.services&sub=memberLogin&act=do&typ=json";
    }

    public static String getLoggedInUrl() {
        return "https://portal.example/index.php?mod=m.services&sub=memberLoggedIn&act=view&typ=html";
    }

}
