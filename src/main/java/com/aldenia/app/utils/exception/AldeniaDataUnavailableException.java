/*
 * Checked exception carrying only a message, raised when requested data is unavailable.
 */
package com.aldenia.app.utils.exception;

public class AldeniaDataUnavailableException extends Exception {
    public AldeniaDataUnavailableException (String msg) {
        super(msg);
    }
}
