/*
 * Checked exception carrying only a message, used to signal an unauthorised request.
 */
package com.aldenia.app.utils.exception;

public class AldeniaUnAutorisedException extends Exception {
    public AldeniaUnAutorisedException (String msg) {
        super(msg);
    }
}
