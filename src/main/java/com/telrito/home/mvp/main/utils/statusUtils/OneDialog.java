package com.telrito.home.mvp.main.utils.statusUtils;

import com.telrito.home.mvp.main.utils.TwoDialog;

/**
 * 只有确定按钮的提示框: 与 TwoDialog 用同一个 Builder, 不设取消按钮
 */
public class OneDialog extends TwoDialog {
}
