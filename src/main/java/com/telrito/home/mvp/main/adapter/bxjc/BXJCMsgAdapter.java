/*
 * Lists market messages with their content and creation time, one row per BXJCMsgData, reusing
 * rows through a ViewHolder kept in the view's tag. getItem and getItemId return the position, not
 * the data, so code that needs the message must index the list with that position.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCMsgData;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：集市消息
 ********************************************************************************/

public class BXJCMsgAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCMsgData> mList;

    public BXJCMsgAdapter(Context context, ArrayList<BXJCMsgData> list) {
        mContext = context;
        mList = list;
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
        // Only a fresh row is inflated and searched for its two TextViews; a recycled row reads
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_msg, null);
            holder = new ViewHolder();
            holder.mContent = (TextView) convertView.findViewById(R.id.item_bxjc_msg_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, new or recycled, so a reused row never keeps the
        // previous message's text.
        holder.mContent.setText(mList.get(position).getContent());
        holder.mTime.setText(mList.get(position).getCreateDt());
        return convertView;
    }

    private class ViewHolder {
        private TextView mContent;//内容
        private TextView mTime;//时间
    }
}
