package com.nornenix.adpter;

import java.util.regex.Pattern;

/**
 * Regular-expression checks for the adapters.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * True when the whole of input matches regex (not just a part of it), e.g. "5" matches
     * "^[0-9]$" but "15" does not.
     */
    public static boolean matches(String input, String regex) {
        return Pattern.compile(regex).matcher(input).matches();
    }
}
