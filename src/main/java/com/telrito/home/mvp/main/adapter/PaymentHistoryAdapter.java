/*
 * Shows payment history records in a list, one row per HistoryData in the supplied list, each with
 * its period, name and price. Rows are recycled through a ViewHolder kept as the view's tag, so
 * child views are looked up only when a row is first inflated.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.HistoryData;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HistoryData> mList;
	public PaymentHistoryAdapter(Context context,ArrayList<HistoryData> mList) {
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
			view = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
			vh = new ViewHolder();
			vh.mHistoryTime = (TextView) view.findViewById(R.id.item_history_time);
			vh.mHistoryName = (TextView) view.findViewById(R.id.item_history_name);
			vh.mHistoryPrice =(TextView) view.findViewById(R.id.item_history_money);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// The period is shown as the start and end dates joined by the 至 separator.
		vh.mHistoryTime.setText(mList.get(position).getStartDt()+"至"+mList.get(position).getEndDt());
		vh.mHistoryName.setText(mList.get(position).getCcName());
		// Appending an empty string makes setText receive text whatever numeric type the price
		// has.
		vh.mHistoryPrice.setText(mList.get(position).getPrice()+"");

		return view;
	}

	private class ViewHolder {
		private TextView mHistoryTime;
		private TextView mHistoryName;
		private TextView mHistoryPrice;
	}
}
