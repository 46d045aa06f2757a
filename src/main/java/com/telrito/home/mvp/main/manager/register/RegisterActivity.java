/*
 * Two-page registration screen. Page 0 checks that the phone number has 11 characters. Page 1
 * requests an SMS code, starts a 60-second countdown on the send button once the server accepts,
 * toggles password visibility and submits the phone, hashed password and code. Both requests use
 * HttpConnectionUtils with a success listener and an error listener. The countdown timer is shared
 * by the send button, the back button and onDestroy, which each reset or cancel it.
 */
package com.telrito.home.mvp.main.manager.register;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.EncryptUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册: 第一页输入手机号, 第二页获取短信验证码并设置密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back arrow in the title bar; on page 1 it returns to page 0 instead of closing the screen.
     */
    private ImageView mBack;
    /**
     * Pages are only changed through setCurrentItem in this class.
     */
    private NoScrollViewPager mViewpager;
    private EditText mPhone, mMsg, mPassword;
    private View mFristNext, mSecondNext;
    private TextView mSmsButton;
    /**
     * Created on the first SMS request and then reused, so each later request restarts the same
     * 60-second timer.
     */
    private MyCount myCount;
    private View mHide;
    private ImageView mHideImage;
    /**
     * True while the password shows as plain text; it starts false to match the masked field set
     * up in initPagerViewer.
     */
    private Boolean mBoolean = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mBack = findViewById(R.id.top_title_back);
        mViewpager = findViewById(R.id.register_viewpager);
        mBack.setOnClickListener(this);
        initPagerViewer();
    }

    /**
     * Inflates both pages, keeps references to their inputs and buttons, routes all clicks to
     * onClick, and hands the two views to MainAdapter in order, so index 0 is the phone page and
     * index 1 is the code page.
     */
    private void initPagerViewer() {
        LayoutInflater li = LayoutInflater.from(this);
        ArrayList<View> ViewList = new ArrayList<>();
        View view1 = li.inflate(R.layout.register_item_first, null);
        mPhone = view1.findViewById(R.id.register_phone);
        mFristNext = view1.findViewById(R.id.register_first_next);
        mFristNext.setOnClickListener(this);

        View view2 = li.inflate(R.layout.register_item_second, null);
        mMsg = view2.findViewById(R.id.register_msg);
        mPassword = view2.findViewById(R.id.register_user_pass);
        mSecondNext = view2.findViewById(R.id.register_second_next);
        mSmsButton = view2.findViewById(R.id.register_sms);
        mHideImage = view2.findViewById(R.id.register_hide_image);
        mHide = view2.findViewById(R.id.register_hide);
        mSecondNext.setOnClickListener(this);
        mSmsButton.setOnClickListener(this);
        mHide.setOnClickListener(this);
        // Starts masked, matching mBoolean = false.
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        ViewList.add(view1);
        ViewList.add(view2);
        mViewpager.setAdapter(new MainAdapter(ViewList));
        mViewpager.setCurrentItem(0);
    }

    /**
     * setBackground below needs API 16, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference, so each view must be the same instance saved in
        // initPagerViewer.
        if (v == mFristNext) {
            // Checks only the length, so any 11 characters pass; the server must reject numbers
            // that are not valid.
            if (mPhone.getText().toString().length() != 11) {
                ToastUtils.setToast(this, getString(R.string.toast_number));
            } else {
                mViewpager.setCurrentItem(1, true);
            }
        } else if (v == mSmsButton) {
            if (myCount == null) {
                // 60000 ms with a 1000 ms step gives one tick each second for 60 seconds.
                myCount = new MyCount(60000, 1000);
            }
            getMsg();
            // The button is disabled at once to stop repeated sends; it comes back on a request
            // error, when the countdown ends, or when the user goes back to page 0.
            mSmsButton.setEnabled(false);
        } else if (v == mHide) {
            // Swapping the transformation method shows or hides the text without changing it, and
            // the icon is switched to match.
            if (!mBoolean) {
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mHideImage.setBackground(getResources().getDrawable(R.mipmap.picture_display));
                mBoolean = true;
            } else {
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mHideImage.setBackground(getResources().getDrawable(R.mipmap.picture_hide));
                mBoolean = false;
            }
        } else if (v == mSecondNext) {
            // The password is checked before the code, so a short password is reported first even
            // when the code is also wrong.
            if (mPassword.getText().length() < 6) {
                ToastUtils.setToast(this, "密码长度不对,至少是6位");
            } else if (mMsg.getText().length() != 6) {
                ToastUtils.setToast(this, "验证码输入不正确");
            } else {
                register();
            }
        } else if (v == mBack) {
            if (mViewpager.getCurrentItem() == 0) {
                finish();
            } else {
                // Going back cancels the countdown and restores the button, so a corrected number
                // can request a code again at once.
                mViewpager.setCurrentItem(0, true);
                if (myCount != null) {
                    myCount.cancel();
                }
                mSmsButton.setEnabled(true);
                mSmsButton.setText(R.string.text_get_sms);
            }
        }
    }

    //获取短信验证码, place 1 为注册
    private void getMsg() {
        // Sends the number from page 0 with place 1; the countdown starts only after the server
        // accepts, so a failed send leaves no timer running.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.setToast(RegisterActivity.this, "短信发送成功");
                // myCount is never null here, because onClick creates it before calling getMsg.
                myCount.start();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // Re-enables sending so the user can retry after a failed request.
                mSmsButton.setEnabled(true);
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mPhone.getText().toString());
        map.put("place", 1);
        urlConnection.setUpData(I.URL + I.MSG, map, this);
    }

    /**
     * Shows the inherited progress dialog and submits phone, hashed password and SMS code; both
     * callbacks dismiss the dialog so it never stays on screen.
     */
    private void register() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.setToast(RegisterActivity.this, "注册成功,请登录");
                progressDialog.dismiss();
                // Closes the screen once registration succeeds, so the user goes back to where
                // they came from.
                finish();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The same phone field feeds both the phone value and the hash input, so editing the
        // number on page 0 changes both.
        map.put("phone", mPhone.getText().toString());
        //密码为 SHA1(SHA1(密码) + 手机号)，均取小写
        map.put("password", EncryptUtils.SHA1Encrypt(EncryptUtils.SHA1Encrypt(mPassword.getText().toString()).toLowerCase() + mPhone.getText().toString()).toLowerCase());
        map.put("authCode", mMsg.getText().toString());
        urlConnection.setUpData(I.URL + I.REGISTER, map, this);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops ticks from writing to the button after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner class, so the ticks update this activity's send button directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mSmsButton.setEnabled(true);
            mSmsButton.setText(R.string.text_get_sms);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled for every tick, even if something re-enabled it during the
            // countdown.
            mSmsButton.setEnabled(false);
            // Integer division drops the remainder: 59999 ms left shows as "59秒" and 999 ms as
            // "0秒".
            mSmsButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
