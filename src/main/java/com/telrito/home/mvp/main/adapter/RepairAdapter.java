/*
 * Shows repair requests in item_repair rows. Each request's numeric status becomes a short status
 * label plus a matching explanatory message, and its creation time and description are filled in.
 * Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.RepairData;

import java.util.ArrayList;

public class RepairAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RepairData> mList;

	/**
	 * Status and Content are parallel arrays in which index i holds the label and message for
	 * status code i+1, so both must keep five entries in the same order.
	 */
	String[] Status = { "待分配", "已分配", "等待重新分配", "等待评价", "已评价" };
	String[] Content = { "报修已提交，等待分配", "报修情况已通知维修人员，等待服务", "维修人员忙，正在重新分配", "维修已完成，请评价此次服务",
			"非常感谢您的评价,我们将会在今后的工作中不断完善" };

	public RepairAdapter(Context context, ArrayList<RepairData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RepairData; callers must index mList for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_repair, null);
			holder = new ViewHolder();
			holder.mRepairStatus = (TextView) convertView
					.findViewById(R.id.item_repair_status);
			holder.mRepairContent = (TextView) convertView
					.findViewById(R.id.item_repair_content);
			holder.mRepairTime = (TextView) convertView
					.findViewById(R.id.item_repair_time);
			holder.mRepairreason = (TextView) convertView
					.findViewById(R.id.item_repair_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Status codes 1 to 5 select array index 0 to 4, so status 3 shows Status[2] and
		// Content[2]. Any other code leaves both text views with whatever they held before.
		if (mList.get(position).getStatus() == 1) {
			holder.mRepairStatus.setText(Status[0]);
			holder.mRepairContent.setText(Content[0]);
		} else if (mList.get(position).getStatus() == 2) {
			holder.mRepairStatus.setText(Status[1]);
			holder.mRepairContent.setText(Content[1]);
		} else if (mList.get(position).getStatus() == 3) {
			holder.mRepairStatus.setText(Status[2]);
			holder.mRepairContent.setText(Content[2]);
		} else if (mList.get(position).getStatus() == 4) {
			holder.mRepairStatus.setText(Status[3]);
			holder.mRepairContent.setText(Content[3]);
		} else if (mList.get(position).getStatus() == 5) {
			holder.mRepairStatus.setText(Status[4]);
			holder.mRepairContent.setText(Content[4]);
		}

		// The creation time is shown exactly as the data holds it, with no date formatting here.
		holder.mRepairTime.setText(mList.get(position).getCreateDt());
		holder.mRepairreason.setText(mList.get(position).getDescription());

		return convertView;
	}

	private class ViewHolder {
		private TextView mRepairStatus, mRepairContent, mRepairTime,
				mRepairreason;
	}
}
