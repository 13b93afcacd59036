/*
 * Builds the dialog around a single WheelView and, on Submit, hands the centred index to the
 * listener. setPicker supplies the items; without it the wheel draws none. setCyclic and
 * setSelectOptions pass straight through to the wheel.
 */
package com.aldenia.app.utils.ios_like_picker.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.aldenia.app.R;
import com.aldenia.app.utils.ios_like_picker.adapter.WheelAdapter;
import com.aldenia.app.utils.ios_like_picker.lib.WheelView;

import java.util.ArrayList;

/**
 * Bottom dialog with a title, Cancel and Submit, and one wheel of options. Submit passes the
 * index of the chosen option as options1 to the listener (option2 and options3 are 0) and closes
 * the dialog; Cancel only closes it.
 */
public class MyOptionsPickerView<T> implements View.OnClickListener {
    private final Dialog dialog;
    private final TextView tvTitle;
    private final WheelView wvOption1;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public MyOptionsPickerView(Context context) {
        // Inflated with no parent, so the dialog size comes from the window settings below.
        View view = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        wvOption1 = view.findViewById(R.id.options1);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        dialog = new Dialog(context);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The dialog fills the screen width at the bottom and is as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The adapter keeps this list rather than a copy, so later changes to it appear on the next
     * redraw. The current item is not reset here.
     */
    public void setPicker(final ArrayList<T> optionsItems) {
        wvOption1.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return optionsItems.size();
            }

            @Override
            public T getItem(int index) {
                return optionsItems.get(index);
            }

            @Override
            public int indexOf(T o) {
                return optionsItems.indexOf(o);
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        wvOption1.setCyclic(cyclic);
    }

    public void setSelectOptions(int option1) {
        wvOption1.setCurrentItem(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
            // With looping on, the index is wrapped into the list; with it off, the index is
            // clamped to the last item.
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), 0, 0);
        }
        // Either button closes the dialog, including Submit when no listener is set.
        dialog.dismiss();
    }
}
