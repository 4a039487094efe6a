package com.galvovex.product.util;

/**
 * String helpers: emptiness checks, clean-up of server JSON responses, decoding of escaped
 * Unicode text and removal of HTML markup.
 */
public class StringUtils2 {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for null, blank text or the literal "null" some endpoints return for no data.
     */
    public static boolean isNullOrEmpty(String str) {
        // isBlank runs first, so str is known to be non-null before trim. " NULL " also counts as
        // empty.
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * A result string signals failure when it is empty; any non-empty result counts as success.
     */
    public static boolean hasError(String result) {
        // Whitespace-only text is non-empty, so it counts as success.
        return isEmpty(result);
    }

    // ---------------------------------------------------------------- JSON responses

    /**
     * Cleans a raw server response before it is parsed as JSON: trims whitespace and a leading
     * byte-order mark, and when the whole document arrives as a quoted JSON string literal
     * (e.g. "{\"list\":[]}") unwraps and unescapes it. Null stays null.
     */
    public static String cleanJson(String response) {
        if (response == null) {
            return null;
        }
        String result = response.trim();
        // trim() removes only characters up to U+0020, so the byte-order mark is stripped here and
        // the rest is trimmed again.
        if (result.startsWith("\uFEFF")) {
            result = result.substring(1).trim();
        }
        // A quoted body is unwrapped only when it turns out to hold an object or array. A response
        // like "{\"a\":1}" in quotes becomes {"a":1}, while a quoted plain string such as "\"ok\""
        // stays as it is.
        if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            String inner = unescapeJson(result.substring(1, result.length() - 1)).trim();
            if (inner.startsWith("{") || inner.startsWith("[")) {
                result = inner;
            }
        }
        return result;
    }

    /**
     * Same as cleanJson.
     */
    public static String formatResponse(String response) {
        return cleanJson(response);
    }

    public static String normalize(String response) {
        return cleanJson(response);
    }

    public static String convert(String response) {
        return cleanJson(response);
    }

    /**
     * Resolves the escapes of a JSON string body (\" \\ \/ \b \f \n \r \t \\uXXXX).
     */
    private static String unescapeJson(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            // Ordinary characters, and a lone backslash at the very end, are copied unchanged.
            if (c != '\\' || i + 1 >= str.length()) {
                sb.append(c);
                i++;
                continue;
            }
            char next = str.charAt(i + 1);
            switch (next) {
                case '"':
                case '\\':
                case '/':
                    sb.append(next);
                    i += 2;
                    break;
                case 'b':
                    sb.append('\b');
                    i += 2;
                    break;
                case 'f':
                    sb.append('\f');
                    i += 2;
                    break;
                case 'n':
                    sb.append('\n');
                    i += 2;
                    break;
                case 'r':
                    sb.append('\r');
                    i += 2;
                    break;
                case 't':
                    sb.append('\t');
                    i += 2;
                    break;
                case 'u':
                    int code = hex4(str, i + 2);
                    if (code >= 0) {
                        sb.append((char) code);
                        i += 6;
                    } else {
                        sb.append(c);
                        i++;
                    }
                    break;
                // An unknown escape such as \x keeps its backslash; the following character is
                // copied on the next pass.
                default:
                    sb.append(c);
                    i++;
                    break;
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- escaped Unicode

    /**
     * Decodes \\uXXXX escapes (as in a nickname stored as "\\u5f20\\u4e09") into the characters;
     * everything else is kept as it is. Null stays null.
     */
    public static String decodeUnicode(String str) {
        // Without any backslash the same instance is returned, with no copying.
        if (str == null || str.indexOf('\\') < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 1 < str.length() && str.charAt(i + 1) == 'u') {
                int code = hex4(str, i + 2);
                if (code >= 0) {
                    // Each escape gives one UTF-16 unit, so a surrogate pair written as two
                    // escapes comes back as one character.
                    sb.append((char) code);
                    i += 6;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Same as decodeUnicode.
     */
    public static String unescape(String str) {
        return decodeUnicode(str);
    }

    /**
     * Value of the four hex digits at start, or -1 when there are not four.
     */
    private static int hex4(String str, int start) {
        if (start + 4 > str.length()) {
            return -1;
        }
        int value = 0;
        for (int k = start; k < start + 4; k++) {
            int digit = Character.digit(str.charAt(k), 16);
            if (digit < 0) {
                return -1;
            }
            value = value * 16 + digit;
        }
        return value;
    }

    // ---------------------------------------------------------------- HTML

    /**
     * Turns HTML into plain text: line and paragraph breaks become newlines, other tags are
     * dropped, the common entities are decoded and the result is trimmed. Null gives "".
     */
    public static String removeHtml(String html) {
        if (html == null) {
            return "";
        }
        // Scripts and styles are removed together with their content before anything else. The
        // flags match across lines and in any case, and \1 requires the closing tag to match the
        // opening one.
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
        // Breaks are turned into newlines before the general tag removal, which would otherwise
        // drop them without a trace.
        text = text.replaceAll("(?i)<br\\s*/?>", "\n");
        text = text.replaceAll("(?i)</p\\s*>", "\n");
        // (?s) lets a tag that spans several lines be removed too.
        text = text.replaceAll("(?s)<[^>]*>", "");
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and is not decoded a second time
        // into "<".
        text = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
        return text.trim();
    }

    /**
     * Plain one-line text from HTML (e.g. an article abstract): tags removed and every run of
     * whitespace, including full-width spaces, collapsed to one space. Null gives "".
     */
    public static String cleanText(String html) {
        String text = removeHtml(html);
        // By default Java's \s does not match U+3000 or U+00A0, so they are made ordinary spaces
        // first. For example, "a" followed by two ideographic spaces and "b" becomes "a b".
        text = text.replace('\u3000', ' ').replace('\u00A0', ' ');
        return text.replaceAll("\\s+", " ").trim();
    }

    // ---------------------------------------------------------------- time

    /**
     * Display text for a server time such as a comment's creation time; see DateUtil.formatDate.
     */
    public static String formatTime(String time) {
        // Format and fallback come entirely from DateUtil.formatDate.
        return DateUtil.formatDate(time);
    }
}
