/*
 * Holds default latitude and longitude as public static fields that any code can read or reassign.
 */
package unnamed;

public class BaseUtils {

    public static double DEFAULT_LATITUDE = -6.9081;
    public static double DEFAULT_LONGITUDE = 109.7306;
}
