/*
 * Binds a list of MessageData groups to list rows. Each row shows the group's cName as a title
 * and, under it, one sub-row for each entry in the group's resources list. Each sub-row has a
 * remove area that opens a confirmation dialog. Confirming posts that resource's arId through
 * HttpConnectionUtils, and a success reply is passed on to the CancelRoom listener set with
 * setClicklistener.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.MessageData;
import com.telrito.home.mvp.main.db.MessageItemData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MessageData> mList;
    /**
     * Called on a successful unbinding without a null check, so setClicklistener must run before
     * any removal can be confirmed.
     */
    private CancelRoom Interface;

    public MessageAdapter(Context context, ArrayList<MessageData> data){
        this.mContext = context;
        this.mList = data;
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

        if(view==null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message,null);
            holder = new ViewHolder();

            holder.mMessageTitle = (TextView)view.findViewById(R.id.item_message_title);
            holder.mMessageView = (LinearLayout)view.findViewById(R.id.item_message_view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        holder.mMessageTitle.setText(mList.get(position).getcName());
        // Sub-rows are rebuilt on every bind, because a recycled row still holds the sub-rows of
        // the group it showed before.
        AddView(holder.mMessageView,position);
        return view;
    }

    private class ViewHolder{
        private TextView mMessageTitle;
        private LinearLayout mMessageView;
    }

    public interface CancelRoom{
        void onSuccess();
    }

    private void AddView(LinearLayout mView,final int position){

        // Clearing first keeps a reused row from stacking the new group's sub-rows under the old
        // ones. A group with an empty resources list ends up with no sub-rows.
        mView.removeAllViews();

        for(int i=0; i<mList.get(position).getResources().size(); i++){
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_message_body,null);
            TextView mAddress = (TextView)v.findViewById(R.id.item_message_address);
            ImageView mRoomType = (ImageView)v.findViewById(R.id.item_message_room_type);
            ImageView mUserType = (ImageView)v.findViewById(R.id.item_message_user_type);

            // The anonymous listener can only capture a final value, and i is reassigned on each
            // pass, so this copy fixes the index of this sub-row.
            final int finalI = i;
            LinearLayout mLL = (LinearLayout)v.findViewById(R.id.item_message_remove);
            mLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog(mContext,position,finalI);
                }
            });

            mAddress.setText(mList.get(position).getResources().get(i).getHouseNo());

            // resType 1, 2 and 3 select the room, car and shops icons. Any other value sets no
            // icon, so the freshly inflated view keeps its layout default.
            if(mList.get(position).getResources().get(i).getResType() == 1){
                mRoomType.setBackgroundResource(R.mipmap.picture_room);
            }else if(mList.get(position).getResources().get(i).getResType() == 2){
                mRoomType.setBackgroundResource(R.mipmap.picture_car);
            }else if(mList.get(position).getResources().get(i).getResType() == 3){
                mRoomType.setBackgroundResource(R.mipmap.picture_shops);
            }

            // userType 1, 2 and 3 map to the housemaster, owner and tenant icons in the same way.
            if(mList.get(position).getResources().get(i).getUserType() == 1){
                mUserType.setBackgroundResource(R.mipmap.picture_housemaster);
            }else if(mList.get(position).getResources().get(i).getUserType() == 2){
                mUserType.setBackgroundResource(R.mipmap.picture_owner);
            }else if(mList.get(position).getResources().get(i).getUserType() == 3){
                mUserType.setBackgroundResource(R.mipmap.picture_tenant);
            }

            // Each sub-row's view id is its index within the group; for example, the third
            // resource gets id 2.
            v.setId(i);
            mView.addView(v);
        }

    }

    /**
     * Sends arId as the only parameter. When HttpConnectionUtils reports success, the JSONObject
     * is ignored and only the registered listener is told.
     */
    private void CancelRoom(String arId){

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Interface.onSuccess();
            }
        });

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("arId",arId);
        urlConnection.setUpData("http://www.backend.example:8080/device/account/cancel-binding-v2", param, mContext);
    }

    /**
     * position picks the group and finalI the resource within it, so the arId read on confirm
     * belongs to the sub-row whose remove area was tapped. Both buttons call notifyDataSetChanged
     * before dismissing; on confirm this runs right after the request is started, not after its
     * reply.
     */
    protected void dialog(Context context,final int position,final int finalI) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认解绑房间吗？解除后将不能进行此房屋相关操作");
        builder.setTitle("");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CancelRoom(mList.get(position).getResources().get(finalI).getArId());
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
