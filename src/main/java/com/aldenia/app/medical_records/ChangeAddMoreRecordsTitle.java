/*
 * Single-method callback; implementers receive one int through numberOfRows.
 */
package com.aldenia.app.medical_records;

public interface ChangeAddMoreRecordsTitle {
    void numberOfRows(int i);
}
