/*
 * Validates user input with a precompiled pattern; a null phone is rejected and never reaches the
 * matcher.
 */
package com.pridatra.catchtoy.util;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class ValidationUtils {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more. For example, 13000000000
     * matches and 12000000000 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
