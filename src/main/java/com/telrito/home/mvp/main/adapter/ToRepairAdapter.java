/*
 * Lists repair images and appends one "add" cell at position mList.size(), which launches the
 * gallery picker or requests READ_EXTERNAL_STORAGE first on API 23 and later. Delete taps on image
 * cells report their position to a Success listener, which has to be registered before use. Its
 * behavior matches ToComplaintAdapter, except that the list can hold any subtype of
 * ToRepairImageData.
 */
package com.telrito.home.mvp.main.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.ToRepairImageData;

import java.util.ArrayList;

public class ToRepairAdapter extends BaseAdapter {

    private Context               mContext;
    /**
     * The wildcard accepts lists of any ToRepairImageData subtype; the adapter only reads from it
     * and calls getBitmap.
     */
    private ArrayList<? extends ToRepairImageData> mList;
    /**
     * Holds the single add drawable, and its length is the one extra cell counted by getCount.
     */
    private int[] Add = new int[] { R.mipmap.button_add };
    /**
     * Code 2 marks the picker result and code 1 the permission result in the Activity's callbacks.
     */
    private static final int      PHOTO_REQUEST_GALLERY = 2;
    private static final int      MY_READ_EXTERNAL_STORAGE = 1;

    public ToRepairAdapter(Context mContext,
                           ArrayList<? extends ToRepairImageData> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setClicklistener(Success listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // For example, 2 images give 3 cells, and position 2 is the add button.
        return mList.size() + Add.length;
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
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_image, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_image);
            holder.mDelete = (ImageView) convertView.findViewById(R.id.item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Undoes the disable done by an earlier delete tap on this reused row.
        holder.mDelete.setEnabled(true);
        if (position == mList.size()) {
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDelete.setVisibility(View.VISIBLE);
        }
        if (position == mList.size()) {
            // Drops the reused row's bitmap so the add background stays visible.
            holder.mImage.setImageBitmap(null);
            holder.mImage.setBackgroundResource(Add[0]);
        } else {
            // Background 0 clears the add drawable from a reused add row.
            holder.mImage.setBackgroundResource(0);
            holder.mImage.setImageBitmap(mList.get(position).getBitmap());
        }
        // Rebound each time so the handler sees the current position.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mList.size()) {
                    insertDummyContactWrapper();
                }
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != mList.size()) {
                    Log.e("position",position+"");
                    // Reports the index and then disables the icon so a double tap does not fire
                    // twice for one row.
                    listener.onSuccess(position);
                    holder.mDelete.setEnabled(false);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;
        private ImageView mDelete;
    }

    //调用图库选择照片
    private void insertDummyContactWrapper() {
        // Stores the READ_EXTERNAL_STORAGE check, not a contacts permission.
        int hasWriteContactsPermission;
        if (Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.M){
            hasWriteContactsPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // mContext must be an Activity; it opens the gallery once the permission is granted.
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限
                ActivityCompat.requestPermissions((Activity) mContext, new String[] {  Manifest.permission.READ_EXTERNAL_STORAGE  }, MY_READ_EXTERNAL_STORAGE);
            } else {
                // 已经获得了权限
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            // Older platforms grant the permission at install, so no runtime request is made.
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }

    }

    /**
     * Must be set through setClicklistener before a delete tap, as it is called unchecked.
     */
    private Success listener;

    /**
     * Callback that receives the mList index of the image to remove.
     */
    public interface Success {
        public void onSuccess(int position);
    }
}
