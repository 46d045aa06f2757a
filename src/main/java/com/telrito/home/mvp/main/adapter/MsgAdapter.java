/*
 * Shows each MyMsgData as a row with its push time and content, and makes the whole row tappable
 * so the user is routed by the message's msgType code. Repair messages open RepairDetailsActivity
 * with an optional PID extra. Fee messages set MainActivity.MSG and close the current screen. The
 * other listed codes open the property, notice, community-events or visitor screens, and any code
 * outside the six does nothing on tap.
 */
package com.telrito.home.mvp.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CommunityEventsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RepairDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VisitorActivity;
import com.telrito.home.mvp.main.db.MyMsgData;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MyMsgData> mList;

    public MsgAdapter(Context context, ArrayList<MyMsgData> mList){
        this.mContext = context;
        this.mList = mList;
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

        if (view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
            holder = new ViewHolder();

            holder.mMsgTime = (TextView)view.findViewById(R.id.item_msg_time);
            holder.mMsgContent = (TextView)view.findViewById(R.id.item_msg_content);
            holder.mMsgView = view.findViewById(R.id.item_msg_view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        // Both texts are set on every bind, which overwrites whatever a recycled row showed
        // before.
        holder.mMsgTime.setText(mList.get(position).getPushDt());
        holder.mMsgContent.setText(mList.get(position).getContent());

        // A new listener is set on every bind, so a recycled row routes by the message at its
        // current position and not by the one it showed earlier.
        holder.mMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //报修 1001；费用 1002 ；投诉 1003；通知 1004 ；活动 1005 ；访客 1006

                if(mList.get(position).getMsgType().equals("1001")){

                    Intent intent = new Intent();

                    //从消息跳转到详情，传递参数
                    if(mList.get(position).getParams() != null){
                        // params must hold an integer string, so "42" becomes PID 42. A
                        // non-numeric value makes parseInt throw NumberFormatException, and a null
                        // params starts the screen without a PID.
                        intent.putExtra("PID",Integer.parseInt(mList.get(position).getParams()));
                    }
                    intent.setClass(mContext, RepairDetailsActivity.class);
                    mContext.startActivity(intent);

                }else if(mList.get(position).getMsgType().equals("1002")){

                    // Sets the static MainActivity.MSG to 1 and closes this screen instead of
                    // starting a new one. The cast requires mContext to be an Activity, or a
                    // ClassCastException is thrown.
                    MainActivity.MSG = 1;
                    ((Activity)mContext).finish();

                }else if(mList.get(position).getMsgType().equals("1003")){

                    Intent intent = new Intent();
                    intent.setClass(mContext, PropertyActivity.class);
                    mContext.startActivity(intent);

                }else if(mList.get(position).getMsgType().equals("1004")){

                    Intent intent = new Intent();
                    intent.setClass(mContext, NoticeActivity.class);
                    mContext.startActivity(intent);

                }else if(mList.get(position).getMsgType().equals("1005")){

                    Intent intent = new Intent();
                    intent.setClass(mContext, CommunityEventsActivity.class);
                    mContext.startActivity(intent);

                }else if(mList.get(position).getMsgType().equals("1006")){

                    Intent intent = new Intent();
                    // Only the first account in BaseApplication.mAccountList is checked, so that
                    // list must not be empty. A HasBindResourceFlag of 2 opens the visitor screen;
                    // any other value only shows a toast saying no room is bound.
                    if(BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2){
                        intent.setClass(mContext, VisitorActivity.class);
                        mContext.startActivity(intent);
                    }else{
                        ToastUtils.setToast(mContext,"未绑定房间");
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder{
        private TextView mMsgTime;
        private TextView mMsgContent;
        private View mMsgView;
    }
}
