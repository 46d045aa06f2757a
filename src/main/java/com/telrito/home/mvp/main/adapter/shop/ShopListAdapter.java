/*
 * Binds a list of ShopListData records to recycled shop rows, showing the name, address, service
 * icons, distance, a collapsible list of promotions and an asynchronously loaded logo. getView
 * inflates a row only when none is recycled, keeps its child views in a ViewHolder stored as the
 * row's tag, and on every call rebinds all fields from the record at that position. Whether a
 * row's promotion list is expanded is stored in the record itself through getmBoolean/setmBoolean,
 * so the state survives row reuse. Tapping the map entry calls show, which opens a bottom dialog
 * for Baidu or Amap navigation, and tapping the button opens ShopDetailsActivity.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopDetailsActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.MapUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Backing data, held by the reference passed to the constructor and never copied here, so
     * positions given to getView index straight into it.
     */
    private ArrayList<ShopListData> mList;
    /**
     * Set up in the constructor to also cache downloaded images as files under the app's cache
     * directory.
     */
    private AsyncImageLoaderUtils loader;


    public ShopListAdapter(Context mContext, ArrayList<ShopListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        loader=new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the ShopListData record, so callers
        // of getItem get the index back.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder1;
        if(view == null){
            holder1 = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the root of
            // item_shop_list are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list,null);
            holder1.mImage = view.findViewById(R.id.item_shop_list_image);
            holder1.mName = view.findViewById(R.id.item_shop_list_name);
            holder1.mButton = view.findViewById(R.id.item_shop_list_button);
            holder1.Dispatching = view.findViewById(R.id.item_shop_dispatching);
            holder1.Hour = view.findViewById(R.id.item_shop_hour);
            holder1.Express = view.findViewById(R.id.item_shop_express);
            holder1.Store = view.findViewById(R.id.item_shop_store);
            holder1.mAddress = view.findViewById(R.id.item_shop_list_address);
            holder1.mDistance = view.findViewById(R.id.item_shop_list_distance);
            holder1.mFlagView1 = view.findViewById(R.id.item_shop_flag_view);
            holder1.TextFlag1 = view.findViewById(R.id.item_shop_text_1);
            holder1.ImageFlag1 = view.findViewById(R.id.item_shop_flag_1);
            holder1.mNumber = view.findViewById(R.id.item_shop_list_activity_text);
            holder1.mTriangle = view.findViewById(R.id.item_shop_list_activity_image);
            holder1.mTriangleView = view.findViewById(R.id.item_shop_list_activity_view);
            holder1.mMapView = view.findViewById(R.id.item_shop_map_view);
            holder1.mList = view.findViewById(R.id.item_shop_list_activity_list);
            view.setTag(holder1);
        }else{
            holder1 = (ViewHolder) view.getTag();
        }
            // Promotion badges are rebound on every bind, so a reused row drops the rows it had.
            holder1.mList.removeAllViews();
            // The first promotion fills the fixed badge TextFlag1/ImageFlag1, and each later one
            // inflates its own item_shop_list_activity row appended to mList. For example, with
            // three promotions the badge shows promotion 0 and two rows are added. Modes 1 to 7
            // each select a flag image; any other mode sets no background.
            if(mList.get(position).getPromotions().size() > 0){
                holder1.mFlagView1.setVisibility(View.VISIBLE);
                for (int i = 0; i < mList.get(position).getPromotions().size(); i++) {
                    if(i == 0){
                        holder1.TextFlag1.setText(mList.get(position).getPromotions().get(i).getTitle());
                        if(mList.get(position).getPromotions().get(i).getPmMode() == 1){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_jiang);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 2){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_zhe);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 3){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_hui);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 4){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_jian);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 5){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_tuan);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 6){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_miao);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 7){
                            holder1.ImageFlag1.setBackgroundResource(R.mipmap.flag_pi);
                        }
                    }else {
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list_activity, null);

                        ImageView shop_flag = inflate.findViewById(R.id.item_shop_flag);
                        TextView shop_text = inflate.findViewById(R.id.item_shop_text);

                        shop_text.setText(mList.get(position).getPromotions().get(i).getTitle());
                        if(mList.get(position).getPromotions().get(i).getPmMode() == 1){
                            shop_flag.setBackgroundResource(R.mipmap.flag_jiang);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 2){
                            shop_flag.setBackgroundResource(R.mipmap.flag_zhe);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 3){
                            shop_flag.setBackgroundResource(R.mipmap.flag_hui);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 4){
                            shop_flag.setBackgroundResource(R.mipmap.flag_jian);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 5){
                            shop_flag.setBackgroundResource(R.mipmap.flag_tuan);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 6){
                            shop_flag.setBackgroundResource(R.mipmap.flag_miao);
                        }else if(mList.get(position).getPromotions().get(i).getPmMode() == 7){
                            shop_flag.setBackgroundResource(R.mipmap.flag_pi);
                        }
                        holder1.mList.addView(inflate);
                    }
                }
            }else {
                // With no promotions only the badge area is hidden; mList was already emptied
                // above, so no stale rows remain.
                holder1.mFlagView1.setVisibility(View.GONE);
            }
        holder1.mName.setText(mList.get(position).getShopName());
        holder1.mAddress.setText(mList.get(position).getAddress());
        // The count comes from getPromotionCount, not from the size of the promotions list, so the
        // two are separate values on the record.
        holder1.mNumber.setText(mList.get(position).getPromotionCount()+"个活动");
        // Each service icon is shown only for one exact value: 2 for sendByShop, 1 for allDayOn
        // and expressOn; every other value hides the icon.
        if(mList.get(position).getSendByShop() == 2){
            holder1.Dispatching.setVisibility(View.VISIBLE);
        }else {
            holder1.Dispatching.setVisibility(View.GONE);
        }
        if(mList.get(position).getAllDayOn() == 1){
            holder1.Hour.setVisibility(View.VISIBLE);
        }else {
            holder1.Hour.setVisibility(View.GONE);
        }
        if(mList.get(position).getExpressOn() == 1){
            holder1.Express.setVisibility(View.VISIBLE);
        }else {
            holder1.Express.setVisibility(View.GONE);
        }

        // The distance is shown only for shops with offLine equal to 1; all others show the fixed
        // text "无" in its place.
        if(mList.get(position).getOffLine() == 1){
            holder1.Store.setVisibility(View.VISIBLE);
            holder1.mDistance.setText(mList.get(position).getDistance());
        }else {
            holder1.Store.setVisibility(View.GONE);
            holder1.mDistance.setText("无");

        }

        // Restores the expanded state from the record, because a recycled row may still show the
        // state of the shop it displayed before.
        if(mList.get(position).getmBoolean()){
            holder1.mTriangle.setBackgroundResource(R.mipmap.triangle_selected);
            holder1.mList.setVisibility(View.VISIBLE);
        }else {
            holder1.mTriangle.setBackgroundResource(R.mipmap.triangle_normal);
            holder1.mList.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, capturing this bind's position and
        // holder. It flips both the views and the record's flag, so a later rebind of the same
        // position shows the same state.
        holder1.mTriangleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mList.get(position).getmBoolean()){
                    holder1.mTriangle.setBackgroundResource(R.mipmap.triangle_normal);
                    holder1.mList.setVisibility(View.GONE);
                    mList.get(position).setmBoolean(false);
                }else {
                    holder1.mTriangle.setBackgroundResource(R.mipmap.triangle_selected);
                    holder1.mList.setVisibility(View.VISIBLE);
                    mList.get(position).setmBoolean(true);
                }
            }
        });

        holder1.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The shop id is passed under the "SID" extra for ShopDetailsActivity to read.
                intent.putExtra("SID",mList.get(position).getShopId());
                intent.setClass(mContext,ShopDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder1.mMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over this row's holder and position so the dialog can read the record's
                // coordinates.
                show(mContext,holder1,position);
            }
        });
        // The logo URL is written as the view's tag so the download callback can tell whether the
        // row still shows the same shop.
        holder1.mImage.setTag(mList.get(position).getLogo());
        Log.e("image",mList.get(position).getLogo()+"");
        // A null logo skips loading and clears the ImageView.
        if (mList.get(position).getLogo()!= null){
            if (holder1.mImage.getTag() != null &&
                    holder1.mImage.getTag().equals(mList.get(position).getLogo())) {
                loader.downloadImage(mList.get(position).getLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // If the row was rebound while the download ran, its tag holds another
                        // logo and does not match this position's logo, so the finished bitmap is
                        // dropped instead of landing on the wrong row.
                        if (bitmap != null && mList.get(position).getLogo().equals(holder1.mImage.getTag())){
                            Log.e("下载完毕",mList.get(position).getLogo());
                            holder1.mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        } else {
            holder1.mImage.setImageBitmap(null);
        }
        return view;
    }

    /**
     * One holder per row view: the row's child views plus the dialog and its views, which show
     * creates and stores here so the click handlers can reach them.
     */
    private class  ViewHolder{
        private ImageView mImage;
        private TextView mName;
        private TextView mButton;
        private TextView mAddress;
        private TextView mDistance;
        private ImageView Dispatching;/*配送*/
        private ImageView Hour;/*24小时营业*/
        private ImageView Express;/*快递效劳*/
        private ImageView Store;/*到店自取*/
        private TextView mNumber;//活动数量
        private ImageView mTriangle;//活动展开图标
        private LinearLayout mList;//每一个活动
        private TextView TextFlag1;//第一个活动小图标文字
        private ImageView ImageFlag1;//第一个活动小图标背景色
        private View mFlagView1;//活动小图标父view
        private View mTriangleView;//活动列表展开父布局
        private View mMapView;//地图导航入口
        private View inflate;
        private Dialog dialog;
        private TextView mapBaidu;
        private TextView mapGaode;
    }

    /**
     * Builds a new dialog on every call and stores it on the holder, replacing any earlier one;
     * the captured position selects whose coordinates are used.
     */
    public void show(final Context mContext, final ViewHolder holder, final int position) {
        holder.dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        holder.inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        holder.mapBaidu = holder.inflate.findViewById(R.id.map_baidu);
        holder.mapGaode = holder.inflate.findViewById(R.id.map_gaode);

        holder. mapBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before leaving for the other app, whichever branch runs.
                holder.dialog.dismiss();
                Intent intent = new Intent();
                // When MapUtils reports the Baidu Maps package as available, an intent URI with
                // the record's lat,lng as the driving destination is parsed by Intent.getIntent
                // and launched.
                if(MapUtils.isAvilible(mContext,"com.baidu.BaiduMap")){
                    try {
                        intent = Intent.getIntent("intent://map/direction?destination=latlng:"+mList.get(position).getLat()+","+
                                mList.get(position).getLng()+"|name:我的目的地"+ //终点
                                "&mode=driving&region="+"目的地"+"&src="+"目的地"+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }
                }else {
                    // Otherwise a toast is shown and the market page for the Baidu Maps package is
                    // opened instead.
                    Toast.makeText(mContext,"您尚未安装百度地图",Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });
        holder. mapGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.dialog.dismiss();
                Intent intent = new Intent();
                // Same flow as the Baidu handler, using the Amap package and its androidamap navi
                // URI with the record's lat and lon.
                if(MapUtils.isAvilible(mContext,"com.autonavi.minimap")){
                    try {
                        intent = Intent.getIntent("androidamap://navi?sourceApplication="+"当前"+"&poiname="+"我的目的地"+"&lat="+
                                mList.get(position).getLat()+"&lon="+mList.get(position).getLng()+"&dev="+0);
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        // A parse failure here is only printed, and no navigation starts.
                        e.printStackTrace();
                    }
                }else {
                    // Without Amap installed, the user gets a toast and the market page for the
                    // Amap package.
                    Toast.makeText(mContext,"您尚未安装高德地图",Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });

        // The window is placed before show is called, so the sheet first appears already at the
        // bottom.
        holder.dialog.setContentView(holder.inflate);
        Window dialogWindow = holder.dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, y is an offset in pixels up from the bottom edge of the screen.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        holder.dialog.show();
    }


}
