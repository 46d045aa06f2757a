/*
 * Lists each specification type with its values laid out as wrapping chips, and the clicks it
 * handles keep at most one value per type marked selected. A click updates the selected flags in
 * the shared data list, redraws the whole list with notifyDataSetChanged, and then calls the
 * Success listener. That listener must be registered through setClicklistener before any chip is
 * tapped. Chip views are rebuilt on every bind from the data flags, so those flags are the only
 * selection state.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.adapter.BXJCGoodsDetailsGridAdapter;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesGridData;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesListData;
import com.telrito.home.mvp.view.LinearLineWrapLayout;

import java.util.ArrayList;

public class ShopGoodsDetailsAdapter extends BaseAdapter {
    private ArrayList<SpcTypeValuesListData> mList;
    private Context mContext;
    private BXJCGoodsDetailsGridAdapter mAdapter;
    private Success Interface;

    public interface Success{
        void onSuccess();
    }

    public void setClicklistener(Success nterface) {
        Interface =nterface;
    }

    public ShopGoodsDetailsAdapter(Context mContext, ArrayList<SpcTypeValuesListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the data entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_details_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mType = (TextView) convertView.findViewById(R.id.item_shop_goods_details_type);
            viewHolder.mLayout= (LinearLineWrapLayout) convertView.findViewById(R.id.item_shop_goods_details_gridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mType.setText(mList.get(position).getSpcType());
        // Chips are recreated on each bind, so a recycled row never keeps the previous type's
        // values.
        AddView(viewHolder.mLayout,mList.get(position).getSpcValues(),position);
        return convertView;
    }

    /**
     * For each value, inflates a chip, styles it as selected or unselected from its flag, and
     * attaches a click handler that captures both the row position and the value index.
     */
    private void AddView(LinearLineWrapLayout LayoutView, ArrayList<SpcTypeValuesGridData> SpcTypeValuesGrid,final int position) {
        LayoutView.removeAllViews();
        for (int i = 0; i < SpcTypeValuesGrid.size(); i++) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_details_grid, null);
            final TextView mVales = (TextView) mView.findViewById(R.id.item_shop_goods_details_vales);
            mVales.setText(SpcTypeValuesGrid.get(i).getVales());
            if(SpcTypeValuesGrid.get(i).getmBoolean()){
                mVales.setBackgroundResource(R.drawable.text_pink_ff698f);
                mVales.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
            } else {
                mVales.setBackgroundResource(R.drawable.text_gray_bbbbbb);
                mVales.setTextColor(mContext.getResources().getColor(R.color.gray_BBBBBB));
            }
            final int finalI = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives single choice within a type: clicking the third of four values sets
                    // the flags to false, false, true, false, and other types' flags are
                    // untouched.
                    for (int i = 0; i < mList.get(position).getSpcValues().size(); i++) {
                        if(i == finalI)
                            mList.get(position).getSpcValues().get(i).setmBoolean(true);
                        else
                            mList.get(position).getSpcValues().get(i).setmBoolean(false);
                    }
                    // Makes the list rebind its visible rows, which rebuilds the chips so the new
                    // styles appear before the listener runs.
                    notifyDataSetChanged();
                    Interface.onSuccess();
                }
            });
            LayoutView.addView(mView);
        }
    }

    private class ViewHolder {
        private TextView mType;
        private LinearLineWrapLayout mLayout;
    }
}
