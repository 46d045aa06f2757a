/*
 * Shows one community event, fetched by the id received from the list screen, and lets the user
 * open the enroll screen for it. The data is reloaded in every onStart, so the enroll state is
 * refreshed after the user comes back from enrolling. The server field joinOff decides whether the
 * submit button is enabled and whether the enrolled user's name and phone are shown.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动详情
 */

public class CommunityEventsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle,mCommunityEventsTitle,mTime,mAmount,mContent,mName,mUserName,mUserPhone,mSubmitText;
    private ImageView mImage;
    private View mSubmit,mUser;
    /**
     * Same key the list screen uses when it puts the event id into the intent.
     */
    public static final String POSITION="PID";
    private int PreId;
    private int mStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communityevents_details);
        init();
        Intent intent=getIntent();
        // Falls back to 0 when the intent carries no id.
        PreId=intent.getIntExtra(POSITION,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate has read PreId, so the id is set before the first request.
        getData(PreId);
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_communityevents);
        mCommunityEventsTitle=(TextView) findViewById(R.id.communityevents_details_title);
        mTime=(TextView) findViewById(R.id.communityevents_details_time);
        mAmount=(TextView) findViewById(R.id.communityevents_details_amount);
        mContent=(TextView) findViewById(R.id.communityevents_details_content);
        mName=(TextView) findViewById(R.id.communityevents_details_name);
        mUser=findViewById(R.id.communityevets_user_view);
        mUserName=(TextView) findViewById(R.id.communityevents_user_name);
        mUserPhone=(TextView) findViewById(R.id.communityevents_user_phone);
        mSubmit=findViewById(R.id.communityevents_details_submit);
        mSubmitText=(TextView) findViewById(R.id.communityevents_details_submit_text);
        mImage=(ImageView) findViewById(R.id.communityevents_details_image);
        mSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if (v==mBack){
            finish();
        }else
        if (v==mSubmit){
            intent.putExtra(CommunityEventsEnrollActivity.POSITION,PreId);
            intent.setClass(this,CommunityEventsEnrollActivity.class);
            startActivity(intent);
        }
    }

    private void getData(int i) {
        progressDialog.show();

        HttpConnectionUtils httpConnection=new HttpConnectionUtils();
        httpConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject data=result.getJSONObject("data");
                    mCommunityEventsTitle.setText(data.getString("title"));
                    mTime.setText(data.getString("createDt"));
                    mAmount.setText("报名人数："+data.getString("joinCount"));
                    mContent.setText(data.getString("description"));
                    mName.setText("--"+data.getString("communityName"));
                    // joinOff 1 means enrolled: the button is greyed out and disabled and the
                    // contact details are shown; 2 enables the button and hides them; any other
                    // value leaves these views as they were.
                    mStatus=data.getInt("joinOff");
                    if (mStatus==1){
                        mSubmitText.setText("已报名");
                        mSubmit.setEnabled(false);
                        mUser.setVisibility(View.VISIBLE);
                        mUserName.setText(data.getString("actJoinUsername"));
                        mUserPhone.setText(data.getString("actJoinPhone"));
                        mSubmit.setBackgroundColor(getResources().getColor(R.color.main_line));
                    }else if (mStatus ==2){
                        mSubmitText.setText("报名");
                        mSubmit.setEnabled(true);
                        mUser.setVisibility(View.GONE);
                        mSubmit.setBackgroundColor(getResources().getColor(R.color.main_orange));
                    }
                    // Only the first URL in imgs is loaded; the loop repeats that load once per
                    // element, so three images cause three loads of element 0.
                    if (data.has("imgs")){
                        JSONArray array=data.getJSONArray("imgs");
                        if (array.length()>0){
                            for (int i1=0;i1<array.length();i1++){
                                setImage(array.opt(0).toString(),mImage);
                                Log.e("array",array.opt(0).toString());
                            }
                        }
                    }else {
                        // The fallback banner is used only when the imgs key is absent; an empty
                        // imgs array leaves the image untouched.
                        mImage.setBackgroundResource(R.mipmap.notice_banner2);
                    }


                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

        Map<String,Object> map=new HashMap<>();
        // The event id is sent as articleId, the same name the enroll request uses.
        map.put("articleId",i);


        httpConnection.setUpData("http://www.service.example:8080/device/community/get-community-activity-view-v2",map,this);
    }

    private void setImage(String url, final ImageView iv) {
        // The old bitmap is cleared first, so a failed load leaves the view empty instead of
        // showing a stale image.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        // Downloaded images are cached as files in the app's cache directory.
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }
}
