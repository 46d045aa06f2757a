/*
 * Binds a list of community event records to list-view rows, one inflated item layout per event. A
 * view holder stored in each row's tag keeps the child views found at inflation, so a recycled row
 * is only refilled from the record at its new position. The constructor keeps the caller's list
 * itself, so the caller changes what is shown by editing that list and notifying the adapter.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.CommunityEventsData;

import java.util.ArrayList;

public class CommunityEventsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CommunityEventsData> mList;

    public CommunityEventsAdapter(Context context, ArrayList<CommunityEventsData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the event record; getItemId also
        // uses the index.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_communityevents, null);
            holder = new ViewHolder();
            holder.mCommunityEventsTitle = (TextView) convertView.findViewById(R.id.item_communtiyevents_title);
            holder.mCommunityEventsContent = (TextView) convertView.findViewById(R.id.item_communtiyevents_content);
            holder.mCommunityEventsTime = (TextView) convertView.findViewById(R.id.item_communtiyevents_time);
            holder.mCommunityEventsName = (TextView) convertView.findViewById(R.id.item_communtiyevents_name);
            holder.mCommunityEventsImage = (ImageView) convertView.findViewById(R.id.item_communtiyevents_image);
            holder.mCommunityEventsStatus = (ImageView) convertView.findViewById(R.id.item_communtiyevents_status);
            // Storing the holder in the tag lets the else branch get back the same child
            // references when the list view hands this row back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A join flag of 1 shows the enroll_selected image and 2 shows enroll_normal; any other
        // value sets nothing, so a recycled row keeps the status image it last had.
        if (mList.get(position).getJoinOff() == 1) {
            holder.mCommunityEventsStatus.setBackgroundResource(R.mipmap.enroll_selected);
        } else if (mList.get(position).getJoinOff() == 2) {
            holder.mCommunityEventsStatus.setBackgroundResource(R.mipmap.enroll_normal);
        }
        holder.mCommunityEventsTitle.setText(mList.get(position).getTitle());
        holder.mCommunityEventsContent.setText(mList.get(position).getDescription());
        // The line is the creation date, two spaces, a fixed label and then the join count, so a
        // count of 12 ends the text with 12.
        holder.mCommunityEventsTime.setText(mList.get(position).getCreateDt() + "  报名人数：" + mList.get(position).getJoinCount());
        holder.mCommunityEventsName.setText(mList.get(position).getCommunityName());
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and reused every time that row is rebound.
     */
    private class ViewHolder {
        private TextView mCommunityEventsTitle;
        private TextView mCommunityEventsContent;
        private TextView mCommunityEventsTime;
        private TextView mCommunityEventsName;
        private ImageView mCommunityEventsStatus;
        private ImageView mCommunityEventsImage;
    }
}
