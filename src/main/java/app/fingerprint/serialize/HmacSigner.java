/*
 * Computes a keyed HMAC-SHA256 digest of a string and returns it as lowercase hex.
 */
package app.fingerprint.serialize;

import app.signal.HexEncoder;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacSigner {
    // Returns the lowercase hex HMAC-SHA256 of data, or an empty string on failure.
    static String hmacSha256Hex(String data, String key) {
        try {
            // The key is passed first, then the data. Both strings become bytes in the platform
            // default charset. Any exception, including one from a null argument, yields an empty
            // string.
            byte[] hmacSha256 = hmacSha256(key.getBytes(), data.getBytes());
            String hex = "";
            if (hmacSha256 != null) {
                // Locale.ROOT keeps the lowercasing independent of the device locale.
                hex = HexEncoder.encode(hmacSha256, hmacSha256.length).toLowerCase(Locale.ROOT);
            }
            return hex;
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] hmacSha256(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac instance = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA256");
        instance.init(secretKeySpec);
        return instance.doFinal(data);
    }
}
