/*
 * Shows the shopping cart. Each onStart calls getData, which parses the "data" array into shops
 * with their cartGoods and clears every selection flag. It then builds the adapter, shows the
 * adapter's total, saves the count of goods entries under "bxjc" and refreshes the supermarket
 * badge. The edit button in the title bar flips the static mboolean, switching between buy mode
 * and delete mode and swapping which of mBuy and mDeletd is visible. Buy turns the selected goods
 * into a JSON array string for the payment screen. Delete collects the selected spcIds and posts
 * them through setData, whose success handler reloads the cart.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCPaymentActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCSupermarketActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCShopCartAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopCartData;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopCartFootData;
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

public class BXJCShopCartFragment extends Fragment implements View.OnClickListener {
	private View mBack;//返回按鈕
	private TextView mEditTitle, // 編輯按鈕
			mTitle,//标题
			mAllPrice,//合計
			mBuy,//購買
			mDeletd;//删除
	private View mEdit;//編輯
	private ListView mListview;//购物车列表
	private ArrayList<BXJCShopCartData> mList;
	private BXJCShopCartAdapter mAdapter;
	/**
	 * This flag is static, so every instance shares it; init sets it back to true each time a view
	 * is created.
	 */
	public static Boolean mboolean = true;//true 为非编辑状态
	private RequestProgressDialog progressDialog;
	private Gson gson;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_bxjc_shopcart, null);
		init(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The cart is reloaded on every onStart, so coming back from another screen shows fresh
		// contents with nothing selected.
		getData();
	}
	private void init(View view) {
		progressDialog = new RequestProgressDialog(getActivity());
		gson = new Gson();
		mboolean = true;
		mBack = view.findViewById(R.id.top_title_back);
		mTitle = (TextView) view.findViewById(R.id.top_title_text);
		mTitle.setText("购物车");
		mEdit = view.findViewById(R.id.top_title_right);
		mEditTitle = (TextView) view.findViewById(R.id.top_title_right_text);

		mListview = (ListView) view.findViewById(R.id.bxjc_shopping_listview);
		mAllPrice = (TextView) view.findViewById(R.id.bxjc_shopping_all_price);
		mBuy = (TextView) view.findViewById(R.id.bxjc_shopping_all_buy);
		mDeletd = (TextView) view.findViewById(R.id.bxjc_shopping_all_deletd);

		mBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mDeletd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The intent is created for every click but is only used by the buy branch.
		Intent mIntent = new Intent();
		if (v == mBack) {
			getActivity().finish();
		}else if (v == mEdit) {
			// The flag is flipped first, then its new value decides which bottom button and title
			// text to show.
			if (mboolean) {
				mboolean = false;
			}else {
				mboolean = true;
			}
			if (mboolean) {
				mBuy.setVisibility(View.VISIBLE);
				mDeletd.setVisibility(View.GONE);
				mEditTitle.setText("编辑");
			}else {
				mBuy.setVisibility(View.GONE);
				mDeletd.setVisibility(View.VISIBLE);
				mEditTitle.setText("完成");
			}
		}else if (v == mBuy) {
			// The JSON text is built by hand, one entry per selected good. For example, one
			// selected good with count 2 and spcId "a" gives [{"count":2,"spcId":"a"},].
			StringBuffer mParlists = new StringBuffer();
			mParlists.append("[");
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
					if (mList.get(i).getCartGoods().get(j).getmBoolean()) { //是否选中
						mParlists.append("{\"count\":");
						mParlists.append(mList.get(i).getCartGoods().get(j).getBuyAmount() + "," );
						mParlists.append("\"spcId\":\"");
						mParlists.append(mList.get(i).getCartGoods().get(j).getSpcId() + "\"},");
					}
				}
			}
			mParlists.append("]");
			// With nothing selected the text is "[]", length 2, so a length over 3 means at least
			// one good was picked.
			if (mParlists.toString().length()> 3) {
				mIntent.putExtra("ID", mParlists.toString());
				mIntent.setClass(getActivity(), BXJCPaymentActivity.class);
				startActivity(mIntent);
			} else {
				ToastUtils.setToast(getActivity(), "还没有要下单的宝贝");
			}
		}else if (v == mDeletd) {
			// Only the spcIds of selected goods are gathered, whichever shop they belong to.
			ArrayList<String> mItemCode = new ArrayList<>();
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
					if (mList.get(i).getCartGoods().get(j).getmBoolean()) {
						mItemCode.add(mList.get(i).getCartGoods().get(j).getSpcId());
					}
				}
			}
			if (mItemCode.size() > 0) {
				// After a successful delete, setData calls getData, which rebuilds the list and
				// clears the selections.
				setData(mItemCode);
			} else {
				ToastUtils.setToast(getActivity(), "还没有要删除的宝贝");
			}
		}
	}

	private void getData(){
		progressDialog.show();
		mList = new ArrayList<>();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONArray mArray = json.getJSONArray("data");
					Type mType = new TypeToken<List<BXJCShopCartData>>(){}.getType();
					mList = gson.fromJson(mArray.toString(), mType);
					// 設置選中狀態
					for (int i = 0; i < mList.size(); i++) {
						// Selection flags on both shops and goods are reset, so every freshly
						// loaded cart starts with nothing chosen.
						mList.get(i).setmBoolean(false);
						for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
							mList.get(i).getCartGoods().get(j).setmBoolean(false);
						}
					}
					mAdapter = new BXJCShopCartAdapter(
							getActivity(), mList);
					// The total is shown with two decimals, for example 12.5 becomes "¥12.50".
					mAllPrice.setText("¥"+ new DecimalFormat("0.00").format(mAdapter.getMoney()));
					mAdapter.setClicklistener(new BXJCShopCartAdapter.ShopCartI() {
						@Override
						public void onPrice(double pPrice){
							// The pPrice argument is not used; the label always re-reads the
							// adapter's getMoney.
							mAllPrice.setText("¥"+ new DecimalFormat("0.00").format(mAdapter.getMoney()));
						}
					});
					// This counts goods entries, not quantities. For example, shops holding 3 and
					// 1 goods give 4.
					int mInt = 0;
					for (int i = 0; i < mList.size(); i++) {
						mInt+=mList.get(i).getCartGoods().size();
					}
					// The count is saved under "bxjc" first, then the supermarket activity's badge
					// refresh is called.
					Utils.SaveData(mInt,"bxjc");
					BXJCSupermarketActivity.getBadge();
					mListview.setAdapter(mAdapter);
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
			@Override
			public void onError() {
				progressDialog.dismiss();
			}
		});
		Map<String, Object> map = new HashMap<>();
		// The cart request is sent with an empty parameter map.
		urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/cart/get_cart_goods_v2",map,getActivity());
	}

	private void setData(ArrayList<String> mBoolean) {
		progressDialog.show();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject json) {
				// A successful delete starts a full reload through getData, which shows the dialog
				// again, before this call dismisses it.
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
		// The selected spec ids go into the request as a list under "spcIds".
		map.put("spcIds", mBoolean);
		urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/cart/del_cart_goods_v2",map,getActivity());
	}
}
