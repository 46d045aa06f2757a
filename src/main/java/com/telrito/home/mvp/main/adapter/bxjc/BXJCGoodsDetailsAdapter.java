/*
 * Shows product specification types, one row per type, each with a wrap layout of value chips
 * built from that type's values. A flag on each value marks the selected one: selected chips are
 * pink, others grey. Tapping a chip selects it and clears every other value of the same type. It
 * then calls notifyDataSetChanged so all rows rebuild their chips from the new flags, and then
 * calls the Success listener set through setClicklistener.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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

/******************************************************************************** 
 * <p/>
 * 描述：商品详情列表
 ********************************************************************************/

public class BXJCGoodsDetailsAdapter extends BaseAdapter {

    private ArrayList<SpcTypeValuesListData> mList;
    private Context mContext;

    private BXJCGoodsDetailsGridAdapter mAdapter;
    /**
     * Notified after each selection change; stays null until setClicklistener is called.
     */
    private Success Interface;

    public BXJCGoodsDetailsAdapter(Context Context, ArrayList<SpcTypeValuesListData> list) {
        mContext = Context;
        mList = list;
    }

    public void setClicklistener(Success Interface) {
        this.Interface = Interface;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the spec row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_details_list, null);
            holder = new ViewHolder();
            holder.mType = (TextView) convertView.findViewById(R.id.item_shop_goods_details_type);
            holder.mLayout = (LinearLineWrapLayout) convertView.findViewById(R.id.item_shop_goods_details_gridView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //类型
        holder.mType.setText(mList.get(position).getSpcType());
        //值
        AddView(holder.mLayout, mList.get(position).getSpcValues(), position);

        return convertView;
    }

    /**
     * Rebuilds a row's chips from scratch on every bind. removeAllViews comes first so a recycled
     * row does not pile this type's chips on top of the previous ones. position tells the tap
     * handlers which spec type to change.
     */
    private void AddView(LinearLineWrapLayout LayoutView, ArrayList<SpcTypeValuesGridData> SpcTypeValuesGrid, final int position) {
        LayoutView.removeAllViews();
        for (int i = 0; i < SpcTypeValuesGrid.size(); i++) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_details_grid, null);
            TextView mVales = (TextView) view.findViewById(R.id.item_shop_goods_details_vales);
            mVales.setText(SpcTypeValuesGrid.get(i).getVales());

            // The chip style follows only the stored flag, so each redraw shows whatever the data
            // marks as selected.
            if (SpcTypeValuesGrid.get(i).getmBoolean()) {
                mVales.setBackgroundResource(R.drawable.text_pink_ff698f);
                mVales.setTextColor(mContext.getResources().getColor(R.color.main_pink));
            } else {
                mVales.setBackgroundResource(R.drawable.text_gray_bbbbbb);
                mVales.setTextColor(mContext.getResources().getColor(R.color.gray_BBBBBB));
            }

            // The loop index is copied into a final so each chip's handler keeps its own index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击更改状态和数据
                    for (int g = 0; g < mList.get(position).getSpcValues().size(); g++) {
                        // One choice per type: with values A, B, C and a tap on B, the flags
                        // become false, true, false. Other types' flags are untouched.
                        if (g == finalI) {
                            mList.get(position).getSpcValues().get(g).setmBoolean(true);
                        } else {
                            mList.get(position).getSpcValues().get(g).setmBoolean(false);
                        }
                    }
                    // The flags change before the redraw so the rebuilt chips show the new choice.
                    // The listener runs last, after the list already reflects it.
                    BXJCGoodsDetailsAdapter.this.notifyDataSetChanged();//更新状态
                    Interface.onSuccess();//更新信息
                }
            });
            LayoutView.addView(view);
        }
    }

    public interface Success {
        void onSuccess();
    }

    /**
     * Holds the row's views: the type label and the layout that holds its chips.
     */
    private class ViewHolder {

        private TextView mType;
        private LinearLineWrapLayout mLayout;
    }
}
