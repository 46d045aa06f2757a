/*
 * Records microphone audio into AMR files in one folder and reports progress through a listener.
 * startRecord creates the recorder and begins a loop that reports loudness and elapsed time.
 * stopRecord ends the loop, stops and frees the recorder, and either hands over the file or
 * deletes it. A non-null mMediaRecorder marks a recording in progress, so calls must alternate
 * start, stop, start. Only one recording runs at a time.
 */
package com.telrito.home.mvp.main.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音: 录到指定目录下的 .amr 文件, 录音中每 100 毫秒回调一次分贝和时长,
 * 停止时把文件路径交给 onStop; 不足 1 秒的录音作废, 不回调 onStop
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    //回调间隔
    private static final int SPACE = 100;
    /**
     * Target folder, created by the constructor if it does not exist.
     */
    private String FolderPath;
    /**
     * Path of the current recording; cleared to "" after each stop.
     */
    private String filePath;
    /**
     * Non-null exactly while recording; startRecord, stopRecord and updateMicStatus all check it.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Taken from elapsedRealtime, so durations are not affected by changes to the wall clock.
     */
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Bound to the main looper, so every update after the first runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks in stopRecord can cancel the pending update.
     */
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中
         * @param db   当前声音分贝
         * @param time 录音时长(毫秒)
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         * @param filePath 保存路径
         */
        void onStop(String filePath);
    }

    /**
     * @param folderPath 录音文件的存放目录
     */
    public AudioRecoderUtils(String folderPath) {
        // The result of mkdirs is not checked; if the folder cannot be made, the failure shows up
        // later when prepare is called.
        File path = new File(folderPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        this.FolderPath = folderPath;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // A second start while recording does nothing, so the running file is not lost.
        if (mMediaRecorder != null) {
            return;
        }
        // Files are named by the current time in milliseconds, so quick repeat recordings get
        // different names.
        filePath = new File(FolderPath, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The clock starts only after start succeeds, so setup time is not counted in the
            // duration.
            startTime = SystemClock.elapsedRealtime();
            // Reports once at once, and this call then schedules the repeating updates.
            updateMicStatus();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "录音失败: " + e.getMessage());
            // Releasing and clearing lets a later startRecord try again instead of returning
            // early.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止录音; 不足 1 秒时删除文件, 不回调 onStop
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        // Removing the pending update first stops the loop from posting again during teardown.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        // Measured before stop, because stop can throw and the catch then sets the time to zero.
        long time = SystemClock.elapsedRealtime() - startTime;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            //录音太短时 stop 会抛异常
            time = 0;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        // A recording of 800 ms, or one whose stop failed, is deleted and onStop is not called;
        // 1500 ms is kept and passed on.
        if (time < 1000) {
            deleteFile(filePath);
        } else if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath);
        }
        // The path is cleared after the listener runs, so onStop receives the real path.
        filePath = "";
    }

    /**
     * 删除录音文件
     */
    public void deleteFile(String path) {
        // Null or empty paths are ignored, which covers the cleared filePath.
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    //更新分贝和时长
    private void updateMicStatus() {
        // Stops the loop once stopRecord has cleared the recorder.
        if (mMediaRecorder == null) {
            return;
        }
        // The peak amplitude since the last call.
        double ratio = mMediaRecorder.getMaxAmplitude();
        // Converts to decibels as 20·log10: a peak of 1000 gives 60 dB and 32767 about 90.3 dB; a
        // peak of 1 or less gives 0, which avoids log10(0).
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        }
        // Checked again because the listener may call stopRecord inside onUpdate; without this
        // check the loop would schedule once more.
        if (mMediaRecorder != null) {
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }
}
