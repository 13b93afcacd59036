package com.aldenia.app.utils;

/**
 * Held by the record preview adapters; they show their dialogs themselves.
 */
public class CustomiseDialog {
}
