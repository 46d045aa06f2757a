/*
 * Builds a license-plate keyboard from Button views in code, adds it hidden at the bottom of the
 * activity's content frame, and edits the bound EditText at its cursor on each key press. There
 * are two key groups, provinces and letters/digits, and each ends with delete and done keys.
 * switchKeys shows the province group while the field is empty and the letter group otherwise, and
 * it runs after every edit. Construct the keyboard after the activity's content view is set. Call
 * hideSoftInputMethod to keep the system keyboard away, then showKeyboard when the field needs
 * input.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 车牌号键盘: 盖在页面底部, 先选省份简称, 输入第一个字后换成字母数字;
 * "删除" 删光标前一个字, "完成" 收起键盘
 */
public class KeyboardUtil implements View.OnClickListener {

    private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤",
            "青", "藏", "川", "宁", "琼"};
    //车牌不用 I 和 O
    private static final String[] LETTERS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M"};
    private static final String DELETE = "删除";
    private static final String DONE = "完成";
    private static final int COLUMNS = 9;

    private Activity mActivity;
    private EditText mEditText;
    private LinearLayout mKeyboardView;
    private LinearLayout mProvinceKeys, mLetterKeys;

    public KeyboardUtil(Activity activity, EditText editText) {
        mActivity = activity;
        mEditText = editText;
        mKeyboardView = new LinearLayout(activity);
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setBackgroundColor(Color.LTGRAY);
        // Making the keyboard clickable consumes touches on the gaps between keys, so they do not
        // pass to the views beneath.
        mKeyboardView.setClickable(true);
        // addKeys appends each group to mKeyboardView, so mKeyboardView must exist first. The
        // provinces are added first and sit above the letters, but only one group is visible at a
        // time.
        mProvinceKeys = addKeys(activity, PROVINCES);
        mLetterKeys = addKeys(activity, LETTERS);
        mKeyboardView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mKeyboardView, lp);
    }

    //一组按键, 每行 COLUMNS 个, 最后一行加 删除、完成
    private LinearLayout addKeys(Context context, String[] keys) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // The two extra slots hold the delete and done keys.
        int count = keys.length + 2;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                group.addView(row);
            }
            Button key = new Button(context);
            // Index keys.length is the delete key and keys.length + 1 is the done key.
            key.setText(i < keys.length ? keys[i] : (i == keys.length ? DELETE : DONE));
            key.setPadding(0, 0, 0, 0);
            key.setOnClickListener(this);
            // Zero width with weight 1 gives every key in a row the same width.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        //最后一行补空位, 按键宽度一致
        for (int i = count % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
        mKeyboardView.addView(group);
        return group;
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        Editable editable = mEditText.getText();
        // getSelectionStart is -1 when the field has no cursor; clamping to 0 makes the edit
        // happen at the start instead.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        if (DONE.equals(key)) {
            hideKeyboard();
            // Returns before switchKeys, since done changes no text.
            return;
        } else if (DELETE.equals(key)) {
            // At the start of the field there is no character before the cursor, so nothing is
            // deleted.
            if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // Inserts at the selection start without replacing a selected range.
            editable.insert(start, key);
        }
        // Typing the first character switches to the letter group; deleting the last one brings
        // the provinces back.
        switchKeys();
    }

    //没有字时显示省份, 否则显示字母数字
    private void switchKeys() {
        boolean empty = mEditText.getText().length() == 0;
        mProvinceKeys.setVisibility(empty ? View.VISIBLE : View.GONE);
        mLetterKeys.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void showKeyboard() {
        switchKeys();
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * 输入框不再弹出系统软键盘
     */
    public void hideSoftInputMethod() {
        // Stops the system keyboard from opening when the field gains focus, then closes any that
        // is already open.
        mEditText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
