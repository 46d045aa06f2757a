/*
 * Shows the About screen: the shared title bar gets the about title and a back control that closes
 * the screen, and a label shows a fixed prefix followed by the version name from VersionUtils.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.VersionUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private View mBack;
    private TextView mVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    /**
     * Called once from onCreate after setContentView, because findViewById only finds these views
     * once the layout has been set.
     */
    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_about);
        mBack.setOnClickListener(this);
        mVersion=(TextView)findViewById(R.id.about_version);
        mVersion.setText("当前版本："+ VersionUtils.getVersionName());

    }

    @Override
    public void onClick(View v) {
        if(v==mBack){finish();}
    }
}
