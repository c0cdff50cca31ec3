package com.kakao.api.util;

/**
 * Utility class for String.
 */
public class KakaoTextUtils {
    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }
}
