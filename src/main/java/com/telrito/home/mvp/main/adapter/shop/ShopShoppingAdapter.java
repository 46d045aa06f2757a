/*
 * Shows a shopping cart grouped by shop. Each row holds a shop check box and name, plus a
 * LinearLayout that is rebuilt with one child view per cart good. A good's child view has its own
 * check box, plus and minus buttons, and an image that opens ShopGoodsDetailsActivity for that
 * good. Selection lives on the data objects through getmBoolean and setmBoolean. Showcheck passes
 * shop state down to goods or goods state up to shops, and after that getMoney sums price times
 * quantity over the checked goods. The total goes to the ShopCartI set through setClicklistener.
 * Quantity changes update the model and send the new count to a cart-update endpoint.
 */
package com.telrito.home.mvp.main.adapter.shop;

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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingGoodsData;
import com.telrito.home.mvp.main.db.Shopdb.ShopShoppingShopData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopShoppingAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShopShoppingShopData> mList;

    private AsyncImageLoaderUtils loader;

    /**
     * Receives every new total. It stays null until setClicklistener is called, and every check
     * and quantity click handler calls it.
     */
    private ShopCartI Interface;
    /**
     * Scratch counter used only by Showcheck level 2. It is reset to 0 after each shop.
     */
    private int Goodsint = 0;
    /**
     * Shared by all rows and all goods. The plus and minus handlers read the current quantity from
     * the text view again before they change it.
     */
    private int num;


    public ShopShoppingAdapter(Context mContext, ArrayList<ShopShoppingShopData> mList) {
        this.mContext = mContext;
        this.mList = mList;

        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    public void setClicklistener(ShopCartI i) {
        Interface = i;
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

        final ViewHolder holder;
        // This adapter uses the usual convertView recycling, so a holder can be bound to any
        // position. Everything is therefore set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_shopping, null);
            holder = new ViewHolder();
            holder.mCheck = (ImageView) convertView.findViewById(R.id.item_shop_shopping_check);
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_shopping_name);
            holder.mLL = (LinearLayout) convertView.findViewById(R.id.item_shop_shopping_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(mList.get(position).getShopName());

        // The goods views are rebuilt from scratch on each bind, so their check marks and counts
        // always come from the data objects.
        AddBodyView(holder.mLL, mList.get(position).getCartGoods());


        // A new listener is made on each bind so that it captures this row's current position.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a checked shop unchecks only that shop. Clicking an unchecked shop
                // checks it and unchecks all other shops. For example, with shop A checked,
                // clicking shop B clears A and A's goods, checks all of B's goods, and the total
                // then covers only B.
                if(mList.get(position).getmBoolean()){
                    for (int i = 0; i < mList.size(); i++) {
                        if(i == position){
                            mList.get(i).setmBoolean(false);
                        }
                    }
                    //循环遍历,设置子商品是否点击
                    Showcheck(1, position);
                    Interface.onPrice(getMoney());
                    // This redraws this row's goods at once, and notifyDataSetChanged below then
                    // binds all rows again.
                    AddBodyView(holder.mLL, mList.get(position).getCartGoods());
                }else{
                    for (int i = 0; i < mList.size(); i++) {
                        if(i == position){
                            mList.get(i).setmBoolean(true);
                        }else{
                            mList.get(i).setmBoolean(false);
                        }
                    }
                    //循环遍历,设置子商品是否点击
                    Showcheck(1, position);
                    Interface.onPrice(getMoney());
                    AddBodyView(holder.mLL, mList.get(position).getCartGoods());
                }
                ShopShoppingAdapter.this.notifyDataSetChanged();
            }
        });

        if(mList.get(position).getmBoolean()){
            holder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
        }else{
            holder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
        }


        return convertView;
    }


    /*
    增加子Goodsview
     */
    private void AddBodyView(LinearLayout mView, final ArrayList<ShopShoppingGoodsData> mList) {
        mView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            LayoutInflater inflater=LayoutInflater.from(mContext);
            View view1 = inflater.inflate(R.layout.item_shop_shopping_goods, null);
            final TextView mDiscount = (TextView) view1.findViewById(R.id.item_shop_shopping_discount);
            final ImageView mCheck = (ImageView) view1.findViewById(R.id.item_shop_shopping_check);
            final ImageView mImage = (ImageView) view1.findViewById(R.id.item_shop_shopping_image);

            final TextView mName = (TextView) view1.findViewById(R.id.item_shop_shopping_name);
            TextView mSpec = (TextView) view1.findViewById(R.id.item_shop_shopping_spec);
            TextView mPrice = (TextView) view1.findViewById(R.id.item_shop_shopping_price);
            TextView jia = (TextView) view1.findViewById(R.id.item_shop_shopping_jia);
            TextView jian = (TextView) view1.findViewById(R.id.item_shop_shopping_jian);
            final TextView mNumber = (TextView) view1.findViewById(R.id.item_shop_shopping_num);
            TextView view = (TextView) view1.findViewById(R.id.item_shop_shopping_content);


            // The tag is set to the same URL just above, so the check passes whenever the URL is
            // not null.
            mImage.setTag(mList.get(i).getGsLogo());
            if(mList.get(i).getGsLogo()!=null&&mImage.getTag()!=null&&mImage.getTag().equals(mList.get(i).getGsLogo())){
                loader.downloadImage(mList.get(i).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if(bitmap!=null){
                            mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            final int finalI1 = i;
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // The good's id is passed under the "SID" key to the detail screen.
                    intent.putExtra("SID", mList.get(finalI1).getGsId());
                    intent.setClass(mContext, ShopGoodsDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });

            mDiscount.setText(mList.get(i).getPromotionLabel());
            mName.setText(mList.get(i).getGsName());
            mSpec.setText(mList.get(i).getGoodsSpcNames());
            mPrice.setText("¥"+mList.get(i).getSalePrice());

            // num is overwritten for each good, so after the loop it holds the last good's amount.
            num = mList.get(i).getBuyAmount();
            mNumber.setText(""+num);


            final int finalI = i;
            if(mList.get(i).getmBoolean()){
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
            }else{
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
            }

            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a single good is toggled, Showcheck level 2 works out every shop again
                    // from its goods. For example, a shop with 2 goods of which 1 is checked
                    // becomes unchecked, and with both checked it becomes checked.
                    if(mList.get(finalI).getmBoolean()){
                        mList.get(finalI).setmBoolean(false);
                        Showcheck(2, finalI);
                        Interface.onPrice(getMoney());
                    }else {
                        mList.get(finalI).setmBoolean(true);
                        Showcheck(2, finalI);
                        Interface.onPrice(getMoney());
                    }

                    ShopShoppingAdapter.this.notifyDataSetChanged();
                }
            });

            jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is raised only while it is below getStock. For example, with a
                    // stock of 5 and a count showing 5, nothing happens.
                    if(Integer.valueOf(mNumber.getText().toString())<mList.get(finalI).getStock()){
                        num = Integer.valueOf(mNumber.getText().toString());
                        num++;
                        mNumber.setText(""+num);
                        // The request's success and error callbacks do nothing, so the displayed
                        // count, the model and the total change whatever the request returns.
                        setNum(mList.get(finalI).getSpcId(), num);
                        mList.get(finalI).setBuyAmount(num);
                        Interface.onPrice(getMoney());
                    }
                }
            });
            jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity cannot go below 1, so the minus button does nothing at a count
                    // of 1.
                    if(Integer.valueOf(mNumber.getText().toString())>1){
                        num = Integer.valueOf(mNumber.getText().toString());
                        num--;
                        mNumber.setText(""+num);
                        setNum(mList.get(finalI).getSpcId(), num);
                        mList.get(finalI).setBuyAmount(num);
                        Interface.onPrice(getMoney());
                    }

                }
            });
            mView.addView(view1);
        }
    }

    /*
    Level: 1.按店铺选中状态设置子商品 & 2.按子商品选中状态设置店铺
     */
    private void Showcheck(int Level, int position) {
        // Level 1 copies each shop's state onto all of its goods; when the shop at position is
        // unchecked, only its goods are cleared. Level 2 checks a shop only when all of its goods
        // are checked, so a shop with no goods counts as checked.
        if (Level == 1) {
            for (int i = 0; i < mList.size(); i++) {
                if(mList.get(i).getmBoolean()){
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        mList.get(i).getCartGoods().get(j).setmBoolean(true);
                    }
                }else if (i == position || mList.get(position).getmBoolean()){
                    for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                        mList.get(i).getCartGoods().get(j).setmBoolean(false);
                    }
                }
            }
        }else if (Level == 2){
            // For example, a shop with 3 goods of which 2 are checked gives Goodsint 2, which is
            // not 3, so the shop is unchecked.
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                    if(mList.get(i).getCartGoods().get(j).getmBoolean()){
                        Goodsint++;
                    }
                }
                if (Goodsint == mList.get(i).getCartGoods().size()) {
                    mList.get(i).setmBoolean(true);
                } else {
                    mList.get(i).setmBoolean(false);
                }
                // The reset is needed because Goodsint is a field. Without it, one shop's count
                // would carry into the next shop's comparison.
                Goodsint = 0;
            }
        }
    }


    /*
    View
     */
    private class ViewHolder {
        private ImageView mCheck;
        private TextView mName;
        private LinearLayout mLL;
    }

    /**
     * 计算选中商品价钱
     */
    public double getMoney() {
        // Worked example: a checked good at "12.50" with amount 2 and one at "3" with amount 1
        // give 28.0. Unchecked goods are skipped. Double.parseDouble throws if a checked good's
        // price is null or not numeric. The sum is double arithmetic, so decimal prices can pick
        // up binary rounding.
        double money = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getCartGoods().size(); j++) {
                if (mList.get(i).getCartGoods().get(j).getmBoolean()) {
                    double price = Double.parseDouble(mList.get(i).getCartGoods().get(j).getSalePrice());
                    money += mList.get(i).getCartGoods().get(j).getBuyAmount() * price;
                }
            }
        }
        return money;
    }


    /*
    修改购物车商品数量
     */
    private void setNum(String spcId, int buyCount) {
        // A new HttpConnectionUtils is made for each quantity change. Its callbacks must be set
        // before setUpSPData sends the request.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
            }
        });
        // spcId names the cart line to change, and buyCount is its new quantity.
        Map<String, Object> map = new HashMap<>();
        map.put("spcId", spcId);
        map.put("buyCount", buyCount);
        urlConnection.setUpSPData("http://203.0.113.57:8099/shop_device/cart/update_cart_goods_v2", map, mContext);
    }


    /*
    Interface
     */
    public interface ShopCartI {
        /**
         * Called with the freshly computed total after each check or quantity change.
         */
        void onPrice(double price);
    }


}
