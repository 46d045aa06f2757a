/*
 * Hosts four tab fragments (main, classify, shopping cart, settings) in one container and switches
 * between them from a bottom bar. A tab tap creates its fragment on first use and passes it to
 * switchFragment, which hides the fragment now shown and adds or shows the new one. mMenu then
 * recolors the tab bar, and mFragment tracks the visible fragment across these calls. Two static
 * fields are shared with other screens: mBoolean makes the next onStart jump back to the main tab,
 * and badgeView is updated by getBadge from a stored count.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCClassifyFragment;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCMainFragment;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCSettingFragment;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCShopCartFragment;
import com.telrito.home.mvp.main.utils.Utils;
import com.telrito.home.mvp.view.BadgeView;

public class BXJCSupermarketActivity extends BaseActivity implements View.OnClickListener{

    private View mBack;
    private TextView mTitle;
    public static String Type="";
    private View mMainView,mClassifyView,mShoppingView,mSettingView;
    private TextView mMain,mClassify,mShopping,mSetting;
    private ImageView mMainImage,mClassifyImage,mShoppingImage,mSettingImage;
    /**
     * The fragment currently visible in the container; switchFragment hides it before showing the
     * next one and then replaces it.
     */
    private Fragment mFragment;
    private BXJCMainFragment mBXJCMainFragment;
    private BXJCClassifyFragment mBXJCClassiftFragment;
    private BXJCShopCartFragment mBXJCShopCartFragment;
    private BXJCSettingFragment mBXJCSettingFragment;
    /**
     * Static so getBadge can update the cart badge without an activity reference; it points at the
     * badge of the instance that last ran init.
     */
    public static BadgeView badgeView;//角标
    private View mBadGe;
    /**
     * Set to true from outside; the next onStart then switches to the main tab and resets it to
     * false, so the jump happens once per setting.
     */
    public static Boolean mBoolean=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below, so the system's saved tab fragments are not restored.
        if (savedInstanceState != null) savedInstanceState.remove("android:fragments");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supermarket);
        init();
        if (mBXJCMainFragment==null){
            mBXJCMainFragment=new BXJCMainFragment();
        }
        if (mBXJCShopCartFragment==null){
            mBXJCShopCartFragment=new BXJCShopCartFragment();
        }
        // Adding the cart fragment first and the main fragment second leaves both in the container
        // with the cart hidden: the first call adds the cart because mFragment is null, and the
        // second hides it and adds the main fragment.
        switchFragment(mBXJCShopCartFragment);
        switchFragment(mBXJCMainFragment);
        // Highlights the main tab to match the fragment now shown.
        mMenu(mMainView);
    }
    @Override
    public void onStart() {
        super.onStart();
        if (mBoolean){
            if (mBXJCMainFragment==null){
                mBXJCMainFragment=new BXJCMainFragment();
            }
            // Goes through the same switch path as a tab tap, so the tab visible before is hidden
            // rather than removed.
            switchFragment(mBXJCMainFragment);
            mMenu(mMainView);
            mBoolean=false;
        }
    }

    private void init(){
        mMain=(TextView)findViewById(R.id.supermarket_main_text);
        mClassify=(TextView)findViewById(R.id.supermarket_classify_text);
        mShopping=(TextView)findViewById(R.id.supermarket_shopping_text);
        mSetting=(TextView)findViewById(R.id.supermarket_setting_text);
        mMainImage=(ImageView)findViewById(R.id.supermarket_main_image);
        mClassifyImage=(ImageView)findViewById(R.id.supermarket_classify_image);
        mShoppingImage=(ImageView)findViewById(R.id.supermarket_shopping_image);
        mSettingImage=(ImageView)findViewById(R.id.supermarket_setting_image);
        mMainView=findViewById(R.id.supermarket_main_view);
        mClassifyView=findViewById(R.id.supermarket_classify_view);
        mShoppingView=findViewById(R.id.supermarket_shopping_view);
        mSettingView=findViewById(R.id.supermarket_setting_view);
        mBadGe=findViewById(R.id.supermarket_shopping_badge_view);
        // Created on each init, overwriting the static field with a badge bound to this instance
        // and anchored on the cart tab's badge view.
        badgeView = new BadgeView(this, mBadGe);

        mMainView.setOnClickListener(this);
        mClassifyView.setOnClickListener(this);
        mShoppingView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }
        else if (v==mMainView){
            // Each tab creates its fragment only on first use and reuses it afterward, so a
            // fragment keeps its state while hidden.
            if (mBXJCMainFragment==null){
                mBXJCMainFragment=new BXJCMainFragment();
            }
            switchFragment(mBXJCMainFragment);
            mMenu(v);
        }
        else if (v==mClassifyView){
            if (mBXJCClassiftFragment==null){
                mBXJCClassiftFragment=new BXJCClassifyFragment();
            }
            switchFragment(mBXJCClassiftFragment);
            mMenu(v);
        }
        else if (v==mShoppingView){
            if (mBXJCShopCartFragment==null){
                mBXJCShopCartFragment=new BXJCShopCartFragment();
            }
            switchFragment(mBXJCShopCartFragment);
            mMenu(v);
        }
        else if (v==mSettingView){
            if (mBXJCSettingFragment==null){
                mBXJCSettingFragment=new BXJCSettingFragment();
            }
            switchFragment(mBXJCSettingFragment);
            mMenu(v);
        }
    }
    /**
     * Sets the tapped tab's icon to its selected drawable and its label to main_pink, and resets
     * the other three tabs to their normal drawable and main_66; a view that matches no tab
     * changes nothing.
     */
    private void mMenu(View view){
        if (view==mMainView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_main_selected));
            mMain.setTextColor(getResources().getColor(R.color.main_pink));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_shopcart_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_setting_normal));
            mSetting.setTextColor(getResources().getColor(R.color.main_66));
        }
        else if (view==mClassifyView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_classify_selected));
            mClassify.setTextColor(getResources().getColor(R.color.main_pink));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_shopcart_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_setting_normal));
            mSetting.setTextColor(getResources().getColor(R.color.main_66));
        }
        else if (view==mShoppingView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_shopcart_selected));
            mShopping.setTextColor(getResources().getColor(R.color.main_pink));
            mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_setting_normal));
            mSetting.setTextColor(getResources().getColor(R.color.main_66));

        }
        else if (view==mSettingView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_shopcart_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mSettingImage.setBackground(getResources().getDrawable(R.mipmap.bxjc_setting_selected));
            mSetting.setTextColor(getResources().getColor(R.color.main_pink));

        }
    }

    @Override
    public void onDestroy() {
        // Clears the static badge only if this instance created it, so a newer instance's badge
        // stays in place when an older one is destroyed.
        if (badgeView != null && badgeView.getContext() == this) {
            badgeView = null;
        }
        super.onDestroy();
    }

    /**
     * Example: with the main tab visible, tapping classify for the first time hides main and adds
     * classify; tapping main again finds it already added, so classify is hidden and main shown.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Fragments are added once and afterward only shown or hidden, which keeps their views and
        // state instead of recreating them.
        if (!fragment.isAdded()) {
            if (mFragment == null) {
                transaction.add(R.id.supermarket_fragment, fragment);
            } else {
                transaction.hide(mFragment).add(R.id.supermarket_fragment, fragment);
            }
        } else {
            if (mFragment == null) {
                transaction.add(R.id.supermarket_fragment, fragment);
            } else {
                transaction.hide(mFragment).show(fragment);
            }
        }
        // commit schedules the transaction rather than applying it at once, while mFragment is
        // updated right away so the next switch hides this fragment.
        transaction.commit();
        mFragment = fragment;
    }



    /**
     * Styles the badge, then shows it with the stored "bxjc" count; returns without effect when no
     * supermarket screen has set a badge.
     */
    public static void getBadge(){
        if (badgeView == null) {
            return;
        }
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeMargin(0,0);
        badgeView.setBackgroundResource(R.drawable.corner_red);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);

        // A count of zero hides the badge; any nonzero value shows it.
        if(Utils.ReadDataInt("bxjc")!=0){
            badgeView.show();
        }else{
            Log.e("角标","3");
            badgeView.hide();
        }
        // Counts above 99 display as "99", so a stored 150 shows "99", while 7 shows "7".
        if(Utils.ReadDataInt("bxjc")>99){
            badgeView.setText("99");
        }else
            badgeView.setText(Utils.ReadDataInt("bxjc")+"");
    }

}
