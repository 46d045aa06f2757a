/*
 * Shows the member center screen: each time the activity starts it requests the member profile
 * while a progress dialog is shown, then fills the avatar, nickname, level and explanation image
 * from the response's "data" object. onCreate binds the views through init before onStart runs, so
 * the views exist when getData uses them. Images load asynchronously through setImage, which
 * caches files in the app cache directory. The back button finishes the activity.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BXJCVipActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mUserLv;
    private ImageView mImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_vip);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the profile is requested
        // again each time the activity becomes visible.
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText("会员");
        mUserImage = (ImageView) findViewById(R.id.bxjc_vip_image);
        mUserName = (TextView) findViewById(R.id.bxjc_vip_name);
        mUserLv = (TextView) findViewById(R.id.bxjc_vip_lv);
        mImage = (ImageView) findViewById(R.id.bxjc_vip_bg_image);
    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            finish();
        }
    }

    // 获取数据
    private void getData() {
        // progressDialog is inherited from BaseActivity; the success, JSON-failure and error paths
        // below each dismiss it.
        progressDialog.show();
        // 实例化请求类
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        // 链接成功后调用此方法
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // 获取data
                    JSONObject JSON = jsonObject.getJSONObject("data");
                    // The avatar and explanation image are optional: when a key is absent, that
                    // image view keeps what it showed before.
                    if (JSON.has("userAvatar")) {
                        setImage(JSON.getString("userAvatar"), mUserImage);
                    }
                    // nickname and level are required: a missing key makes getString throw, which
                    // skips the rest of the block, including the explanation image, and lands in
                    // the catch that only dismisses the dialog.
                    mUserName.setText(JSON.getString("nickname"));
                    mUserLv.setText(JSON.getString("level"));

                    if (JSON.has("explainImg")) {
                        setImage(JSON.getString("explainImg"), mImage);
                    }
                    progressDialog.dismiss();
                } catch (JSONException E) {
                    E.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

        // 链接失败后调用此方法
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        // The request sends no parameters of its own.
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/user/user_vip_center_v2", map, this);
    }

    private void setImage(String mUrl, ImageView iv) {
        //异步加载图片
        iv.setImageBitmap(null);
        // The file cache in the app cache directory lets a later start reuse an image already
        // downloaded.
        AsyncImageLoaderUtils asyncImageLoaderUtils = new AsyncImageLoaderUtils(this);
        //是否需要缓存到文件系统
        asyncImageLoaderUtils.setCache2File(true);
        //缓存路径
        asyncImageLoaderUtils.setCachedDir(this.getCacheDir().getAbsolutePath());
        asyncImageLoaderUtils.downloadImage(mUrl, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A failed download gives a null bitmap, so the view stays cleared.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

}
