/*
 * Binds one rating row per purchased item. Name, price and logo come from mList, while score,
 * comment text and picked pictures are read from and written to mSetList at the same index, so
 * mSetList must hold at least as many entries as mList. Each change to a row's stars or text, and
 * each bind of a row that has pictures, hands the whole mSetList back through the Success
 * callback. That callback must be registered with setClicklistener before any row is shown.
 * Tapping a row's add button opens the gallery picker through the hosting ShopEvaluateActivity and
 * records that row in the activity's static flag.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopEvaluateActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopEvaluateData;
import com.telrito.home.mvp.main.db.Shopdb.ShopSetData;
import com.telrito.home.mvp.main.db.ToCircleImageData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;

public class ShopEvaluateAdapter extends BaseAdapter {
    private ArrayList<ShopEvaluateData> mList;
    private Context mContext;
    private ArrayList<ShopSetData> mSetList;
    private AsyncImageLoaderUtils loader;
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Receives the updated mSetList after each change; it is called without a null check, so it
     * must be set before rows bind or ratings change.
     */
    private Success Interface;

    public interface Success{
        void onSID(ArrayList<ShopSetData> mSetList);
    }

    /**
     * The image loader is configured to cache downloads as files under the app cache directory,
     * and all rows share it.
     */
    public ShopEvaluateAdapter(Context mContext, ArrayList<ShopEvaluateData> mList, ArrayList<ShopSetData> mSetList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mSetList = mSetList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    public void setClicklistener(Success nterface) {
        Interface =nterface;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the data entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_evaluate, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_evaluate_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_shop_evaluate_name);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_evaluate_price);
            viewHolder.mRatingbar = (RatingBar) convertView.findViewById(R.id.item_shop_evaluate_bar);
            viewHolder.mLv = (TextView) convertView.findViewById(R.id.item_shop_evaluate_lv);
            viewHolder.mEdit = (EditText) convertView.findViewById(R.id.item_shop_evaluate_editText);
            viewHolder.mImageview = (ImageView) convertView.findViewById(R.id.item_shop_evaluate_add);
            viewHolder.mView = (LinearLayout) convertView.findViewById(R.id.item_shop_evaluate_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(mList.get(position).getGsName());
        viewHolder.mPrice.setText(mList.get(position).getBuyPrice());
        // The label starts at the top-score text and is replaced only when the rating bar reports
        // a change; the stars themselves come from the stored score.
        viewHolder.mLv.setText("非常满意");
        viewHolder.mRatingbar.setStar(mSetList.get(position).getScore());
        viewHolder.mRatingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                Log.e("---",""+RatingCount);
                // Only whole values 1 to 5 change the label. A fractional value such as 3.5 leaves
                // the text as it is, while the step below still stores Math.round(3.5) = 4.
                if (RatingCount == 1)
                    viewHolder.mLv.setText("非常不满意");
                else if(RatingCount == 2)
                    viewHolder.mLv.setText("不满意");
                else if(RatingCount == 3)
                    viewHolder.mLv.setText("一般");
                else if(RatingCount == 4)
                    viewHolder.mLv.setText("满意");
                else if(RatingCount == 5)
                    viewHolder.mLv.setText("非常满意");
                // Writes into the shared list at the position captured at bind time, then
                // publishes the full list.
                mSetList.get(position).setScore(Math.round(RatingCount));
                Interface.onSID(mSetList);
            }
        });
        // A recycled row still carries the watcher bound to its previous position; removing it
        // first keeps typing in this row from overwriting the other row's content.
        if (viewHolder.mWatcher != null) {
            viewHolder.mEdit.removeTextChangedListener(viewHolder.mWatcher);
        }
        viewHolder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke stores the whole current text and notifies the listener.
                mSetList.get(position).setContent(s.toString());
                Interface.onSID(mSetList);
            }
        };
        viewHolder.mEdit.addTextChangedListener(viewHolder.mWatcher);
        viewHolder.mImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row the picked picture belongs to; the flag is set right after the
                // picker or permission request is started, within the same click.
                insertDummyContactWrapper();
                ShopEvaluateActivity.flag = position;
            }
        });
        // Recycled rows hold another row's thumbnails, so the container is either rebuilt from
        // this row's pictures or emptied.
        if(mSetList.get(position).getBitmaps()!= null){
            addGroupImage(mSetList.get(position).getBitmaps(),viewHolder.mView);
        } else {
            viewHolder.mView.removeAllViews();
        }
        // The tag was just set to the logo URL, so the check below passes whenever the logo is
        // non-null. The tag matters in the callback, which drops the bitmap if the row has
        // meanwhile been rebound to a different logo.
        viewHolder.mImage.setTag(mList.get(position).getGsLogo());
        final Object logo = viewHolder.mImage.getTag();
        if (mList.get(position) != null && (viewHolder.mImage.getTag() != null && viewHolder.mImage.getTag().equals(mList.get(position).getGsLogo()))) {
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null && logo.equals(viewHolder.mImage.getTag())) {
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 加载图片
     */
    private void addGroupImage(ArrayList<ToCircleImageData> mBitmap,LinearLayout view) {
        // Thumbnails are rebuilt from scratch as fixed 300x300-pixel ImageViews, one per entry, in
        // list order.
        view.removeAllViews();
        for (int i = 0; i < mBitmap.size(); i++) {
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
            mImageView.setImageBitmap(mBitmap.get(i).getBitmap());
            view.addView(mImageView);
        }
        // Notifies the listener on every bind of a row that has pictures, not only when a picture
        // is added.
        Interface.onSID(mSetList);
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mPrice;
        private RatingBar mRatingbar;
        private TextView mLv;
        private EditText mEdit;
        private TextWatcher mWatcher;
        private ImageView mImageview;
        private LinearLayout mView;
    }

    /**
     * On Android 6.0 and later, reading the gallery needs the storage permission at run time. When
     * that permission is missing, this call only requests it with request code 1 and opens no
     * picker; otherwise it starts the system image picker with request code 2. The context must be
     * a ShopEvaluateActivity for both casts to succeed.
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int STORAGE = ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE);
            if(STORAGE != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_READ_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((ShopEvaluateActivity)mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((ShopEvaluateActivity)mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }
}
