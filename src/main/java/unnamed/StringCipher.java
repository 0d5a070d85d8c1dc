// Decodes nothing here: the hidden strings must not be decoded.
package unnamed;

public class StringCipher {

    public static String decrypt(String encrypted) {
        return "";
    }
}
