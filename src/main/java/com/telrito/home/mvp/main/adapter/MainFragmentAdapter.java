/*
 * Builds the home screen's grid of feature entries, each an icon and a name from a MainData list.
 * The icon is first chosen by position from fixed resources, then the entry's image URL is loaded
 * in the background and swapped in if the view is still tagged with that URL. When the first
 * entry's view is inflated, a notice-count request runs. On reply it attaches a badge to that
 * entry and stores the count in the static MainFragment.num, which other classes can read.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.db.MainData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MainData> mList;
    private AsyncImageLoaderUtils loader;

    public MainFragmentAdapter(Context context, ArrayList<MainData> list) {
        mContext = context;
        mList = list;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main, null);
            holder = new ViewHolder();
            // This view is kept as the anchor for the badge; getMsg needs it rather than the icon
            // or the label.
            holder.mLL = convertView.findViewById(R.id.item_main_view);
            holder.mText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_main_image);
            // The count request runs only when a new view is inflated for position 0; rebinding a
            // recycled view to position 0 does not query again.
            if (position == 0) {
                getMsg(holder.mLL);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mText.setText(mList.get(position).getIconName());
        // The URL in the tag records which image this ImageView is waiting for; the callback below
        // compares against it.
        holder.mImage.setTag(mList.get(position).getImage());
        // The first eight positions map to fixed button icons in order; any later position shows
        // the launcher icon until a download arrives.
        if (position == 0) {
            holder.mImage.setImageResource(R.mipmap.button_pay);
        } else if (position == 1) {
            holder.mImage.setImageResource(R.mipmap.button_repair);
        } else if (position == 2) {
            holder.mImage.setImageResource(R.mipmap.button_vehicle);
        } else if (position == 3) {
            holder.mImage.setImageResource(R.mipmap.button_complaint);
        } else if (position == 4) {
            holder.mImage.setImageResource(R.mipmap.button_jurisdiction);
        } else if (position == 5) {
            holder.mImage.setImageResource(R.mipmap.button_message);
        } else if (position == 6) {
            holder.mImage.setImageResource(R.mipmap.button_housekeeping);
        } else if (position == 7) {
            holder.mImage.setImageResource(R.mipmap.button_sell);
        }else {
            holder.mImage.setImageResource(R.mipmap.ic_launcher);
        }

        final String url = mList.get(position).getImage();
        // If getImage returns null, the tag is null and no download starts, so the fixed icon
        // stays.
        if ((holder.mImage.getTag()!=null)&&(holder.mImage.getTag().equals(mList.get(position).getImage()))){
                loader.downloadImage(mList .get(position).getImage(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // By the time the bitmap arrives the view may have been rebound to another
                        // entry, whose tag holds a different URL; this check then drops the old
                        // bitmap.
                        if (bitmap != null && url.equals(holder.mImage.getTag())) {
                            holder.mImage.setImageBitmap(bitmap);
                        }
                    }
                });
        }

        return convertView;
    }

    /**
     * Requests notice counts with no parameters and puts a badge on the given view, based on the
     * reply's data array.
     */
    private void getMsg(final View v) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray array =jsonObject.getJSONArray("data");
                    for (int i=0;i<array.length();i++){
                        JSONObject object = (JSONObject) array.opt(i);
                        // Only entries of type 102 produce a badge, and each such entry creates a
                        // new BadgeView.
                        if (object.getInt("type") ==102) {
                            BadgeView badgeView = new BadgeView(mContext, v);
                            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                            badgeView.setBadgeMargin(30, 0);
                            badgeView.setBackgroundResource(R.drawable.corner_red);
                            badgeView.setGravity(Gravity.CENTER);
                            badgeView.setTextSize(10);
                            // Counts are capped at 99 both on the badge and in MainFragment.num:
                            // 150 gives "99" and 99, while 7 gives "7" and 7.
                            if (object.getInt("noticeCount") > 99) {
                                badgeView.setText("99");
                                MainFragment.num =99;
                            } else {
                                badgeView.setText("" + object.getInt("noticeCount"));
                                MainFragment.num = object.getInt("noticeCount");
                            }
                            // A count of zero hides the badge, but MainFragment.num is still set
                            // to 0.
                            if (object.getInt("noticeCount") != 0) {
                                badgeView.show();
                            } else {
                                badgeView.hide();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing field or a malformed entry ends the loop at that entry; badges
                    // already added stay, and the only report is the stack trace.
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://api.example:8080/device/community/get-notice-count-v2",map,mContext);
    }

    /**
     * Created once per inflated view and reused each time that view is rebound.
     */
    private class ViewHolder {
        private ImageView mImage;
        private TextView mText;
        private View mLL;
    }
}
