/*
 * Drives a two-page password reset held in a ViewPager: page one takes the phone number, page two
 * takes the SMS code and the new password. Next on page one only checks that the phone entry has
 * 11 characters before moving to page two. The SMS button posts the phone number with place 2 and,
 * on success, starts a 60-second MyCount timer that shows the seconds left on the button and
 * re-enables it when done. Next on page two checks the lengths, then posts the phone number, the
 * hashed password and the code, and closes the screen on success. Back on page two cancels the
 * timer and resets the button before going back to page one.
 */
package com.telrito.home.mvp.main.manager.password;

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
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.utils.EncryptUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LostPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private NoScrollViewPager mViewpager;
    private EditText mPhone, mMsg, mPassword;
    private View view1, view2;
    private View mFristNext, mSecondNext;
    private TextView mSmsButton;
    /**
     * Created on the first SMS tap and then reused; it is cancelled on Back from page two and
     * after a successful reset.
     */
    private MyCount myCount;
    private View mHide;
    private ImageView mHideImage;
    /**
     * True while the password is shown as plain text; it starts false to match the masked field
     * set in initPagerViewer.
     */
    private Boolean mBoolean = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost);
        init();
        initPagerViewer();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mViewpager = findViewById(R.id.register_viewpager);
        mBack.setOnClickListener(this);


    }

    private void initPagerViewer() {
        LayoutInflater li = LayoutInflater.from(this);
        ArrayList<View> ViewList = new ArrayList<>();
        view1 = li.inflate(R.layout.lost_item_first, null);
        mPhone = view1.findViewById(R.id.lost_phone);
        mFristNext = view1.findViewById(R.id.lost_first_next);
        mFristNext.setOnClickListener(this);

        // The second page reuses the register screen's layout, so its views use the register IDs.
        view2 = li.inflate(R.layout.register_item_second, null);
        mMsg = view2.findViewById(R.id.register_msg);
        mPassword = view2.findViewById(R.id.register_user_pass);
        mSecondNext = view2.findViewById(R.id.register_second_next);
        mSmsButton = view2.findViewById(R.id.register_sms);
        mHideImage = view2.findViewById(R.id.register_hide_image);
        mHide = view2.findViewById(R.id.register_hide);


        mSecondNext.setOnClickListener(this);
        mSmsButton.setOnClickListener(this);
        mHide.setOnClickListener(this);
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        ViewList.add(view1);
        ViewList.add(view2);
        MainAdapter mPagerAdapter = new MainAdapter(ViewList);
        mViewpager.setAdapter(mPagerAdapter);
        mViewpager.setCurrentItem(0);
    }

    /**
     * setBackground needs API 16, which is why the handler is marked for Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        if (v == mFristNext) {
            if (mPhone.getText().toString().length() != 11) {
                Toast.makeText(this, getString(R.string.toast_number), Toast.LENGTH_SHORT).show();
            } else {
                // From page 0 this moves to page 1 with animation.
                mViewpager.setCurrentItem(mViewpager.getCurrentItem() + 1, true);
            }
        } else if (v == mSmsButton) {
            if (myCount == null) {
                // Counts 60000 ms down in 1000 ms steps, so the button shows about 59 down to 1
                // seconds before onFinish.
                myCount = new MyCount(60000, 1000);
            }
            getMsg();
            // Disabled at once to stop repeat taps while the request is pending; onError turns it
            // back on, and on success the timer keeps it off until it finishes.
            mSmsButton.setEnabled(false);
        } else if (v == mHide) {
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
            // Only lengths are checked: the password needs at least 6 characters and the code
            // exactly 6.
            if (mPassword.getText().length() < 6) {
                ToastUtils.setToast(this, "密码长度不对,至少是6位");
            } else if (mMsg.getText().length() != 6) {
                ToastUtils.setToast(this, "验证码输入不正确");
            } else {
                lost();
            }

        } else if (v == mBack) {
            if (mViewpager.getCurrentItem() == 0) {
                finish();
            } else if (mViewpager.getCurrentItem() == 1) {
                if (myCount != null) {
                    myCount.cancel();
                }
                mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1, true);
                // The timer was cancelled, so onFinish will not run; the button is reset here
                // instead.
                mSmsButton.setEnabled(true);
                mSmsButton.setText(R.string.text_get_sms);
            }
        }
    }


    private void getMsg() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.setToast(LostPasswordActivity.this, "短信发送成功");
                // myCount is never null here, because the click branch creates it before calling
                // getMsg.
                myCount.start();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mSmsButton.setEnabled(true);
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mPhone.getText().toString());
        map.put("place", 2);
        urlConnection.setUpData("http://www.home-service.example:8080/device/auth/get-auth-code", map, this);
    }

    private void lost() {
        // The dialog is shown before the request is built; both callbacks dismiss it.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.setToast(LostPasswordActivity.this, "请使用新密码进行登陆");
                progressDialog.dismiss();
                // Stops the countdown so its callbacks no longer update the button after the
                // screen closes.
                if (myCount != null) {
                    myCount.cancel();
                }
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
        map.put("phone", mPhone.getText().toString());
        //密码为 SHA1(SHA1(密码) + 手机号)，均取小写
        map.put("password", EncryptUtils.SHA1Encrypt(EncryptUtils.SHA1Encrypt(mPassword.getText().toString()).toLowerCase() + mPhone.getText().toString()).toLowerCase());
        // The code is sent as typed; its 6-character length was already checked in onClick.
        map.put("authCode", mMsg.getText().toString());
        urlConnection.setUpData("http://www.home-service.example:8080/device/auth/reset-password", map, this);
    }

    /**
     * A non-static inner class, so its callbacks can reach mSmsButton in the activity.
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
            mSmsButton.setEnabled(false);
            // Integer division drops the remainder, so 59500 ms left is shown as 59.
            mSmsButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
