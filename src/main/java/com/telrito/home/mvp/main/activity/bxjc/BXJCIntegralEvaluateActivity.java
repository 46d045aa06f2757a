/*
 * Shows one points-order item fetched by the id in the launching intent, and lets the user rate it
 * with stars (default five), write a review and attach up to three gallery images, then sends it
 * through HttpConnectionUtils. onCreate runs init, which wires the views and listeners, and then
 * getData, which fills the header and stores igOdrId for the later submit. The add button goes
 * through insertDummyContactWrapper to the gallery, and onActivityResult adds a thumbnail to
 * bitmaps and compresses the picked file asynchronously into files. bitmaps, files and imageFiles
 * must stay in step, because the delete buttons built by addGroupImage remove entries from all
 * three.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.ToCircleImageData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.RatingBar;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BXJCIntegralEvaluateActivity extends BaseActivity  implements View.OnClickListener{
    /**
     * Intent extra key; its value is read in onCreate and sent to getData as the order id.
     */
    public static final String POSITION = "SID";
    public static int flag = 0;
    private View mBack;
    private TextView mTitle;
    private View mUp;
    private ImageView mImage;
    private TextView mName;
    private TextView mIntegral;
    private RatingBar mRatingbar;
    private TextView mLv;
    private TextView mEdit;
    private ImageView mAdd;
    private LinearLayout mView;


    /**
     * Raw id from the intent; only the igOdrId returned by the server is used when submitting.
     */
    private String SID;
    /**
     * Thumbnails shown in mView, in pick order, capped at three by onActivityResult; getData
     * creates the list, so it exists before any gallery result.
     */
    private ArrayList<ToCircleImageData> bitmaps;
    /**
     * Star count from 1 to 5 sent as "score"; init sets it to 5 to match the default rating.
     */
    private int score;
    /**
     * Latest review text from afterTextChanged; null until the user first types, which onClick
     * treats as empty.
     */
    private String edit;
    /**
     * Compressed files in the order their compression finished, which can differ from pick order;
     * setSPFileData receives this list.
     */
    List<File> files = new ArrayList<>();
    /**
     * Set only when getData succeeds; until then setData would put null under "igOdrId".
     */
    private String igOdrId;
    /**
     * Links each thumbnail entry to its compressed file, so a delete removes the matching file
     * from files too.
     */
    private Map<ToCircleImageData, File> imageFiles = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_integral_evaluate);
        // init must run first because getData's success callback writes into the views that init
        // looks up.
        init();
        SID = getIntent().getStringExtra(POSITION);
        getData(SID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 处理相册选图结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        ContentResolver resolver = getContentResolver();
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // A cancelled pick returns null data, so no thumbnail is added and no compression
            // starts.
            if (data == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // 得到图片的Uri
            Uri originalUri = data.getData();

            Bitmap bm = null;
            ToCircleImageData image = null;
            try {
                bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                // With three entries already present, only the toast shows and image stays null,
                // so the compress callback's picked != null check drops the result.
                if (bitmaps.size() < 3) {
                    image = new ToCircleImageData();
                    // Only a 100x100 thumbnail is kept for display; the full bitmap bm is not
                    // stored.
                    image.setBitmap(ThumbnailUtils.extractThumbnail(bm, 100,
                            100));
                    bitmaps.add(image);
                    addGroupImage(bitmaps, mView);
                } else {
                    ToastUtils.setToast(this, "最多只能上传3张图片");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file path is looked up through the DATA column because Tiny compresses from a
            // path, not from a Uri.
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(originalUri, proj, null, null, null);

            // Stays null if the query returns no cursor or no rows.
            String path = null;
            if (cursor != null) {
                try {
                    int column_index = cursor.
                            getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界

                    if (cursor.moveToFirst()) {
                        // 最后根据索引值获取图片路径
                        path = cursor.getString(column_index);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Final copy of the new entry so the async callback can check whether it is still
            // attached.
            final ToCircleImageData picked = image;
            Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                @Override public void callback(boolean isSuccess, String outfile) {
                    //return the compressed file path
                    if (isSuccess && picked != null && bitmaps.contains(picked) && files.size() < 3) {
                        File file = new File(outfile);
                        imageFiles.put(picked, file);
                        files.add(file);
                        for (int i = 0; i < files.size(); i++) {
                            Log.e("fils", files.get(i).toString());
                        }
                    }

                }
            });
        }

        // Reached for every other request code and for a completed pick; the null-data branch
        // calls super itself before returning.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText("评价商品");
        mUp = findViewById(R.id.bxjc_integral_evaluate_up);
        mImage = (ImageView) findViewById(R.id.bxjc_integral_evaluate_image);
        mName = (TextView) findViewById(R.id.bxjc_integral_evaluate_name);
        mIntegral = (TextView) findViewById(R.id.bxjc_integral_evaluate_integral);
        mRatingbar = (RatingBar) findViewById(R.id.bxjc_integral_evaluate_bar);
        mLv = (TextView) findViewById(R.id.bxjc_integral_evaluate_lv);
        mEdit = (EditText) findViewById(R.id.bxjc_integral_evaluate_editText);
        mAdd = (ImageView) findViewById(R.id.bxjc_integral_evaluate_add);
        mView = (LinearLayout) findViewById(R.id.bxjc_integral_evaluate_ll);

        mUp.setOnClickListener(this);
        mAdd.setOnClickListener(this);

        // Label, stars and score all start at the five-star state, so submitting without touching
        // the bar sends 5.
        mLv.setText("非常满意");
        mRatingbar.setStar(5.0f);
        score = 5;
        mRatingbar.setOnRatingChangeListener(new RatingBar
                .OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Labels change only on whole values; a fractional value such as 3.5 keeps the old
                // label while score becomes Math.round(3.5) = 4.
                if (ratingCount == 1) {
                    mLv.setText("非常不满意");
                } else if (ratingCount == 2) {
                    mLv.setText("不满意");
                } else if (ratingCount == 3) {
                    mLv.setText("一般");
                } else if (ratingCount == 4) {
                    mLv.setText("满意");
                } else if (ratingCount == 5) {
                    mLv.setText("非常满意");
                }
                score = Math.round(ratingCount);
            }

        });

        mEdit.addTextChangedListener(new TextWatcher() {
            //文字改变之前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                    count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edit = s.toString();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mUp) {
            // Review text is required; score and images are optional.
            if (edit == null || edit.length() == 0) {
                ToastUtils.setToast(this, "请输入评价内容");
            } else {
                setData(edit, score, igOdrId);
            }
        } else if (v == mAdd) {
            insertDummyContactWrapper();
        }
    }

    private void getData(String SID) {
        // A fresh list each call, so the thumbnails start empty whenever data is reloaded.
        bitmaps = new ArrayList<>();
        // Dismissed on success, on JSON parse failure and in onError, so the dialog does not stay
        // up after a failed load.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils
                .HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    igOdrId = jsonObject.getString("igOdrId");
                    mName.setText(jsonObject.getString("igName"));
                    // integral is read as an int and shown with the points suffix.
                    mIntegral.setText(jsonObject.getInt("integral") + "积分");
                    setImage(jsonObject.getString("logo"), mImage);
                    mLv.setText("非常满意");
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils
                .HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        // The request sends the intent id under the same "igOdrId" key that the response later
        // fills.
        map.put("igOdrId", SID);
        urlConnection.setUpSPData(
                "http://203.0.113.57:8098/bxjc_market_device/integral/do_user_integral_order_comment_data_v2", map,
                this);
    }

    /**
     * conut is the star score; content has already been checked as non-empty by onClick.
     */
    private void setData(String content, int conut, String id) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils
                .HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Closes the screen on a successful submit; onError only hides the dialog so the
                // user can retry.
                finish();
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils
                .HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmtContent", content);
        map.put("score", conut);
        map.put("igOdrId", id);
        // Only files whose compression finished before this call are attached.
        urlConnection.setSPFileData(
                "http://203.0.113.57:8098/bxjc_market_device/integral/do_user_integral_order_comment_v2", map,
                files, this);
    }

    //获取多图，并添加到界面
    private void addGroupImage(ArrayList<ToCircleImageData> mBitmap,
                               LinearLayout
                                       view) {
        // The whole row is rebuilt each time, so every child index matches its position in
        // mBitmap.
        view.removeAllViews();
        for (int i = 0; i < mBitmap.size(); i++) {
            View LayouView = LayoutInflater.from(this).inflate(R.layout
                    .item_evaluate_girdview_image, null);
            ImageView mImage = (ImageView) LayouView.findViewById(R.id
                    .item_evaluate_girdview_image);
            ImageView mDelete = (ImageView) LayouView.findViewById(R.id
                    .item_evaluate_girdview_delete);
            mImage.setImageBitmap(mBitmap.get(i).getBitmap());
            // The captured index stays valid because every delete rebuilds the row with fresh
            // indices.
            final int finalI = i;
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bitmaps.remove(int) returns the removed entry, which is then used as the key
                    // into imageFiles.
                    File file = imageFiles.remove(bitmaps.remove(finalI));
                    // 压缩是异步的，对应文件可能尚未加入
                    if (file != null) {
                        files.remove(file);
                    }
                    addGroupImage(bitmaps, mView);
                }
            });
            view.addView(LayouView);
        }

    }

    private void setImage(String url, final ImageView iv) {
        // Clears any old image so a stale logo is not shown while the download runs.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils mAsyncImageLoaderUtils = new
                AsyncImageLoaderUtils(this);
        // 设置图片是否缓存到文件
        mAsyncImageLoaderUtils.setCache2File(true);
        // 设置缓存根目录
        mAsyncImageLoaderUtils.setCachedDir(this.getCacheDir()
                .getAbsolutePath());
        mAsyncImageLoaderUtils.downloadImage(url, false, new
                AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String
                            imageUrl) {
                        // On a failed load the view stays blank from the earlier clear.
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }

                    }
                });

    }

    /**
     * The same codes are used for requestPermissions and startActivityForResult, which is why
     * onActivityResult also checks the permission code.
     */
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission reopens the picker; a denial does
        // nothing.
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    private void insertDummyContactWrapper() {
        // Below Android M, storage permission is granted at install time, so the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int STORAGE = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (STORAGE != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                                .permission
                                .READ_EXTERNAL_STORAGE},
                        MY_READ_EXTERNAL_STORAGE);
            } else {
                Intent intent = new
                        Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            Intent intent = new
                    Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }
}
