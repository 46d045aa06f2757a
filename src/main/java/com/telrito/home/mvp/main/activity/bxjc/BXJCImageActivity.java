/*
 * Shows the web page whose URL arrives in the `WEB_TYPE` intent extra in a WebView with JavaScript
 * enabled; the back view closes the screen.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;

public class BXJCImageActivity extends BaseActivity implements View.OnClickListener {

  public static final String WEB_TYPE = "web_type";
  private TextView mTitle;
  private View mBack;
  private WebView mWebView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bxjc_image);
    init();
    Web();
  }

  private void init() {
    mTitle = (TextView) findViewById(R.id.top_title_text);
    mBack = findViewById(R.id.top_title_back);
    mBack.setOnClickListener(BXJCImageActivity.this);
    mWebView = (WebView) findViewById(R.id.web_webview);
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
  }

  @Override public void onClick(View v) {
    if (v == mBack) {
      finish();
    }
  }

  /**
   * Despite its name, the `WEB_TYPE` extra is passed straight to `loadUrl` as the address.
   */
  private void Web() {
    String type = getIntent().getStringExtra(WEB_TYPE);
    mWebView.loadUrl(type);
  }
}
