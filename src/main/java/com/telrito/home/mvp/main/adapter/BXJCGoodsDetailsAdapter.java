/*
 * Drives SKU selection on the goods details screen: each row is one SKU property with a label and
 * a GridView of its option values, and tapping an option recomputes which SKU in mList matches the
 * chosen options. The selected SKU is tracked by the checked flag on BXJCGoodsDetailsData and by
 * the index tag, while option highlight state lives in the mspcList grid data shared with
 * BXJCGoodsDetailsGridAdapter. getCount and getList write the chosen SKU's code, price, promotion
 * text, stock and spec id straight into static fields of BXJCGoodsDetailsActivity, so those views
 * must exist before the list is laid out.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.BXJCGoodsDetailsData;
import com.telrito.home.mvp.main.db.BXJCGoodsDetailsGridData;
import com.telrito.home.mvp.main.db.BXJCGoodsDetailsSpcData;

import java.util.ArrayList;

public class BXJCGoodsDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Static, so the SKU list is shared by every instance of this adapter and replaced by each
     * constructor call.
     */
    private static ArrayList<BXJCGoodsDetailsData> mList;
    private ArrayList<String> mStringlist;
    /**
     * One entry per SKU property, index-aligned with getSkuProperties of the selected SKU; each
     * holds the option values shown in that row's grid.
     */
    private ArrayList<BXJCGoodsDetailsSpcData> mspcList;
    private BXJCGoodsDetailsGridAdapter mAdapter;
    private Success Interface;
    /**
     * Index in mList of the currently selected SKU; written by getCount and getList and read by
     * getView and setBoolean.
     */
    private int tag = 0;
    /**
     * Spec id of the SKU found by getList, handed to the listener after each option tap.
     */
    private String SpcId;

    public BXJCGoodsDetailsAdapter(Context context, ArrayList<BXJCGoodsDetailsData> list, ArrayList<BXJCGoodsDetailsSpcData> bxjcgoodsdetailsspcdats) {
        this.mContext = context;
        this.mList = list;
        this.mspcList = bxjcgoodsdetailsspcdats;
        this.mStringlist = new ArrayList<>();

    }

    public void setClicklistener(Success Interface) {
        this.Interface = Interface;
    }

    public interface Success {
        void onSuccess(String spc);
    }

    @Override
    public int getCount() {
        // Finds the first SKU flagged checked; the row count is its number of properties. With no
        // checked SKU the count is 0 and tag keeps its old value. Because the ListView calls
        // getCount on layout passes, this also refreshes the activity's code, price, promotion and
        // stock fields.
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getChecked()) {
                count = mList.get(i).getSkuProperties().size();
                tag = i;
                BXJCGoodsDetailsActivity.mItemcode.setText("商品编号：" + mList.get(tag).getItemcode());
                BXJCGoodsDetailsActivity.mSaleprice.setText("¥" + mList.get(tag).getSalePrice());
                BXJCGoodsDetailsActivity.mTag.setText(mList.get(tag).getPromotionDesc());
                //getStock 有货：大于0   无货：等于0
                if (mList.get(tag).getStock() > 0) {
                    BXJCGoodsDetailsActivity.mStockText.setText("库存：有货");
                    BXJCGoodsDetailsActivity.Stock = mList.get(tag).getStock();
                } else {
                    BXJCGoodsDetailsActivity.mStockText.setText("库存：无货");
                    BXJCGoodsDetailsActivity.Stock = mList.get(tag).getStock();
                }
                BXJCGoodsDetailsActivity.spcID = mList.get(tag).getSpcId();

                break;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_goodsdetails, null);
            mHolder = new ViewHolder();
            mHolder.mText = (TextView) convertView.findViewById(R.id.item_bxjc_goods_details_type);
            mHolder.mLL = (GridView) convertView.findViewById(R.id.item_bxjc_goods_details_ll);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the selected SKU's property at this index, so mspcList and
        // skuProperties must share the same order and length.
        mHolder.mText.setText(mList.get(tag).getSkuProperties().get(position).getName());

        // Resets this row's highlight to the selected SKU's value before the grid adapter is
        // built, so the grid draws the current choice.
        setBoolean(position);

        // A new grid adapter is made on every bind, wrapping the shared option list for this row.
        mAdapter = new BXJCGoodsDetailsGridAdapter(mContext, mspcList.get(position).getmList());

        mHolder.mLL.setAdapter(mAdapter);
        mHolder.mLL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Any option change resets the purchase quantity shown in the activity to 1.
                BXJCGoodsDetailsActivity.Number = 1;
                BXJCGoodsDetailsActivity.mNum.setText(BXJCGoodsDetailsActivity.Number + "");
                // Marks only the tapped option as selected within this row, using the row position
                // captured from getView; other rows keep their state.
                for (int k = 0; k < mspcList.get(position).getmList().size(); k++) {
                    if (k == position1) {
                        mspcList.get(position).getmList().get(k).setmBoolean(true);
                    } else {
                        mspcList.get(position).getmList().get(k).setmBoolean(false);
                    }
                }
                // Gathers the selected option value of each row in row order, e.g. [red, L] for a
                // colour row then a size row, forming the key matched against every SKU's property
                // values.
                mStringlist = new ArrayList<>();
                for (int i = 0; i < mList.get(tag).getSkuProperties().size(); i++) {
                    for (int j = 0; j < mspcList.get(i).getmList().size(); j++) {
                        if (mspcList.get(i).getmList().get(j).getmBoolean()) {
                            mStringlist.add(mspcList.get(i).getmList().get(j).getMtype());
                        }
                    }
                }
                // getList must run before notifyDataSetChanged so the redraw and the listener see
                // the new tag and SpcId; the listener is called without a null check, so
                // setClicklistener has to be called before any tap.
                getList(mStringlist);
                BXJCGoodsDetailsAdapter.this.notifyDataSetChanged();
                Interface.onSuccess(SpcId);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mText;
        private GridView mLL;
    }

    /**
     * Highlights, in the given row, the option whose type equals the selected SKU's value for that
     * property and clears the rest; option types must be non-null for equals.
     */
    private void setBoolean(int position) {
        for (int i = 0; i < mspcList.get(position).getmList().size(); i++) {
            if (mspcList.get(position).getmList().get(i).getMtype().equals(mList.get(tag).getSkuProperties().get(position).getValue())) {
                mspcList.get(position).getmList().get(i).setmBoolean(true);
            } else {
                mspcList.get(position).getmList().get(i).setmBoolean(false);
            }
        }
    }

    /**
     * Picks the SKU whose property values equal the chosen options position by position. Example:
     * options [red, L], SKU0 [red, M] scores 1, SKU1 [red, L] scores 2, so tag becomes 1. A later
     * full match overwrites an earlier one, and with no match tag stays 0, selecting the first
     * SKU.
     */
    private void getList(ArrayList<String> type) {
        int count = 0;
        tag = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < type.size(); j++) {
                if (type.get(j).equals(mList.get(i).getSkuProperties().get(j).getValue())) {
                    count++;
                }
                if (count == type.size()) {
                    tag = i;
                }
            }
            count = 0;
        }
        // Makes the found SKU the only checked one, which is what getCount reads on the next
        // layout.
        for (int i = 0; i < mList.size(); i++) {
            if (i == tag) {
                mList.get(i).setChecked(true);
            } else {
                mList.get(i).setChecked(false);
            }
        }
        // Re-syncs every row's highlight to the found SKU, so a combination with no match snaps
        // back to the first SKU's options.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getChecked()) {
                for (int j = 0; j < mList.get(i).getSkuProperties().size(); j++) {
                    setBoolean(j);
                }
            }
        }
        BXJCGoodsDetailsActivity.mItemcode.setText("商品编号：" + mList.get(tag).getItemcode());
        BXJCGoodsDetailsActivity.mSaleprice.setText("¥" + mList.get(tag).getSalePrice());
        if (mList.get(tag).getStock() > 0) {
            BXJCGoodsDetailsActivity.mStockText.setText("库存：有货");
            BXJCGoodsDetailsActivity.Stock = mList.get(tag).getStock();
        } else {
            BXJCGoodsDetailsActivity.mStockText.setText("库存：没货");
            BXJCGoodsDetailsActivity.Stock = mList.get(tag).getStock();
        }
        BXJCGoodsDetailsActivity.mTag.setText(mList.get(tag).getPromotionDesc());
        // Stored for the listener; getCount later copies the same SKU's spec id into the activity.
        SpcId = mList.get(tag).getSpcId();
    }
}
