/*
 * Offers two repair entries that open RepairActivity or ToRepairActivity. Both entries check the
 * first account in BaseApplication.mAccountList and open their activity only when its bind flag is
 * 2. Otherwise a toast is shown and nothing starts.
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RepairActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ToRepairActivity;
import com.telrito.home.mvp.main.utils.ToastUtils;

public class MaintenanceFragment extends Fragment implements View.OnClickListener {
    private View mRepair;
    private View mToRepair;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_maintenance, container, false);
        init(rootview);
        return rootview;
    }

    /**
     * Both views must exist in fragment_maintenance, because the listener registration would throw
     * on a null lookup.
     */
    private void init(View view) {
        mRepair = view.findViewById(R.id.service_repair);
        mToRepair = view.findViewById(R.id.service_torepair);
        mRepair.setOnClickListener(this);
        mToRepair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built up front and is given a target only inside a branch whose check
        // passes.
        Intent intent = new Intent();
        if (v == mRepair) {
            // Reads the first entry of BaseApplication.mAccountList when the list is not empty (it
            // is while the account reloads). Only a flag of 2 opens the activity; any other value
            // shows the 未绑定房间 toast instead.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2){
                intent.setClass(getActivity(),RepairActivity.class);
                startActivity(intent);
            }else
                ToastUtils.setToast(getActivity(),"未绑定房间");
        } else if (v == mToRepair) {
            // Uses the same check as the repair entry, so for a given account state both entries
            // either open or both show the toast. For example, a flag of 1 leads to the toast on
            // either entry.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), ToRepairActivity.class);
                startActivity(intent);
            }else
                ToastUtils.setToast(getActivity(),"未绑定房间");
        }
    }
}
