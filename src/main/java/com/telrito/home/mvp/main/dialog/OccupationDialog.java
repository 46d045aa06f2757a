/*
 * Shows a bottom sheet with one scroll wheel over a list of strings and reports the picked index.
 * The caller passes a list and a listener. The list is turned into NumberPicker values 0 to n-1.
 * Cancel only closes the sheet, while OK closes it and then passes the wheel's current index to
 * the listener.
 */
package com.telrito.home.mvp.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.telrito.home.R;

import java.util.ArrayList;

/**
 * 底部弹出的滚轮选择框(职业、车辆类型), 确定后回调选中的下标
 */
public class OccupationDialog {

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /**
     * Nothing happens for a null or empty list, so the listener may never be called.
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
        // Without this guard an empty list would set the maximum to -1 and leave the wheel with no
        // labels.
        if (list == null || list.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_occupation, null);
        final NumberPicker mWheel = (NumberPicker) view.findViewById(R.id.occupation_wheel);
        // Labels map to indices by position: for a list of three, the wheel values run 0, 1, 2,
        // and each shows the string at that index.
        mWheel.setDisplayedValues(list.toArray(new String[list.size()]));
        mWheel.setMinValue(0);
        mWheel.setMaxValue(list.size() - 1);
        // Stops the wheel from looping, so scrolling past the last item does not jump back to the
        // first.
        mWheel.setWrapSelectorWheel(false);
        view.findViewById(R.id.occupation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.occupation_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so the listener can open another
                // dialog without this one still on top.
                dialog.dismiss();
                // Passes the index, not the string, so the caller must look it up in the same list
                // it passed in.
                click.onClick(v, mWheel.getValue());
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Anchors the sheet to the bottom edge at full width; its height follows the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
