/*
 * Stand-in for the Tiny image compressor: a small replacement written for this project, with only the
 * members the app calls. Tiny.getInstance().source(path).asFile().withOptions(options).compress(callback)
 * decodes the image with BitmapFactory (scaled so its longer side is at most 1280 px), writes it as a
 * JPEG with Bitmap.compress into the app's cache dir on a background thread, and calls back on the main
 * thread with the new file's path.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes an image on one shared daemon thread, downsampling by powers of two and then scaling its
 * longer side to at most 1280 px, saves it as a quality-76 JPEG in the cache dir's tiny folder,
 * and posts either true and the path or false and null to the main thread; source, asFile and
 * withOptions only carry the path to compress.
 */
public final class Tiny {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Tiny");
        t.setDaemon(true);
        return t;
    });

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(path);
    }

    // 文件压缩选项：应用只用默认值（长边不超过 1280 像素，JPEG 质量 76）
    public static class FileCompressOptions {
    }

    public static final class Source {
        private final String mPath;

        Source(String path) {
            mPath = path;
        }

        public FileCompressor asFile() {
            return new FileCompressor(mPath);
        }
    }

    public static final class FileCompressor {
        private final String mPath;

        FileCompressor(String path) {
            mPath = path;
        }

        /**
         * Ignores the options in this stub, unlike Tiny, where they can set quality, size and
         * output file.
         */
        public FileCompressor withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                final String out = compressToFile(mPath);
                main.post(() -> callback.callback(out != null, out));
            });
        }
    }

    private static String compressToFile(String path) {
        if (path == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (Math.max(w, h) > MAX_SIDE) {
            float scale = (float) MAX_SIDE / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(cacheDir(), "tiny");
        dir.mkdirs();
        File out = new File(dir, "tiny-" + System.currentTimeMillis() + "-" + System.nanoTime() + ".jpg");
        boolean ok;
        try (OutputStream os = new FileOutputStream(out)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } catch (IOException e) {
            ok = false;
        } finally {
            bitmap.recycle();
        }
        if (!ok) {
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }

    // 应用的缓存目录；调用方不传 Context，所以取当前进程的 Application
    private static File cacheDir() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return ((Application) app).getCacheDir();
        } catch (ReflectiveOperationException ignored) {
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
