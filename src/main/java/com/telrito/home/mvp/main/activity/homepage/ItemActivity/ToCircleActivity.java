/*
 * Composes a circle post from text with inline emoji, up to six gallery images and one
 * held-to-record voice clip, then uploads it. Each picked image is shrunk to a thumbnail in
 * mImageData for the nine-grid, while Tiny compresses the source file asynchronously into files.
 * files is paired by index with fileImages, so a delete from the grid also drops that image's
 * upload file. Recording goes through AudioRecoderUtils; its onStop callback replaces audios with
 * the new file, and the re-record control deletes it. Playback runs a 200 ms Timer that posts
 * frame numbers to AudioAnimationHandler, which updates the play icon on the main thread.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.QQFaceAdapter;
import com.telrito.home.mvp.main.adapter.ToCircleAdapter;
import com.telrito.home.mvp.main.db.ToCircleImageData;
import com.telrito.home.mvp.main.utils.AudioRecoderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.TimeUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ToCircleActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private View mSave;
    private View mBack;
    private View mImageView;//图片按钮布局
    private View mRecordView;
    private View mYYView;
    private View mYY;
    private View mEmotion;
    private View mEmojiView;
    private GridView mNineGrid;
    private ArrayList<ToCircleImageData> mImageData;
    private ToCircleAdapter mToAdapter;
    private ImageView mEmojiImage;
    private ImageView mYYImage;
    private EditText mEditext;
    private GridView mGridView;
    private Context context;
    private Button mRecordYY;
    private TextView mAgain;//重录
    private MediaPlayer mMediaPlayer;
    private AudioRecoderUtils mAudioRecoderUtils;
    private View mRecord;
    private TextView mRecordTime;
    private ImageView mRecordMp3;
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Animation frame counter, advanced by (index + 1) % 3. Starting from 1, the frames posted are
     * 2, 0, 1, 2 and so on.
     */
    int index = 1;
    AudioAnimationHandler audioAnimationHandler = null;
    private QQFaceAdapter mQQFaceAdapter = null;
    /**
     * Used both as the permission request code for storage and as a request code checked in
     * onActivityResult; either path reopens the gallery.
     */
    private final static int MY_READ_EXTERNAL_STORAGE = 1;//我的读写权限码
    private final static int PHOTO_REQUEST_GALLERY = 2;
    private static final int VOICE_REQUEST_CODE = 66;
    /**
     * Whole seconds from the last onUpdate, found by integer division of the milliseconds. It is
     * sent only when non-zero and is reset to 0 on re-record.
     */
    private long audioSeconds = 0;
    /**
     * Last formatted duration, kept so onStop can show the final length again.
     */
    private String Time;
    /**
     * Path of the latest recording: null before any recording, empty after a re-record.
     */
    private String file;//语音文件
    /**
     * Holds at most one file, because onStop replaces the list rather than appending to it.
     */
    private List<File> audios = new ArrayList<>();//语音文件list
    /**
     * Compressed image files, appended asynchronously by the Tiny callback; fileImages holds the
     * picked image of each entry at the same index, so a delete removes the matching file.
     */
    List<File> files = new ArrayList<>();
    private List<ToCircleImageData> fileImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_circle);
        context = this;
        init();
    }

    /**
     * The timer is stopped before the player is released, because the timer task keeps calling
     * mMediaPlayer.isPlaying(), which a released player cannot answer.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        mMediaPlayer.release();
        super.onDestroy();
    }

    private void init() {
        mMediaPlayer = new MediaPlayer();
        // Recordings are written under a record folder on external storage.
        mAudioRecoderUtils = new AudioRecoderUtils(Environment.getExternalStorageDirectory() + "/record/");
        mQQFaceAdapter = new QQFaceAdapter(this);
        mImageData = new ArrayList<>();
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_to_circle);
        mSave = findViewById(R.id.top_title_right);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);

        mNineGrid = (GridView) findViewById(R.id.to_circle_nine_grid);
        mImageView = findViewById(R.id.to_circle_image_view);
        mEmojiView = findViewById(R.id.to_circle_emoji_view);
        mYYView = findViewById(R.id.to_circle_yy_view);
        mEmojiImage = (ImageView) findViewById(R.id.to_circle_emoji);
        mYYImage = (ImageView) findViewById(R.id.to_circle_yy);//语音黑色图标
        mEditext = (EditText) findViewById(R.id.to_circle_edit);
        mGridView = (GridView) findViewById(R.id.to_circle_girdiview);
        mEmotion = findViewById(R.id.to_circle_emotion_layout);
        mYY = findViewById(R.id.to_circle_yy_layout);

        //YY
        mRecordView = findViewById(R.id.to_circle_record_view);//上半部分
        mAgain = (TextView) findViewById(R.id.to_circle_again);
        mRecordYY = (Button) findViewById(R.id.to_circle_record);
        mRecord = findViewById(R.id.to_circle_play_view);
        mRecordMp3 = (ImageView) findViewById(R.id.to_circle_play);
        mRecordTime = (TextView) findViewById(R.id.to_circle_play_text);

        mImageView.setOnClickListener(this);
        mEmojiView.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mYYView.setOnClickListener(this);
        mAgain.setOnClickListener(this);
        mEditext.setOnClickListener(this);

        //表情
        mGridView.setAdapter(mQQFaceAdapter);//创建表情显示图片
        // The tapped cell's tag holds the emoji's text code. An ImageSpan covering exactly that
        // code makes the text keep the code while showing the drawable at 20 by 20 pixels. The
        // span is inserted at the cursor.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpannableString spannableString = new SpannableString(view.getTag().toString());
                Drawable drawable = getResources().getDrawable((int) mQQFaceAdapter.getItemId(position));
                drawable.setBounds(0, 0, 20, 20);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditext.getText().insert(mEditext.getSelectionStart(), spannableString);

            }
        });

        //录音事件---获取相关参数
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            // time is in milliseconds. For example, 57300 gives 57 seconds, above 55, so the toast
            // shows 3 seconds left. Because of integer division, 60999 still counts as 60, so
            // recording stops only once an update reports 61000 ms or more.
            @Override
            public void onUpdate(double db, long time) {
                audioSeconds = time / 1000;
                if (audioSeconds <= 60) {
                    //更新录制时长
                    mRecordTime.setText(TimeUtils.long2String(time));
                    Time = TimeUtils.long2String(time);
                    if (audioSeconds > 55) {
                        ToastUtils.setToast(ToCircleActivity.this, (60 - audioSeconds) + "秒后录制结束");
                    }
                } else {
                    //停止录制
                    mAudioRecoderUtils.stopRecord();
                }
            }

            // Runs when recording ends. The saved path becomes the single audio file to upload,
            // and the length label is set from the last update.
            @Override
            public void onStop(String filePath) {
                file = filePath;
                audios = new ArrayList<>();
                audios.add(new File(file));
                mRecordTime.setText(Time);
            }
        });
        // The record button gets its touch listener only through StartListener, which runs once
        // both storage and audio permissions are granted.
        requestPermissions();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopTimer();
            }
            finish();
        } else if (v == mSave) {
            // files grows only when a compression finishes. An image still being compressed
            // therefore does not count toward this check and is not uploaded if save is pressed
            // first.
            if (files.size() == 0 && audios.size() == 0 && mEditext.getText().length() == 0) {
                ToastUtils.setToast(this, "至少要有一个内容");
            } else {
                //上传到服务器
                if (mEditext.getText().length() == 0) {
                    setData(CircleActivity.tbCateId, "", audioSeconds);
                } else {
                    setData(CircleActivity.tbCateId, mEditext.getText().toString(), audioSeconds);
                }

            }
        } else if (v == mImageView) {
            // Picking an image first passes the runtime storage-permission check.
            insertDummyContactWrapper();

        } else if (v == mEmojiView) {
            mEmojiImage.setBackgroundResource(R.mipmap.brow_selected);
            mYYImage.setBackgroundResource(R.mipmap.button_yy_normal);
            mEmotion.setVisibility(View.VISIBLE);
            mYY.setVisibility(View.GONE);
        } else if (v == mYYView) {
            mEmojiImage.setBackgroundResource(R.mipmap.brow_normal);
            mYYImage.setBackgroundResource(R.mipmap.button_yy_selected);
            mEmotion.setVisibility(View.GONE);
            mYY.setVisibility(View.VISIBLE);
        } else if (v == mRecord) {
            //Mp3播放
            play(file, mRecordMp3);
        } else if (v == mAgain) {
            //删除录音文件，隐藏停止界面，显示录音界面
            if (file != null) {
                mAudioRecoderUtils.deleteFile(file);
                file = "";
            }
            audios.clear();
            audioSeconds = 0;
            mRecordTime.setText("0\"");
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);

        } else if (v == mEditext) {
            mEmotion.setVisibility(View.GONE);
            mYY.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog is shown before the request and dismissed by either callback.
     * audioSeconds is added only when non-zero, so a post without voice omits the key. Images and
     * audio go as file lists next to the text fields.
     */
    private void setData(String id, String content, long time) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                progressDialog.dismiss();
                finish();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("tbCateId", id);
        map.put("tbContent", content);
        if (time != 0) {
            map.put("audioSeconds", time);
        }
        urlConnection.setMP3STRINGData("http://www.service.example:8080/device/tribune/do_tribune_apply", map, files, audios, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A cancelled pick normally returns no data, and the null check
        // below then skips it.
        ContentResolver resolver = getContentResolver();
        // A result under MY_READ_EXTERNAL_STORAGE retries the gallery pick.
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri originalUri = data.getData();   //获得图片的uri
                // 将 Uri 转换成 Bitmap
                final ToCircleImageData imageData = new ToCircleImageData();
                try {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    // The full bitmap is decoded only to make a 100 by 100 thumbnail for the grid;
                    // the upload uses the compressed file instead.
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(bm, 100, 100);
                    imageData.setBitmap(bitmap);
                    // Adding is allowed while there are at most 5 images, so the sixth is accepted
                    // and the seventh rejected. Compression below still starts for a rejected
                    // pick, but its callback drops the result.
                    if (mImageData.size() < 6) {                                //最多选择6张
                        mImageData.add(imageData);
                        // The adapter is rebuilt on every add, so the delete listener is attached
                        // again each time.
                        mToAdapter = new ToCircleAdapter(this, mImageData);
                        mNineGrid.setAdapter(mToAdapter);
                        //不断地监听删除了几个，防止长度出现偏差
                        mToAdapter.setClicklistener(new ToCircleAdapter.Success() {
                            @Override
                            public void onSuccess(int flag) {
                                // The image is removed from the display list, and its compressed
                                // file, if any, from the upload list.
                                int fileIndex = fileImages.indexOf(mImageData.remove(flag));
                                if (fileIndex >= 0) {
                                    fileImages.remove(fileIndex);
                                    files.remove(fileIndex);
                                }
                                mToAdapter.notifyDataSetChanged();
                            }
                        });


                    } else {
                        ToastUtils.setToast(this, "最多只能上传6张图片");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The DATA column gives a file path for Tiny. path stays null when there is no
                // cursor, no row or no such column.
                String[] proj = {MediaStore.Images.Media.DATA};


                Cursor cursor = managedQuery(originalUri, proj, null, null, null);


                String path = null;
                if (cursor != null) {
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(column_index);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }


                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        //压缩完成后调用，返回压缩后的图片文件路径
                        if (isSuccess && mImageData.contains(imageData)) {
                            fileImages.add(imageData);
                            files.add(new File(outfile));
                        }
                    }
                });

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Android 6.0权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_REQUEST_CODE) {
            // The indexes follow the order requested in requestPermissions: 0 is write storage and
            // 1 is record audio.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                StartListener();
            } else {
                Toast.makeText(this, "已拒绝权限！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    /**
     * Any current playback and its animation are stopped first. reset clears the reused player so
     * a new source can be set. The completion listener does nothing; the timer task notices the
     * end through isPlaying.
     */
    private void play(String url, ImageView imageView) {
        try {
            //是否正在播放
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopTimer();
            }
            playAudioAnimation(imageView);
            //重置多媒体
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            stopTimer();
        }


    }

    /**
     * The fields are nulled so that repeated calls do nothing. This method also runs from the
     * timer thread when playback ends.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Before the handler is replaced, the old one is told to show frame 3 so the previous icon
     * rests. The task runs on the timer thread every 200 ms from time 0, and icon changes go
     * through the Handler to the main thread.
     */
    private void playAudioAnimation(ImageView imageView) {
        stopTimer();
        mTimer = new Timer();

        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        audioAnimationHandler = new AudioAnimationHandler(imageView);
        mTimerTask = new TimerTask() {
            public boolean hasPlayed = false;

            public void run() {
                // The task starts before prepare and start, so early runs may see no playback.
                // hasPlayed keeps the timer alive until playback has been seen and has then
                // stopped.
                if (mMediaPlayer.isPlaying()) {
                    hasPlayed = true;
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    if (hasPlayed) {
                        stopTimer();
                    }
                }
            }

        };
        //参数一为 执行的任务 ，参数二 程序开始执行的 时间，毫秒为单位
        //参数三 表示 从第一次执行run方法后，每隔多少毫秒 再次执行run方法
        mTimer.schedule(mTimerTask, 0, 200);
    }

    /**
     * Built without a Looper, it is bound to the creating thread, the main thread here, since play
     * runs from a click. Messages 0 to 2 pick the frames play_1 to play_3, and any other value
     * shows play_3 as the resting image.
     */
    class AudioAnimationHandler extends Handler {
        ImageView imageView;
        boolean isleft;

        public AudioAnimationHandler(ImageView imageView) {
            this.imageView = imageView;
            isleft = imageView.getScaleType() == ImageView.ScaleType.FIT_START ? true : false;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(isleft ? R.mipmap.play_1 : R.mipmap.play_1);
                    break;
                case 1:
                    imageView.setImageResource(isleft ? R.mipmap.play_2 : R.mipmap.play_2);
                    break;
                case 2:
                    imageView.setImageResource(isleft ? R.mipmap.play_3 : R.mipmap.play_3);
                    break;
                default:
                    imageView.setImageResource(isleft ? R.mipmap.play_3 : R.mipmap.play_3);
                    break;
            }
        }
    }

    /**
     * Below API 23, runtime permissions do not apply, so the picker opens directly. From API 23
     * up, a missing grant first requests storage access.
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上动态权限请求系统权限
            int STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (STORAGE != PackageManager.PERMISSION_GRANTED) {

                // onRequestPermissionsResult opens the gallery once this is granted.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,}, MY_READ_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            //小于6.0直接走相关程序
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }

    }

    /**
     * Both permissions must already be granted for the listener to attach now. Otherwise one
     * request asks for both, and the result handler attaches it.
     */
    private void requestPermissions() {
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
            StartListener();
        } else {
            //一次请求存储和录音权限，requestCode 请求权限的请求码
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST_CODE);

        }
    }

    /**
     * Pressing starts recording and releasing stops it. The recording view then hides and the
     * re-record control shows, while the file path arrives later through onStop. Returning true
     * consumes every event on the button.
     */
    public void StartListener() {
        mRecordYY.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //开始录音
                        mRecordYY.setBackgroundResource(R.mipmap.record_depression);
                        mAudioRecoderUtils.startRecord();

                        break;
                    case MotionEvent.ACTION_UP:
                        //结束录音，隐藏录音界面，显示重录
                        mAudioRecoderUtils.stopRecord();
                        mRecordYY.setBackgroundResource(R.mipmap.record_loosen);
                        mRecordView.setVisibility(View.GONE);
                        mAgain.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });


    }
}
