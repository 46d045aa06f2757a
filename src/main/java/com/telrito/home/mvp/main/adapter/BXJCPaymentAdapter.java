/*
 * Binds one row per shop in a payment list: shop name, goods count, freight and amount to pay, a
 * block of goods rows, and an optional pick-up switch with a remark field. Switch and remark edits
 * are written back into the static BXJCPaymentActivity.mContentList at the row's own index, so
 * that list must hold at least as many entries as mList before rows are bound. Each write replaces
 * the entry with a new BXJCStringPayData that copies over the other field, so a switch change
 * keeps the remark and a remark edit keeps the switch state. Goods images load through
 * AsyncImageLoaderUtils with a file cache in the app cache directory.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCPaymentActivity;
import com.telrito.home.mvp.main.db.BXJCPayData;
import com.telrito.home.mvp.main.db.BXJCPayFootData;
import com.telrito.home.mvp.main.db.BXJCStringPayData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCPaymentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCPayData> mList;
    private AsyncImageLoaderUtils loader;// 异步加载图片工具类

    /**
     * The loader is created per adapter and set to cache to files under the context's cache
     * directory before any getView call uses it.
     */
    public BXJCPaymentAdapter(Context context, ArrayList<BXJCPayData> list) {
        this.mContext = context;
        this.mList = list;
        loader = new AsyncImageLoaderUtils(context);
        // 加载本地缓存
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the BXJCPayData, so callers wanting row data
     * must index mList themselves.
     */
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_payment, null);
            viewHolder = new ViewHolder();
            viewHolder.mShopName = convertView.findViewById(R.id.item_bxjc_payment_shop_name);
            viewHolder.mGoodsView = convertView.findViewById(R.id.item_bxjc_payment_ll);
            viewHolder.mSwitchView = convertView.findViewById(R.id.item_bxjc_payment_shop_switch_view);
            viewHolder.mSwitch = convertView.findViewById(R.id.item_bxjc_payment_shop_switch);
            viewHolder.mEdit = convertView.findViewById(R.id.item_bxjc_payment_shop_edit);
            viewHolder.mAllNumber = convertView.findViewById(R.id.item_bxjc_payment_number);
            viewHolder.mAllPostage = convertView.findViewById(R.id.item_bxjc_payment_postage);
            viewHolder.mAllPrice = convertView.findViewById(R.id.item_bxjc_payment_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Goods rows are rebuilt on every bind, one block per goods group.
        viewHolder.mGoodsView.removeAllViews();
        // A shop with two goods groups runs AddView twice, appending every goods row of both
        // groups into the same LinearLayout in group order.
        for (int i = 0; i < mList.get(position).getGoodsGroups().size(); i++) {
            AddView(viewHolder.mGoodsView, mList.get(position).getGoodsGroups().get(i).getGoods());
        }
        viewHolder.mShopName.setText(mList.get(position).getShopName());
        viewHolder.mAllNumber.setText("共" + mList.get(position).getShopCount() + "件商品，运费");
        viewHolder.mAllPostage.setText("¥" + mList.get(position).getShopFreight());
        viewHolder.mAllPrice.setText("¥" + mList.get(position).getOrderPay());
        // The pick-up row is shown only when getShopPickOnOff() is exactly 1. The switch's checked
        // state below comes from mContentList, not from mList.
        if (mList.get(position).getShopPickOnOff() == 1) {
            viewHolder.mSwitchView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSwitchView.setVisibility(View.GONE);
        }
        // The old listener is cleared before setChecked because a recycled row's listener captured
        // another position and would otherwise overwrite that index when the state is set here.
        viewHolder.mSwitch.setOnCheckedChangeListener(null);
        viewHolder.mSwitch.setChecked(BXJCPaymentActivity.mContentList.get(position).getPickOnOff() == 1);
        viewHolder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked is stored as 1 and unchecked as 2 in pickOnOff.
                if (isChecked) {
                    BXJCStringPayData data = new BXJCStringPayData();
                    data.setPickOnOff(1);
                    data.setShopRemark(BXJCPaymentActivity.mContentList.get(position).getShopRemark());
                    BXJCPaymentActivity.mContentList.set(position, data);
                } else {
                    BXJCStringPayData data = new BXJCStringPayData();
                    data.setPickOnOff(2);
                    data.setShopRemark(BXJCPaymentActivity.mContentList.get(position).getShopRemark());
                    BXJCPaymentActivity.mContentList.set(position, data);
                }
                Log.e("修改数据","修改下表为"+position);
            }
        });
        // The watcher from the previous bind, tied to the position this recycled view last showed,
        // must be removed before setText, or setText would fire afterTextChanged and write this
        // row's remark into the old index.
        if (viewHolder.mWatcher != null) {
            viewHolder.mEdit.removeTextChangedListener(viewHolder.mWatcher);
        }
        viewHolder.mEdit.setText(BXJCPaymentActivity.mContentList.get(position).getShopRemark());
        viewHolder.mWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BXJCStringPayData data = new BXJCStringPayData();
                data.setPickOnOff(BXJCPaymentActivity.mContentList.get(position).getPickOnOff());
                data.setShopRemark(s.toString());
                BXJCPaymentActivity.mContentList.set(position, data);
                Log.e("修改数据","修改下表为"+position);
            }
        };
        viewHolder.mEdit.addTextChangedListener(viewHolder.mWatcher);

        return convertView;
    }

    /**
     * Inflates one item_bxjc_payment_goods row per BXJCPayFootData and appends it to mView. The
     * promotion tag is shown only when its description is non-null.
     */
    private void AddView(final LinearLayout mView, final ArrayList<BXJCPayFootData> mList) {
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_payment_goods, null);
            final ImageView mImage = view.findViewById(R.id.item_bxjc_payment_goods_image);
            TextView mTag = view.findViewById(R.id.item_bxjc_payment_goods_flag);
            TextView mName = view.findViewById(R.id.item_bxjc_payment_goods_name);
            TextView mType = view.findViewById(R.id.item_bxjc_payment_goods_type);
            TextView mPrice = view.findViewById(R.id.item_bxjc_payment_goods_price);
            TextView mNumber = view.findViewById(R.id.item_bxjc_payment_goods_number);
            if (mList.get(i).getPromotionTypeDesc() != null) {
                mTag.setVisibility(View.VISIBLE);
                mTag.setText(mList.get(i).getPromotionTypeDesc());
            } else {
                mTag.setVisibility(View.GONE);
            }
            mName.setText(mList.get(i).getName());
            mType.setText(mList.get(i).getSpvName());
            mPrice.setText("¥" + mList.get(i).getSalePrice());
            mNumber.setText("X" + mList.get(i).getCount());
            // 对图片做异步加载
            mImage.setTag(mList.get(i).getGsLogo());
            // The launcher icon stays as the placeholder until a non-null bitmap arrives.
            mImage.setImageResource(R.mipmap.ic_launcher);
            Log.e("---", String.valueOf(mList.get(i).getGsLogo()));
            if (mList.get(i).getGsLogo() != null && mImage.getTag() != null && mImage.getTag().equals(mList.get(i).getGsLogo())) {
                // 调用异步加载图片
                loader.downloadImage(mList.get(i).getGsLogo(), false,
                        new AsyncImageLoaderUtils.ImageCallback() {// 正在加载图片

                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null)
                                    mImage.setImageBitmap(bitmap);
                            }
                        });
            }
            // The id is the index within one goods group and restarts at 0 for each AddView call,
            // so rows from different groups in one block can share an id.
            view.setId(i);
            mView.addView(view);
        }
    }

    /**
     * Holds the views looked up once per inflated row, plus the TextWatcher currently attached to
     * mEdit so the next bind can detach it.
     */
    private class ViewHolder {
        private TextView mShopName;
        private LinearLayout mGoodsView;
        private View mSwitchView;
        private Switch mSwitch;
        private EditText mEdit;
        private TextView mAllNumber;
        private TextView mAllPostage;
        private TextView mAllPrice;
        private TextWatcher mWatcher;
    }
}
