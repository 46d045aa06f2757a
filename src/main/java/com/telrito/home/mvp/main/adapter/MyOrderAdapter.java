/*
 * Renders each MyOrderData as an order row: community name, goods title, unit price, quantity,
 * status name, a computed total and the goods logo, which is loaded asynchronously with file
 * caching. Depending on status, the row offers one action button. Confirming receipt goes through
 * a dialog and posts the order's oId through HttpConnectionUtils, and a success reply is forwarded
 * to the CancelRoom listener. Reviewing opens EvaluateActivity with the oId.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.EvaluateActivity;
import com.telrito.home.mvp.main.db.MyOrderData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MyOrderData> mList;
    /**
     * Called on a successful receipt confirmation without a null check, so setClicklistener must
     * run before a user can confirm.
     */
    private CancelRoom Interface;

    /**
     * Only replaces the list reference; the caller still has to call notifyDataSetChanged for the
     * rows to redraw.
     */
    public void setmList(ArrayList<MyOrderData> mList) {
        this.mList = mList;
    }

    public MyOrderAdapter(Context context, ArrayList<MyOrderData> mList){
        this.mContext = context;
        this.mList = mList;
    }

    public void setClicklistener(CancelRoom Interface) {
        this.Interface = Interface;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_myorder,null);
            holder = new ViewHolder();

            holder.mAdderss = (TextView)view.findViewById(R.id.item_myorder_address);
            holder.mName = (TextView)view.findViewById(R.id.item_myorder_name);
            holder.mPrice = (TextView)view.findViewById(R.id.item_myorder_price);
            holder.mCount = (TextView)view.findViewById(R.id.item_myorder_count);
            holder.mStatus = (TextView)view.findViewById(R.id.item_myorder_status);
            holder.mDescrib = (TextView)view.findViewById(R.id.item_myorder_describe);
            holder.mTotal = (TextView)view.findViewById(R.id.item_myorder_total);
            holder.mButton = (TextView)view.findViewById(R.id.item_myorder_button);
            holder.mImage = (ImageView)view.findViewById(R.id.item_myorder_image);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        holder.mAdderss.setText(mList.get(position).getcName());
        holder.mName.setText(mList.get(position).getGoodsTitle());
        holder.mPrice.setText("¥ "+mList.get(position).getGoodsPrice());
        holder.mCount.setText("X "+mList.get(position).getPurchaseQty());
        holder.mStatus.setText(mList.get(position).getStatusName());
        holder.mDescrib.setText("共"+mList.get(position).getPurchaseQty()+" 件商品  合计：");
        // The total is price times quantity in BigDecimal, which starts from the price's decimal
        // string and so avoids binary rounding. A price of 0.1 and a quantity of 3 give ¥ 0.3,
        // where double multiplication would give 0.30000000000000004. toPlainString keeps the
        // result out of exponent notation.
        holder.mTotal.setText("¥ "+BigDecimal.valueOf(mList.get(position).getGoodsPrice()).multiply(BigDecimal.valueOf(mList.get(position).getPurchaseQty())).toPlainString());

        // Status 3 offers receipt confirmation, and status 5 with cmtStatus 1 offers a review.
        // Every branch sets visibility, because a recycled row may still show the previous order's
        // button.
        if(mList.get(position).getStatus() == 3 ){
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mButton.setText("确认收货");
        }else if(mList.get(position).getStatus() == 5 && mList.get(position).getCmtStatus() == 1){
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mButton.setText("立刻评价");
        }else{
            holder.mButton.setVisibility(View.GONE);
        }
        // The handler re-checks the same conditions when clicked rather than reading the button
        // text, so these checks must stay in step with the branch above.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if(mList.get(position).getStatus() == 3 ){
                    dialog(mContext,position);
                }else if(mList.get(position).getStatus() == 5 && mList.get(position).getCmtStatus() == 1){
                    intent.setClass(mContext, EvaluateActivity.class);
                    intent.putExtra(EvaluateActivity.FLAG,mList.get(position).getoId());
                    mContext.startActivity(intent);
                }
            }
        });

        // A new loader is built on each bind, with file caching switched on and the app's cache
        // directory as its folder.
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());

        final String logo = mList.get(position).getLogo();
        // Clearing the image and tagging the view must come before the download, because the
        // callback compares the tag to this logo. That comparison is by reference and holds
        // because the same String object is stored as the tag.
        holder.mImage.setImageDrawable(null);
        holder.mImage.setTag(logo);
        loader.downloadImage(logo, true, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A null bitmap, or a row since rebound to another order, leaves the image as it was.
                if(bitmap!=null && holder.mImage.getTag() == logo){
                    holder.mImage.setImageBitmap(bitmap);
                }
            }
        });

        return view;
    }

    private class ViewHolder{
        private TextView mAdderss;
        private TextView mName;
        private TextView mDescrib;
        private TextView mPrice;
        private TextView mCount;
        private TextView mStatus;
        private TextView mTotal;
        private TextView mButton;
        private ImageView mImage;
    }

    public interface CancelRoom{
        void onSuccess();
    }

    /**
     * Posts the order id as oId. When HttpConnectionUtils reports success, the JSONObject is
     * ignored and only the registered listener is told.
     */
    private void Confirm(String oId){

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Interface.onSuccess();
            }
        });

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("oId",oId);
        urlConnection.setUpData("http://www.backend.example:8080/device/order/user-order-sure-get-v2", param, mContext);
    }

    /**
     * Both buttons call notifyDataSetChanged before dismissing. On confirm it runs right after the
     * request is started, so the row redraws from the list as it stands before any reply arrives.
     */
    protected void dialog(Context context,final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认收货吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Confirm(mList.get(position).getoId());
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
