/*
 * Shows a shopping cart grouped by shop in a list: each row has the shop name and a shop check,
 * and AddBodyView fills the row with one inflated view per goods item, each with image, price,
 * quantity buttons and its own check. Selection flags live on the data objects themselves, and
 * Showcheck keeps shop and goods flags consistent in both directions. After each selection or
 * quantity change, getMoney totals the checked goods and the total is pushed to the ShopCartI
 * listener. Quantity changes update the item locally and send the new count to the cart-update
 * endpoint through setNum. setClicklistener must be called before any click, since the click
 * handlers call the listener without a null check.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCShopCartFragment;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopCartData;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopCartFootData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXJCShopCartAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Receives the recalculated total after every selection or quantity change.
     */
    private ShopCartI Interface;

    private AsyncImageLoaderUtils loader;
    /**
     * Held by reference, so the flag and buy amount changes made here are visible to whoever owns
     * the list.
     */
    private ArrayList<BXJCShopCartData> mList;
    /**
     * Shared by every goods row; it only holds the most recent count, so the plus and minus
     * handlers reread the count from the row's text.
     */
    private int num;
    /**
     * Scratch counter used only by Showcheck level 2; it must be zero when each shop's count
     * starts.
     */
    private int Goodsint=0;

    public BXJCShopCartAdapter(Context context, ArrayList<BXJCShopCartData> list) {
        this.mContext = context;
        this.mList = list;
        // Images are cached to files under the app cache directory as well as loaded
        // asynchronously.
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }
    /**
     * onPrice gets the sum of sale price times buy amount over all checked goods, as computed by
     * getMoney.
     */
    public interface ShopCartI{
        public void onPrice(double money);
    }
    public void setClicklistener(BXJCShopCartAdapter.ShopCartI listener){
        this.Interface = listener;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the shop data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_shopcart,null);
            holder = new ViewHolder();
            holder.mCheck = convertView.findViewById(R.id.item_bxjc_shopping_check);
            holder.mName = convertView.findViewById(R.id.item_bxjc_shopping_name);
            holder.mLL = convertView.findViewById(R.id.item_bxjc_shopping_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The goods views are rebuilt on every bind, so a recycled row never keeps another shop's
        // goods.
        holder.mName.setText(mList.get(position).getShopName());
        AddBodyView(holder.mLL,mList.get(position).getCartGoods());

        holder.mCheck.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Clicking a checked shop clears only that shop; clicking an unchecked one checks
                 // it and clears every other shop, so this path leaves at most one shop checked.
                 if (mList.get(position).getmBoolean()){
                     for (int i = 0; i < mList.size(); i++) {
                         if (i == position) {
                             mList.get(i).setmBoolean(false);
                         }
                     }
                     // Goods flags must be updated from the shop flags before getMoney runs, or
                     // the total would use the old goods selection.
                     Showcheck(1,position);
                     Interface.onPrice(getMoney());
                     AddBodyView(holder.mLL,mList.get(position).getCartGoods());
                 }else{
                     for (int i = 0; i < mList.size(); i++) {
                         if (i == position) {
                             mList.get(i).setmBoolean(true);
                         }else{
                             mList.get(i).setmBoolean(false);
                         }
                     }
                     Showcheck(1,position);
                     Interface.onPrice(getMoney());
                     AddBodyView(holder.mLL,mList.get(position).getCartGoods());
                 }
                 // Rebinds all rows so the other shops' checks and goods reflect the flags just
                 // cleared.
                 notifyDataSetChanged();
             }
         });
        // The background is set on every bind because a recycled view may still show the previous
        // shop's state.
        if (mList.get(position).getmBoolean()) {
            holder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
        }else{
            holder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
        }
        return convertView;
    }


    private class ViewHolder{
        private ImageView mCheck;
        private TextView mName;
        private LinearLayout mLL;
    }

    /**
     * Clears the container first so repeated calls for the same row do not stack duplicate goods
     * views.
     */
    private void AddBodyView(LinearLayout mView, final ArrayList<BXJCShopCartFootData> mList) {
        mView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.item_bxjc_shopcat_body, null);
            final TextView mDiscount = view.findViewById(R.id.item_bxjc_shopping_discount);
            final ImageView mCheck = view.findViewById(R.id.item_bxjc_shopping_check);
            final ImageView mImage = view.findViewById(R.id.item_bxjc_shopping_image);
            final TextView mName = view.findViewById(R.id.item_bxjc_shopping_name);
            final TextView mSpec = view.findViewById(R.id.item_bxjc_shopping_spec);
            final TextView mPrice = view.findViewById(R.id.item_bxjc_shopping_price);
            TextView jia = view.findViewById(R.id.item_bxjc_shopping_jia);
            TextView jian = view.findViewById(R.id.item_bxjc_shopping_jian);
            final TextView mNumber = view.findViewById(R.id.item_bxjc_shopping_num);
            final TextView mContent = view.findViewById(R.id.item_bxjc_shopping_content);
            mImage.setTag(mList.get(i).getGsLogo());
            if (mList.get(i).getGsLogo() != null) {
                if (mImage.getTag() != null && mImage.getTag().equals(mList.get(i).getGsLogo())) {
                    // The bitmap is applied only when non-null, so a failed load leaves the image
                    // view unchanged.
                    loader.downloadImage(mList.get(i).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                mImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
            // Copies the loop index into a final local so the click listener opens the item it was
            // built for.
            final int imageIndex = i;
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The goods detail screen receives the goods id and the spec id as the SID and
                    // SPCID extras.
                    intent.putExtra("SID",mList.get(imageIndex).getGsId());
                    intent.putExtra("SPCID",mList.get(imageIndex).getSpcId());
                    intent.setClass(mContext,BXJCGoodsDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            if (mList.get(i).getPromotionName() != null) {
                mDiscount.setText(mList.get(i).getPromotionName() + "：" + mList.get(i).getPromotionLabel());
            }
            mName.setText(mList.get(i).getGsName());
            mSpec.setText(mList.get(i).getGoodsSpcNames());
            mPrice.setText("¥" + mList.get(i).getSalePrice());
            // The points line is only filled when the item has a nonzero integral value.
            if (mList.get(i).getIntegral() != 0) {
                mContent.setText("购买最多可获得" + mList.get(i).getIntegral() + "积分");
            }

            num = mList.get(i).getBuyAmount();
            mNumber.setText(num + "");
            // Captured by the check, plus and minus handlers of this item.
            final int checkIndex = i;
            if (mList.get(i).getmBoolean()){
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
            }else{
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
            }
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the fragment's static mboolean is true, items with stock of zero or
                    // less cannot be toggled and a toast is shown instead; otherwise the check
                    // toggles freely.
                    if (BXJCShopCartFragment.mboolean) {
                        if (mList.get(checkIndex).getStock()>0) {
                            if (mList.get(checkIndex).getmBoolean()) {
                                mList.get(checkIndex).setmBoolean(false);
                                // Level 2 recomputes each shop's flag from its goods, so checking
                                // the last unchecked item of a shop checks the shop too.
                                Showcheck(2,checkIndex);
                                Interface.onPrice(getMoney());
                            } else {
                                mList.get(checkIndex).setmBoolean(true);
                                Showcheck(2,checkIndex);
                                Interface.onPrice(getMoney());
                            }
                            // Rebinds rows so the shop checks changed by Showcheck become visible.
                            notifyDataSetChanged();
                        }else{
                            ToastUtils.setToast(mContext,"当前商品库存不足");
                        }
                    }else{
                        if (mList.get(checkIndex).getmBoolean()) {
                            mList.get(checkIndex).setmBoolean(false);
                            Showcheck(2,checkIndex);
                            Interface.onPrice(getMoney());
                        } else {
                            mList.get(checkIndex).setmBoolean(true);
                            Showcheck(2,checkIndex);
                            Interface.onPrice(getMoney());
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the count shown on screen and increments only while it is below stock,
                    // for example with stock 5 a shown 4 becomes 5, and further clicks do nothing.
                    if (Integer.valueOf(mNumber.getText().toString()) < mList.get(checkIndex).getStock()) {
                        num = Integer.valueOf(mNumber.getText().toString());
                        num++;
                        mNumber.setText(num + "");
                        // The server call's outcome is ignored, so the local amount and total
                        // change even if the update fails.
                        setNum(mList.get(checkIndex).getSpcId(), num);

                        mList.get(checkIndex).setBuyAmount(num);
                        Interface.onPrice(getMoney());
                    }
                }
            });
            jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never drops below 1 through this button; a shown 1 stays 1.
                    if (Integer.valueOf(mNumber.getText().toString()) > 1) {
                        num = Integer.valueOf(mNumber.getText().toString());
                        num--;
                        mNumber.setText(num + "");
                        setNum(mList.get(checkIndex).getSpcId(), num);

                        mList.get(checkIndex).setBuyAmount(num);
                        Interface.onPrice(getMoney());
                    }
                }
            });
            mView.addView(view);
        }
    }

    /**
     * Level 1: copy each shop's selection to its goods.
     * Level 2: mark a shop selected only when all of its goods are selected.
     */
    private void Showcheck(int Level,int position){
        // Walks every shop; at level 1, when the shop at position is deselected, only its goods
        // are cleared. Level 2 does not use position.
        if (Level == 1){
            // A checked shop copies its check to all its goods, except that under the fragment
            // flag goods without stock stay unchanged and trigger a toast, one per such item.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getmBoolean()) {
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        if (BXJCShopCartFragment.mboolean) {
                            if (mList.get(i).getCartGoods().get(j).getStock()>0){
                                mList.get(i).getCartGoods().get(j).setmBoolean(true);
                            }else{
                                ToastUtils.setToast(mContext,"店铺中有商品库存不足");
                            }
                        }else{
                            mList.get(i).getCartGoods().get(j).setmBoolean(true);
                        }
                    }
                } else if (i == position || mList.get(position).getmBoolean()) {
                    // When the shop at position is checked, this branch also clears the goods of
                    // every other unchecked shop, so only the selected shop's goods remain
                    // checked.
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        mList.get(i).getCartGoods().get(j).setmBoolean(false);
                    }
                }
            }
        }else if (Level == 2){
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                    if (mList.get(i).getCartGoods().get(j).getmBoolean()){
                        Goodsint++;
                    }
                }
                // A shop with no goods counts as fully checked, since 0 equals 0 here.
                if (Goodsint == mList.get(i).getCartGoods().size()){
                    mList.get(i).setmBoolean(true);
                }else{
                    mList.get(i).setmBoolean(false);
                }
                // Reset per shop because the counter is a field and would otherwise carry over
                // into the next shop's comparison.
                Goodsint = 0;
            }
        }
    }
    /**
     * Sums sale price times buy amount over checked goods in every shop, for example price "12.5"
     * with amount 2 adds 25.0.
     */
    public double getMoney(){
        double money = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                if (mList.get(i).getCartGoods().get(j).getmBoolean()){
                    // The sale price is stored as a string; Double.parseDouble throws on a null or
                    // non-numeric value.
                    double Price = Double.parseDouble(mList.get(i).getCartGoods().get(j).getSalePrice());
                    money += Price*mList.get(i).getCartGoods().get(j).getBuyAmount();
                }
            }
        }
        return money;
    }
    /**
     * 购物车数量
     */
    private void setNum(String spcId, int buyCount){
        // Both callbacks are empty, so neither the server result nor an error reaches the cart.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {

            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {

            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("spcId", spcId);
        // Sends the new absolute count for the spec, not a difference, together with the context
        // to setUpSPData.
        map.put("buyCount", buyCount);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/cart/update_cart_goods_v2", map, mContext);
    }

}
