/*
 * Requests deletion by an id string rather than a position, and the implementer supplies a
 * Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface DeleteSingleHealthRecordInterface {
    void deleteHealthRecord(String healthrecid);
    Context getContext();
}
