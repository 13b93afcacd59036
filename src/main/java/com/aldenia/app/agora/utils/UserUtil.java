/*
 * Generates a random user id as a zero-padded four-digit string.
 */
package com.aldenia.app.agora.utils;

import java.util.Random;

public class UserUtil {
    private static final int MAX_ID_NUMBER = 9999;

    public static String randomUserId() {
        Random random = new Random();
        int id = random.nextInt(MAX_ID_NUMBER);
        String userId = "";
        // Each threshold the id falls below adds one leading zero, so 7 passes all three and
        // becomes "0007", while 123 becomes "0123".
        if (id < 1000) {
            userId += 0;
        }

        if (id < 100) {
            userId += 0;
        }

        if (id < 10) {
            userId += 0;
        }

        userId += id;

        return userId;
    }
}
