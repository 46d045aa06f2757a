/*
 * Binds a list of RentalData to item_rental rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. Each bind starts an asynchronous load of the item's first image, fills in the
 * title, room type, price and contact text, and points the phone button at CallPhone. CallPhone
 * either deals with the CALL_PHONE permission or, once it is granted, starts a direct call to the
 * row's contact number. For that reason the context passed in must be an Activity.
 */
package com.telrito.home.mvp.main.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.RentalData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;

public class RentalAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter keeps the caller's list by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList<RentalData> mList;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    public RentalAdapter(Context context, ArrayList<RentalData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RentalData, so code that needs the row's data must
        // index mList.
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
            // Inflating with a null parent means the root layout parameters from item_rental are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rental, null);
            holder = new ViewHolder();
            holder.mRentalImage = (ImageView) convertView.findViewById(R.id.item_rental_image);
            holder.mRentalTitle = (TextView) convertView
                    .findViewById(R.id.item_rental_title);
            holder.mRentalRoomType = (TextView) convertView
                    .findViewById(R.id.item_rental_roomtype);
            holder.mRentalPrice = (TextView) convertView.findViewById(R.id.item_rental_price);
            holder.mRentalName = (TextView) convertView.findViewById(R.id.item_rental_name);

            holder.mRentalPhone = convertView.findViewById(R.id.item_rental_phone);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new loader is made for each bound row, caching files under the app cache
        // directory.
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());

        // Each item must hold at least one image URL, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        final String imgUrl = mList.get(position).getImgs().get(0);
        // Tagging the view with its URL lets the callback below tell whether the row has since
        // been rebound to another item.
        holder.mRentalImage.setTag(imgUrl);
        loader.downloadImage(
                imgUrl, false,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // A null bitmap leaves the image view as it was.
                        if (bitmap != null && imgUrl.equals(holder.mRentalImage.getTag())) {
                            holder.mRentalImage.setImageBitmap(bitmap);
                        }
                    }
                });

        // Rebound on every call so a recycled row dials the number of the item it now shows
        holder.mRentalPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhone(position);
            }
        });

        holder.mRentalTitle.setText(mList.get(position).getTitle());
        holder.mRentalRoomType.setText(mList.get(position).getPbtName());
        // The price is appended after the yuan sign with no formatting, so a price of 1200 shows
        // as ¥1200.
        holder.mRentalPrice.setText("¥" + mList.get(position).getPrice());
        // The contact name and number are joined by two spaces on one line.
        holder.mRentalName.setText(mList.get(position).getContact() + "  " + mList.get(position).getContactPhone());

        return convertView;
    }

    /**
     * There are three outcomes. With CALL_PHONE granted, it places the call at once. If the
     * permission is missing and the system says a rationale should be shown, it toasts and opens
     * the app's details settings page. Otherwise it asks for the permission under request code 1.
     * In the last two cases this method places no call, so the user must tap again after granting.
     * The casts to Activity throw ClassCastException when the adapter was built with a
     * non-Activity context.
     */
    private void CallPhone(int position){

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext,
                    Manifest.permission.CALL_PHONE)) {

                ToastUtils.setToast(mContext,"请授权！");
                //如果用户之前拒绝过授权，则跳转到应用设置页，进行手动授权
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);

            } else {

                // The user's answer goes to the Activity's onRequestPermissionsResult with
                // MY_PERMISSIONS_REQUEST_CALL_PHONE as the request code.
                ActivityCompat.requestPermissions((Activity)mContext,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }else{
            //具有拨打电话的权限
            Intent intent  = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL dials without a confirmation screen, which is why the permission check
            // above must pass first; a number 12345 becomes the URI tel:12345.
            intent.setData(Uri.parse("tel:" + mList.get(position).getContactPhone()));
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView mRentalImage;
        private TextView mRentalTitle, mRentalRoomType, mRentalPrice, mRentalName;

        private View mRentalPhone;
    }
}
