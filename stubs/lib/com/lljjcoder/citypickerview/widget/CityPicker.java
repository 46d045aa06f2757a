/*
 * Stand-in for the city picker widget: a small replacement written for this project, with only the
 * members the app calls. A dialog with a title bar (取消 / title / 确定) over three lists (province, city,
 * district) filled from a small built-in list; choosing a province refills the cities, choosing a city
 * refills the districts. 确定 hands back {province, city, district, administrative code}.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPicker {
    // 省,市,区,行政区划代码
    private static final String[] AREAS = {
            "四川省,成都市,成华区,510108", "四川省,成都市,锦江区,510104", "四川省,成都市,青羊区,510105",
            "四川省,成都市,金牛区,510106", "四川省,成都市,武侯区,510107", "四川省,绵阳市,涪城区,510703",
            "四川省,绵阳市,游仙区,510704", "北京市,北京市,东城区,110101", "北京市,北京市,西城区,110102",
            "北京市,北京市,朝阳区,110105", "北京市,北京市,海淀区,110108", "广东省,广州市,越秀区,440104",
            "广东省,广州市,天河区,440106", "广东省,深圳市,福田区,440304", "广东省,深圳市,南山区,440305",
            "浙江省,杭州市,上城区,330102", "浙江省,杭州市,拱墅区,330105", "浙江省,杭州市,西湖区,330106",
    };
    // 省 -> 市 -> 区 -> 代码
    private static final Map<String, Map<String, Map<String, String>>> DATA = new LinkedHashMap<>();

    static {
        for (String line : AREAS) {
            String[] a = line.split(",");
            Map<String, Map<String, String>> cities = DATA.get(a[0]);
            if (cities == null) DATA.put(a[0], cities = new LinkedHashMap<>());
            Map<String, String> districts = cities.get(a[1]);
            if (districts == null) cities.put(a[1], districts = new LinkedHashMap<>());
            districts.put(a[2], a[3]);
        }
    }

    private final Builder b;
    private final Dialog mDialog;
    private final Column mProvince, mCity, mDistrict;
    private OnCityItemClickListener mListener;

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private CityPicker(Builder builder) {
        b = builder;
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (b.itemPadding * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = barText(context, "取消", b.cancelTextColor, pad);
        TextView title = barText(context, b.title, b.titleTextColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, "确定", b.confirmTextColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize,
                context.getResources().getDisplayMetrics()) + 2 * pad;
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight * b.visibleItemsCount));
        mProvince = new Column(lists, pad);
        mCity = new Column(lists, pad);
        mDistrict = new Column(lists, pad);

        mProvince.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProvince.select(position);
                fillCities(null, null);
            }
        });
        mCity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCity.select(position);
                fillDistricts(null);
            }
        });
        mDistrict.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDistrict.select(position);
            }
        });

        mProvince.setItems(new ArrayList<>(DATA.keySet()), b.province);
        fillCities(b.city, b.district);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mListener != null) mListener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mListener != null) mListener.onSelected(selection());
            }
        });

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setOnCancelListener(d -> {
            if (mListener != null) mListener.onCancel();
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView barText(Context context, String text, String color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }

    private void fillCities(String city, String district) {
        mCity.setItems(new ArrayList<>(DATA.get(mProvince.selected()).keySet()), city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        mDistrict.setItems(new ArrayList<>(districts().keySet()), district);
    }

    private Map<String, String> districts() {
        return DATA.get(mProvince.selected()).get(mCity.selected());
    }

    private String[] selection() {
        String district = mDistrict.selected();
        return new String[]{mProvince.selected(), mCity.selected(), district, districts().get(district)};
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void hide() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }

    /** 一列（省、市或区），高亮当前选中项 */
    private class Column extends BaseAdapter {
        final ListView list;
        final int pad;
        List<String> items = new ArrayList<>();
        int checked;

        Column(LinearLayout parent, int pad) {
            this.pad = pad;
            list = new ListView(parent.getContext());
            list.setAdapter(this);
            parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        void setItems(List<String> values, String wanted) {
            items = values;
            checked = Math.max(0, values.indexOf(wanted));
            notifyDataSetChanged();
            list.setSelection(checked);
        }

        void select(int position) {
            checked = position;
            notifyDataSetChanged();
        }

        String selected() {
            return items.get(checked);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(b.textSize);
                tv.setTextColor(b.textColor);
                tv.setPadding(pad, pad, pad, pad);
            }
            tv.setText(items.get(position));
            tv.setBackgroundColor(position == checked ? 0xFFE8E8E8 : Color.TRANSPARENT);
            return tv;
        }
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "选择地区";
        private String titleBackgroundColor = "#FFFFFF";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province, city, district;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        // 列表不循环滚动，这三个选项只被接受
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        // 总是选到区（应用只传 false），这个选项只被接受
        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
