/*
 * Form for commenting on one order detail. The launching intent supplies a name, an int
 * order-detail id and an optional image URL, and onStart shows the name and loads the image. Star
 * changes are kept in sorce. Tapping submit with non-empty text posts the text, score and id, and
 * a successful response closes the screen.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXJCToCommentActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;

    private TextView mName;
    private ImageView mImageview;
    private EditText mEditText;
    private TextView mButton;
    private RatingBar mRatingbar;

    private AsyncImageLoaderUtils loader;

    private String NAME;
    private int ID;
    private String url;
    /**
     * Last value reported by the rating bar; it stays 0 until the user changes the stars, so
     * submitting without rating sends 0.
     */
    private float sorce;

    public static final String POSITION = "NAME";
    public static final String POSITIONID = "ID";
    public static final String URL = "URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_to_comment);
        init();
        Intent intent = getIntent();
        NAME = intent.getStringExtra(POSITION);
        // If the caller omits the id extra it defaults to 0, and that value is still sent as
        // odtId.
        ID = intent.getIntExtra(POSITIONID, 0);
        url = intent.getStringExtra(URL);
    }

    @Override
    public void onStart() {
        super.onStart();
        mName.setText(NAME);
        // With no URL extra no download starts, and the image view keeps its layout default.
        if (url != null){
            loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        mImageview.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView)findViewById(R.id.top_title_text);

        mBack.setOnClickListener(this);
        mTitle.setText("评论详情");

        mName = (TextView)findViewById(R.id.bxjc_to_comment_name);
        mImageview = (ImageView)findViewById(R.id.bxjc_to_comment_image);
        mEditText = (EditText)findViewById(R.id.bxjc_to_comment_edit);
        mButton = (TextView)findViewById(R.id.bxjc_to_complaint_submit);
        mRatingbar = (RatingBar)findViewById(R.id.bxjc_to_comment_br);

        mButton.setOnClickListener(this);
        loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());

        mRatingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                sorce = ratingCount;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            this.finish();
        }else if (v == mButton){
            // Empty text makes the submit tap do nothing; no request is sent and no message is
            // shown.
            if (mEditText.getText().length() > 0){
                setData(sorce);
            }
        }
    }

    private void setData(float score){
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response body is not read; any successful reply closes the form, and on
                // error the form stays open with the text intact.
                finish();
                progressDialog.dismiss();
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("cmtContent",mEditText.getText().toString());
        // The score is sent as the float from the rating bar, not rounded.
        map.put("score",score);
        map.put("odtId",ID);
        urlConnection.setUpSPData(I.SP + "/shop_device/order/order_detail_comment", map, this);
    }
}
