/*
 * Offers five housekeeping entries. Each click starts UselessActivity, and only the "TAG" string
 * extra differs between them, so that one activity serves all five choices and tells them apart by
 * that string alone. init looks up the views and registers this fragment as their listener.
 * onClick then maps the clicked view to its label.
 */
package com.telrito.home.mvp.main.activity.service.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.start.UselessActivity;

public class HousekeepingFragment extends Fragment implements View.OnClickListener {
    private View mCook;
    private View mHousework;
    private View mChildren;
    private View mPatient;
    private View mPet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_housekeeping, container, false);
        init(rootview);
        return rootview;
    }

    /**
     * All five ids must exist in fragment_housekeeping, because a missing id leaves the field null
     * and the setOnClickListener calls below would throw.
     */
    private void init(View view) {
        mCook = view.findViewById(R.id.service_cook);
        mHousework = view.findViewById(R.id.service_housework);
        mChildren = view.findViewById(R.id.service_children);
        mPatient = view.findViewById(R.id.service_patient);
        mPet = view.findViewById(R.id.service_pet);

        mCook.setOnClickListener(this);
        mHousework.setOnClickListener(this);
        mChildren.setOnClickListener(this);
        mPatient.setOnClickListener(this);
        mPet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is built before any branch runs, but it is only given a target and started
        // when the clicked view matches one of the five fields.
        Intent intent = new Intent();
        if (v == mCook) {
            intent.setClass(getActivity(),UselessActivity.class);
            // The label string is the only data the target receives, so editing one of these
            // literals changes what that activity is given.
            intent.putExtra("TAG","做饭");
            startActivity(intent);
        } else if (v == mHousework) {
            intent.setClass(getActivity(),UselessActivity.class);
            intent.putExtra("TAG","做家务");
            startActivity(intent);
        } else if (v == mChildren) {
            intent.setClass(getActivity(),UselessActivity.class);
            intent.putExtra("TAG","照顾孩子");
            startActivity(intent);
        } else if (v == mPatient) {
            intent.setClass(getActivity(),UselessActivity.class);
            intent.putExtra("TAG","照顾病人");
            startActivity(intent);
        } else if (v == mPet) {
            intent.setClass(getActivity(),UselessActivity.class);
            intent.putExtra("TAG","饲养宠物");
            startActivity(intent);
        }
    }
}
