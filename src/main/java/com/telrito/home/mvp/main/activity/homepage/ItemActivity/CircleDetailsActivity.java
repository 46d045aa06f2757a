/*
 * Shows one post with its paged comment list and lets the user like it, delete it or their
 * comments, and reply with text, emoji or a recorded voice clip. onCreate builds the screen
 * through init, which wires every listener and asks for the storage and recording permissions.
 * onStart loads the post header through getData and a comment page through getComment, both keyed
 * by the post id taken from the launching intent. Comment pages are appended by AddView, which
 * advances the shared Page counter. A single MediaPlayer plays every clip while a Timer and
 * AudioAnimationHandler cycle the speaker icon of whichever clip is playing.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.QQFaceAdapter;
import com.telrito.home.mvp.main.db.CircleCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.AudioRecoderUtils;
import com.telrito.home.mvp.main.utils.DisplayUtils;
import com.telrito.home.mvp.main.utils.ExpressionUtil;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.InputMethodUtils;
import com.telrito.home.mvp.main.utils.TimeUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.NineGridTestLayout;
import com.telrito.home.mvp.view.PopupWindow.PopWinShare;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情界面
 */

public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private View mBack, mKeyBorad, mEmotion, mYY, mPraiseView, mRecord, mPlay, mRecordView, mSus, mSandianView;
    private LinearLayout mEmotionLayout, mCommentView;
    private TextView mTitle, mName, mPlayText, mOccupation, mTime, mContent, mRecordTime, mAgain, mText;
    private RelativeLayout mYYLayout;
    private ImageView mPraiseImage, mPlayMp3, mRecordMp3, mSandian;
    private EditText mEditText;
    private Gson gson;
    private Button mYYImage;
    /**
     * Intent extra key for the post id; onCreate reads it into ID, and every request sends that
     * value as tbId.
     */
    public static final String POSITION = "TBID";
    /**
     * ID is the post id; Mp3Url is filled by getData only when the post carries audio; Time holds
     * the last formatted recording length so onStop can put it back on the label.
     */
    private String ID, HeadUrl, Time, Mp3Url;
    /**
     * Whole seconds of the current recording, from integer division of the recorder's
     * milliseconds; UpMp3 sends it as audioSeconds.
     */
    private long audioSeconds;
    /**
     * Rebuilt on every release of the record button so it holds only the latest recording; UpMp3
     * uploads this list.
     */
    private List<File> audios;
    private ArrayList<CircleCommentData> mCommentList;//获取数据
    private GridView mGridView = null;
    private QQFaceAdapter mQQFaceAdapter = null;
    private AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Path of the last finished recording, set in onStop; the discard paths set it to an empty
     * string rather than null, so the send button checks both null and length.
     */
    private String file;
    private Context context;
    private MediaPlayer mMediaPlayer;
    private PopWinShare popWinShare;
    /**
     * True when the popup menu was opened from the post header and false when opened from a
     * comment row; OnClickLintener reads it to choose which delete request to send.
     */
    private Boolean mDelet;
    public static Context mCtext;
    /**
     * Set to the list index of the comment whose menu was opened last.
     */
    private int count;
    /**
     * Id of the comment whose menu was opened last; it is the argument for deletcomment.
     */
    private String mCmtId;
    private ImageView mHead;


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int VOICE_REQUEST_CODE = 66;
    /**
     * The timer and its task drive the speaker-icon animation; stopTimer cancels both and sets
     * them to null so a later play starts fresh.
     */
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Current animation frame, cycled through 0, 1 and 2 by the timer task.
     */
    int index = 1;
    /**
     * Handler bound to the icon currently animated; playAudioAnimation replaces it on each play
     * after telling the old one to show its rest frame.
     */
    AudioAnimationHandler audioAnimationHandler = null;
    private PullToRefreshScrollView mScrollView;
    /**
     * Next comment page to request, starting at 1; AddView increments it after each non-empty
     * page, and posting or deleting a comment resets it to 1.
     */
    private int Page = 1;
    /**
     * Whether more comment pages may exist; an empty page sets it false so the pull-up listener
     * stops requesting.
     */
    private Boolean mBoolean = true;
    /**
     * Whether the user has liked the post; getData sets it from thumbsStatus and each tap on the
     * like icon flips it.
     */
    private Boolean mPraiseBoolean = false;
    private NineGridTestLayout mNineGrid;
    private ArrayList<String> mList;
    /**
     * Image overlay view and its image, static so other code can reach them; tapping the overlay
     * hides it.
     */
    public static View mView;
    public static ImageView mImage;
    /**
     * Image loader shared by comment avatars; AddView creates it again whenever it renders page 1.
     */
    private AsyncImageLoaderUtils loader;

    /**
     * init runs before ID is read; nothing in init uses ID at once, and the pull-up listener reads
     * the field only when it later fires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        context = this;
        mCtext = this;
        DisplayUtils.init(this);//初始化屏幕设置类
        init();

        // The post id from the launching intent; onStart passes it to both loading requests.
        ID = getIntent().getStringExtra(POSITION);
    }

    /**
     * Runs every time the screen becomes visible, so the header is reloaded each time and a
     * comment page is requested at the current Page value; once pages have loaded, Page is above
     * 1, so AddView appends that page instead of clearing the list.
     */
    @Override
    public void onStart() {
        super.onStart();

        NineGridTestLayout.Whichone = 1;
        getData(ID);  // 获取详情内容
        getComment(ID, Page);
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before the player is released because the timer task calls
        // isPlaying on the player, which throws IllegalStateException once the player is released.
        stopTimer();
        mMediaPlayer.release();
        super.onDestroy();
    }

    //初始化界面
    private void init() {
        // Recordings are written to a "record" folder on external storage, which is why
        // requestPermissions asks for storage as well as microphone access.
        mAudioRecoderUtils = new AudioRecoderUtils(Environment.getExternalStorageDirectory() + "/record/");// 文件存储位置
        // One player serves the post clip, every comment clip and the preview of the user's own
        // recording, so starting any clip stops the one playing.
        mMediaPlayer = new MediaPlayer();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.circle_details_view);
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("帖子详情");
        mBack.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.circle_details_head);
        mName = (TextView) findViewById(R.id.circle_details_name);
        mSandian = (ImageView) findViewById(R.id.circle_details_sandian);
        mSandianView = findViewById(R.id.circle_details_sandian_view);
        mPlay = findViewById(R.id.circle_details_play_view);
        mPlayMp3 = (ImageView) findViewById(R.id.circle_details_play);
        mPlayText = (TextView) findViewById(R.id.circle_details_play_text);
        mOccupation = (TextView) findViewById(R.id.circle_details_occupation);
        mTime = (TextView) findViewById(R.id.circle_details_time);
        mContent = (TextView) findViewById(R.id.circle_details_content);
        mPraiseImage = (ImageView) findViewById(R.id.circle_details_praise);
        mNineGrid = (NineGridTestLayout) findViewById(R.id.circle_details_nine_grid);
        mPraiseView = findViewById(R.id.circle_details_praise_view);
        mCommentView = (LinearLayout) findViewById(R.id.circle_details_rl);
        mEditText = (EditText) findViewById(R.id.circle_details_editText);
        mEmotionLayout = (LinearLayout) findViewById(R.id.circle_details_emotion_layout);
        mYYLayout = (RelativeLayout) findViewById(R.id.circle_details_yy_layout);
        mKeyBorad = findViewById(R.id.circle_details_keyboard);
        mEmotion = findViewById(R.id.circle_details_brow);
        mGridView = (GridView) findViewById(R.id.circle_details_girdiview);
        mYY = findViewById(R.id.circle_details_yy);
        mYYImage = (Button) findViewById(R.id.circle_details_record);
        mRecord = findViewById(R.id.circle_details_yy_play_view);
        mRecordMp3 = (ImageView) findViewById(R.id.circle_details_yy_play);
        mRecordTime = (TextView) findViewById(R.id.circle_details_yy_play_text);
        mRecordView = findViewById(R.id.circle_details_record_view);
        mAgain = (TextView) findViewById(R.id.circle_details_again);
        mSus = findViewById(R.id.circle_details_sus);
        mView = findViewById(R.id.circle_details_image_view);
        mImage = (ImageView) findViewById(R.id.circle_details_image);


        mSandian.setOnClickListener(this);
        mSandianView.setOnClickListener(this);
        mKeyBorad.setOnClickListener(this);
        mEmotion.setOnClickListener(this);
        mYY.setOnClickListener(this);
        mPraiseView.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mPraiseImage.setOnClickListener(this);
        mSus.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mAgain.setOnClickListener(this);
        mView.setOnClickListener(this);

        mText = (TextView) findViewById(R.id.fragment_text);

        // Only pulling up from the bottom is enabled, to load further comment pages; the library's
        // labels and icon are blanked so the mText line below the list shows the loading status
        // instead.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置刷新模式
        ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);
        mText.setText("----------   上拉加载更多   -----------");

        // The pull-down callback stays empty because the mode never allows pulling from the start.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // After an empty page mBoolean is false and the mode is disabled, so this guard
                // stops any further page request.
                if (mBoolean) {
                    getComment(ID, Page);
                }
            }
        });


        InputMethodUtils.detectKeyboard(this); //检测键盘高度
        mQQFaceAdapter = new QQFaceAdapter(this);
        mGridView.setAdapter(mQQFaceAdapter);
        // Each emoji cell carries its code text as the view tag; a span replaces that code with
        // the matching drawable, whose resource id the adapter returns as the item id, shrunk to
        // 20 by 20, so the field shows the picture while its text, which UpString sends, keeps the
        // code.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpannableString ss = new SpannableString(view.getTag().toString()); // 得到要显示的图片，取在此做字符  
                Drawable d = getResources().getDrawable((int) mQQFaceAdapter.getItemId(position)); // 给这个额Drawable设定边缘宽度
                d.setBounds(0, 0, 20, 20); // 创建一个ImageSpan，并用其替换掉SpannableString中的图片部分  
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM); // ALIGN_BOTTOM为其默认值，也就是与下部对齐  
                ss.setSpan(span, 0, view.getTag().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //最前面和最后面都不包括，在里面包括。

                mEditText.getText().insert(mEditText.getSelectionStart(), ss); // 把gridview中得到的表情设置到EditText中  
            }
        });

        // The recorder reports elapsed time in milliseconds; recordings are capped at 60 seconds
        // and the user is warned in the last few.
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            /**
             * 录音中...
             * @param db 当前声音分贝
             * @param time 录音时间
             */
            @Override
            public void onUpdate(double db, long time) {
                // Example: 57300 ms gives 57 seconds, within the limit, so the label updates and
                // the toast reads 3 seconds left; 61000 ms gives 61 and stops the recorder, while
                // 60999 ms still counts as 60.
                audioSeconds = time / 1000;
                if (audioSeconds <= 60) {
                    mRecordTime.setText(TimeUtils.long2String(time));// 录制时间格式
                    Time = TimeUtils.long2String(time);
                    if (audioSeconds > 55) {
                        ToastUtils.setToast(CircleDetailsActivity.this, (60 - audioSeconds) + "秒后录制结束");
                    }
                } else {
                    mAudioRecoderUtils.stopRecord();
                }
            }

            /**
             * 停止录音
             * @param filePath
             */
            @Override
            public void onStop(String filePath) {
                // Keeps the finished file's path for preview, upload and discard, and restores the
                // last formatted length on the label.
                Log.e("路径：", filePath + "");
                file = filePath;
                mRecordTime.setText(Time);
            }
        });

        requestPermissions();
    }

    /**
     * Routes every click wired in init to the matching action; the input-mode branches switch the
     * bottom bar between keyboard, emoji and voice panels.
     */
    @Override
    public void onClick(View v) {
        // Playback and its animation timer are stopped before finishing so the timer task is not
        // left polling the player.
        if (v == mBack) {
            InputMethodUtils.hideKeyboard(getCurrentFocus());
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopTimer();
            }
            finish();
        } else if (v == mKeyBorad) {
            mEditText.setVisibility(View.VISIBLE);
            ShowKeyBoardView();
            mYY.setVisibility(View.VISIBLE);
            mKeyBorad.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);
            if (file != null) {
                mAudioRecoderUtils.deleteFile(file);
                file = "";
            }
            mRecordTime.setText("0\"");
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);
        } else if (v == mEmotion) {
            mEditText.setVisibility(View.VISIBLE);
            mRecord.setVisibility(View.GONE);
            ShowEmotionView();
            if (file != null) {
                mAudioRecoderUtils.deleteFile(file);
                file = "";
            }
            mRecordTime.setText("0\"");
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);
        } else if (v == mEditText) {
            mEditText.setVisibility(View.VISIBLE);
            mRecord.setVisibility(View.GONE);
            ShowKeyBoardView();
            mYY.setVisibility(View.VISIBLE);
            mKeyBorad.setVisibility(View.GONE);
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);
        } else if (v == mYY) {
            ShowYY();
            mEditText.setVisibility(View.GONE);
            mYY.setVisibility(View.GONE);
            mRecord.setVisibility(View.VISIBLE);
            mEditText.setText("");
            mKeyBorad.setVisibility(View.VISIBLE);
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);
        } else if (v == mPlay) {
            play(Mp3Url, mPlayMp3);
        } else if (v == mPraiseImage) {
            if (mPraiseBoolean) {
                Praise(mPraiseView, 2);
                mPraiseImage.setBackgroundResource(R.mipmap.picture_notoraised);
                mPraiseBoolean = false;
            } else {
                Praise(mPraiseView, 1);
                mPraiseImage.setBackgroundResource(R.mipmap.picture_haspraised);
                mPraiseBoolean = true;
            }
        } else if (v == mRecord) {
            play(file, mRecordMp3);
        } else if (v == mAgain) {
            if (file != null) {
                mAudioRecoderUtils.deleteFile(file);
                file = "";
            }
            mRecordTime.setText("0\"");
            mRecordView.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.GONE);
        } else if (v == mSus) {
            if (mEditText.getText().length() != 0) {
                UpString(ID, mEditText.getText().toString());
            } else {
                if (file != null && file.length() != 0) {
                    UpMp3(ID, (int) audioSeconds);
                }
            }
        } else if (v == mSandianView) {
            // 弹出显示框

            mDelet = true;

            // Opened from the post header, so mDelet is true above; the popup is built once,
            // shared with the comment menus, and dismissed when its content loses focus.
            if (popWinShare == null) {
                CircleDetailsActivity.OnClickLintener onClickListener = new CircleDetailsActivity.OnClickLintener();
                popWinShare = new PopWinShare(this, onClickListener, 200, 80);
                popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            popWinShare.dismiss();
                        }
                    }
                });
            }
            popWinShare.setFocusable(true);
            popWinShare.showAsDropDown(mSandian, 0, 0);
            popWinShare.update();
        } else if (v == mView) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup's only handled item is popwin_layout_share, used here as delete; mDelet decides
     * between deleting the whole post and deleting the comment in mCmtId.
     */
    class OnClickLintener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popwin_layout_share:
                    if (mDelet) {
                        Delet(ID);
                    } else {
                        deletcomment(mCmtId);
                    }
                    break;
            }
        }
    }

    // 录制权限请求，权限请求成功与否。
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both results must be granted, in the order they were requested, storage then microphone;
        // a cancelled request gives empty arrays and lands in the refusal toast, and without
        // StartListener the record button never gets its touch listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case VOICE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    StartListener();
                } else {
                    Toast.makeText(this, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */

    private void requestPermissions() {
        // When both permissions are already held the touch listener is attached at once; otherwise
        // the system prompt answers in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                ) {
            StartListener();
        } else
        // 动态申请权限
        {
            // Permission is missing and must be requested.
            // The result will be received in onRequestPermissionsResult()
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                    VOICE_REQUEST_CODE);
        }
    }

    // 触摸录制
    public void StartListener() {
        // Pressing the button starts recording and lifting or cancelling the touch stops it;
        // returning true consumes every event so the button keeps the whole gesture.
        mYYImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        mYYImage.setBackgroundResource(R.mipmap.record_depression);
                        mAudioRecoderUtils.startRecord();
                        break;
                    // 松开
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mAudioRecoderUtils.stopRecord();
                        mYYImage.setBackgroundResource(R.mipmap.record_loosen);
                        mRecordView.setVisibility(View.GONE);
                        mAgain.setVisibility(View.VISIBLE);
                        // Reads file as it stands when this line runs; it is null only if onStop
                        // has never delivered a path in this activity, which is treated as a
                        // recording too short to keep.
                        if (file != null) {
                            audios = new ArrayList<>();
                            audios.add(new File(file));
                        } else {
                            ToastUtils.setToast(CircleDetailsActivity.this, "录制时间不能小于1秒请重录");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 获取详情内容
     */
    private void getData(String id) {
        // The progress dialog is dismissed only after the whole header parses; a JSONException
        // leaves it showing.
        progressDialog.show();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override

            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");

                    Log.e("圈子TAB", jsonObject.toString());

                    mName.setText(jsonObject.getString("actNickname"));

                    mTime.setText(jsonObject.getString("createDt"));

                    if (jsonObject.has("occName")) {
                        // org.json returns the text "null" from getString for a JSON null, so the
                        // string comparison is what detects a missing occupation; the same applies
                        // to actAvatar below.
                        if (jsonObject.getString("occName").equals("null")) {
                            mOccupation.setVisibility(View.GONE);
                        } else {
                            mOccupation.setText(jsonObject.getString("occName"));
                        }
                    } else {
                        mOccupation.setVisibility(View.GONE);
                    }

                    if (jsonObject.has("tbContent")) {
                        if (jsonObject.getString("tbContent") != null) {
                            mContent.setText(jsonObject.getString("tbContent"));
                        }
                    }
                    // delInd 1 shows the menu that lets the user delete the post.
                    if (jsonObject.getInt("delInd") == 1) {
                        mSandianView.setVisibility(View.VISIBLE);
                    } else {
                        mSandianView.setVisibility(View.GONE);
                    }
                    // The play control appears only when tbAudio is present and not JSON null;
                    // otherwise Mp3Url keeps its previous value.
                    if (jsonObject.has("tbAudio") && !jsonObject.isNull("tbAudio")) {
                        mPlay.setVisibility(View.VISIBLE);
                        Mp3Url = jsonObject.getString("tbAudio");
                    } else {
                        mPlay.setVisibility(View.GONE);
                    }
                    if (jsonObject.has("tbAudioSeconds")) {
                        mPlayText.setText(jsonObject.getInt("tbAudioSeconds") + "\"");
                    }
                    if (jsonObject.has("actAvatar")) {
                        if (!jsonObject.getString("actAvatar").equals("null")) {
                            HeadUrl = jsonObject.getString("actAvatar");
                            setImage(HeadUrl, mHead);
                        }
                    }

                    // mList is created fresh at the start of getData, so image URLs are added in
                    // server order without piling up across reloads.
                    if (jsonObject.has("tbImages")) {
                        JSONArray array = jsonObject.getJSONArray("tbImages");
                        for (int i = 0; i < array.length(); i++) {
                            mList.add(i, array.opt(i).toString());
                        }
                        mNineGrid.setIsShowAll(true); // 设置属性，是否显示多张图片
                        mNineGrid.setUrlList(mList);  // 添加要显示的图片
                    }

                    // Sets the initial like icon and flag that the like click then toggles.
                    if (jsonObject.getInt("thumbsStatus") == 1) {
                        mPraiseImage.setBackgroundResource(R.mipmap.picture_haspraised);
                        mPraiseBoolean = true;
                    } else {
                        mPraiseImage.setBackgroundResource(R.mipmap.picture_notoraised);
                        mPraiseBoolean = false;
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", id);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/get_tribune_info", map, this);
    }

    /**
     * 获取评论数据
     */
    private void getComment(String id, int page) {
        // The server returns one page as a JSON array that Gson maps into CircleCommentData
        // objects through a TypeToken; a non-empty page is appended by AddView, and an empty one
        // ends paging.
        mText.setText("----------   加载中   -----------");
        progressDialog.show();

        gson = new Gson();

        mCommentList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override

            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");

                    Log.e("圈子TAB", array.toString());
                    Type listType = new TypeToken<List<CircleCommentData>>() {
                    }.getType();
                    mCommentList = gson.fromJson(array.toString(), listType);
                    // Example: page 3 returning an empty array disables the pull mode, clears
                    // mBoolean and shows the end-of-list text, so later pulls request nothing.
                    if (array.length() > 0) {
                        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mBoolean = true;
                        AddView(mCommentList);
                    } else {
                        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // Ends the pull gesture so the list springs back after either outcome.
                    mScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", id);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/get_tribune_comment", map, this);
    }

    /**
     * 添加界面
     *
     * @param mCommentList
     */

    private void AddView(ArrayList<CircleCommentData> mCommentList) {
        // Page 1 means a fresh list, so existing rows are cleared and a new avatar loader is made;
        // later pages are appended under the rows already shown.
        if (Page == 1) {
            mCommentView.removeAllViews();
            loader = new AsyncImageLoaderUtils(this);
            loader.setCache2File(true);
            loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        }


        for (int i = 0; i < mCommentList.size(); i++) {
            final LinearLayout mView = (LinearLayout) View.inflate(CircleDetailsActivity.this, R.layout.item_circle_comment, null);

            final ImageView mHead = (ImageView) mView.findViewById(R.id.item_circle_comment_head);
            TextView mName = (TextView) mView.findViewById(R.id.item_circle_comment_name);
            final ImageView mSandian = (ImageView) mView.findViewById(R.id.item_circle_comment_sandian);
            final View mSandianView = mView.findViewById(R.id.item_circle_comment_sandian_view);
            final View mPlay = mView.findViewById(R.id.item_circle_comment_play_view);
            final ImageView mPlayMp3 = (ImageView) mView.findViewById(R.id.item_circle_comment_play);
            TextView mPlayText = (TextView) mView.findViewById(R.id.item_circle_comment_play_text);
            TextView mOccupation = (TextView) mView.findViewById(R.id.item_circle_comment_occupation);
            TextView mTime = (TextView) mView.findViewById(R.id.item_circle_comment_time);
            TextView mContent = (TextView) mView.findViewById(R.id.item_circle_comment_content);

            // The tag records the avatar URL the row expects; the placeholder shows until the
            // loader's callback sets the downloaded bitmap.
            if (mCommentList.get(i).getActAvatar() != null) {
                mHead.setTag(mCommentList.get(i).getActAvatar());
                mHead.setImageResource(R.mipmap.user_avatar);
                if (mHead.getTag() != null) {
                    if (mHead.getTag().equals(mCommentList.get(i).getActAvatar())) {
                        loader.downloadImage(mCommentList.get(i).getActAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null && mHead != null) {
                                    mHead.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            } else {
                mHead.setBackgroundResource(R.mipmap.user_avatar);
            }

            mName.setText(mCommentList.get(i).getActNickname());
            mTime.setText(mCommentList.get(i).getCreateDt());
            // delInd 1 shows this comment's menu, which lets the user delete it.
            if (mCommentList.get(i).getDelInd() == 1) {
                mSandianView.setVisibility(View.VISIBLE);
            } else {
                mSandianView.setVisibility(View.GONE);
            }

            // Type 1 is a voice comment showing only the play control and its length; any other
            // type is text whose emoji codes are turned back into images.
            if (mCommentList.get(i).getTbCmtType() == 1) {
                mPlay.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
                mPlayText.setText(mCommentList.get(i).getTbCmtAudioSeconds() + "\"");
            } else {
                mPlay.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);

                // The pattern matches the codes f000 to f099 and f100 to f107, which
                // ExpressionUtil replaces with their images.
                String zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
                SpannableString spannableString = ExpressionUtil.getExpressionString(context,
                        mCommentList.get(i).getTbCmtContent(), zhengze);
                mContent.setText(spannableString);
            }

            if (mCommentList.get(i).getOccName() != null) {
                mOccupation.setVisibility(View.VISIBLE);
                mOccupation.setText(mCommentList.get(i).getOccName());
            } else {
                mOccupation.setVisibility(View.GONE);
            }

            // Copied into a final local so the click listeners below can read this row's index.
            final int finalI = i;

            // Marks the menu as a comment menu, remembers which comment it belongs to, and reuses
            // the one popup shared with the post header.
            mSandianView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelet = false;
                    count = finalI;
                    mCmtId = mCommentList.get(finalI).getTbCmtId();

                    if (popWinShare == null) {
                        CircleDetailsActivity.OnClickLintener onClickListener = new CircleDetailsActivity.OnClickLintener();
                        popWinShare = new PopWinShare(CircleDetailsActivity.this, onClickListener, 200, 80);
                        popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    popWinShare.dismiss();
                                }
                            }
                        });
                    }
                    popWinShare.setFocusable(true);
                    popWinShare.showAsDropDown(mSandian, 0, 0);
                    popWinShare.update();
                }
            });

            // Plays this comment's clip from its URL through the shared player, animating this
            // row's icon.
            mPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(mCommentList.get(finalI).getTbCmtAudio(), mPlayMp3);
                }
            });

            mCommentView.addView(mView);
        }
        mCommentView.invalidate(); // 刷新视图
        // Advances to the next page only after rows were added, since an empty page never reaches
        // AddView.
        Page++;
        mText.setText("----------   上拉加载更多   -----------");
    }

    /**
     * 赞操作
     *
     * @param view
     * @param Praise
     */

    private void Praise(final View view, int Praise) {
        // The view stays disabled while the request is in flight and is enabled again only in the
        // success callback.
        view.setEnabled(false);
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                view.setEnabled(true);
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", ID);
        map.put("thumbsInd", Praise);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/do_tribune_thumbs", map, this);
    }

    /**
     * 删帖子
     *
     * @param id
     */

    private void Delet(String id) {
        // On success the popup closes and the screen finishes, since the post no longer exists.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override

            public void onSuccess(JSONObject object) {
                popWinShare.dismiss();
                finish();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", id);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/do_tribune_del", map, this);
    }

    /**
     * 删评论
     *
     * @param id
     */
    private void deletcomment(String id) {
        // On success the list restarts from page 1, so the next AddView clears the rows again and
        // the deleted comment is gone.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override

            public void onSuccess(JSONObject object) {
                Page = 1;
                mCommentView.removeAllViews();
                getComment(ID, Page);
                popWinShare.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbCmtId", id);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/do_tribune_comment_del", map, this);
    }


    // 显示键盘的方法
    private void ShowKeyBoardView() {
        // Forces the soft keyboard up; when the emoji panel was open it is hidden and the window
        // goes back to resizing for the keyboard, and the voice panel is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        if (mEmotionLayout.getVisibility() != View.GONE) {
            mEmotionLayout.setVisibility(View.GONE);
            InputMethodUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mYYLayout.setVisibility(View.GONE);
    }

    // 底部表情图标点击的监听方法
    private void ShowEmotionView() {
        // The window is set to ignore the keyboard before hiding it, so the layout does not resize
        // while the emoji panel takes the keyboard's place.
        InputMethodUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mEmotionLayout.setVisibility(View.VISIBLE);
        InputMethodUtils.hideKeyboard(getCurrentFocus());
        mYYLayout.setVisibility(View.GONE);
    }

    // 点击语音按钮的监听方法
    private void ShowYY() {
        // Restores resize mode if the emoji panel was open, then hides the keyboard and shows the
        // voice panel in its place.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        if (mEmotionLayout.getVisibility() != View.GONE) {
            mEmotionLayout.setVisibility(View.GONE);
            InputMethodUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        InputMethodUtils.hideKeyboard(getCurrentFocus());
        mYYLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 监听虚拟键盘的高度
     *
     * @param keyboardHeight
     */
    public void updateEmotionPanelHeight(int keyboardHeight) {
        // Sizes the emoji panel to match the soft keyboard; example: a keyboard height of 800 px
        // with a panel height of 0 sets the panel to 800, and the same 800 reported again is
        // skipped to avoid a needless relayout.
        ViewGroup.LayoutParams params = mEmotionLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.height == keyboardHeight) {
            return;
        }
        params.height = keyboardHeight;
        mEmotionLayout.setLayoutParams(params);
    }

    /**
     * 播放录音文件
     */
    private void play(String url, ImageView imageView) {
        // Stops any clip already playing, starts the icon animation, then prepares the new source
        // asynchronously and starts it once prepared; on completion the timer stops and message 3
        // sets the icon to its rest frame.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopTimer();
            }
            playAudioAnimation(imageView);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTimer();
                    audioAnimationHandler.sendEmptyMessage(3);
                }
            });

        } catch (Exception e) {
            // A bad path or URL lands here, and the timer is stopped so the icon does not keep
            // animating for a clip that never plays.
            e.printStackTrace();
            stopTimer();
        }
    }

    /**
     * Safe to call repeatedly, since each part is cancelled only if still set and then cleared.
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
     * Restarts the animation on a new icon: the previous handler first receives message 3 so its
     * icon returns to the rest frame, then a new handler is bound to this icon.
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

        // Timer ticks run on a background thread, so frame changes are posted as messages to the
        // handler, which was created on the main thread and updates the view there.
        mTimerTask = new TimerTask() {
            public boolean hasPlayed = false;

            @Override
            public void run() {
                if (mMediaPlayer.isPlaying()) {
                    hasPlayed = true;
                    // Example: index 1 becomes 2, then 0, then 1, so frames cycle every 200 ms
                    // while the clip plays.
                    index = ((index + 1) % 3);

                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    // Before the async prepare finishes isPlaying is false, so hasPlayed keeps the
                    // timer alive until playback has begun; once it has played and stopped, the
                    // task stops its own timer.
                    if (hasPlayed) {
                        stopTimer();
                    }

                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 200);
    }

    /**
     * Maps message codes 0, 1 and 2 to the three speaker frames; any other code, such as 3, shows
     * the third frame as the rest image.
     */
    class AudioAnimationHandler extends Handler {
        ImageView imageView;
        boolean isleft;

        public AudioAnimationHandler(ImageView imageView) {
            this.imageView = imageView;
            isleft = imageView.getScaleType() == ImageView.ScaleType.FIT_START ? true : false;
        }

        @Override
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
     * Uses its own file-caching loader for the post author's avatar and leaves the current image
     * in place if no bitmap arrives.
     */
    private void setImage(String url, final ImageView iv) {

        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 上传录音到服务器
     *
     * @param id
     * @param time
     */

    private void UpMp3(String id, int time) {
        // Uploads the files in audios together with the post id and length; on success the list
        // reloads from page 1 and the bottom bar returns to text mode.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Page = 1;
                getComment(ID, Page);
                mEditText.setText("");
                mYYLayout.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                mYY.setVisibility(View.VISIBLE);
                mKeyBorad.setVisibility(View.GONE);
                mRecord.setVisibility(View.GONE);
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", id);
        map.put("audioSeconds", time);
        urlConnection.setMP3Data("http://www.app.example:8080/device/tribune/do_tribune_comment_audio", map, audios, this);
    }

    /**
     * 上传文字
     */

    private void UpString(String id, String content) {
        // The dialog shown here is dismissed by the getComment reload that runs on success, which
        // also clears the field and closes the emoji panel.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override

            public void onSuccess(JSONObject object) {
                Page = 1;
                getComment(ID, Page);
                mEditText.setText("");
                // 显示键盘并收起表情面板
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                if (mEmotionLayout.getVisibility() != View.GONE) {
                    mEmotionLayout.setVisibility(View.GONE);
                    InputMethodUtils.updateSoftInputMethod(CircleDetailsActivity.this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tbId", id);
        map.put("tbCmtContent", content);
        urlConnection.setUpData("http://www.app.example:8080/device/tribune/do_tribune_comment_char", map, this);
    }
}
