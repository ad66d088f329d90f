/*
 * MD5 hex digest of a string's UTF-8 bytes.
 */
package common.support.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    public static String encode(String text) {
        try {
            // A null text throws here and is caught below, so the result is "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes two digits wide; -1 prints "ff". The
                // output is always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        }
    }
}
