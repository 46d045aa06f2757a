/*
 * Shows a list of image URLs as square cells in rows of three, or as one larger square when a
 * single image is shown. setUrlList rebuilds the child ImageViews and starts a download for each
 * through AsyncImageLoaderUtils, cached to files in the app's cache directory. onMeasure and
 * onLayout then size and place the cells from the same cellSize rule. The static Whichone flag,
 * shared by every instance, decides at setUrlList time whether cells get a click listener that
 * fills the large image views held in CircleDetailsActivity's static fields.
 */
package com.telrito.home.mvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

/**
 * 九宫格图片: 一张时显示大图, 多张时每行 3 张;
 * Whichone 为 1(帖子详情)时点击图片在详情页的大图层里显示, 否则点击交给列表行
 */
public class NineGridTestLayout extends ViewGroup {

    /**
     * Read only inside setUrlList, so it must hold the wanted value before that call; changing it
     * later does not touch cells already built.
     */
    public static int Whichone = 0;
    private static final int COLUMNS = 3;
    private static final int MAX_COUNT = 9;
    private boolean mIsShowAll = false;
    private ArrayList<String> mUrlList = new ArrayList<>();
    private AsyncImageLoaderUtils loader;
    /**
     * Gap between cells in pixels, 4dp scaled by density: 12 at density 3.
     */
    private int mGap;

    public NineGridTestLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    //是否显示全部图片, 否则最多显示 9 张
    public void setIsShowAll(boolean isShowAll) {
        // Read only by setUrlList, so it must be set before the list.
        mIsShowAll = isShowAll;
    }

    public void setUrlList(ArrayList<String> urlList) {
        // A null list counts as empty, which leaves no children and a height of zero.
        mUrlList = urlList == null ? new ArrayList<String>() : urlList;
        removeAllViews();
        // 12 URLs give 9 cells normally and 12 when show-all is on.
        int count = mIsShowAll ? mUrlList.size() : Math.min(mUrlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final String url = mUrlList.get(i);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(url);
            loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // The bitmap is applied only if it loaded and the view's tag still names this
                    // URL.
                    if (bitmap != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            if (Whichone == 1) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage(url);
                    }
                });
            }
            addView(imageView);
        }
        // The cell size depends on the child count, so a new measure pass is needed.
        requestLayout();
    }

    //在帖子详情页的大图层里显示这张图片
    private void showBigImage(String url) {
        // Does nothing unless the detail screen has set both static views.
        if (CircleDetailsActivity.mView == null || CircleDetailsActivity.mImage == null) {
            return;
        }
        final ImageView bigImage = CircleDetailsActivity.mImage;
        // The old picture is cleared before the layer is shown, so it is not visible while the new
        // one loads.
        bigImage.setImageDrawable(null);
        CircleDetailsActivity.mView.setVisibility(View.VISIBLE);
        loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    bigImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    //单元格边长: 一张图时占 2/3 宽, 否则每行 3 格
    private int cellSize(int width) {
        // For 300 px of content and a 12 px gap, one image gets 200; otherwise each cell gets (300
        // - 24) / 3 = 92.
        if (getChildCount() == 1) {
            return width * 2 / 3;
        }
        return (width - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width limit the screen width is used instead.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        int height = 0;
        if (count > 0) {
            int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
            // Rows round up: 7 cells make 3 rows.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            // With 3 rows of 92, two gaps of 12 and no padding, the height is 276 + 24 = 300. The
            // height spec is not consulted.
            height = rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < count; i++) {
            // Cell i goes to column i % 3 and row i / 3. Cell 4 lands in column 1, row 1, offset
            // by 104 px both ways in the example above.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
