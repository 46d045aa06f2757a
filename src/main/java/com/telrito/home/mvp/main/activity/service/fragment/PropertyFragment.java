/*
 * Offers seven property-service entries. Notice, key and vehicle open their activities without any
 * check, and the key entry opens BlueToothActivity. Pay, complaint, jurisdiction and message first
 * check that the first entry of BaseApplication.mAccountList has a bind flag of 2, and otherwise
 * show a toast. init finds the views and registers this fragment as their listener, and onClick
 * picks the branch by comparing the clicked view to the fields.
 */
package com.telrito.home.mvp.main.activity.service.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ComplaintActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.MessageActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PayActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VehicleActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VisitorActivity;
import com.telrito.home.mvp.main.manager.bluetooth.BlueToothActivity;
import com.telrito.home.mvp.main.utils.ToastUtils;

public class PropertyFragment extends Fragment implements View.OnClickListener {
    private View mKey;
    private View mNotic;
    private View mPayView;
    private View mVehicleView;
    private View mComplaintView;
    private View mJurisdictionView;
    private View mMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_property, container, false);
        init(rootview);
        return rootview;
    }

    /**
     * All seven ids must be present in fragment_property, because the setOnClickListener calls
     * below would throw on a null lookup.
     */
    private void init(View view) {
        mKey = view.findViewById(R.id.service_key);
        mNotic = view.findViewById(R.id.service_notice);
        mPayView = view.findViewById(R.id.service_pay);
        mVehicleView = view.findViewById(R.id.service_vehicle);
        mComplaintView = view.findViewById(R.id.service_complaint);
        mJurisdictionView = view.findViewById(R.id.service_jurisdiction);
        mMessageView = view.findViewById(R.id.service_message);

        mKey.setOnClickListener(this);
        mNotic.setOnClickListener(this);
        mPayView.setOnClickListener(this);
        mVehicleView.setOnClickListener(this);
        mComplaintView.setOnClickListener(this);
        mJurisdictionView.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Branches compare views by identity, so each click matches at most one branch and the
        // order of the branches does not change the result.
        if (v == mNotic) {
            intent.setClass(getActivity(), NoticeActivity.class);
            startActivity(intent);
        } else if (v == mKey) {
            intent.setClass(getActivity(), BlueToothActivity.class);
            startActivity(intent);
        } else if (v == mPayView) {
            // Gated entries read BaseApplication.mAccountList.get(0) when the list is not empty
            // (it is while the account reloads). Only a flag of 2 opens the target; any other value
            // shows the 未绑定房间 toast and starts nothing.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), PayActivity.class);
                startActivity(intent);
            } else
                ToastUtils.setToast(getActivity(), "未绑定房间");
        } else if (v == mVehicleView) {
            // Starts VehicleActivity directly, with no extras.
            intent.setClass(getActivity(), VehicleActivity.class);
            startActivity(intent);
        } else if (v == mComplaintView) {
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), ComplaintActivity.class);
                startActivity(intent);
            } else
                ToastUtils.setToast(getActivity(), "未绑定房间");
        } else if (v == mJurisdictionView) {
            // Uses the same check as pay. Note that the jurisdiction entry opens VisitorActivity,
            // so the field name and the target class differ.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), VisitorActivity.class);
                startActivity(intent);
            } else
                ToastUtils.setToast(getActivity(), "未绑定房间");
        } else if (v == mMessageView) {
            // Uses the same check as the other gated entries. For example, with a flag of 1 all
            // four gated entries show the toast, while notice, key and vehicle still open.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
            }else
                ToastUtils.setToast(getActivity(), "未绑定房间");
        }
    }
}
