/*
 * Backs a drop-down menu of plain strings, building each row in code as a TextView inside a
 * vertical LinearLayout, with an optional one-pixel divider. One index is marked as selected, and
 * its colours depend on whether rows have a background (isHaveBg). The adapter handles clicks
 * itself: the row's tag holds its TextView, and the TextView's tag holds the current position.
 * onClick unwraps both and forwards the position to the listener registered with
 * setOnItemClickListener.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrito.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单的adapter
 */
public class PullDownMenuAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * 数据源
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Item未选中时的背景色
     */
    public final int itemBgColor;
    /**
     * Item选中时的背景色
     */
    public final int itemSelectBgColor;
    /**
     * Item字体文字颜色
     */
    public final int itemTextColor;
    /**
     * Item选中时 字体颜色
     */
    public final int itemSelectTextColor;
    private final Context context;
    /**被选择的item*/
    private int select = -1;

    /**
     * 选项的点击监听
     */
    private AdapterView.OnItemClickListener clickListener;
    /**
     * Passed to the listener as the parent view; clicks are forwarded only when both this and
     * clickListener are set.
     */
    private ListView listView;
    /**是否每个条目都有背景色*/
    private boolean isHaveBg = true;

    /**
     * 初始化几个颜色
     * @param context context
     */
    public PullDownMenuAdapter(Context context) {
        this.context = context;
        itemBgColor = context.getResources().getColor(R.color.main_background);
        itemSelectBgColor = Color.WHITE;
        itemTextColor = context.getResources().getColor(R.color.main_33);
        itemSelectTextColor = context.getResources().getColor(R.color.main_orange);
    }

    /**
     * 单击条目的监听
     * @param listView listView 和 onItemClickListener 可以自己处理
     * @param onItemClickListener 条目的点击
     */
    public void setOnItemClickListener(ListView listView, AdapterView.OnItemClickListener onItemClickListener) {
        this.listView = listView;
        this.clickListener = onItemClickListener;
    }

    /**
     * 设置数据源
     * @param list 显示的内容
     * @param selectPosition 被选择的item,负数:所有都不被选择
     */
    public void setData(List<String> list, int selectPosition) {
        // A null list leaves the old items and selection in place, but the list is still
        // refreshed. A negative selectPosition matches no row, so nothing is highlighted.
        if(list != null) {
            strings.clear();
            strings.addAll(list);
            select = selectPosition;
        }
        notifyDataSetChanged();
    }
    public void setIsHaveBg(boolean isHaveBg){
        this.isHaveBg = isHaveBg;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strings.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;

        if(convertView == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            textView = new TextView(context);
            textView.setTextColor(itemTextColor);
            // The dimension in pixels divided by density gives the dp number, which setTextSize
            // then reads as sp. For example, an 18dp dimension at density 2 is 36 px, which
            // becomes 18.
            textView.setTextSize(context.getResources().getDimension(R.dimen.sw_18dp) / context.getResources().getDisplayMetrics().density);
            int padd = context.getResources().getDimensionPixelOffset(R.dimen.sw_15dp);
            // The left padding is twice the others.
            textView.setPadding(padd * 2, padd, padd, padd);
            textView.setBackgroundColor(itemBgColor);

            linearLayout.addView(textView);
            // isHaveBg is read here only when a row is created. Changing it later adds or drops
            // dividers only on newly built rows, while the colour choice below follows the current
            // value on every bind.
            if (isHaveBg) {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(context.getResources().getColor(R.color.main_99));
                linearLayout.addView(view);
            }
            convertView = linearLayout;
            convertView.setTag(textView);
            convertView.setOnClickListener(this);

        } else {
            textView = (TextView) convertView.getTag();
        }
        // The position is written on each bind, so a recycled row reports its current index when
        // clicked.
        textView.setTag(position);//给点击事件用的
        textView.setText(strings.get(position));
        textView.setTextColor(itemTextColor);
        //判断这是不是被选中的
        if(select == position) {
            textView.setBackgroundColor(itemSelectBgColor);
            if (!isHaveBg) {
                textView.setTextColor(itemSelectTextColor);
            }
        } else{
            if (isHaveBg) {
                textView.setBackgroundColor(itemBgColor);
            } else {
                textView.setBackgroundColor(itemSelectBgColor);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is the row container: its tag is the TextView, whose tag is the Integer position,
        // passed as both position and id.
        if(v.getTag() instanceof TextView) {
            View tag = (View) v.getTag();
            if(tag != null && tag.getTag() instanceof Integer) {
                Integer tagInteger = (Integer) tag.getTag();
                if (clickListener != null && listView != null){
                    clickListener.onItemClick(listView, v, tagInteger, tagInteger);
                }
            }
        }
    }
}
