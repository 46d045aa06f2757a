/*
 * Shows a completion screen for an order whose id arrives in the SID extra, with buttons that go
 * back, go home, open the order list, or open this order's details.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;

public class BXJCFinishActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    public static final String POSITION = "SID";
    private TextView mRight;
    private TextView mOrderDetails;
    private TextView mHome;
    private String SID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_finish);
        init();
        SID=getIntent().getStringExtra(POSITION);
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mRight=(TextView) findViewById(R.id.top_title_right);
        mOrderDetails=(TextView)findViewById(R.id.bxjc_finish_button_order_details);
        mHome=(TextView)findViewById(R.id.bxjc_finish_button_home);
        mRight.setOnClickListener(this);
        mOrderDetails.setOnClickListener(this);
        mHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves both navigation buttons; Back and Home do not use it.
        Intent intent=new Intent();
        if (v==mBack){
            finish();
        }else if(v==mHome){
            // Home closes this screen as Back does, and also sets a static flag on
            // BXJCSupermarketActivity.
            finish();
            BXJCSupermarketActivity.mBoolean=true;
        }else if(v==mRight){
            intent.setClass(this,BXJCIntegralOrderListActivity.class);
            startActivity(intent);
        }else if(v==mOrderDetails){
            // The order id received from the caller is passed on under the same SID key.
            intent.putExtra("SID",SID);
            intent.setClass(this,BXJCIntegralOrderDetailsActivity.class);
            startActivity(intent);
        }
    }
}
