/*
 * Shows saved goods entries with image, spec name, goods name and price, caching one inflated row
 * per position in viewMap. Tapping the image opens BXJCGoodsDetailsActivity with the entry's goods
 * id and spec id. Tapping the row button asks for confirmation and then passes the goods id to the
 * Success listener's onSID. The removal itself is left to whoever set that listener.
 * setClicklistener must be called before any deletion is confirmed, since the listener is used
 * without a null check.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCCollectionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCCollectionAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<BXJCCollectionData> mList;

    /**
     * Position-to-row cache that is never cleared. A position's view is reused for whatever entry
     * sits there on later calls.
     */
    private HashMap<Integer, View> viewMap;

    private AsyncImageLoaderUtils loader;

    private Success listener;

    public void setClicklistener(Success listener) {
        this.listener = listener;
    }

    public interface Success {
        void onSID(String sid);
    }

    public BXJCCollectionAdapter(Context context, ArrayList<BXJCCollectionData> list) {
        mContext = context;
        mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the collection entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder viewHolder;
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_collection, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_collection_image);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_collection_name);
            viewHolder.mSpec = (TextView) view.findViewById(R.id.item_shop_collection_spec);
            viewHolder.mSaleprice = (TextView) view.findViewById(R.id.item_shop_collection_price);
            viewHolder.mButton = (TextView) view.findViewById(R.id.item_shop_collection_view);

            viewMap.put(position, view);
            view.setTag(viewHolder);
        }

        viewHolder.mName.setText(mList.get(position).getGsName());
        viewHolder.mSpec.setText(mList.get(position).getSpcNames());
        viewHolder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());

        viewHolder.mImage.setImageResource(R.mipmap.image_goods);
        // With no logo URL, no download starts and the placeholder remains.
        if (mList.get(position).getGsLogo() != null) {
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null)
                        viewHolder.mImage.setImageBitmap(bitmap);
                }
            });
        }

        // Both listeners are replaced on every bind, so they always use the position passed to
        // this call.
        viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The goods id goes under "SID" and the spec id under "SPCID".
                intent.putExtra("SID", mList.get(position).getGsId());
                intent.putExtra("SPCID", mList.get(position).getSpcId());
                intent.setClass(mContext, BXJCGoodsDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed on. The goods id is looked up when the user
                // confirms.
                dialog(mContext, position);
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mSpec;
        private TextView mSaleprice;
        private TextView mButton;
    }

    /**
     * Builds a confirm/cancel dialog. Only confirming reaches the listener.
     */
    protected void dialog(Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read from mList at confirm time, so it reflects the list as it
                        // stands then.
                        listener.onSID(mList.get(position).getGsId());
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
