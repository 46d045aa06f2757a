/*
 * Wraps the shared ImageLoader singleton behind a callback API for loading images. Each call
 * builds its own cache options: memory caching comes from the argument and disk caching from a
 * flag set on the instance. The bitmap, or null on failure, arrives through ImageCallback together
 * with the URL the caller passed in.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 异步加载网络图片, 由 Universal-Image-Loader(在 BaseApplication 中初始化)完成下载和缓存,
 * 结果在主线程回调
 */
public class AsyncImageLoaderUtils {
    /**
     * Starts false, so images are not cached on disk until setCache2File(true) is called; the flag
     * applies to later downloads only.
     */
    private boolean cache2File = false;

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }

    /**
     * The context is not stored or used.
     */
    public AsyncImageLoaderUtils(Context context) {
    }

    //是否缓存到文件
    public void setCache2File(boolean flag) {
        cache2File = flag;
    }

    //缓存目录由 BaseApplication 中初始化的 ImageLoader 决定
    public void setCachedDir(String dir) {
    }

    /**
     * 下载图片, 完成(或失败, bitmap 为 null)后回调; cache 表示是否使用内存缓存
     */
    public Bitmap downloadImage(final String url, boolean cache, final ImageCallback callback) {
        // A null or empty URL is reported at once, in the caller's thread, with a null bitmap, and
        // nothing is loaded.
        if (url == null || url.isEmpty()) {
            callback.onImageLoaded(null, url);
            return null;
        }
        // Options are built on each call, so different calls can cache differently.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache2File)
                .build();
        // Loading is asynchronous; this method returns before the image arrives.
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Returns the caller's url rather than imageUri, so callers can match results by
                // the exact string they passed.
                callback.onImageLoaded(loadedImage, url);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onImageLoaded(null, url);
            }
        });
        // Every path returns null, so the bitmap is only available through the callback.
        return null;
    }
}
