package unnamed;

public class ApiUrls {

    public static String getRegisterUrl() {
        return "http://portal.example/index.php?mod=m.services&sub=memberRegister&act=do&typ=json";
    }

    public static String getLoginUrl() {
        return "http://portal.example/index.php?mod=m.services&sub=memberLogin&act=do&typ=json";
    }

    public static String getLoggedInUrl() {
        return "http://portal.example/index.php?mod=m.services&sub=memberLoggedIn&act=view&typ=html";
    }

}
