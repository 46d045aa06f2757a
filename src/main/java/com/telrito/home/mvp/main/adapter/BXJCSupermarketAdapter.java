/*
 * Binds a list of goods records to the rows of a list view. Each row shows an optional promotion
 * label, an image, the name with its spcNames in parentheses, the sale price, and the
 * struck-through price. Row views are reused through a ViewHolder stored in the view's tag. Images
 * come from one AsyncImageLoaderUtils instance that caches to the app cache directory. The image
 * view's tag holds the URL it expects, so a late download is not drawn into a row that has since
 * been reused for another item.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.BXJCGoodsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCSupermarketAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<BXJCGoodsData> mList;

    private AsyncImageLoaderUtils loader;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up on the
     * next redraw. The loader is built once here and shared by every row.
     */
    public BXJCSupermarketAdapter(Context context, ArrayList<BXJCGoodsData> arrayList) {
        mContext = context;
        mList = arrayList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the goods record, so any caller that casts the
        // result to BXJCGoodsData will fail.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and wires a row only when there is no view to reuse; otherwise the existing
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supermaket, null);
            holder = new ViewHolder();
            holder.mHead = (ImageView) convertView.findViewById(R.id.item_supermaket_image);
            holder.mText = (TextView) convertView.findViewById(R.id.item_supermaket_textView);
            holder.mName = (TextView) convertView.findViewById(R.id.item_supermaket_name);
            holder.mPPrice = (TextView) convertView.findViewById(R.id.item_supermaket_p_price);
            holder.mOPrice = (TextView) convertView.findViewById(R.id.item_supermaket_o_price);
            // The strike-through flag is set once per inflated view and stays through reuse, since
            // every row uses it.
            holder.mOPrice.setPaintFlags(holder.mOPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null label hides the view with GONE, which also frees its space; an empty string still
        // shows an empty label.
        if (mList.get(position).getPromotionlabel() != null) {
            holder.mText.setVisibility(View.VISIBLE);
            holder.mText.setText(mList.get(position).getPromotionlabel());
        } else {
            holder.mText.setVisibility(View.GONE);
        }
        // Records the URL this row now expects; the callback compares against it after reuse.
        holder.mHead.setTag(mList.get(position).getMidimageurl());
        // Resets a reused row to the placeholder so the previous item's bitmap does not show while
        // loading.
        holder.mHead.setImageResource(R.mipmap.ic_launcher);
        holder.mHead.setBackgroundResource(0);
        if (mList.get(position).getMidimageurl() != null) {
            if (holder.mHead.getTag() != null && holder.mHead.getTag().equals(mList.get(position).getMidimageurl()))
                loader.downloadImage(mList.get(position).getMidimageurl(), false, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // Draws only if the tag still matches, so a slow download for an earlier
                        // item cannot overwrite a row now bound elsewhere.
                        if (bitmap != null && imageUrl != null && imageUrl.equals(holder.mHead.getTag()))
                            holder.mHead.setImageBitmap(bitmap);
                    }
                });
        } else {
            // With no URL the avatar is set as the background, behind the placeholder image set
            // above.
            holder.mHead.setBackgroundResource(R.mipmap.user_avatar);
        }
        // For example, name "Milk" and spcNames "1L" give "Milk(1L)".
        holder.mName.setText(mList.get(position).getName() + "(" + mList.get(position).getSpcNames() + ")");
        // Double-to-string concatenation, so 12.5 shows as "￥12.5" and 12.0 as "￥12.0".
        holder.mPPrice.setText("￥" + mList.get(position).getSalePrice());
        holder.mOPrice.setText("￥" + mList.get(position).getPrice());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        private ImageView mHead;

        private TextView mText, mName, mPPrice, mOPrice;

    }

}
