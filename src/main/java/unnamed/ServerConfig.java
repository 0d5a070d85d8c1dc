/*
 * Builds the image base URL once, when the class loads, from ApiConfig.baseUrl plus "/files". A
 * later change to baseUrl is not reflected here.
 */
package unnamed;

public class ServerConfig {

    public static String IMAGE_BASE_URL = ApiConfig.baseUrl + "/files";
}
