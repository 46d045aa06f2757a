/*
 * Hosts the home screen with a bottom bar. Four tabs switch among home, service, shop and settings
 * fragments, each created on first use. The key view and the area label instead open separate
 * activities. switchFragment keeps one fragment visible by hiding the previous one, and
 * mChangeBottom sets the icons to match. On each start, a push code left in JpushReceiver's static
 * fields opens the matching details screen; if there is none, MSG == 1 jumps to the shop tab.
 * Creation also checks for updates and runs a location-then-phone permission chain that ends by
 * starting LocationSvc.
 */
package com.telrito.home.mvp.main.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCOrderDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CommunityEventsDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RepairDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.activity.service.ServiceFragment;
import com.telrito.home.mvp.main.activity.setting.SettingFragment;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.TescoDetailsActivity;
import com.telrito.home.mvp.main.activity.tesco.TescoFragment;
import com.telrito.home.mvp.main.activity.user.SelectionPlotActivity;
import com.telrito.home.mvp.main.manager.bluetooth.BlueToothActivity;
import com.telrito.home.mvp.main.utils.VersionUtils;
import com.telrito.home.mvp.presenter.receiver.JpushReceiver;
import com.telrito.home.mvp.presenter.service.LocationSvc;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the location permissions.
     */
    public static final int MY_permission = 1;
    /**
     * Request code of the CALL_PHONE permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    /**
     * Public flag read in onStart: 1 switches to the shop tab, and the flag is then reset to 0.
     */
    public static int MSG = 0;
    /**
     * Fragment currently shown in R.id.main_fragment. switchFragment hides it before showing the
     * next one. Null means nothing has been added yet.
     */
    private Fragment mFragment;
    private View mKeyView;
    private MainFragment mMainFragment;
    private ImageView mMainImage;
    private View mMainTitle;
    private View mMainView;
    /**
     * Static, so it points at the area label of the most recently created MainActivity until that
     * activity is destroyed.
     */
    public static TextView mName = null;
    private View mSelection = null;
    private ServiceFragment mServiceFragment = null;
    private ImageView mServiceImage = null;
    private View mServiceView = null;
    private SettingFragment mSettingFragment = null;
    private ImageView mSettingImage = null;
    private View mSettingView = null;
    private TescoFragment mTescoFragment = null;
    private ImageView mTescoImage = null;
    private View mTescoView = null;
    private TextView mTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below, so the system's saved tab fragments are not restored.
        if (savedInstanceState != null) savedInstanceState.remove("android:fragments");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // The permission chain starts here. On API 23 and above a permission dialog may appear
        // while the home tab is set up below.
        VersionUtils.checkForUpdate(this);
        insertDummyContactWrapper();
        if (this.mMainFragment == null) {
            this.mMainFragment = new MainFragment();
        }
        // The home tab is selected first. It uses an empty title because the area selector sits in
        // the header.
        switchFragment(this.mMainFragment);
        this.mTitle.setText("");
        mChangeBottom(this.mMainView);
    }

    // Opens the screen requested by a pending push notification, if any.
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent();
        // IntentInt is compared with equals, so a null value would throw here. Each branch resets
        // it to "0" after launching, so a notification opens its screen only once.
        if (JpushReceiver.IntentInt.equals("1001")) {
            intent.setClass(this, RepairDetailsActivity.class);
            intent.putExtra("PID", JpushReceiver.mID);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (JpushReceiver.IntentInt.equals("1002")) {
            intent.setClass(this, TescoDetailsActivity.class);
            intent.putExtra("PID", JpushReceiver.mID);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (JpushReceiver.IntentInt.equals("1003")) {
            // Code 1003 opens the property screen without any id extra.
            intent.setClass(this, PropertyActivity.class);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (JpushReceiver.IntentInt.equals("1004")) {
            intent.setClass(this, NoticeDetailsActivity.class);
            intent.putExtra("PID", JpushReceiver.mID);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (JpushReceiver.IntentInt.equals("1005")) {
            intent.setClass(this, CommunityEventsDetailsActivity.class);
            intent.putExtra("PID", JpushReceiver.mID);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (JpushReceiver.IntentInt.equals("1008")) {
            // Unlike the other codes, 1008 takes its id from miD and sends it as SID.
            intent.setClass(this, BXJCOrderDetailsActivity.class);
            intent.putExtra("SID", JpushReceiver.miD);
            startActivity(intent);
            JpushReceiver.IntentInt = "0";
        } else if (MSG == 1) {
            if (this.mTescoFragment == null) {
                this.mTescoFragment = new TescoFragment();
            }
            switchFragment(this.mTescoFragment);
            this.mMainTitle.setVisibility(View.VISIBLE);
            // Only the home tab shows the area selector.
            this.mSelection.setVisibility(View.GONE);
            this.mTitle.setText("乐购");
            mChangeBottom(this.mTescoView);
            MSG = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted location request re-enters the chain. insertDummyContactWrapper re-checks
        // each permission itself. Results for MY_PERMISSIONS_REQUEST_CALL_PHONE are not
        // handled here.
        if (requestCode == MY_permission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared label only if it still belongs to this activity. A newer MainActivity
        // may already own mName, and clearing it would leave that one without a label.
        if (mName != null && mName == findViewById(R.id.main_areas)) {
            mName = null;
        }
        super.onDestroy();
    }

    private void init() {
        this.mTitle = (TextView) findViewById(R.id.main_title);
        // This static assignment lets each new MainActivity take over mName from any earlier
        // instance.
        mName = (TextView) findViewById(R.id.main_areas);
        this.mMainView = findViewById(R.id.main_view);
        this.mServiceView = findViewById(R.id.service_view);
        this.mKeyView = findViewById(R.id.key_view);
        this.mTescoView = findViewById(R.id.tesco_view);
        this.mSettingView = findViewById(R.id.setting_view);
        this.mMainImage = (ImageView) findViewById(R.id.main_main);
        this.mServiceImage = (ImageView) findViewById(R.id.main_service);
        this.mTescoImage = (ImageView) findViewById(R.id.main_tesco);
        this.mSettingImage = (ImageView) findViewById(R.id.main_setting);
        this.mSelection = findViewById(R.id.main_location_view);
        this.mMainTitle = findViewById(R.id.main_title_view);
        // All six clickable views route to onClick, which tells them apart by identity.
        this.mMainView.setOnClickListener(this);
        this.mServiceView.setOnClickListener(this);
        this.mKeyView.setOnClickListener(this);
        this.mTescoView.setOnClickListener(this);
        this.mSettingView.setOnClickListener(this);
        this.mSelection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == this.mMainView) {
            if (this.mMainFragment == null) {
                this.mMainFragment = new MainFragment();
            }
            switchFragment(this.mMainFragment);
            // The home tab shows both the title bar and the area selector.
            this.mMainTitle.setVisibility(View.VISIBLE);
            this.mSelection.setVisibility(View.VISIBLE);
            this.mTitle.setText("");
            mChangeBottom(v);
        } else if (v == this.mServiceView) {
            if (this.mServiceFragment == null) {
                this.mServiceFragment = new ServiceFragment();
            }
            switchFragment(this.mServiceFragment);
            this.mMainTitle.setVisibility(View.VISIBLE);
            this.mSelection.setVisibility(View.GONE);
            this.mTitle.setText("服务");
            mChangeBottom(v);
        } else if (v == this.mKeyView) {
            // mChangeBottom is not called here, so the previously selected icon stays highlighted
            // while the Bluetooth screen is open.
            intent.setClass(this, BlueToothActivity.class);
            startActivity(intent);
        } else if (v == this.mTescoView) {
            if (this.mTescoFragment == null) {
                this.mTescoFragment = new TescoFragment();
            }
            switchFragment(this.mTescoFragment);
            this.mMainTitle.setVisibility(View.VISIBLE);
            this.mSelection.setVisibility(View.GONE);
            this.mTitle.setText("乐购");
            mChangeBottom(v);
        } else if (v == this.mSettingView) {
            if (this.mSettingFragment == null) {
                this.mSettingFragment = new SettingFragment();
            }
            switchFragment(this.mSettingFragment);
            // Settings hides the whole title bar and leaves mTitle and mSelection as the previous
            // tab set them.
            this.mMainTitle.setVisibility(View.GONE);
            mChangeBottom(v);
        } else if (v == this.mSelection) {
            intent.setClass(this, SelectionPlotActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On first use, the target fragment is added and the current one hidden. If the target is
     * already added, the current one is hidden and the target shown. commit() only schedules the
     * transaction, so mFragment changes before the switch is applied.
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (this.mFragment == null) {
                // First fragment shown: there is nothing to hide yet.
                transaction = transaction.add(R.id.main_fragment, to);
            } else {
                transaction = transaction.hide(this.mFragment).add(R.id.main_fragment, to);
            }
        } else if (this.mFragment == null) {
            transaction = transaction.add(R.id.main_fragment, to);
        } else {
            transaction.hide(this.mFragment).show(to);
        }
        transaction.commit();
        this.mFragment = to;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void mChangeBottom(View view) {
        if (view == this.mMainView) {
            this.mMainImage.setBackground(getResources().getDrawable(R.mipmap.bottom_main_selected));
            this.mServiceImage.setBackground(getResources().getDrawable(R.mipmap.bottom_service_normal));
            this.mTescoImage.setBackground(getResources().getDrawable(R.mipmap.bottom_tesco_normal));
            this.mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bottom_setting_normal));
        } else if (view == this.mServiceView) {
            this.mMainImage.setBackground(getResources().getDrawable(R.mipmap.bottom_main_normal));
            this.mServiceImage.setBackground(getResources().getDrawable(R.mipmap.bottom_service_selected));
            this.mTescoImage.setBackground(getResources().getDrawable(R.mipmap.bottom_tesco_normal));
            this.mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bottom_setting_normal));
        } else if (view != this.mKeyView) {
            if (view == this.mTescoView) {
                this.mMainImage.setBackground(getResources().getDrawable(R.mipmap.bottom_main_normal));
                this.mServiceImage.setBackground(getResources().getDrawable(R.mipmap.bottom_service_normal));
                this.mTescoImage.setBackground(getResources().getDrawable(R.mipmap.bottom_tesco_selected));
                this.mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bottom_setting_normal));
            } else if (view == this.mSettingView) {
                this.mMainImage.setBackground(getResources().getDrawable(R.mipmap.bottom_main_normal));
                this.mServiceImage.setBackground(getResources().getDrawable(R.mipmap.bottom_service_normal));
                this.mTescoImage.setBackground(getResources().getDrawable(R.mipmap.bottom_tesco_normal));
                this.mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bottom_setting_selected));
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install, so LocationSvc starts directly. From API
     * 23, coarse and then fine location are requested one at a time under MY_permission. Only when
     * both are granted does the service start and CALL_PHONE get requested.
     */
    private void insertDummyContactWrapper() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.setClass(this, LocationSvc.class);
            startService(intent);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // The method returns after each request. A granted result comes back through
            // onRequestPermissionsResult, which calls this method again. Trace: coarse is missing,
            // so it is requested and granted; the re-entry finds fine missing and requests it;
            // once that is granted, the next pass starts the service and calls CallPhone. A denial
            // ends the chain without starting LocationSvc.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, MY_permission);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, MY_permission);
        } else {
            // When both permissions are already held, every onCreate reaches this point, so
            // LocationSvc is started on each creation.
            intent.setClass(this, LocationSvc.class);
            startService(intent);
            CallPhone();
        }
    }

    /**
     * Requests CALL_PHONE under MY_PERMISSIONS_REQUEST_CALL_PHONE if it is missing. Nothing here
     * waits for or reacts to the result.
     */
    private void CallPhone() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }
}
