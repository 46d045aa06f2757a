/*
 * Shows the shopping cart grouped by shop and lets the user either check out or delete the
 * selected goods. Each start reloads the cart from the server, clears every selection flag and
 * rebuilds the adapter, whose getMoney total drives the price label. The edit view flips a single
 * flag between checkout and delete mode. The bottom button reads that flag to decide between
 * passing a JSON order string to the payment screen and sending the selected spec ids to the
 * delete endpoint. A successful delete runs the cart load again, so the list and total are rebuilt
 * from the server.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopPaymentActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ShopActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopShoppingAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingGoodsData;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingShopData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.main.utils.Utils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopShoppingFragment extends Fragment implements View.OnClickListener {
    private View mBack, mEdit, mMsg;
    private TextView mTitle, mAllPrice, mBuy;
    private ListView mListview;
    private Gson gson;
    private ArrayList<ShopShoppingShopData> mList;
    private ShopShoppingAdapter mAdapter;
    /**
     * True means checkout mode and false means delete mode; mEdit toggles it and the mBuy branch
     * reads it.
     */
    private Boolean mboolean = true;
    private RequestProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_shop_shopping, null);
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading here rather than in onCreateView reloads the cart each time the fragment starts
        // again, for example after returning from the payment screen.
        getData();
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        gson = new Gson();
        mBack = view.findViewById(R.id.shop_back);
        mTitle = view.findViewById(R.id.shop_title);
        mTitle.setText("购物车");
        mEdit = view.findViewById(R.id.shop_shopping_edit);
        mMsg = view.findViewById(R.id.shop_shopdetails_msg);
        mListview = view.findViewById(R.id.shop_shopping_listview);
        mAllPrice = view.findViewById(R.id.shop_shopping_all_price);
        mBuy = view.findViewById(R.id.shop_shopping_all_buy);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            getActivity().finish();
        } else if (v == mEdit) {
            // Flips the mode, then relabels the button so the label matches the mode that the next
            // mBuy click will use.
            if (mboolean) {
                mboolean = false;
            } else
                mboolean = true;
            if (mboolean)
                mBuy.setText("去结算");
            else
                mBuy.setText("删除");
        } else if (v == mBuy) {
            if (mboolean) {
                // Builds the order JSON by hand: one object holding count and spcId for each
                // selected goods item, across all shops.
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                for (int i = 0; i < mList.size(); i++)
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        if (mList.get(i).getCartGoods().get(j).getmBoolean()) {
                            buffer.append("{\"count\":");
                            buffer.append(mList.get(i).getCartGoods().get(j).getBuyAmount() + ",");
                            buffer.append("\"spcId\":\"");
                            buffer.append(mList.get(i).getCartGoods().get(j).getSpcId() + "\"},");
                        }
                    }
                buffer.append("]");
                // With nothing selected the buffer holds only the two brackets, length 2, so this
                // test passes only when at least one object was appended.
                if (buffer.toString().length() > 3) {
                    intent.putExtra("ID", buffer.toString());
                    intent.setClass(getActivity(), ShopPaymentActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.setToast(getActivity(), "还没有要下单的宝贝");
                }
            } else {
                // Delete mode collects the spcId of every selected goods item from all shops.
                ArrayList<String> mItemCode = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++)
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        if (mList.get(i).getCartGoods().get(j).getmBoolean())
                            mItemCode.add(mList.get(i).getCartGoods().get(j).getSpcId());
                    }
                if (mItemCode.size() > 0) {
                    setData(mItemCode);
                } else {
                    ToastUtils.setToast(getActivity(), "还没有要删除的宝贝");
                }
            }
        }
    }

    private void getData() {
        progressDialog.show();
        // Replaced before the request, so mList is an empty list rather than the previous cart
        // until the response arrives.
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray json = object.getJSONArray("data");
                    Type mType = new TypeToken<List<ShopShoppingShopData>>() {
                    }.getType();
                    mList = gson.fromJson(json.toString(), mType);
                    // Clears the selection flag on every shop and every goods item, so a fresh
                    // load starts with nothing selected.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setmBoolean(false);
                        for (int j = 0; j < mList.get(i).getCartGoods().size(); j++)
                            mList.get(i).getCartGoods().get(j).setmBoolean(false);
                    }
                    mAdapter = new ShopShoppingAdapter(getActivity(), mList);
                    mAllPrice.setText("¥" + new DecimalFormat("0.00").format(mAdapter.getMoney()));
                    // The callback ignores the price it receives and reads the adapter's getMoney
                    // again, formatted to two decimals like the initial total.
                    mAdapter.setClicklistener(new ShopShoppingAdapter.ShopCartI() {
                        @Override
                        public void onPrice(double price) {
                            mAllPrice.setText("¥" + new DecimalFormat("0.00").format(mAdapter.getMoney()));
                        }
                    });
                    // Counts goods lines, not quantities: two shops holding 3 and 1 lines save 4,
                    // whatever each buy amount is.
                    int number = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        number += mList.get(i).getCartGoods().size();
                    }
                    Utils.SaveData(number, "shop");
                    ShopActivity.getBadge();
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try as well, so the dialog also closes when the response has no
                // data array.
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The cart request sends an empty parameter map.
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/cart/get_cart_goods_v2", map, getActivity());

    }

    /**
     * The parameter shadows the mList field; it holds the spcIds to delete, which are sent under
     * the key spcIds.
     */
    private void setData(ArrayList<String> mList) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Reloads the cart after a delete so the list, total and saved count match the
                // server; getData shows its own dialog again.
                getData();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("spcIds", mList);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/cart/del_cart_goods_v2", map, getActivity());

    }
}
