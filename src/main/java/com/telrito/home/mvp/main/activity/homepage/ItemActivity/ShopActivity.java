/*
 * Hosts four shop tabs as fragments in one container and shows one at a time: the visible one is
 * hidden, and the chosen one is either added or shown. Tab fragments are created on first use,
 * except the main and shopping ones, which onCreate builds up front. mFragment holds the visible
 * fragment between switchFragment calls, and mMenu highlights the matching tab in the bar. A
 * static BadgeView, anchored on the shopping tab, is created in init and updated by the static
 * getBadge from a stored "shop" count. getBadge therefore needs an instance to have run init
 * first.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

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
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopClassifyFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopMainFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopSettingFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopShoppingFragment;
import com.telrito.home.mvp.main.utils.Utils;
import com.telrito.home.mvp.view.BadgeView;

/**
 * 备注：商城界面
 */

public class ShopActivity extends BaseActivity implements View.OnClickListener {
    private TextView mMain,mClassify,mShopping,mMy;
    private ImageView mMainImage,mClassifyImage,mShoppingImage,mMyImage;
    private View mMainView,mClassifyView,mShoppingView,mMyView,mBadGe;
    private ShopMainFragment mShopMainFragment;
    private ShopClassifyFragment mShopClassifyFragment;
    private ShopShoppingFragment mShopShoppingFragment;
    private ShopSettingFragment mShopSettingFragment;
    private Fragment mFragment;
    /**
     * Static, so it points at the badge of the most recently created ShopActivity. It stays null
     * until some instance has run init.
     */
    public static BadgeView badgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below, so the system's saved tab fragments are not restored.
        if (savedInstanceState != null) savedInstanceState.remove("android:fragments");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        init();
        // 绑定需要的Fragment
        if (mShopMainFragment==null){
            mShopMainFragment=new ShopMainFragment();
        }
        if (mShopShoppingFragment==null){
            mShopShoppingFragment=new ShopShoppingFragment();
        }
        // 设置默认选项页面
        switchFragment(mShopShoppingFragment);
        switchFragment(mShopMainFragment);
        // Highlights the main tab to match the fragment shown by default.
        mMenu(mMainView);
    }

    private void init(){
        mMain=(TextView)findViewById(R.id.shop_main_text);
        mClassify=(TextView)findViewById(R.id.shop_classify_text);
        mShopping=(TextView)findViewById(R.id.shop_shopping_text);
        mMy=(TextView)findViewById(R.id.shop_my_text);
        mMainImage=(ImageView)findViewById(R.id.shop_main_image);
        mClassifyImage=(ImageView)findViewById(R.id.shop_classify_image);
        mShoppingImage=(ImageView)findViewById(R.id.shop_shopping_image);
        mMyImage=(ImageView)findViewById(R.id.shop_my_image);
        mMainView=findViewById(R.id.shop_main_view);
        mClassifyView=findViewById(R.id.shop_classify_view);
        mShoppingView=findViewById(R.id.shop_shopping_view);
        mBadGe=findViewById(R.id.shop_shopping_badge_view);
        // The badge is created anchored on the shopping tab's badge view each time init runs.
        badgeView=new BadgeView(this,mBadGe);
        mMyView=findViewById(R.id.shop_my_view);
        // 设置点击事件
        mMainView.setOnClickListener(this);
        mClassifyView.setOnClickListener(this);
        mShoppingView.setOnClickListener(this);
        mMyView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Does nothing beyond the superclass call.
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Each branch creates its fragment on first use, switches to it and then highlights the
        // tapped tab. Views other than the four tabs are ignored.
        if (v==mMainView){
            if (mShopMainFragment==null){
                mShopMainFragment=new ShopMainFragment();
            }
            switchFragment(mShopMainFragment);
            mMenu(v);
        }else if (v==mClassifyView){
            if (mShopClassifyFragment==null){
                mShopClassifyFragment=new ShopClassifyFragment();
            }
            switchFragment(mShopClassifyFragment);
            mMenu(v);
        }else if (v==mShoppingView){
            if (mShopShoppingFragment==null){
                mShopShoppingFragment=new ShopShoppingFragment();
            }
            switchFragment(mShopShoppingFragment);
            mMenu(v);
        }else if (v==mMyView){
            if(mShopSettingFragment==null){
                mShopSettingFragment=new ShopSettingFragment();
            }
            switchFragment(mShopSettingFragment);
            mMenu(v);
        }
    }

    /**
     * Gives the tab that matches view its selected drawable and the main_yellow colour, and gives
     * the other three their normal drawable and main_66. A view that is none of the four tabs
     * changes nothing.
     */
    private void mMenu(View view){
        if (view==mMainView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_main_selected));
            mMain.setTextColor(getResources().getColor(R.color.main_yellow));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_shopping_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mMyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_my_normal));
            mMy.setTextColor(getResources().getColor(R.color.main_66));
        }else if(view==mClassifyView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_classify_selected));
            mClassify.setTextColor(getResources().getColor(R.color.main_yellow));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_shopping_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mMyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_my_normal));
            mMy.setTextColor(getResources().getColor(R.color.main_66));
        }else if(view==mShoppingView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_shopping_seleted));
            mShopping.setTextColor(getResources().getColor(R.color.main_yellow));
            mMyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_my_normal));
            mMy.setTextColor(getResources().getColor(R.color.main_66));
        }else if(view==mMyView){
            mMainImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_main_normal));
            mMain.setTextColor(getResources().getColor(R.color.main_66));
            mClassifyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_classify_normal));
            mClassify.setTextColor(getResources().getColor(R.color.main_66));
            mShoppingImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_shopping_normal));
            mShopping.setTextColor(getResources().getColor(R.color.main_66));
            mMyImage.setBackground(getResources().getDrawable(R.mipmap.btn_shop_my_selected));
            mMy.setTextColor(getResources().getColor(R.color.main_yellow));
        }
    }

    /**
     * Adds the target the first time it is shown and just reveals it afterwards, hiding the
     * current fragment in the same transaction. When the target is already the current fragment,
     * the hide and show cancel out and it stays visible.
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (mFragment == null) {
                transaction.add(R.id.shop_fragment, to);
            } else {
                transaction.hide(mFragment).add(R.id.shop_fragment, to);
            }
        } else {
            if (mFragment==null){
                transaction.add(R.id.shop_fragment,to);
            }else {
                transaction.hide(mFragment).show(to);
            }
        }
        transaction.commit();
        // Records the target as current right after commit, so the next call hides it.
        mFragment = to;
    }

    /**
     * Re-applies the badge's position, background, gravity and text size on each call. It then
     * reads the "shop" count to choose visibility and text. A count of 0 hides the badge. 5 shows
     * "5", and any count above 99, such as 150, shows "99".
     */
    public static void getBadge(){
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeMargin(0,0);
        badgeView.setBackgroundResource(R.drawable.corner_red);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);
        if (Utils.ReadDataInt("shop")!=0){
            badgeView.show();
        }else {
            Log.e("角标","3");
            badgeView.hide();
        }
        if (Utils.ReadDataInt("shop")>99){
            badgeView.setText("99");
        }else {
            badgeView.setText(""+Utils.ReadDataInt("shop"));
        }
    }
}
