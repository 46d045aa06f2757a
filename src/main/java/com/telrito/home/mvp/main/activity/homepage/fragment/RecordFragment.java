/*
 * Shows the unpaid bills for the room in PropertyActivity.prid as a three-level tree of groups,
 * month bills and single bills, and turns the selected bills into a payment order. getData fetches
 * the tree and a payment-cycle switch. initUnpayList then marks every node selected, numbers the
 * nodes and sums prices upward before handing the list to RecordAdapter. The master checkbox and
 * the adapter's callback keep the selection and the total in mTotal in step. Pay sends the
 * adapter's chosen bill ids and sum to the server and passes the returned order to PaymentActivity
 * through its static fields.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PrepaymentActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.adapter.RecordAdapter;
import com.telrito.home.mvp.main.db.UnpaidBodyData;
import com.telrito.home.mvp.main.db.UnpaidData;
import com.telrito.home.mvp.main.db.UnpaidFootData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desription 物业费 未交记录
 */
public class RecordFragment extends Fragment implements View.OnClickListener{

    private CheckBox mCheckBox;
    private ListView mListview;
    /**
     * Public and static, so code outside this fragment can write the displayed total. It holds the
     * view of whichever instance last ran onActivityCreated.
     */
    public static TextView mTotal;
    private View mSubmit;
    private RecordAdapter mRecordAdapter;
    private Gson gson;
    private ArrayList<UnpaidData> mUnpaidList;
    private RequestProgressDialog progressDialog;
    /**
     * Running sum of one group's month prices. It is reset at the start of each group in
     * initUnpayList.
     */
    private double mBody;
    /**
     * Running sum of one month's bill prices. It is reset at the start of each month bill.
     */
    private double mFoot;
    /**
     * Payment-cycle switch read from the server. A value of 2 locks the master checkbox and 1
     * unlocks it. After an order request, the checkbox is unlocked only when this is 1.
     */
    private int mSwitch;
    private TextView mPrePay;
    private View mPre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new RequestProgressDialog(getActivity());
        mListview = (ListView) getView().findViewById(R.id.record_List);
        mCheckBox = (CheckBox) getView().findViewById(R.id.record_checkBox);
        mTotal = (TextView) getView().findViewById(R.id.record_total);
        mPrePay = (TextView) getView().findViewById(R.id.record_next);
        mSubmit = getView().findViewById(R.id.record_pay);
        mPre = getView().findViewById(R.id.record_pre);
        mCheckBox.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mPrePay.setOnClickListener(this);
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start re-checks the master box, matching initUnpayList, which selects every bill
        // when the list is built.
        mCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v == mCheckBox) {
            // getData creates mUnpaidList empty before it sends the request, so taps that come
            // before a response, or when there are no bills, do nothing.
            if(mUnpaidList.size()>0){
                if (mCheckBox.isChecked()) {
                    // Selecting all sets every level, and the total is then read back from the
                    // adapter and formatted to two decimals, e.g. 30.5 shows as 30.50. Clearing
                    // all shows 0.0.
                    isChoice(true);
                    mTotal.setText("" + new DecimalFormat("0.00").format(mRecordAdapter.getMoney()));
                } else {
                    isChoice(false);
                    mTotal.setText("0.0");
                }
            }
        } else if (v == mSubmit) {
            if(mUnpaidList.size()>0) {
                CreateOrder();
            }
        } else if(v == mPrePay){
            // Opens the prepayment screen for the same room, whose id is passed under the key
            // romid.
            Intent intent = new Intent();
            intent.putExtra("romid", PropertyActivity.prid);
            intent.setClass(getActivity(), PrepaymentActivity.class);
            startActivity(intent);
        }


    }


    /**
     * Requests the unpaid bills for PropertyActivity.prid. Only a success listener is registered,
     * and a JSONException just dismisses the dialog without changing the views.
     */
    private void getData() {
        gson = new Gson();
        mUnpaidList = new ArrayList<>();
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    Log.e("33",JsonObject.toString());
                    // Values other than 1 and 2 leave the checkbox's enabled state as it was.
                    mSwitch = JsonObject.getInt("payMentCycleInd");      //缴费开关
                    if(mSwitch == 2){
                        mCheckBox.setEnabled(false);
                    }else if(mSwitch == 1){
                        mCheckBox.setEnabled(true);
                    }
                    JSONArray array = JsonObject.getJSONArray("groupBills");
                    Type listType = new TypeToken<List<UnpaidData>>() {
                    }.getType();
                    mUnpaidList = gson.fromJson(array.toString(), listType);
                    // When there are bills, the list is shown and built. With none, the list is
                    // hidden and mPre is shown in its place.
                    if (mUnpaidList.size() > 0) {
                        mListview.setVisibility(View.VISIBLE);
                        mPre.setVisibility(View.GONE);
                        initUnpayList(mUnpaidList,mSwitch);
                    } else {
                        mListview.setVisibility(View.GONE);
                        mPre.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("romId", PropertyActivity.prid);
        urlConnection.setUpData("http://api.example:8080/device/bills/get-bills-wait-pay-v2", map, getActivity());
    }

    private void CreateOrder() {
        // The master checkbox is locked while the order request runs. The success, JSONException
        // and onError paths each re-enable it only when mSwitch is 1.
        mCheckBox.setEnabled(false);
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    // The order reaches PaymentActivity through its static fields, so they are
                    // filled before the activity starts.
                    PaymentActivity.payId =  JsonObject.getString("payId");
                    PaymentActivity.payType = JsonObject.getString("payType");
                    PaymentActivity.totalPrice = JsonObject.getString("totalPrice");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PaymentActivity.class);
                    mCheckBox.setEnabled(mSwitch == 1);
                    progressDialog.dismiss();
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mCheckBox.setEnabled(mSwitch == 1);
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mCheckBox.setEnabled(mSwitch == 1);
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("romId", PropertyActivity.prid);
        // The bill ids and the price both come from the adapter's selection at the moment Pay is
        // tapped.
        map.put("bIds",mRecordAdapter.getOrder());
        map.put("billPrice", mRecordAdapter.getMoney());        //需支付的总价
        urlConnection.setUpData("http://api.example:8080/device/bills/do-bills-pay-new", map, getActivity());
    }


    /**
     * Selects every node and gives it an id built by joining its indices. Each month price is
     * filled with the sum of its bills, and each group price with the sum of its months. Example:
     * group 0 with one month whose bills cost 10.5 and 20 gets the ids 0, 00, 000 and 001, a month
     * price of 30.5 and a group price of 30.5.
     */
    private void initUnpayList(ArrayList<UnpaidData> mList, int Switch) {
        mRecordAdapter = new RecordAdapter(getActivity(), mList, Switch);
        for (int i = 0; i < mList.size(); i++) {       // 设置第一级选中
            mList.get(i).setIsChoice(true);
            mList.get(i).setId("" + i);
            mList.get(i).setIsShow(false);
            mBody=0;
            for (int j = 0; j < mList.get(i).getMonthBills().size(); j++) {    // 设置第二级选中
                mList.get(i).getMonthBills().get(j).setChoice(true);
                mList.get(i).getMonthBills().get(j).setId("" + i + j);
                mList.get(i).getMonthBills().get(j).setIsShow(false);
                mFoot=0;
                for (int k = 0; k < mList.get(i).getMonthBills().get(j).getBills().size(); k++) {  //设置第三级选中
                    mList.get(i).getMonthBills().get(j).getBills().get(k).setId(""+i+j+k);
                    mList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(true);
                    mFoot+=mList.get(i).getMonthBills().get(j).getBills().get(k).getPrice();
                }
                // The month's stored price is overwritten with the computed sum, and that stored
                // value then feeds the group sum on the next line.
                mList.get(i).getMonthBills().get(j).setPrice(mFoot);
                mBody+=mList.get(i).getMonthBills().get(j).getPrice();
            }
            mList.get(i).setPrice(mBody);
            // The total is rewritten after each group, so the value left on screen is the
            // adapter's money after the last group.
            mTotal.setText(new DecimalFormat("0.00").format(mRecordAdapter.getMoney()));        //计算初始费用
        }

        // The adapter reports each selection change. The total is refreshed, and the master box is
        // set to match the flag the adapter passes.
        mRecordAdapter.setClicklistener(new RecordAdapter.success() {
            @Override
            public void onSuccess(Boolean mAllBoolean) {
                mTotal.setText(new DecimalFormat("0.00").format(mRecordAdapter.getMoney()));
                if(!mAllBoolean){
                    mCheckBox.setChecked(false);
                }else{
                    mCheckBox.setChecked(true);
                }

            }
        });
        mListview.setAdapter(mRecordAdapter);
    }

    /**
     * Sets the same choice on every group, month bill and single bill, then notifies the adapter.
     * Updating the total is left to the caller.
     */
    private void isChoice(Boolean mboolean) {
        for (int i = 0; i < mUnpaidList.size(); i++) {       // 设置第一级选中
            mUnpaidList.get(i).setIsChoice(mboolean);
            for (int j = 0; j < mUnpaidList.get(i).getMonthBills().size(); j++) { // 设置第二级选中
                mUnpaidList.get(i).getMonthBills().get(j).setChoice(mboolean);
                for (int k = 0; k < mUnpaidList.get(i).getMonthBills().get(j).getBills().size(); k++) { // 设置第三级选中
                    mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(mboolean);
                }
            }
        }
        mRecordAdapter.notifyDataSetChanged();



    }



}
