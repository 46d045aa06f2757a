/*
 * Opens a two-level PullDownMenu in a bottom popup half the screen tall. The popup closes when an
 * item is picked or the user taps outside, and a pick is forwarded to the caller's callback.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Only static methods; it keeps no state.
 */
public class DialogUtil {

    /**
     * 底部弹出的二级选择框(PullDownMenu), 选中或点空白处后关闭并回调
     *
     * @param anchor           弹出位置参照的控件
     * @param dataOne          一级数据
     * @param dataTwo          二级数据(没有二级的项为 null)
     * @param selectOnePostion 默认选中的一级下标
     * @param selectTwoPostion 默认选中的二级下标
     */
    public static void showBottomDoubleSelectionWindow(View anchor, Activity activity, List<String> dataOne,
                                                       List<List<String>> dataTwo, int selectOnePostion, int selectTwoPostion,
                                                       final PullDownMenu.PullDownMenuCallBack callBack) {
        // Both levels and their starting selections are set before the popup is shown, so the menu
        // opens on the given items.
        PullDownMenu menu = new PullDownMenu(activity);
        menu.setLevelTwo(dataOne, dataTwo, selectOnePostion, selectTwoPostion);
        //屏幕高度的一半
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        // Half the screen height: a 1920 px tall screen gives 960 px. Passing true makes the popup
        // focusable, so the back key can close it.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A background, even a fully clear one, is what lets outside touches close a PopupWindow
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // Replaces the caller's callback with a wrapper that closes the popup first and then
        // forwards both indices unchanged.
        menu.setPullDownMenuCallBack(new PullDownMenu.PullDownMenuCallBack() {
            @Override
            public void pullDownMenuCallBack(int postionOne, int postionTwo) {
                popupWindow.dismiss();
                callBack.pullDownMenuCallBack(postionOne, postionTwo);
            }
        });
        // The anchor serves only to find the window; the popup itself is placed at the bottom of
        // the screen with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
