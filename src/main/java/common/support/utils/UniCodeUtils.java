/*
 * Turns text containing backslash-u escapes back into the characters they name.
 */
package common.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniCodeUtils {
    /**
     * Matches a literal backslash, "u" and exactly four hex digits. A shorter sequence such as a
     * backslash-u followed by three digits stays as written.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** Replaces every "\\uXXXX" escape in the text by its character. */
    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because a decoded "$" or "\" would otherwise be read as a
            // group reference or escape by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
