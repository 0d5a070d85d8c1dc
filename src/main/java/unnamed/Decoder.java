// Decodes nothing here: the hidden strings must not be decoded.
package unnamed;

public class Decoder {

    public static String decode(String encoded) {
        return "";
    }
}
