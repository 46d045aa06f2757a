/*
 * Binds NoticeData notices to rows with title, description, creation time with hit count,
 * community name and a read-state icon. Each row also gets a decorative banner picked at random
 * from three images.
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
import com.telrito.home.mvp.main.db.NoticeData;
import com.telrito.home.mvp.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.Random;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NoticeData> mList;
    /**
     * r.nextInt(3) in getView draws 0 to 2, which matches the three entries here. Changing this
     * array's length without changing that bound would either skip images or index past the end.
     */
    private int[] image = new int[]{R.mipmap.notice_banner1,R.mipmap.notice_banner2,R.mipmap.notice_banner3};

    public NoticeAdapter(Context context, ArrayList<NoticeData> list){
        this.mContext = context;
        this.mList = list;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notice,null);
            holder = new ViewHolder();

            holder.mNoticeTitle = (TextView)view.findViewById(R.id.item_notice_title);
            holder.mNoticeContent = (TextView)view.findViewById(R.id.item_notice_content);
            holder.mNoticeTime = (TextView)view.findViewById(R.id.item_notice_time);
            holder.mNoticeName = (TextView)view.findViewById(R.id.item_notice_name);
            holder.mNoticeImage = (XCRoundRectImageView)view.findViewById(R.id.item_notice_image);
            holder.mNoticeStatus = (ImageView)view.findViewById(R.id.item_notice_status);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // A fresh Random on each bind means the banner is not tied to the notice, so the same row
        // can show a different banner each time it scrolls back into view.
        Random r = new Random();

        holder.mNoticeImage. setBackgroundResource(image[r.nextInt(3)]);

        // readStatus 1 shows the unread icon and 2 the read icon. Any other value leaves the icon
        // a recycled row already had.
        if(mList.get(position).getReadStatus() == 1){
            holder.mNoticeStatus.setBackgroundResource(R.mipmap.notice_unread);
        }else if(mList.get(position).getReadStatus() == 2){
            holder.mNoticeStatus.setBackgroundResource(R.mipmap.notice_read);
        }

        holder.mNoticeTitle.setText(mList.get(position).getTitle());
        holder.mNoticeContent.setText(mList.get(position).getDescription());
        // Creation time, two spaces, then the read-count label and hits; for example, 120 hits end
        // the text with 阅读量：120.
        holder.mNoticeTime.setText(mList.get(position).getCreateDt()+ "  阅读量："+mList.get(position).getHits());
        holder.mNoticeName.setText(mList.get(position).getCommunityName());

        return view;
    }

    private class ViewHolder{
        private TextView mNoticeTitle;
        private TextView mNoticeContent;
        private TextView mNoticeTime;
        private TextView mNoticeName;
        private ImageView mNoticeStatus;
        private XCRoundRectImageView mNoticeImage;
    }
}
