/*
 * Shows the details of one order fetched from the server. The order id comes in as the intent
 * extra keyed by FLAG during onCreate, and onStart passes it to getData each time the screen
 * becomes visible. getData shows the inherited progress dialog and requests the order view. It
 * then fills the labels from the response's data object, starts an asynchronous download of the
 * product logo and dismisses the dialog. The back button is the only click handled.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.content.Intent;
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

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key under which callers put the order id.
     */
    public static String FLAG="ID";
    private View mBack;
    private TextView mTitle,mName,mPhone,mAddress,mIdentifier,mRoomName,
            mStatus,mWareName,mPrice,mConut,mDescrib,mTotal,mTime;
    private ImageView mImage;
    private String oid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        init();
        Intent intent=getIntent();
        // Read after init and before onStart, so getData receives the id from the launching
        // intent, or null if the extra was absent.
        oid=intent.getStringExtra(FLAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart refreshes the details whenever the user returns to this screen.
        getData(oid);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(OrderDetailsActivity.this);
        mTitle.setText(R.string.title_order_details);
        mName=(TextView)findViewById(R.id.order_details_name);
        mPhone=(TextView)findViewById(R.id.order_details_number);
        mAddress=(TextView)findViewById(R.id.order_details_content);
        mIdentifier=(TextView)findViewById(R.id.order_details_identifier);
        mRoomName=(TextView)findViewById(R.id.order_details_address);
        mStatus=(TextView)findViewById(R.id.order_details_status);
        mWareName=(TextView)findViewById(R.id.order_details_warename);
        mPrice=(TextView)findViewById(R.id.order_details_price);
        mConut=(TextView)findViewById(R.id.order_details_count);
        mDescrib=(TextView)findViewById(R.id.order_details_describe);
        mTotal=(TextView)findViewById(R.id.order_details_total);
        mTime=(TextView)findViewById(R.id.order_details_time);
        mImage=(ImageView)findViewById(R.id.order_details_image);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if(v == mBack){
            OrderDetailsActivity.this.finish();
        }
    }

    private void getData(String id){
        // Shown before the request is sent. It is dismissed in the response callback on both the
        // success path and the parse-failure path.
        progressDialog.show();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                  // Each getString throws JSONException if its key is missing. Labels set before
                  // the missing key keep their new text, while later labels and the image download
                  // are skipped.
                  JSONObject mObject = result.getJSONObject("data");
                    mName.setText(mObject.getString("receiver"));
                    mPhone.setText(mObject.getString("phone"));
                    mAddress.setText(mObject.getString("addr"));
                    mIdentifier.setText("订单编号:  "+mObject.getString("oId"));
                    mRoomName.setText(mObject.getString("cName"));
                    mStatus.setText(mObject.getString("statusName"));
                    mWareName.setText(mObject.getString("goodsTitle"));
                    mPrice.setText("¥ "+mObject.getString("goodsPrice"));
                    // purchaseQty is used twice: prefixed in the count label and inside the
                    // summary sentence shown before the total.
                    mConut.setText("X "+mObject.getString("purchaseQty"));
                    mDescrib.setText("共"+mObject.getString("purchaseQty")+" 件商品  合计：");
                    mTotal.setText("¥ "+mObject.getString("totalPrice"));
                    mTime.setText("下单时间:  "+mObject.getString("displayCreateDt"));
                    AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(OrderDetailsActivity.this);
                    // Downloaded logos are cached as files under the app's cache directory.
                    loader.setCache2File(true);
                    loader.setCachedDir(getCacheDir().getAbsolutePath());
                    loader.downloadImage(mObject.getString("logo"),true,new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // A failed download leaves the current image in place.
                            if(bitmap!=null){
                                mImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                    // Dismissed as soon as the labels are filled, without waiting for the logo to
                    // arrive.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // Also dismissed on a parse failure so the dialog does not stay up.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        });
        Map<String,Object> map=new HashMap<>();
        // The order id is sent under oId, the same key EvaluateActivity uses when posting a
        // comment.
        map.put("oId",id);
        urlConnection.setUpData("http://www.app-service.example:8080/device/order/get-user-order-view-v2",map,OrderDetailsActivity.this);
    }
}
