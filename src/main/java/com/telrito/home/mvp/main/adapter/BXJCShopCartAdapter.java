/*
 * Drives a two-level shopping-cart list in which each row is a shop holding a nested list of
 * goods, with a check box on every shop and every item. Tapping a shop box sets all of its items
 * to match. Tapping an item box recomputes its shop's flag from that shop's items. After each tap
 * the adapter recomputes whether everything is selected and reports both that flag and the total
 * of the checked items to the registered ShopCartI. Plus and minus buttons change an item's
 * quantity locally, send the new count to the server through setNum, and refresh the total.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCShopCartData;
import com.telrito.home.mvp.main.db.BXJCShopCartFootData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXJCShopCartAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCShopCartData> mList;
    /**
     * Receives the all-selected flag and the running total. getView calls it on every bind, so
     * setClicklistener must be called before the list is first drawn.
     */
    private ShopCartI Interface;
    /**
     * Result of the last Showcheck pass. It stays true until some check box is tapped.
     */
    private boolean mAllBoolean = true; //判断全选的布尔值
    /**
     * Scratch counters for Showcheck. Each pass resets them to 0, so they hold 0 between calls.
     */
    private int Bodyint = 0; //判断全选的值
    private int Mainint = 0; //判断全选的值
    /**
     * Shared by every item row. After binding it holds the count of the last item drawn, which is
     * why the plus and minus handlers re-read the row's own TextView instead of trusting it.
     */
    private int num;
    private AsyncImageLoaderUtils loader;  //加载图片

    public BXJCShopCartAdapter(Context context, ArrayList<BXJCShopCartData> list) {
        mContext = context;
        mList = list;

        // Downloaded images are also cached as files under the app's cache directory.
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    public void setClicklistener(ShopCartI listeners) {
        Interface = listeners;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_shopcart, null);
            holder = new ViewHolder();
            holder.mCheck = (ImageView) convertView.findViewById(R.id.item_bxjc_shopcat_check);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_shopcat_name);
            holder.mLL = (LinearLayout) convertView.findViewById(R.id.item_bxjc_shopcat_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getShopName());

        // A recycled row still holds the item views of whatever shop it showed before, so they are
        // cleared before this shop's items are added.
        holder.mLL.removeAllViews();
        AddBodyView(holder.mLL, mList.get(position).getmBodyList());

        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shop's own flag, then lets Showcheck(1) copy it onto every item of
                // the shop. That copy must run before getMoney, because the total only counts item
                // flags.
                if (mList.get(position).getmBoolean()) {
                    mList.get(position).setmBoolean(false);
                    Showcheck(1, position);
                    Interface.onPrice(getMoney());
                    Interface.onCheck(mAllBoolean);
                    AddBodyView(holder.mLL, mList.get(position).getmBodyList());
                } else {
                    mList.get(position).setmBoolean(true);
                    Showcheck(1, position);
                    Interface.onPrice(getMoney());
                    Interface.onCheck(mAllBoolean);
                    AddBodyView(holder.mLL, mList.get(position).getmBodyList());
                }
                // Rebinding every row redraws all check icons, including those of other shops
                // whose state Showcheck may have changed.
                notifyDataSetChanged();
            }
        });
        if (mList.get(position).getmBoolean()) {
            holder.mCheck.setBackgroundResource(R.mipmap.setting_address_selected);
        } else {
            holder.mCheck.setBackgroundResource(R.mipmap.setting_address_normal);
        }

        // The total is re-sent on every row bind, so the listener also hears it when the list
        // first appears.
        Interface.onPrice(getMoney());
        return convertView;
    }

    private class ViewHolder {
        private ImageView mCheck;    //复选框
        private TextView mName; //店铺名
        private LinearLayout mLL; //中间布局
    }

    /**
     * Inflates one view per cart item and appends it to mView. The caller is responsible for
     * removing any views already there.
     */
    private void AddBodyView(LinearLayout mView, final ArrayList<BXJCShopCartFootData> mList) {
        for (int i = 0; i < mList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.item_bxjc_shopcat_body, null);

            final ImageView mCheck = (ImageView) view.findViewById(R.id.item_bxjc_shopcat_body_check);        //复选框
            final ImageView mImage = (ImageView) view.findViewById(R.id.item_bxjc_shopcat_body_image);        //商品图片
            TextView mName = (TextView) view.findViewById(R.id.item_bxjc_shopcat_body_name);         //商品名
            TextView mType = (TextView) view.findViewById(R.id.item_bxjc_shopcat_body_type);         //商品规格
            TextView mFlag = (TextView) view.findViewById(R.id.item_bxjc_shopcat_body_flag);         //优惠标识
            TextView mPrice = (TextView) view.findViewById(R.id.item_bxjc_shopcat_body_price);        //价格
            ImageView jia = (ImageView) view.findViewById(R.id.item_bxjc_shopcat_jia);              //加
            ImageView jian = (ImageView) view.findViewById(R.id.item_bxjc_shopcat_jian);            //减
            final TextView mNumber = (TextView) view.findViewById(R.id.item_bxjc_shopcat_num);         //购物车数量
            ImageView mTag = (ImageView) view.findViewById(R.id.item_bxjc_shopcat_tag);         //每人限购的标示符

            // Shows the launcher icon until the download finishes. The image is requested only
            // when the item has a URL.
            mImage.setTag(mList.get(i).getImgurl());
            mImage.setImageResource(R.mipmap.ic_launcher);
            if (mList.get(i).getImgurl() != null) {
                if (mImage.getTag() != null && mImage.getTag().equals(mList.get(i).getImgurl())) {
                    loader.downloadImage(mList.get(i).getImgurl(), true, new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                mImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }


            // A positive per-person limit picks the highlighted tag icon, otherwise the plain one.
            if (mList.get(i).getMaxallowcount() > 0) {
                mTag.setBackgroundResource(R.mipmap.bxjc_tag_selected);
            } else {
                mTag.setBackgroundResource(R.mipmap.bxjc_tag_normal);
            }

            mName.setText(mList.get(i).getName());
            mType.setText(mList.get(i).getSpvName());
            // The promotion label is hidden when its text is the literal word "null".
            if (!mList.get(i).getPromotionTypeDesc().equals("null")) {
                mFlag.setVisibility(View.VISIBLE);
                mFlag.setText(mList.get(i).getPromotionTypeDesc());
            } else {
                mFlag.setVisibility(View.GONE);
            }
            mPrice.setText("¥" + mList.get(i).getSalePrice());

            num = mList.get(i).getCount();
            mNumber.setText(num + "");

            // Copied into a final local so the click handlers below keep this item's index.
            final int finalI = i;
            if (mList.get(i).getmBoolean()) {
                mCheck.setBackgroundResource(R.mipmap.setting_address_selected);
            } else {
                mCheck.setBackgroundResource(R.mipmap.setting_address_normal);
            }
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's flag is toggled, and then Showcheck(2) rebuilds every shop flag
                    // and the all-selected flag from the item flags.
                    if (mList.get(finalI).getmBoolean()) {
                        mList.get(finalI).setmBoolean(false);
                        Showcheck(2, finalI);
                        Interface.onPrice(getMoney());
                        Interface.onCheck(mAllBoolean);
                    } else {
                        mList.get(finalI).setmBoolean(true);
                        Showcheck(2, finalI);
                        Interface.onPrice(getMoney());
                        Interface.onCheck(mAllBoolean);
                    }
                    notifyDataSetChanged();
                }
            });

            //点击加
            jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count only rises below the limit. For example, with a limit of 3, a
                    // count of 2 goes to 3 and the next tap does nothing. A limit of 0 blocks
                    // every increase.
                    if (Integer.valueOf(mNumber.getText().toString()) < mList.get(finalI).getMaxallowcount()) {
                        num = Integer.valueOf(mNumber.getText().toString());
                        num++;
                        mNumber.setText(num + "");

                        // The server update is sent and the local count is changed immediately,
                        // without waiting for the request's result.
                        setNum(mList.get(finalI).getItemcode(), num);

                        mList.get(finalI).setCount(num);  //重新赋值购物车里的数量
                        Interface.onPrice(getMoney());
                    }
                }
            });

            //点击减
            jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never drops below 1. Removing an item entirely is not handled
                    // here.
                    if (Integer.valueOf(mNumber.getText().toString()) > 1) {
                        num = Integer.valueOf(mNumber.getText().toString());
                        num--;
                        mNumber.setText(num + "");

                        setNum(mList.get(finalI).getItemcode(), num);

                        mList.get(finalI).setCount(num);  //重新赋值购物车里的数量
                        Interface.onPrice(getMoney());
                    }
                }
            });

            mView.addView(view);
        }
    }

    /**
     * level为1判断商铺是否全选
     * level为2判断商品是否全选
     */
    private void Showcheck(int Level, int position) {
        // Shop level: the all-selected flag is true when every shop is checked. For example, 2 of
        // 3 checked gives false. An empty list gives 0 == 0, so the flag is true.
        if (Level == 1) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getmBoolean()) {
                    Mainint++;
                }
            }
            //判断是否全选
            if (Mainint == mList.size()) {
                mAllBoolean = true;
            } else {
                mAllBoolean = false;
            }
            // The counter is reset so the next call starts from zero.
            Mainint = 0;

            //子条目选中或者非选中监听
            if (mList.get(position).getmBoolean()) {
                for (int j = 0; j < mList.get(position).getmBodyList().size(); j++) {
                    mList.get(position).getmBodyList().get(j).setmBoolean(true);
                }
            } else {
                for (int j = 0; j < mList.get(position).getmBodyList().size(); j++) {
                    mList.get(position).getmBodyList().get(j).setmBoolean(false);
                }
            }
        } else if (Level == 2) {
            // Item level: each shop is checked exactly when all of its items are. For example, 2
            // of 3 items checked unchecks the shop. A shop with no items counts as fully checked,
            // since 0 == 0.
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getmBodyList().size(); j++) {
                    if (mList.get(i).getmBodyList().get(j).getmBoolean()) {
                        Bodyint++;
                    }
                }
                if (Bodyint == mList.get(i).getmBodyList().size()) {
                    mList.get(i).setmBoolean(true);
                    Mainint++;
                } else {
                    mList.get(i).setmBoolean(false);
                }
                Bodyint = 0;
            }
            //判断是否全选
            if (Mainint == mList.size()) {
                mAllBoolean = true;
            } else {
                mAllBoolean = false;
            }
            Mainint = 0;
        }

    }

    /**
     * 得到该购物车的总价格
     **/
    public double getMoney() {
        // Sums count × salePrice over checked items only, ignoring shop flags. For example, 2 ×
        // 9.5 plus 1 × 3.0 gives 22.0. With nothing checked, the total is 0.
        double money = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getmBodyList().size(); j++) {
                if (mList.get(i).getmBodyList().get(j).getmBoolean()) {
                    double salePrice = mList.get(i).getmBodyList().get(j).getSalePrice();
                    money += mList.get(i).getmBodyList().get(j).getCount() * salePrice;
                }
            }
        }
        return money;
    }

    //修改购物车数量
    private void setNum(String spcId, int buyCount) {
        // Reports the new quantity for one item code. Both callbacks are empty, so neither success
        // nor error changes the local count or the UI.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
            }
        });

        // The request carries the item code as spcId and the new quantity as buyCount, sent to the
        // cart-update path under the I.SP base.
        Map<String, Object> map = new HashMap<>();
        map.put("spcId", spcId);
        map.put("buyCount", buyCount);
        urlConnection.setUpSPData(I.SP + "/shop_device/cart/update_cart_goods", map, mContext);
    }

    /**
     * onCheck receives the all-selected result of the last Showcheck pass. onPrice receives the
     * getMoney total.
     */
    public interface ShopCartI {
        void onCheck(Boolean isAllChecked);

        void onPrice(double money);
    }

}
