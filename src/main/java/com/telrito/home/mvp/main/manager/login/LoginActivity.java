/*
 * Runs the login screen: on creation it binds the views, then either asks for the phone-state
 * permission or goes straight to an update check. A tap on the login button checks the phone and
 * password fields, shows the progress dialog and posts the phone number with a hashed password. On
 * success the token, key and aId are saved, aId is also copied into BaseApplication.AID, and
 * MainActivity replaces this screen. On error the dialog closes and the password field is cleared.
 */
package com.telrito.home.mvp.main.manager.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.manager.password.LostPasswordActivity;
import com.telrito.home.mvp.main.manager.register.RegisterActivity;
import com.telrito.home.mvp.main.utils.EncryptUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.IntentUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.main.utils.Utils;
import com.telrito.home.mvp.main.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView mLost;
    private ImageView mBack;
    private View mLoginView, mRegisterView;
    private EditText mUserEdit, mPassEdit;


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use the same value.
     */
    private static final int MY_READ_PHONE_STATE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        // The permission request or update check runs each time the activity is created, after the
        // views are bound.
        insertDummyContactWrapper();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_READ_PHONE_STATE: {
                // An empty grantResults array, as when the request is interrupted, falls through
                // to the denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意读取手机状态
                    Log.e("申请权限", "同意");
                    //检查更新
                    VersionUtils.checkForUpdate(LoginActivity.this);
                } else {
                    //用户不同意
                    //判断是否还能向用户说明该权限的作用
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        //引导用户去系统设置中手动开启该权限
                        ToastUtils.setToast(this, "你拒绝部分权限，功能无法正常使用，请到系统设置中手动开启此权限");
                    } else {
                        //再次申请权限
                        insertDummyContactWrapper();
                    }
                }
                return;
            }
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mLost = findViewById(R.id.top_title_lost);
        mUserEdit = findViewById(R.id.Login_user_name);
        mPassEdit = findViewById(R.id.Login_user_pass);
        mLoginView = findViewById(R.id.Login_login);
        mRegisterView = findViewById(R.id.Login_register);


        mBack.setOnClickListener(this);
        mLost.setOnClickListener(this);
        // The two edit texts also send clicks here, but no branch in onClick matches them, so
        // those clicks do nothing.
        mUserEdit.setOnClickListener(this);
        mPassEdit.setOnClickListener(this);
        mLoginView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Built for every click, but only the lost-password and register branches use it.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mLost) {
            intent.setClass(this, LostPasswordActivity.class);
            startActivity(intent);
        } else if (v == mLoginView) {
            // Only the length is checked, not whether the characters are digits, so a 10-character
            // entry shows the toast_number message.
            if (mUserEdit.getText().toString().length() != 11) {
                ToastUtils.setToast(this, getString(R.string.toast_number));
            } else if (mPassEdit.getText().toString().length() == 0) {
                ToastUtils.setToast(this, "密码不能为空");
            } else {
                // The dialog is shown before the request; the error callback and the success path
                // in Login dismiss it.
                progressDialog.show();
                Login();
            }
        } else if (v == mRegisterView) {
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
        }
    }


    private void Login() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject object = response.getJSONObject("data");

                    // The phone number saved here comes from the edit text, not from the response.
                    Utils.SaveData(mUserEdit.getText().toString(), "mPhone");
                    Utils.SaveData(object.getString("token"), "Token");
                    Utils.SaveData(object.getString("key"), "key");
                    Utils.SaveData(object.getString("aId"), "aid");
                    // aId is kept both in saved data and in the static BaseApplication.AID field.
                    BaseApplication.AID = object.getString("aId");
                    // Runs after the token has been saved under the same key name that is passed
                    // here.
                    IntentUtils.saveCookie("Token");
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return to it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                // Only the password is cleared, so the phone number stays for the next try.
                mPassEdit.setText("");
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The phone string sent here is the same one appended inside the hash below, so the hash
        // changes if the number changes.
        map.put("phone", mUserEdit.getText().toString());
        //密码为 SHA1(SHA1(密码) + 手机号)，均取小写
        map.put("password", EncryptUtils.SHA1Encrypt(EncryptUtils.SHA1Encrypt(mPassEdit.getText().toString()).toLowerCase() + mUserEdit.getText().toString()).toLowerCase());
        // The request is sent only after both listeners are registered, so either callback is in
        // place before a response arrives.
        urlConnection.setUpData("http://www.home-service.example:8080/device/auth/auth-login", map, this);

    }

    private void insertDummyContactWrapper() {
        // Runtime permissions exist only from API 23; on older versions the manifest grant is
        // enough, so the update check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back in onRequestPermissionsResult, which runs the update check
                // if permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_READ_PHONE_STATE);
            } else {
                VersionUtils.checkForUpdate(LoginActivity.this);
            }
        } else {
            VersionUtils.checkForUpdate(LoginActivity.this);
        }


    }


}
