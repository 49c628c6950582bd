/*
 * Holds static form-input checks only; the private constructor prevents instances.
 */
package com.fendaza.marvin.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on form input.
 */
public class ValidationUtils {

    private ValidationUtils() {
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty input returns false before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
