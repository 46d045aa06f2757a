/*
 * Binds NotYetData payment records to rows that show name, prName and price, plus a time and icon
 * chosen by status. Status 1 shows the payment time and an icon picked by payType. Status 2 hides
 * the time and shows the unpaid icon.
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
import com.telrito.home.mvp.main.db.NotYetData;

import java.util.ArrayList;

public class NotYetAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NotYetData> mList;


    public NotYetAdapter(Context context, ArrayList<NotYetData> data){
        this.mContext = context;
        this.mList = data;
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
        if(view ==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notyet,null);
            holder = new ViewHolder();

            holder.mNotYetTime = (TextView)view.findViewById(R.id.item_notyet_time);
            holder.mNotYetName = (TextView)view.findViewById(R.id.item_notyet_name);
            holder.mNotYetNumber = (TextView)view.findViewById(R.id.item_notyet_number);
            holder.mNotYetImage = (ImageView)view.findViewById(R.id.item_notyet_flag);
            holder.mNotYetPrice = (TextView)view.findViewById(R.id.item_notyet_price);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        holder.mNotYetName.setText(mList.get(position).getcName());
        holder.mNotYetNumber.setText(mList.get(position).getPrName());
        // The price is joined as it is after a yen sign and a space, so 25.5 shows as ¥ 25.5.
        holder.mNotYetPrice.setText("¥ "+mList.get(position).getPrice());

        // Any status other than 1 or 2 sets neither the time nor the icon, so a recycled row keeps
        // whatever the last item bound to it left there.
        if(mList.get(position).getStatus() == 1){
            // a recycled row may have hidden the time for an unpaid item
            holder.mNotYetTime.setVisibility(View.VISIBLE);
            holder.mNotYetTime.setText(mList.get(position).getPayDt());
            // payType 6 and 11 select the picture_alipay and picture_wechat icons; every other
            // payType falls back to picture_other.
            if(mList.get(position).getPayType() == 6){
                holder.mNotYetImage.setBackgroundResource(R.mipmap.picture_alipay);
            }else if(mList.get(position).getPayType() == 11){
                holder.mNotYetImage.setBackgroundResource(R.mipmap.picture_wechat);
            }else{
                holder.mNotYetImage.setBackgroundResource(R.mipmap.picture_other);
            }

        }else if(mList.get(position).getStatus() == 2){
            // GONE rather than INVISIBLE, so the hidden time also gives up its space in the row.
            holder.mNotYetTime.setVisibility(View.GONE);
            holder.mNotYetImage.setBackgroundResource(R.mipmap.picture_unpaid);
        }

        return view;
    }

    private class ViewHolder{
        private TextView mNotYetTime;
        private TextView mNotYetName;
        private TextView mNotYetNumber;
        private TextView mNotYetPrice;
        private ImageView mNotYetImage;
    }
}
