/*
 * Shows a single clickable entry that opens WebActivity with a fixed page address.
 */
package com.telrito.home.mvp.main.activity.service.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.html.WebActivity;

public class ConvenientlifeFragment extends Fragment implements View.OnClickListener {
    private View mConvenientlife;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_convenientlife, container, false);
        init(rootview);
        return rootview;
    }

    private void init(View view) {
        mConvenientlife = view.findViewById(R.id.service_convenientlife);
        // This fragment is the only click listener registered in this file, so onClick reacts only
        // to this view.
        mConvenientlife.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mConvenientlife) {
            intent.setClass(getActivity(),WebActivity.class);
            // The address is passed under the key "web_type", so the receiving activity must read
            // that same key.
            intent.putExtra("web_type","http://portal.example/v1/login.html");
            startActivity(intent);
        }
    }
}
