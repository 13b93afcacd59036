package com.aldenia.app.utils;

import android.util.Patterns;

/**
 * Input checks used by the sign-up, login and booking forms.
 */
public class AldeNiaUtils {

    /** True when the text is empty or only blanks. */
    public static boolean checkEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Ten digits starting with 6, 7, 8 or 9. */
    public static boolean isValidIndianMobileNumber(String mobile) {
        return mobile.matches("[6-9][0-9]{9}");
    }
}
