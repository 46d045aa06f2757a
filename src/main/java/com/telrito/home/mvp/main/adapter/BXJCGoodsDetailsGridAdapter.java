/*
 * Renders one SKU property's option values as grid cells and highlights the selected option. The
 * selection flag on each BXJCGoodsDetailsGridData is set by BXJCGoodsDetailsAdapter and only read
 * here, so a change shows once that adapter rebinds and creates a new grid adapter.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.BXJCGoodsDetailsGridData;

import java.util.ArrayList;

public class BXJCGoodsDetailsGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; it is the same list the parent adapter edits when an option is tapped.
     */
    private ArrayList<BXJCGoodsDetailsGridData> mListString;

    public BXJCGoodsDetailsGridAdapter(Context context, ArrayList<BXJCGoodsDetailsGridData> list) {
        this.mContext = context;
        this.mListString = list;
    }

    public interface Success {
        void onSuccess(String spc);
    }

    @Override
    public int getCount() {
        return mListString.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the option data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_goodsdetails_body, null);
            mHolder = new ViewHolder();
            mHolder.mText = (TextView) convertView.findViewById(R.id.item_bxjc_goods_details_body_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mText.setText(mListString.get(position).getMtype());
        // Selected cells get an orange background with white text, others main_99 with black text;
        // both branches set both colours so recycled cells carry no stale styling.
        if (mListString.get(position).getmBoolean()) {
            mHolder.mText.setBackgroundColor(mContext.getResources().getColor(R.color.main_orange));
            mHolder.mText.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mHolder.mText.setBackgroundColor(mContext.getResources().getColor(R.color.main_99));
            mHolder.mText.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mText;
    }

}
