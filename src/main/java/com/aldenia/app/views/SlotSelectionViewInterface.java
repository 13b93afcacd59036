package com.aldenia.app.views;

import android.content.Context;

/**
 * The implementer receives both the position and the slotPeriod of the chosen slot.
 */
public interface SlotSelectionViewInterface {
    void selectSlot(int position,String slotPeriod );
    Context getContext();
}
