/*
 * Shows the signed-in account's profile page and routes each of its rows to another screen.
 * onCreateView inflates the layout, wires the views to the shared onClick, and requests the
 * account record. onStart refreshes the notice badge each time the page becomes visible, and
 * reloads the account only while the static BaseActivity.mRefresh flag is set. The account
 * callback fills an AccountData object, shows the nickname and avatar, writes the community name
 * into MainActivity.mName and then clears mRefresh. The pay and message rows first check the first
 * cached entry of BaseApplication.mAccountList, and the logout row goes through a confirmation
 * dialog.
 */
package com.telrito.home.mvp.main.activity.setting;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.MessageActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PayActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VehicleActivity;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.EmpowerActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.MsgActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.MyCircleActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SettingAddressActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SettingContactActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SystemActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.UserActivity;
import com.telrito.home.mvp.main.activity.start.UselessActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.MyOrderActivity;
import com.telrito.home.mvp.main.activity.user.SelectionPlotActivity;
import com.telrito.home.mvp.main.db.AccountData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.manager.login.LoginActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.IntentUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so a single onClick serves every view registered in init
 * and tells them apart by comparing references against the fields below.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    private View mPayView;
    private View mMessageView;
    private View mServiceView;
    private View mVisitorView;
    private ImageView mSettingHead;//头像
    private TextView mSettingName;//名字
    private View mSettingOrder;//我的订单
    private View mSettingAddress;//编辑地址
    private View mSettingPassWrod;//修改密码
    private TextView mSettingCanel;//退出登录
    private View mSettingSystem;//系统设置
    private TextView mSettingEdit;//修改信息
    private View mSettingVehicle;//车辆信息
    private View mSettingMsg;//系统消息
    private View mSettingIntegral;//积分商城
    private View mSettingCircle;
    private View mSettingSign;//签到
    /**
     * Created in init and shown only by getAccout; it is dismissed when the account response has
     * been parsed or the parse throws.
     */
    private RequestProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_setting, container, false);
        // init must run before getAccout, because getAccout shows progressDialog and its callback
        // writes to mSettingName and mSettingHead.
        init(rootview);
        getAccout();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first one after onCreateView, so the badge count is
        // fetched again whenever the user comes back to this page.
        getMsg();
        // onCreateView has already requested the account once; this reloads it only while mRefresh
        // is true, and a fully parsed response sets the flag back to false.
        if (BaseActivity.mRefresh) {
            getAccout();
        }
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mSettingHead = (ImageView) view.findViewById(R.id.setting_image);
        mSettingName = (TextView) view.findViewById(R.id.setting_name);
        mPayView = view.findViewById(R.id.fragment_setting_pay);
        mMessageView = view.findViewById(R.id.fragment_setting_message);
        mServiceView = view.findViewById(R.id.fragment_setting_service);
        mVisitorView = view.findViewById(R.id.fragment_setting_jurisdiction);
        mSettingOrder = view.findViewById(R.id.setting_view_order);
        mSettingAddress = view.findViewById(R.id.setting_view_address);
        mSettingPassWrod = view.findViewById(R.id.setting_view_password);
        mSettingCanel = (TextView) view.findViewById(R.id.setting_cancel);
        mSettingSystem = view.findViewById(R.id.setting_view_system);
        mSettingEdit = (TextView) view.findViewById(R.id.fragment_setting_edit);
        mSettingVehicle = view.findViewById(R.id.fragment_setting_vehicle);
        mSettingMsg = view.findViewById(R.id.fragment_setting_msg);
        mSettingIntegral = view.findViewById(R.id.fragment_setting_integral);
        mSettingSign = view.findViewById(R.id.fragment_setting_sign);
        mSettingCircle = view.findViewById(R.id.setting_view_circle);
        mSettingHead.setOnClickListener(this);
        mPayView.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        mServiceView.setOnClickListener(this);
        mSettingOrder.setOnClickListener(this);
        mSettingAddress.setOnClickListener(this);
        mSettingPassWrod.setOnClickListener(this);
        mSettingCanel.setOnClickListener(this);
        mSettingSystem.setOnClickListener(this);
        mSettingEdit.setOnClickListener(this);
        mVisitorView.setOnClickListener(this);
        mSettingVehicle.setOnClickListener(this);
        mSettingMsg.setOnClickListener(this);
        mSettingIntegral.setOnClickListener(this);
        mSettingSign.setOnClickListener(this);
        mSettingCircle.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One Intent is created up front and given a target class inside the matching branch; a
        // view that matches no branch starts nothing.
        Intent intent = new Intent();
        if (v == mSettingOrder) {
            intent.setClass(getActivity(), MyOrderActivity.class);
            startActivity(intent);
        } else if (v == mSettingCanel) {
            dialog(getActivity());
        } else if (v == mSettingAddress) {
            intent.setClass(getActivity(), SettingAddressActivity.class);
            startActivity(intent);
        } else if (v == mSettingCircle) {
            intent.setClass(getActivity(), MyCircleActivity.class);
            startActivity(intent);
        } else if (v == mPayView) {
            // Opens the payment screen only when the cached account list is non-empty and its
            // first entry's hasBindResourceFlag equals 2. An empty list, or any other value such
            // as 0 or 1, shows the "room not bound" toast instead.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), PayActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (v == mMessageView) {
            // Applies the same room-binding check as the pay row, here guarding the message
            // screen.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (v == mSettingSystem) {
            intent.setClass(getActivity(), SystemActivity.class);
            startActivity(intent);
        } else if (v == mServiceView) {
            intent.setClass(getActivity(), SettingContactActivity.class);
            startActivity(intent);
        } else if (v == mSettingEdit) {
            intent.setClass(getActivity(), UserActivity.class);
            startActivity(intent);
        } else if (v == mVisitorView) {
            intent.setClass(getActivity(), EmpowerActivity.class);
            startActivity(intent);
        } else if (v == mSettingVehicle) {
            intent.setClass(getActivity(), VehicleActivity.class);
            startActivity(intent);
        } else if (v == mSettingMsg) {
            intent.setClass(getActivity(), MsgActivity.class);
            startActivity(intent);
        } else if (v == mSettingIntegral) {
            // The points-mall and sign-in rows both open UselessActivity, and only the TAG extra
            // differs between them.
            intent.setClass(getActivity(), UselessActivity.class);
            intent.putExtra("TAG", "积分商城");
            startActivity(intent);
        } else if (v == mSettingSign) {
            intent.setClass(getActivity(), UselessActivity.class);
            intent.putExtra("TAG", "签到");
            startActivity(intent);
        }
    }

    //获取用户信息
    private void getAccout() {
        // The dialog stays up until onSuccess finishes parsing or hits a JSONException.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // If the response has no data object, getJSONObject throws and the catch only
                    // dismisses the dialog. mRefresh then stays as it was, so the next onStart
                    // requests the account again.
                    JSONObject objects = object.getJSONObject("data");
                    AccountData Data = new AccountData();
                    // Each field is copied only when its key is present, so a missing key leaves
                    // that AccountData field untouched; defaultCommunityName is the only key whose
                    // absence triggers anything.
                    if (objects.has("aId")) {
                        Data.setaId(objects.getString("aId"));
                    }
                    if (objects.has("defaultCommunityName")) {
                        Data.setDefaultCommunityName(objects.getString("defaultCommunityName"));
                        // MainActivity.mName is a static view that may be null, so the community
                        // name is written there only when it exists.
                        if (MainActivity.mName != null) {
                            MainActivity.mName.setText(objects.getString("defaultCommunityName"));
                        }
                    } else {
                        // With no default community, the user is sent to SelectionPlotActivity
                        // with a toast asking them to choose one. Parsing continues afterwards, so
                        // the remaining fields are still read.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SelectionPlotActivity.class);
                        ToastUtils.setToast(getActivity(), "请选择小区");
                        startActivity(intent);
                    }
                    if (objects.has("defaultCommunityId")) {
                        // getInt throws JSONException when the value can't be read as a number,
                        // which skips every field after it and leaves mRefresh unchanged.
                        Data.setDefaultCommunityId(objects.getInt("defaultCommunityId"));
                    }
                    if (objects.has("nickname")) {
                        Data.setNickname(objects.getString("nickname"));
                        mSettingName.setText(objects.getString("nickname"));
                    }
                    if (objects.has("phone")) {
                        Data.setPhone(objects.getString("phone"));
                    }
                    if (objects.has("genderDesc")) {
                        Data.setGenderDesc(objects.getString("genderDesc"));
                    }
                    if (objects.has("gender")) {
                        Data.setGender(objects.getInt("gender"));
                    }
                    if (objects.has("occupationCode")) {
                        Data.setOccupationCode(objects.getString("occupationCode"));
                    }
                    if (objects.has("occupation")) {
                        Data.setOccupation(objects.getString("occupation"));
                    }
                    if (objects.has("birthDtDesc")) {
                        Data.setBirthDtDesc(objects.getString("birthDtDesc"));
                    }
                    if (objects.has("personalitySignature")) {
                        Data.setPersonalitySignature(objects.getString("personalitySignature"));
                    }
                    if (objects.has("hasBindResourceFlag")) {
                        Data.setHasBindResourceFlag(objects.getInt("hasBindResourceFlag"));
                    }
                    if (objects.has("avatarUrl")) {
                        Data.setAvatarUrl(objects.getString("avatarUrl"));
                        // The avatar loads asynchronously: setImage returns at once and
                        // mSettingHead changes only when the callback fires.
                        setImage(objects.getString("avatarUrl"), mSettingHead);
                    }
                    // Reached only after every present field has been read without error, so a
                    // parse that threw part way through keeps mRefresh as it was for the next
                    // onStart.
                    BaseActivity.mRefresh = false;
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aId", BaseApplication.AID);
        // The request sends the application-wide account id from BaseApplication.AID together with
        // a fixed type of 0.
        map.put("type", 0);
        // setUpData sends the request, and the listener registered above handles the response.
        urlConnection.setUpData("http://api.example:8080/device/account/get-account-v2", map, getActivity());
    }

    private void setImage(String url, final ImageView iv) {
        // A new loader is built on every call and set to cache images as files under the app's
        // cache directory.
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(getActivity());
        loader.setCache2File(true);// 设置使用文件缓存图片
        loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());// 设置缓存图片的路径
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {// 执行异步下载图片
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {//执行异步后的操作
                // A null bitmap leaves the current image in place rather than clearing it.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    //退出登录时指示
    protected void dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认注销当前用户吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // On confirm, LoginActivity is started, saveCookie is called with null,
                        // and the hosting activity is finished, so pressing back does not lead to
                        // the signed-in screens.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        IntentUtils.saveCookie(null);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    //获取消息
    private void getMsg() {
        // No parameters are sent. The response's data array holds entries that each carry a type
        // and a noticeCount.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // opt returns the raw element, and the cast expects every entry to be a
                        // JSON object.
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        // Only entries with type 102 are used, and they badge the pay row; all
                        // other entries are skipped.
                        if (jsonObject.getInt("type") == 102) {
                            // A fresh BadgeView is attached to mPayView for each matching entry,
                            // and getMsg itself runs on every onStart.
                            BadgeView badgeView = new BadgeView(getActivity(), mPayView);
                            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                            badgeView.setBadgeMargin(30, 10);
                            badgeView.setBackgroundResource(R.drawable.corner_red);
                            badgeView.setGravity(Gravity.CENTER);
                            badgeView.setTextSize(10);
                            // Counts above 99 are capped for both the badge and MainFragment.num.
                            // For example, 150 displays as 99 and stores 99, while 42 displays and
                            // stores 42.
                            if (jsonObject.getInt("noticeCount") > 99) {
                                badgeView.setText("99");
                                MainFragment.num = 99;
                            } else {
                                badgeView.setText(jsonObject.getInt("noticeCount") + "");
                                MainFragment.num = jsonObject.getInt("noticeCount");
                            }
                            // A count of zero hides the badge; any non-zero count, including a
                            // capped one, shows it.
                            if (jsonObject.getInt("noticeCount") != 0) {
                                badgeView.show();
                            } else {
                                badgeView.hide();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        urlConnection.setUpData("http://api.example:8080/device/community/get-notice-count-v2", map, getActivity());
    }
}
