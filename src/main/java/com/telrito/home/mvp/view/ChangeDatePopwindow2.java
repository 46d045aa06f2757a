package com.telrito.home.mvp.view;

import android.content.Context;

/**
 * 生日选择框: 同 ChangeDatePopwindow, 没有标题, 选中的值带 年/月/日 (如 "1990年","05月","12日")
 */
public class ChangeDatePopwindow2 extends ChangeDatePopwindow {

    public ChangeDatePopwindow2(Context context) {
        super(context, null, "年", "月", "日");
    }
}
