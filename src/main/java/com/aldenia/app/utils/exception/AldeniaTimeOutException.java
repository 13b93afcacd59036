/*
 * Checked exception carrying only a message, used to signal a timeout.
 */
package com.aldenia.app.utils.exception;

public class AldeniaTimeOutException extends Exception {
    public AldeniaTimeOutException (String msg) {
        super(msg);
    }
}
