/*
 * Shows the shopping cart as shops, each with goods that carry a selection flag, and keeps a
 * running total price. An edit button switches the bottom button between checkout mode and delete
 * mode. In checkout mode the selected goods become a JSON array of counts and ids passed to the
 * payment screen. In delete mode their ids are posted to a delete request, whose success reloads
 * the cart through getData. Each load clears all selection flags and recomputes the total from the
 * adapter.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopShoppingAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingGoodsData;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingShopData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopShoppingActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle;
    private View mBack,mEdit,mMsg;
    private ListView mListview;
    private ShopShoppingAdapter mAdapter;
    /**
     * Shops from the last load; each shop's cart goods carry the count, id and selection flag read
     * when building orders.
     */
    private ArrayList<ShopShoppingShopData> mList;
    private Gson gson;
    private TextView mAllPrice;
    private TextView mBuy;
    /**
     * True means the bottom button checks out and false means it deletes; only the edit button
     * flips it.
     */
    private Boolean mboolean = true;
    private RequestProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_shopping);
        init();
        getData();
    }

    /**
     * 初始化控件
     */
    private void init(){
        progressDialog = new RequestProgressDialog(this);
        gson = new Gson();
        mBack = findViewById(R.id.shop_back);
        mTitle = (TextView)findViewById(R.id.shop_title);
        mTitle.setText("购物车");
        mEdit = findViewById(R.id.shop_shopping_edit);
        mMsg = findViewById(R.id.shop_shopdetails_msg);
        mListview = (ListView)findViewById(R.id.shop_shopping_listview);
        mAllPrice = (TextView)findViewById(R.id.shop_shopping_all_price);
        mBuy = (TextView)findViewById(R.id.shop_shopping_all_buy);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mBuy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        if (v == mBack){
            finish();
        } else if (v == mEdit){
            // Flips the mode, then sets the button label to match the new mode.
            if (mboolean) {
                mboolean = false;
            } else {
                mboolean = true;
            }
            if (mboolean){
                mBuy.setText("去结算");
            } else {
                mBuy.setText("删除");
            }
        } else if (v == mBuy){
            if (mboolean){
                // Builds the order text by hand, adding one object with count and spcId for each
                // selected item across all shops.
                StringBuffer mStringBuffer = new StringBuffer();
                mStringBuffer.append("[");
                for (int i=0;i<mList.size();i++){
                    for (int t=0;t<mList.get(i).getCartGoods().size();t++){
                        if (mList.get(i).getCartGoods().get(t).getmBoolean()){
                            mStringBuffer.append("{\"count\":");
                            mStringBuffer.append(mList.get(i).getCartGoods().get(t).getBuyAmount() + ",");
                            mStringBuffer.append("\"spcId\":\"");
                            mStringBuffer.append(mList.get(i).getCartGoods().get(t).getSpcId() + "\"},");
                        }
                    }
                }
                mStringBuffer.append("]");
                // With nothing selected the text is just "[]", of length 2, so only a selection
                // makes it longer than 3 and lets payment open.
                if (mStringBuffer.toString().length() > 3){
                    mIntent.putExtra("ID",mStringBuffer.toString());
                    mIntent.setClass(this,ShopPaymentActivity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.setToast(this,"还没有要下单的宝贝");
                }
            } else {
                // Delete mode collects the spcId of every selected item in every shop.
                ArrayList<String> mItemCode = new ArrayList<>();
                for (int i=0;i<mList.size();i++){
                    for (int t=0;t<mList.get(i).getCartGoods().size();t++){
                        if (mList.get(i).getCartGoods().get(t).getmBoolean()){
                            mItemCode.add(mList.get(i).getCartGoods().get(t).getSpcId());
                        }
                    }
                }
                if (mItemCode.size() > 0){
                    setData(mItemCode);
                } else {
                    ToastUtils.setToast(this,"还没有要删除的宝贝");
                }
            }
        }
    }
    private void getData(){
        progressDialog.show();
        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject Json) {
                try {
                    JSONArray mArray= Json.getJSONArray("data");
                    Type mType = new TypeToken<List<ShopShoppingShopData>>(){}.getType();
                    mList = gson.fromJson(mArray.toString(),mType);
                    // Clears every shop and item flag after each load, so nothing stays selected
                    // after a reload such as the one that follows a deletion.
                    for (int i=0;i<mList.size();i++){
                        mList.get(i).setmBoolean(false);
                        for (int t=0;t<mList.get(i).getCartGoods().size();t++){
                            mList.get(i).getCartGoods().get(t).setmBoolean(false);
                        }
                    }
                    mAdapter = new ShopShoppingAdapter(ShopShoppingActivity.this,mList);
                    // The total comes from the adapter and is formatted to two decimals, so 12.5
                    // shows as ¥12.50.
                    mAllPrice.setText("¥" + new DecimalFormat("0.00").format(mAdapter.getMoney()));
                    mAdapter.setClicklistener(new ShopShoppingAdapter.ShopCartI() {
                        @Override
                        public void onPrice(double price) {
                            // The price argument is ignored; the label is recomputed from the
                            // adapter's getMoney each time.
                            mAllPrice.setText("¥" + new DecimalFormat("0.00").format(mAdapter.getMoney()));
                        }
                    });
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch so the dialog also closes when parsing fails.
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        // The cart request sends no parameters.
        urlConnection.setUpSPData("http://203.0.113.1:8098/shop_device/cart/get_cart_goods_v2", map, this);
    }

    /**
     * The parameter shadows the mList field and holds spcIds, not shops; on success getData
     * reloads the cart so the deleted rows disappear.
     */
    private void setData(ArrayList<String> mList){
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject Json) {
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
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("spcIds",mList);
        urlConnection.setUpSPData("http://203.0.113.1:8098/shop_device/cart/del_cart_goods_v2", map, this);
    }
}
