/*
 * Maps a position to a portrait resource id, returning 0 for every position.
 */
package com.aldenia.app.agora.ui.calling.conventional;

public class Portrait {
    public static int getPortraitRes(int pos) {
        return 0;
    }
}
