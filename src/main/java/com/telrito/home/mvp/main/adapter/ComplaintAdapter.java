/*
 * Fills complaint and suggestion rows from a list of records, turning numeric codes on each record
 * into fixed labels. A holder cached in each row's tag avoids repeated lookups. Each bind sets the
 * type label, the reply status and the status message from the codes, and copies the date and
 * reply text straight from the record.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.ComplaintData;

import java.util.ArrayList;

public class ComplaintAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ComplaintData> mList;
    /**
     * Each array index is the code minus one: type 1 takes entry 0 and type 2 takes entry 1, and
     * Status and Content pair with the reply flag the same way.
     */
    private String[] Title = new String[]{"投诉", "建议"};
    String[] Status = new String[]{"待回复", "已回复"};
    String[] Content = new String[]{"投诉提交成功，等待处理", "工作人员已回复"};

    public ComplaintAdapter(Context context, ArrayList<ComplaintData> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_complaint, null);
            holder = new ViewHolder();
            holder.mComplaintStatus = (TextView) convertView.findViewById(R.id.item_complaint_status);
            holder.mComplaintTitle = (TextView) convertView.findViewById(R.id.item_complaint_type);
            holder.mComplaintContent = (TextView) convertView.findViewById(R.id.item_complaint_content);
            holder.mComplaintTime = (TextView) convertView.findViewById(R.id.item_complaint_time);
            holder.mComplaintreason= (TextView) convertView.findViewById(R.id.item_complaint_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only type 1 or 2 sets the title; with any other code a recycled row keeps the title it
        // showed before.
        if (mList.get(position).getPcsType() ==1){
            holder.mComplaintTitle.setText(Title[0]);
        }else if(mList.get(position).getPcsType() ==2){
            holder.mComplaintTitle.setText(Title[1]);
        }

        // Reply flag 1 uses the first entries of Status and Content and flag 2 the second, so the
        // status and its message always change together.
        if (mList.get(position).getReplyInd()==1){
            holder.mComplaintStatus.setText(Status[0]);
            holder.mComplaintContent.setText(Content[0]);
        }else if (mList.get(position).getReplyInd()==2){
            holder.mComplaintStatus.setText(Status[1]);
            holder.mComplaintContent.setText(Content[1]);
        }

        holder.mComplaintTime.setText(mList.get(position).getCreateDt());
        // The reply text is set on every bind, so a reused row always shows this record's reply,
        // and a null reply shows as empty text.
        holder.mComplaintreason.setText(mList.get(position).getReplyContent());
        return convertView;
    }

    private class ViewHolder {
        private TextView mComplaintStatus;
        private TextView mComplaintTitle;
        private TextView mComplaintContent;
        private TextView mComplaintTime;
        private TextView mComplaintreason;
    }

}
