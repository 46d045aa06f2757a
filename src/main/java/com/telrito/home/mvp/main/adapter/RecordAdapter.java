/*
 * Shows unpaid charges as a three-level tree: years (UnpaidData) hold months (UnpaidBodyData) from
 * getMonthBills, and months hold bills (UnpaidFootData) from getBills. Only year rows are adapter
 * items; month and bill rows are rebuilt inside each year's container on every bind. Tapping a row
 * toggles its isShow flag to expand or collapse it. When checkboxes are enabled, tapping one
 * toggles its isChoice flag, and Showcheck brings the other levels in line, redraws, and reports
 * through the success callback whether everything is selected. getOrder and getMoney then read the
 * selected bills.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.UnpaidBodyData;
import com.telrito.home.mvp.main.db.UnpaidData;
import com.telrito.home.mvp.main.db.UnpaidFootData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UnpaidData> mUnpaidList;
	/**
	 * Scratch counters used by Showcheck, reset to zero after each year or month they count.
	 */
	private int Bodyint = 0;
	private int FootintMain = 0;
	private int Footint = 0;
	/**
	 * After Showcheck this is true only when no year, month or bill was found unchecked; it is the
	 * value onSuccess receives.
	 */
	private boolean mAllBoolean = true;
	/**
	 * 为1时勾选框可点击
	 * */
	private int Switch = 0;
	public RecordAdapter(Context context, ArrayList<UnpaidData> mList,int Switch) {
		this.mContext = context;
		this.mUnpaidList = mList;
		this.Switch = Switch;
	}	

	/**
	 * Receives the all-selected result after each checkbox tap. Showcheck calls it without a null
	 * check, so it has to be set through setClicklistener before checkboxes can be tapped.
	 */
	private success Interface;
	public interface success{
		public void onSuccess(Boolean booleans);
	}
	public void setClicklistener(success successs){
		this.Interface = successs;
	}

	@Override
	public int getCount() {
		return mUnpaidList.size();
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
			view = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
			vh = new ViewHolder();
			vh.mRecordCheckView = view.findViewById(R.id.item_record_checkBoxview);
			vh.mRecordChecekRL = view.findViewById(R.id.item_record);
			vh.mRecordCheck = (ImageView) view.findViewById(R.id.item_record_checkBox);
			vh.mRecordTime = (TextView) view.findViewById(R.id.item_record_time);
			vh.mRecordText = (TextView) view.findViewById(R.id.item_record_money);
			vh.mRecordImage = (ImageView)view.findViewById(R.id.item_record_arrow);
			vh.mRecordView = (LinearLayout) view.findViewById(R.id.item_record_ll);

			// Listeners are attached once per created row and read the position from the tag set
			// on each bind, so a recycled row acts on the year it currently shows.
			if (Switch == 1){
				vh.mRecordCheckView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag(R.id.item_record);
						if (!mUnpaidList.get(position).isChoice()){
							mUnpaidList.get(position).setIsChoice(true);
						}else {
							mUnpaidList.get(position).setIsChoice(false);
						}
						Showcheck(1);
						notifyDataSetChanged();
					}
				});
			}

			// Expanding works whatever Switch is; only selection depends on it.
			vh.mRecordChecekRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag(R.id.item_record);
					if (!mUnpaidList.get(position).isShow()){
						mUnpaidList.get(position).setIsShow(true);
					}else {
						mUnpaidList.get(position).setIsShow(false);
					}
					notifyDataSetChanged();
				}
			});

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.mRecordCheckView.setTag(R.id.item_record, position);
		vh.mRecordChecekRL.setTag(R.id.item_record, position);
		vh.mRecordTime.setText(mUnpaidList.get(position).getYear());
		vh.mRecordText.setText(new DecimalFormat("0.00").format(mUnpaidList.get(position).getPrice()));
		if (mUnpaidList.get(position).isChoice()){
			vh.mRecordCheck.setBackgroundResource(R.mipmap.checkbox_selected);
		}else {
			vh.mRecordCheck.setBackgroundResource(R.mipmap.checkbox_normal);
		}
		if (mUnpaidList.get(position).isShow()){
			vh.mRecordView.setVisibility(View.VISIBLE);
			vh.mRecordImage.setBackgroundResource(R.mipmap.button_up_arrow);
		}else {
			vh.mRecordView.setVisibility(View.GONE);
			vh.mRecordImage.setBackgroundResource(R.mipmap.button_down_arrow);
		}
		// The cast requires getMonthBills to return an ArrayList at run time; otherwise a
		// ClassCastException is thrown.
		AddBodyView(vh.mRecordView, (ArrayList<UnpaidBodyData>) mUnpaidList.get(position).getMonthBills());
		return view;
	}

	/**
	 * Clears the year's container and inflates one row per month, with that month's bills nested
	 * beneath. These views are discarded on the next bind, so the listeners capture the month list
	 * and loop index directly instead of using tags.
	 */
	private void AddBodyView(LinearLayout mView, ArrayList<UnpaidBodyData> mList){
		mView.removeAllViews();
		for (int i = 0;i < mList.size(); i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_body,null);
			View CheckView = view.findViewById(R.id.item_record_body_checkBoxview);
			ImageView CheckImage = (ImageView) view.findViewById(R.id.item_record_body_checkBox);
			View mRL = view.findViewById(R.id.item_record_body);
			TextView mTime = (TextView)view.findViewById(R.id.item_record_body_time);
			ImageView mArrow = (ImageView) view.findViewById(R.id.item_record_body_arrow);
			TextView mprice = (TextView) view.findViewById(R.id.item_record_body_money);
			LinearLayout mLL = (LinearLayout) view.findViewById(R.id.item_record_body_ll);

			final int finalI = i;
			if (Switch == 1){
				CheckView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mList.get(finalI).isChoice()){
							mList.get(finalI).setChoice(true);
						}else {
							mList.get(finalI).setChoice(false);
						}
						Showcheck(2);
						notifyDataSetChanged();
					}
				});
			}

			mRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mList.get(finalI).isShow()){
						mList.get(finalI).setIsShow(true);
					}else {
						mList.get(finalI).setIsShow(false);
					}
					notifyDataSetChanged();
				}
			});

			if (mList.get(i).isChoice()){
				CheckImage.setBackgroundResource(R.mipmap.checkbox_selected);
			}else {
				CheckImage.setBackgroundResource(R.mipmap.checkbox_normal);
			}
			
			if (mList.get(i).isShow()){
				mArrow.setBackgroundResource(R.mipmap.button_up_arrow);
				mLL.setVisibility(View.VISIBLE);
			}else {
				mArrow.setBackgroundResource(R.mipmap.button_down_arrow);
				mLL.setVisibility(View.GONE);
			}
			mTime.setText(mList.get(i).getMonth());
			mprice.setText(new DecimalFormat("0.00").format(mList.get(i).getPrice()));
			AddFootView(mLL,(ArrayList<UnpaidFootData>) mList.get(i).getBills());
			mView.addView(view);
		}
	}

	/**
	 * Applies the same rebuild one level down: one row per bill, with a checkbox, a name and a
	 * price formatted to two decimals.
	 */
	private void AddFootView(LinearLayout mView, ArrayList<UnpaidFootData> mList){
		mView.removeAllViews();
		for (int i = 0;i < mList.size(); i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_foot,null);
			View CheckView = view.findViewById(R.id.item_record_foot_checkBoxview);
			ImageView CheckImage = (ImageView) view.findViewById(R.id.item_record_foot_checkBox);
			TextView name = (TextView)view.findViewById(R.id.item_record_foot_name);
			TextView mprice = (TextView)view.findViewById(R.id.item_record_foot_money);
			final int finalI = i;
			if (Switch == 1){
				CheckView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mList.get(finalI).isChoice()){
							mList.get(finalI).setIsChoice(true);
						}else {
							mList.get(finalI).setIsChoice(false);
						}
						// There is no separate redraw here, because Showcheck ends with
						// notifyDataSetChanged.
						Showcheck(3);
					}
				});
			}

			if (mList.get(i).isChoice()){
				CheckImage.setBackgroundResource(R.mipmap.checkbox_selected);
			}else {
				CheckImage.setBackgroundResource(R.mipmap.checkbox_normal);
			}
			name.setText(mList.get(i).getCcName());
			mprice.setText(new DecimalFormat("0.00").format(mList.get(i).getPrice()));
			view.setId(i);
			mView.addView(view);
		}
	}

	/**
	 * Level tells which kind of checkbox was tapped: 1 for a year, 2 for a month, 3 for a bill.
	 * Each branch resets mAllBoolean to true and clears it when anything is found unchecked; then
	 * the list is redrawn and the result reported.
	 */
	private void Showcheck(int Level){
		Log.e("选择等级",Level+"");
		// Works top-down: each year's choice is copied to all its months and their bills, so
		// unchecking one year unchecks everything under it and makes the overall result false.
		if (Level == 1){
			mAllBoolean = true;
			for (int i = 0;i<mUnpaidList.size();i++){
				if (mUnpaidList.get(i).isChoice()){
					for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){
						mUnpaidList.get(i).getMonthBills().get(j).setChoice(true);
						for (int k = 0;k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
							mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(true);
						}
					}
				}else {
					for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){
						mUnpaidList.get(i).getMonthBills().get(j).setChoice(false);
						for (int k = 0;k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
							mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(false);
						}
					}
					mAllBoolean = false;
				}
			}
		}else if (Level == 2){
		// Month flags decide here: each month's choice is copied to its bills, any unchecked month
		// unchecks its year, and Bodyint counts checked months. For example, with month A checked
		// and month B unchecked, Bodyint ends at 1 of 2 and the year stays unchecked; checking B
		// too gives 2 of 2, and the year becomes checked.
		mAllBoolean = true;
		for (int i = 0;i<mUnpaidList.size();i++){ //主要是年限
			for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){//副标题，月份
				if (mUnpaidList.get(i).getMonthBills().get(j).isChoice()){
					for (int k = 0;k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
						mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(true);
					}
					Bodyint ++;
				}else {
					for (int k = 0;k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
						mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).setIsChoice(false);
					}
					mUnpaidList.get(i).setIsChoice(false);
					mAllBoolean = false;
				}
			}
			// A year with no months gives 0 == 0 and is marked checked.
			if (Bodyint == mUnpaidList.get(i).getMonthBills().size()){
				mUnpaidList.get(i).setIsChoice(true);
			}
			Bodyint = 0;
		}
		}else if (Level == 3){
			// Works bottom-up from bills: any unchecked bill unchecks its month and year, Footint
			// counts checked bills per month, and FootintMain counts checked months per year. For
			// example, with 2 of 3 bills checked, the month and the year stay unchecked. Checking
			// the third bill gives 3 of 3, so the month is checked, and the year follows once all
			// its months are.
			mAllBoolean = true;
			for (int i = 0;i<mUnpaidList.size();i++){ //主要是年限
				for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){//副标题，月份
					for (int k = 0;k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
						if (!mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).isChoice()){
							mUnpaidList.get(i).getMonthBills().get(j).setChoice(false);
							mUnpaidList.get(i).setIsChoice(false);
							mAllBoolean = false;
						}else {
							Footint++;
						}
					}
					// A month without bills gives 0 == 0 and is checked.
					if (Footint==mUnpaidList.get(i).getMonthBills().get(j).getBills().size()){
						mUnpaidList.get(i).getMonthBills().get(j).setChoice(true);
					}else {
						mAllBoolean = false;
					}
					Footint = 0;
					if (mUnpaidList.get(i).getMonthBills().get(j).isChoice()){
						FootintMain++;
					}else {
						mAllBoolean = false;
					}
				}
				if (FootintMain == mUnpaidList.get(i).getMonthBills().size()){
					mUnpaidList.get(i).setIsChoice(true);
				}else {
					mAllBoolean = false;
				}
				FootintMain = 0;
			}
		}
		notifyDataSetChanged();
		Interface.onSuccess(mAllBoolean);
	}

	/**
	 * Collects the bId of every selected bill in year, month, bill order; only the bill-level
	 * flags are consulted.
	 */
	public List<Long> getOrder(){
		List<Long> order = new ArrayList<>();
		for (int i = 0;i<mUnpaidList.size();i++){ //主要是年限
			for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){//副标题，月份
				for (int k = 0; k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
					if (mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).isChoice()){
						order.add(mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).getbId());
					}
				}
			}
		}
		return order;
	}

	/**
	 * Adds up the prices of selected bills only; for example, two selected bills of 12.5 and 30
	 * give 42.5. The sum uses plain double addition with no rounding.
	 */
	public double getMoney(){
		double money = 0;
		for (int i = 0;i<mUnpaidList.size();i++){ //主要是年限
			for (int j = 0;j<mUnpaidList.get(i).getMonthBills().size();j++){//副标题，月份
				for (int k = 0; k<mUnpaidList.get(i).getMonthBills().get(j).getBills().size();k++){
					if (mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).isChoice()){
						money += mUnpaidList.get(i).getMonthBills().get(j).getBills().get(k).getPrice();
					}
				}
			}
		}
		return money;
	}


	/**
	 * 列表项控件持有类
	 * */
	private class ViewHolder {
		private View mRecordChecekRL;
		private View mRecordCheckView;
		private ImageView mRecordCheck;
		private TextView mRecordTime;
		private TextView mRecordText;
		private ImageView mRecordImage;
		private LinearLayout mRecordView;
	}
}
