/*
 * Shows authorized accounts grouped by area: each list row holds a group name and a container that
 * is rebuilt with one inflated child per account in that group. Each child shows an avatar, a role
 * icon, the name, the phone and the validity period, plus a delete button when the account allows
 * it. Pressing delete opens a confirmation dialog. Confirming posts the account's arId through
 * HttpConnectionUtils, and a successful reply is passed on to the CancelRoom listener set with
 * setClicklistener. Avatars come from one shared AsyncImageLoaderUtils that caches files in the
 * app cache directory.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.EmpowerData;
import com.telrito.home.mvp.main.db.EmpowerItemData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmpowerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<EmpowerData> mList;
    private AsyncImageLoaderUtils loader;
    /**
     * Receives the success of a revoke request; it must be set before any confirm is tapped,
     * because the request callback calls it with no null check.
     */
    private CancelRoom Interface;

    public void setClicklistener(CancelRoom cancelroom) {
        this.Interface = cancelroom;
    }

    /**
     * Callback to the adapter's owner, called once for each revoke request that reports success.
     */
    public interface CancelRoom {
        void onSuccess();
    }

    public EmpowerAdapter(Context context, ArrayList<EmpowerData> list) {
        mContext = context;
        mList = list;
        // One loader per adapter writes downloaded images under the context's cache directory, so
        // later binds can reuse them.
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_empower, null);
            holder = new ViewHolder();
            holder.mArea = (TextView) convertView.findViewById(R.id.item_empower_area);
            holder.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.item_empower_linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mArea.setText(mList.get(position).getGroupName());
        // The account rows are rebuilt on every bind, whether or not the row is recycled, since
        // the container may hold rows from another group.
        AddView(holder.mLinearlayout, position);
        return convertView;
    }

    private void AddView(LinearLayout mView, final int position) {
        // Clearing comes first because the container may come from a recycled row; without it, the
        // previous group's accounts would stay above the new ones.
        mView.removeAllViews();
        for (int i = 0; i < mList.get(position).getAccounts().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empower_body, null);
            final ImageView mAvatar = (ImageView) view.findViewById(R.id.item_empower_avatar);
            ImageView mType = (ImageView) view.findViewById(R.id.item_empower_type);
            TextView mName = (TextView) view.findViewById(R.id.item_empower_name);
            TextView mPhone = (TextView) view.findViewById(R.id.item_empower_phone);
            TextView mTime = (TextView) view.findViewById(R.id.item_empower_time);
            View mDelete = view.findViewById(R.id.item_empower_delete);
            // Copies the loop index into a final local so the click listener below knows which
            // account in this group it belongs to.
            final int finalI = i;
            // Only accounts with delete flag 1 get a visible delete button; GONE makes the button
            // take no space at all.
            if (mList.get(position).getAccounts().get(i).getDelInd() == 1) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
            }
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog(mContext, position, finalI);
                }
            });
            // With a URL, the placeholder is shown first and then replaced by the downloaded
            // bitmap; without a URL the placeholder is set as the background instead.
            if (mList.get(position).getAccounts().get(i).getUserAvatar() != null) {
                Log.e("ffff", mList.get(position).getAccounts().get(i).getUserAvatar());
                mAvatar.setTag(mList.get(position).getAccounts().get(i).getUserAvatar());
                mAvatar.setImageResource(R.mipmap.user_avatar);
                if ((mAvatar.getTag() != null) && (mAvatar.getTag().equals(mList.get(position).getAccounts().get(i).getUserAvatar()))) {
                    loader.downloadImage(mList.get(position).getAccounts().get(i).getUserAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // A null bitmap leaves the placeholder avatar in place.
                            if (bitmap != null) {
                                mAvatar.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            } else {
                Log.e("fff", "ffff");
                mAvatar.setBackgroundResource(R.mipmap.user_avatar);
            }
            // Bind type 3 shows the tenant picture; every other type, unknown codes included,
            // shows the family picture.
            if (mList.get(position).getAccounts().get(i).getBindType() == 3) {
                mType.setBackgroundResource(R.mipmap.picture_tenant);
            } else {
                mType.setBackgroundResource(R.mipmap.picture_family);
            }
            mName.setText(mList.get(position).getAccounts().get(i).getAcName());
            mPhone.setText(mList.get(position).getAccounts().get(i).getAcPhone());
            // Validity flag 1 is shown as permanent; any other value shows the start date and the
            // end date joined by a separator.
            if (mList.get(position).getAccounts().get(i).getValidateInd() == 1) {
                mTime.setText("有效时间： 永久");
            } else {
                mTime.setText("有效时间： " + mList.get(position).getAccounts().get(i).getStartDt() + " 至 " + mList.get(position).getAccounts().get(i).getEndDt());
            }
            // Each child gets its account index as its id, so the ids in one container run 0, 1, 2
            // and so on.
            view.setId(i);
            mView.addView(view);
        }
    }

    /**
     * Sends a delete request with the account's arId as the only parameter; the reply body is not
     * read, and only success is passed on to the listener.
     */
    private void CancelRoom(String id) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Interface.onSuccess();
            }

        });
        Map<String, Object> map = new HashMap<>();
        map.put("arId", id);
        urlConnection.setUpData("http://api.example:8080/device/account/resource-manage-account-delete", map, mContext);
    }

    /**
     * position picks the group and finalI the account within it; both are captured when the row is
     * built, so they index the list as it was at that bind.
     */
    protected void dialog(Context context, final int position, final int finalI) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认解除此账号的授权吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mList is not edited here, so the refresh below redraws the same accounts; the
                // revoked account goes away only when the list is changed elsewhere.
                CancelRoom(mList.get(position).getAccounts().get(finalI).getArId());
                EmpowerAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only redraws and closes the dialog; no request is sent.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Caches the group label and the container that AddView refills on each bind.
     */
    private class ViewHolder {
        private TextView mArea;
        private LinearLayout mLinearlayout;
    }

}
