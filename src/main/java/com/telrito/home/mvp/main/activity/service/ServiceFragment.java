/*
 * Hosts five service tabs that share one container. Each tab area creates its child fragment the
 * first time it is clicked, swaps that fragment into R.id.service_fragment by hiding the current
 * one, and recolors the labels so only the selected tab is highlighted. mFragment holds the
 * fragment on screen and is the state shared by onClick, onHiddenChanged and switchFragment.
 * onCreateView first removes any child fragments the FragmentManager restored under their
 * class-name tags, then opens the property tab. BaseActivity.IsQHD decides whether the fifth tab
 * is shown, both at creation and each time this fragment becomes visible again.
 */
package com.telrito.home.mvp.main.activity.service;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.service.fragment.ConvenientlifeFragment;
import com.telrito.home.mvp.main.activity.service.fragment.HousekeepingFragment;
import com.telrito.home.mvp.main.activity.service.fragment.MaintenanceFragment;
import com.telrito.home.mvp.main.activity.service.fragment.PropertyFragment;
import com.telrito.home.mvp.main.activity.service.fragment.TescovFragment;

public class ServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Tab fragments are created on first selection and then reused, so a hidden tab keeps its view
     * instead of being rebuilt on the next visit.
     */
    private PropertyFragment mPropertyFragment;
    private HousekeepingFragment mHousekeepingFragment;
    private TescovFragment mTescovFragment;
    private MaintenanceFragment mMaintenanceFragment;
    private ConvenientlifeFragment mConvenientlifeFragment;
    /**
     * The fragment last passed to switchFragment, which is the one on screen. It is null until the
     * first switch. switchFragment hides it before showing the next, and onHiddenChanged compares
     * it against mConvenientlifeFragment.
     */
    private Fragment mFragment;

    /**
     * Clickable tab areas. onClick and ShowView tell the tabs apart by comparing the clicked view
     * to these references.
     */
    private View mPropertyView;
    private View mHousekeepingView;
    private View mTescovView;
    private View mMaintenanceView;
    private View mConvenientlifeView;

    /**
     * Labels inside the tab areas. ShowView recolors them to mark the selected tab.
     */
    private TextView mPropertyText;
    private TextView mHousekeepingText;
    private TextView mTescovText;
    private TextView mMaintenanceText;
    private TextView mConvenientlifeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_service, container, false);
        init(rootview);
        // On a restore, the FragmentManager recreates the child fragments it saved, but the fields
        // above start out null. Removing those fragments by tag in a single transaction keeps
        // stale copies from sitting in the container under the same tags the new instances will
        // use.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            removeRestored(transaction, PropertyFragment.class);
            removeRestored(transaction, HousekeepingFragment.class);
            removeRestored(transaction, TescovFragment.class);
            removeRestored(transaction, MaintenanceFragment.class);
            removeRestored(transaction, ConvenientlifeFragment.class);
            transaction.commit();
        }
        if (mPropertyFragment == null) {
            mPropertyFragment = new PropertyFragment();
        }
        // The property tab is the starting tab for both fresh and restored creation.
        switchFragment(mPropertyFragment);
        ShowView(mPropertyView);
        return rootview;
    }

    private void init(View view) {
        mPropertyView = view.findViewById(R.id.service_property_view);
        mHousekeepingView = view.findViewById(R.id.service_housekeeping_view);
        mTescovView = view.findViewById(R.id.service_tesco_mall_view);
        mMaintenanceView = view.findViewById(R.id.service_maintenance_view);
        mConvenientlifeView = view.findViewById(R.id.service_convenient_life_view);

        mPropertyText = (TextView) view.findViewById(R.id.service_property);
        mHousekeepingText = (TextView) view.findViewById(R.id.service_housekeeping);
        mTescovText = (TextView) view.findViewById(R.id.service_tesco_mall);
        mMaintenanceText = (TextView) view.findViewById(R.id.service_maintenance);
        mConvenientlifeText = (TextView) view.findViewById(R.id.service_convenient_life);

        mPropertyView.setOnClickListener(this);
        mHousekeepingView.setOnClickListener(this);
        mTescovView.setOnClickListener(this);
        mMaintenanceView.setOnClickListener(this);
        mConvenientlifeView.setOnClickListener(this);

        // GONE also removes the fifth tab from the layout, so it takes no space.
        if (!BaseActivity.IsQHD)
            mConvenientlifeView.setVisibility(View.GONE);
        else
            mConvenientlifeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reads IsQHD again each time this fragment is shown. If the fifth tab is now hidden while
        // its fragment is still on screen, the display falls back to the property tab so nothing
        // unreachable is left showing.
        if (!hidden) {
            if (!BaseActivity.IsQHD) {
                mConvenientlifeView.setVisibility(View.GONE);
                if (mConvenientlifeFragment != null && mFragment == mConvenientlifeFragment) {
                    if (mPropertyFragment == null) {
                        mPropertyFragment = new PropertyFragment();
                    }
                    switchFragment(mPropertyFragment);
                    ShowView(mPropertyView);
                }
            } else
                mConvenientlifeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same three steps: create the fragment on its first click only,
        // switch to it, then highlight the clicked tab.
        if (v == mPropertyView) {
            if (mPropertyFragment == null) {
                mPropertyFragment = new PropertyFragment();
            }
            switchFragment(mPropertyFragment);
            ShowView(v);
        } else if (v == mHousekeepingView) {
            if (mHousekeepingFragment == null) {
                mHousekeepingFragment = new HousekeepingFragment();
            }
            switchFragment(mHousekeepingFragment);
            ShowView(v);
        } else if (v == mTescovView) {
            if (mTescovFragment == null) {
                mTescovFragment = new TescovFragment();
            }
            switchFragment(mTescovFragment);
            ShowView(v);
        } else if (v == mMaintenanceView) {
            if (mMaintenanceFragment == null) {
                mMaintenanceFragment = new MaintenanceFragment();
            }
            switchFragment(mMaintenanceFragment);
            ShowView(v);
        } else if (v == mConvenientlifeView) {
            if (mConvenientlifeFragment == null) {
                mConvenientlifeFragment = new ConvenientlifeFragment();
            }
            switchFragment(mConvenientlifeFragment);
            ShowView(v);
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The class name is used as the tag so that removeRestored can find these fragments after
        // a restore. Hiding instead of replacing keeps earlier tab fragments alive along with
        // their views.
        if (!to.isAdded()) { // 先判断是否被add过
            if (mFragment == null)
                transaction = transaction.add(R.id.service_fragment, to, to.getClass().getName());
            else
                transaction = transaction.hide(mFragment).add(R.id.service_fragment, to, to.getClass().getName());
        } else { // 隐藏当前的fragment，显示下一个
            if (mFragment == null)
                transaction = transaction.add(R.id.service_fragment, to, to.getClass().getName());
            else
                transaction.hide(mFragment).show(to);
        }
        // The commit runs later, on the main thread. mFragment is updated right away so the next
        // switch hides the correct fragment.
        transaction.commit();
        mFragment = to;
    }

    private void removeRestored(FragmentTransaction transaction, Class<? extends Fragment> type) {
        // Looks up the tag that switchFragment assigned. A tab that was never opened has no
        // restored fragment, so nothing is removed for it.
        Fragment restored = getFragmentManager().findFragmentByTag(type.getName());
        if (restored != null)
            transaction.remove(restored);
    }

    /**
     * 设置TextView的颜色
     */
    private void ShowView(View view) {
        // Gives exactly one label main_orange and sets the other four to main_33. For example,
        // passing mTescovView turns only mTescovText orange. A view that matches none of the five
        // tabs leaves every color unchanged.
        if (view == mPropertyView) {
            mPropertyText.setTextColor(getResources().getColor(R.color.main_orange));
            mHousekeepingText.setTextColor(getResources().getColor(R.color.main_33));
            mTescovText.setTextColor(getResources().getColor(R.color.main_33));
            mMaintenanceText.setTextColor(getResources().getColor(R.color.main_33));
            mConvenientlifeText.setTextColor(getResources().getColor(R.color.main_33));
        } else if (view == mHousekeepingView) {
            mPropertyText.setTextColor(getResources().getColor(R.color.main_33));
            mHousekeepingText.setTextColor(getResources().getColor(R.color.main_orange));
            mTescovText.setTextColor(getResources().getColor(R.color.main_33));
            mMaintenanceText.setTextColor(getResources().getColor(R.color.main_33));
            mConvenientlifeText.setTextColor(getResources().getColor(R.color.main_33));
        } else if (view == mTescovView) {
            mPropertyText.setTextColor(getResources().getColor(R.color.main_33));
            mHousekeepingText.setTextColor(getResources().getColor(R.color.main_33));
            mTescovText.setTextColor(getResources().getColor(R.color.main_orange));
            mMaintenanceText.setTextColor(getResources().getColor(R.color.main_33));
            mConvenientlifeText.setTextColor(getResources().getColor(R.color.main_33));
        } else if (view == mMaintenanceView) {
            mPropertyText.setTextColor(getResources().getColor(R.color.main_33));
            mHousekeepingText.setTextColor(getResources().getColor(R.color.main_33));
            mTescovText.setTextColor(getResources().getColor(R.color.main_33));
            mMaintenanceText.setTextColor(getResources().getColor(R.color.main_orange));
            mConvenientlifeText.setTextColor(getResources().getColor(R.color.main_33));
        } else if (view == mConvenientlifeView){
            mPropertyText.setTextColor(getResources().getColor(R.color.main_33));
            mHousekeepingText.setTextColor(getResources().getColor(R.color.main_33));
            mTescovText.setTextColor(getResources().getColor(R.color.main_33));
            mMaintenanceText.setTextColor(getResources().getColor(R.color.main_33));
            mConvenientlifeText.setTextColor(getResources().getColor(R.color.main_orange));
        }
    }
}
