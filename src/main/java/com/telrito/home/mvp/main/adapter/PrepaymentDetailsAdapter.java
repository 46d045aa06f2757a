/*
 * Lists prepaid courses with their total price, and each row can expand into the individual bills
 * behind it. Whether a row is open comes from the item's getmBoolean flag. When it is open, the
 * row shows an up arrow and the bill container; when it is closed, it shows a down arrow and hides
 * the container. The bill container is rebuilt from scratch on every bind, so a recycled row never
 * keeps bills from the position it showed before.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.PrepaymentDetailsData;

import java.util.ArrayList;

public class PrepaymentDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PrepaymentDetailsData> mList;
	public PrepaymentDetailsAdapter(Context context, ArrayList<PrepaymentDetailsData> mList) {
		this.mContext = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_prepayment_details, null);
			vh = new ViewHolder();
			vh.mName = (TextView) view.findViewById(R.id.item_prepayment_details_name);
			vh.mPrice = (TextView) view.findViewById(R.id.item_prepayment_details_money);
			vh.imageView = (ImageView) view.findViewById(R.id.item_prepayment_details_arrow);
			vh.mLinearLayout = (LinearLayout) view.findViewById(R.id.item_prepayment_details_ll);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.mName.setText(mList.get(position).getCourseName());
		vh.mPrice.setText("¥ "+mList.get(position).getTotalPrice());

		// Nothing in this adapter changes the flag, so expansion follows the data as it stands
		// when the list redraws.
		if (!mList.get(position).getmBoolean()){
			vh.imageView.setBackgroundResource(R.mipmap.button_down_arrow);
			vh.mLinearLayout.setVisibility(View.GONE);
		}else {
			vh.imageView.setBackgroundResource(R.mipmap.button_up_arrow);
			vh.mLinearLayout.setVisibility(View.VISIBLE);
		}
		AddBodyView(vh.mLinearLayout,position);
		return view;
	}

	private class ViewHolder {
		private TextView mName;
		private TextView mPrice;
		private ImageView imageView;
		private LinearLayout mLinearLayout;
	}

	/**
	 * Clears the container and inflates one body row per bill of the given position, so three
	 * bills give three children. It runs even while the container is hidden, so the content is
	 * already present when the row is opened.
	 */
	private void AddBodyView(LinearLayout mView, int position){
		mView.removeAllViews();
		for (int i = 0;i<mList.get(position).getBills().size();i++){
			View view =  LayoutInflater.from(mContext).inflate(R.layout.item_prepayment_details_body,null);
			TextView mTime = (TextView)view.findViewById(R.id.item_prepayment_details_body_time);
			TextView mPirce = (TextView)view.findViewById(R.id.item_prepayment_details_body_money);

			// Each bill line shows its start and end dates joined by 至, followed by its price with
			// a yuan sign in front.
			mTime.setText(mList.get(position).getBills().get(i).getStartDt()+" 至 "+mList.get(position).getBills().get(i).getEndDt());
			mPirce.setText("¥ "+mList.get(position).getBills().get(i).getPrice());

			mView.addView(view);
		}
	}
}
