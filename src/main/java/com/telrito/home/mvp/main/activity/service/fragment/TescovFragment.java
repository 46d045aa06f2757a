/*
 * Offers two shopping entries, each of which starts an activity with no extras: mLine opens
 * BXJCSupermarketActivity and mRongou opens RongOuActivity. Neither entry has an account or bind
 * check, unlike the gated entries in the property and maintenance tabs.
 */
package com.telrito.home.mvp.main.activity.service.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCSupermarketActivity;
import com.telrito.home.mvp.main.activity.html.RongOuActivity;

public class TescovFragment extends Fragment implements View.OnClickListener {
    private View mLine;
    private View mRongou;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_tescov, container, false);
        init(rootview);
        return rootview;
    }

    /**
     * Both ids must exist in fragment_tescov, because the listener registration would throw on a
     * null lookup.
     */
    private void init(View view) {
        mLine = view.findViewById(R.id.service_line);
        mRongou = view.findViewById(R.id.service_rongou);

        mLine.setOnClickListener(this);
        mRongou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent only gets a target when the click comes from one of the two registered views,
        // so any other view starts nothing.
        Intent intent = new Intent();
        if (v == mLine) {
            intent.setClass(getActivity(), BXJCSupermarketActivity.class);
            startActivity(intent);
        } else if (v == mRongou) {
            intent.setClass(getActivity(), RongOuActivity.class);
            startActivity(intent);
        }
    }
}
