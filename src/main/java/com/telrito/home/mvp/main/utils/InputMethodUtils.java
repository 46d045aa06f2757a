/*
 * Soft-keyboard helpers with three jobs. One watches window layouts to measure the on-screen
 * keyboard and passes its height to the detail activity's emotion panel. One hides the keyboard
 * for a given view, and one sets the window's soft input mode.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;

public class InputMethodUtils {

    /**
     * 检测软键盘高度, 键盘弹出时把表情面板调成同样高度(需先 DisplayUtils.init)
     */
    public static void detectKeyboard(final CircleDetailsActivity activity) {
        final View rootView = activity.getWindow().getDecorView();
        // The listener is never removed, so it runs on each global layout of the window for as
        // long as the decor view lives.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // The keyboard height is the screen height minus the visible frame's bottom. For
                // example, 1920 - 1100 = 820 px exceeds 100 dp (300 px at density 3), so the panel
                // is resized to 820.
                int keyboardHeight = DisplayUtils.screenHeightPixels - r.bottom;
                // Smaller gaps are ignored. Without DisplayUtils.init the height comes out 0 or
                // negative and never passes this check.
                if (keyboardHeight > DisplayUtils.dp2px(100)) {
                    activity.updateEmotionPanelHeight(keyboardHeight);
                }
            }
        });
    }

    //隐藏软键盘
    public static void hideKeyboard(View view) {
        // A null view is ignored instead of failing.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //切换窗口的软键盘模式(SOFT_INPUT_ADJUST_RESIZE / SOFT_INPUT_ADJUST_NOTHING)
    public static void updateSoftInputMethod(Activity activity, int softInputMode) {
        activity.getWindow().setSoftInputMode(softInputMode);
    }
}
