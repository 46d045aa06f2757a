package com.telrito.home.mvp.main.activity.html;

import com.telrito.home.mvp.main.activity.bxjc.BXJCImageActivity;

/**
 * 网页(extra "web_type" 为网址),与 BXJCImageActivity 是同一个页面
 */
public class WebActivity extends BXJCImageActivity {
}
