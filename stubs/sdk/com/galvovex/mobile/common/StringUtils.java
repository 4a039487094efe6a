// Stand-in for the maker's common library (com.galvovex.mobile.common), which no registry here serves: only the members this app calls.
package com.galvovex.mobile.common;

/**
 * String checks used all over the app.
 */
public class StringUtils {
    /**
     * @return true for null, "" and strings of only whitespace
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * @return the string without leading and trailing whitespace, or "" for null, so that it can
     * go into request parameters as is
     */
    public static String StringToString(String s) {
        return s == null ? "" : s.trim();
    }
}
