/*
 * Builds server addresses from strings returned by the native corenative-lib library, which is
 * loaded once when the class initializes. A content file URL is the server URL plus a fixed
 * files/content path and the file name.
 */
package com.prineria.mcity.batang.utils;

public class CoreNative {

    /**
     * Loads the 'corenative-lib' library.
     */
    static {
        System.loadLibrary("corenative-lib");
    }

    public static String getServerUrl() {
        return stringBaseURL() + stringAppPath();
    }

    public static String getContentUrl(String fileName) {
        return getServerUrl() + "/files/content/" + fileName;
    }

    public static native String stringAPIUSERSAS();
    public static native String stringAPIPASSSAS();

    public static native String stringBaseURL();
    public static native String stringAppPath();

}
