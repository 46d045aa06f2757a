/*
 * Lets the user review every product of one order: it fetches the products, shows a row per
 * product with a star rating, a text box and up to three photos, then posts all reviews and the
 * compressed photos in one upload. getData fills mList from the server and seeds mSetList with one
 * editable entry per product at the same index, and addView rebuilds every row from those two
 * lists after each change. Photo picks go through insertDummyContactWrapper and come back in
 * onActivityResult, which stores the thumbnail and compressed file on the entry at the static flag
 * index set when that row's add button was tapped.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.ToCircleImageData;
import com.telrito.home.mvp.main.db.bxjc.BXJCEvaluateData;
import com.telrito.home.mvp.main.db.bxjc.BXJCFileData;
import com.telrito.home.mvp.main.db.bxjc.BXJCSetData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.RatingBar;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the order id; the same value is sent as odrId in getData.
     */
    public static final String POSITION = "SID";
    private View mBack;
    private TextView mTitle;
    private LinearLayout mListView;
    /**
     * Products of the order as returned by the server; index i here matches index i in mSetList.
     */
    private ArrayList<BXJCEvaluateData> mList;
    private Gson gson;
    private String SID;
    private View mUp;
    /**
     * Per-product review state (text, score, thumbnails, compressed files, image count) that
     * addView reads, the row listeners write, and onClick serializes.
     */
    private ArrayList<BXJCSetData> mSetList;
    /**
     * Set during onClick when any entry has empty content, which blocks the upload.
     */
    private Boolean mBoolean = false;
    private ArrayList<ToCircleImageData> ImageList;
    /**
     * Row index the next gallery result belongs to; written by a row's add button and read in
     * onActivityResult and the compression callback. Being static, it is shared by every instance
     * of this activity.
     */
    public static int flag;
    /**
     * Picture files sent with the upload; rebuilt in onClick from each row's compressed files.
     */
    List<File> files = new ArrayList<File>();

    /**
     * A fresh list is made for each gallery result, and it only becomes a row's file list when
     * that row has none yet.
     */
    private ArrayList<BXJCFileData> mFile;
    /**
     * Request code for the gallery picker; MY_READ_EXTERNAL_STORAGE is the request code for the
     * runtime storage permission.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int MY_READ_EXTERNAL_STORAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_evaluate);
        // init must run before getData, because the response handler calls addView, which fills
        // the mListView found in init.
        init();
        SID = getIntent().getStringExtra(POSITION);
        getData(SID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles a gallery pick: decodes the chosen image, keeps a 100x100 thumbnail on the row at
     * flag (at most three), then reads the file path from MediaStore and compresses it with Tiny,
     * adding the output file to the same row in the callback. A pick that returns null data
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = null;
        ContentResolver resolver = getContentResolver();
        // A result with the permission request code runs the permission check again, which opens
        // the picker once the permission is held.
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    photo = MediaStore.Images.Media.getBitmap(resolver, uri);
                    // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
                    ImageList = new ArrayList<ToCircleImageData>();
                    // First photo of the row starts a new thumbnail list. Example: row 0 with no
                    // photos ends with one thumbnail and imgCount 1.
                    if (mSetList.get(flag).getBitmaps() == null) {
                        ToCircleImageData imageData=new ToCircleImageData();
                        imageData.setBitmap(ThumbnailUtils.extractThumbnail(photo, 100, 100));
                        ImageList.add(imageData);
                        mSetList.get(flag).setBitmaps(ImageList);
                        mSetList.get(flag).setImgCount(mSetList.get(flag).getBitmaps().size());
                        addView();
                    } else if (mSetList.get(flag).getBitmaps().size() < 3) {
                        ToCircleImageData imageData=new ToCircleImageData();
                        imageData.setBitmap(ThumbnailUtils.extractThumbnail(photo, 100, 100));
                        mSetList.get(flag).getBitmaps().add(imageData);
                        mSetList.get(flag).setImgCount(mSetList.get(flag).getBitmaps().size());
                        addView();
                    } else {
                        ToastUtils.setToast(BXJCEvaluateActivity.this, "最多只能上传3张图片");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // Tiny compresses from a file path, so the path is read from the MediaStore DATA
                // column. This runs only after the picture was decoded.
                String[] proj = {MediaStore.Images.Media.DATA};
                // Only the first cursor row is read; if the column is missing or the cursor is
                // empty, img_path stays null.
                Cursor actualImageCursor = this.managedQuery(uri, proj, null, null,
                        null);
                String img_path = null;
                if (actualImageCursor != null) {
                    try {
                        int actual_image_column_index = actualImageCursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (actualImageCursor.moveToFirst()) {
                            img_path = actualImageCursor
                                    .getString(actual_image_column_index);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                mFile = new ArrayList<BXJCFileData>();
                Tiny.getInstance().source(img_path).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (!isSuccess || outfile == null) {
                            // Compression failed: drop the thumbnail of this pick so imgCount
                            // matches the files.
                            int fileCount = mSetList.get(flag).getmFile() == null ? 0 : mSetList.get(flag).getmFile().size();
                            // Example: two files and three thumbnails means the newest pick
                            // failed, so the third thumbnail is removed and imgCount drops to 2;
                            // when the counts already match, nothing is removed.
                            if (mSetList.get(flag).getBitmaps() != null && mSetList.get(flag).getBitmaps().size() > fileCount) {
                                mSetList.get(flag).getBitmaps().remove(mSetList.get(flag).getBitmaps().size() - 1);
                                mSetList.get(flag).setImgCount(mSetList.get(flag).getBitmaps().size());
                                addView();
                            }
                            return;
                        }
                        // On success the compressed path joins the row's file list, with the same
                        // cap of three as the thumbnails, and the rows are rebuilt.
                        if (mSetList.get(flag).getmFile() == null) {
                            BXJCFileData FileData = new BXJCFileData();
                            FileData.setmFileName(outfile);
                            mFile.add(FileData);
                            mSetList.get(flag).setmFile(mFile);
                            addView();
                        } else if (mSetList.get(flag).getmFile().size() < 3) {
                            BXJCFileData FileData = new BXJCFileData();
                            FileData.setmFileName(outfile);
                            mSetList.get(flag).getmFile().add(FileData);
                            addView();
                        } else {
                            ToastUtils.setToast(BXJCEvaluateActivity.this, "最多只能上传3张图片");
                        }
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("评论商品");
        mBack.setOnClickListener(this);
        mListView = (LinearLayout) findViewById(R.id.bxjc_evaluate_listView);
        mUp = findViewById(R.id.bxjc_evaluate_up);
        mUp.setOnClickListener(this);
    }

    /**
     * Back closes the screen. Submit first checks every entry for empty text, showing one toast
     * per empty entry, and only when none is empty gathers the files and builds the JSON array for
     * setData.
     */
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mUp) {
            mBoolean = false;
            for (int i = 0; i < mSetList.size(); i++) {
                if (mSetList.get(i).getContent().equals("")) {
                    mBoolean = true;
                    ToastUtils.setToast(this, "内容不能为空");
                }
            }
            if (!mBoolean) {
                // Files are flattened in row order, so the first row's pictures come before the
                // second row's. imgCount, the thumbnail count, is kept equal to each row's file
                // count by the compression failure branch and the delete handler.
                files = new ArrayList<File>();
                for (int i = 0; i < mSetList.size(); i++) {
                    if (mSetList.get(i).getmFile() != null) {
                        for (int j = 0; j < mSetList.get(i).getmFile().size(); j++) {
                            files.add(new File(mSetList.get(i).getmFile().get(j).getmFileName()));
                        }
                    }
                }
                // Builds the JSON array by hand: content is escaped and quoted by
                // JSONObject.quote, while odtId, score and imgCount are appended as they print.
                // Example: text "good", score 4 and one picture give {"content":"good","odtId":,
                // then the odtId value, then ,"score":4,"imgCount":1}.
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                for (int i = 0; i < mSetList.size(); i++) {
                    buffer.append("{\"content\":");
                    buffer.append(JSONObject.quote(mSetList.get(i).getContent()) + ",");
                    buffer.append("\"odtId\":");
                    buffer.append(mSetList.get(i).getOdtId() + ",");
                    buffer.append("\"score\":");
                    buffer.append(mSetList.get(i).getScore() + ",");
                    buffer.append("\"imgCount\":");
                    buffer.append(mSetList.get(i).getImgCount() + "}");
                    // A comma separates the objects but none follows the last one; mList and
                    // mSetList have the same length after getData.
                    if (i != mList.size() - 1) {
                        buffer.append(",");
                    }
                }
                buffer.append("]");
                Log.e("buffer", buffer.toString());
                setData(buffer.toString());
            }
        }
    }

    /**
     * Shows the progress dialog and posts the order id as odrId. On success it parses data into
     * mList and seeds one BXJCSetData per product with empty text, score 5 and zero images, then
     * draws the rows. Both the success and error handlers dismiss the dialog; on a parse error
     * mSetList stays empty.
     */
    private void getData(String SID) {
        progressDialog.show();
        mList = new ArrayList<BXJCEvaluateData>();
        mSetList = new ArrayList<BXJCSetData>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    Type listType = new TypeToken<List<BXJCEvaluateData>>() {
                    }.getType();
                    // Gson builds an ArrayList for a List type, so it fits mList.
                    mList = gson.fromJson(array.toString(), listType);
                    for (int i = 0; i < mList.size(); i++) {
                        BXJCSetData data = new BXJCSetData();
                        data.setContent("");
                        data.setOdtId(mList.get(i).getOdtId());
                        // A score of 5 matches the "非常满意" label that addView shows on a new row.
                        data.setScore(5);
                        data.setImgCount(0);
                        mSetList.add(i, data);
                    }
                    addView();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("odrId", SID);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/order/user_order_comment_data_v2", map,
                this);
    }

    /**
     * Posts the JSON as commentParams together with files in one upload. Success closes the
     * screen, while an error only dismisses the dialog, so the user can submit again.
     */
    private void setData(final String evaluate) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                finish();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("commentParams", evaluate);
        Log.e("文件长度", "" + files.size());
        urlConnection.setSPFileData("http://203.0.113.1:8098/bxjc_market_device/order/user_order_comment_v2", map,
                files, this);
    }

    /**
     * Clears and re-inflates every row from mList and mSetList, so any change to a row's pictures
     * is shown by calling it again. Text and photos are restored from mSetList, and each row's
     * listeners capture its index in finalI to write back to the matching entry.
     */
    private void addView() {
        mListView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_bxjc_evaluate, null);
            ImageView mImage = (ImageView) view.findViewById(R.id.item_bxjc_evaluate_image);
            TextView mName = (TextView) view.findViewById(R.id.item_bxjc_evaluate_name);
            TextView mPrice = (TextView) view.findViewById(R.id.item_bxjc_evaluate_price);
            RatingBar mRatingbar = (RatingBar) view.findViewById(R.id.item_bxjc_evaluate_bar);
            TextView mLv = (TextView) view.findViewById(R.id.item_bxjc_evaluate_lv);
            TextView mEdit = (EditText) view.findViewById(R.id.item_bxjc_evaluate_editText);
            ImageView mImageview = (ImageView) view.findViewById(R.id.item_bxjc_evaluate_add);
            LinearLayout mView=(LinearLayout)view.findViewById(R.id.item_bxjc_evaluate_ll);
            mName.setText(mList.get(i).getGsName());
            mPrice.setText(mList.get(i).getBuyPrice());
            mLv.setText("非常满意");
            final int finalI = i;
            // Maps ratings 1 to 5 to labels and stores the rounded value as the score. Example: a
            // rating of 3.6 matches no label, so the text stays as it was, but the score becomes
            // 4.
            mRatingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    Log.e("---", "" + ratingCount);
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
                    mSetList.get(finalI).setScore(Math.round(ratingCount));
                }
            });
            // Text is restored before the watcher is attached, so this setText does not reach
            // afterTextChanged.
            mEdit.setText(mSetList.get(finalI).getContent());
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mSetList.get(finalI).setContent(s.toString());
                }
            });
            // Opens the picker (after the permission check) and records this row as the target;
            // the result arrives later, so flag is already set when onActivityResult reads it.
            mImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertDummyContactWrapper();
                    BXJCEvaluateActivity.flag = finalI;
                    Log.e("点击的下标是",""+BXJCEvaluateActivity.flag);
                }
            });
            // Thumbnails are redrawn only for rows that have a list; rows without photos keep the
            // empty container.
            if (mSetList.get(finalI).getBitmaps() != null) {
                addGroupImage(mSetList.get(finalI).getBitmaps(),mView,i);
            }
            // The placeholder image is set before setImage starts loading the logo.
            mImage.setTag(mList.get(finalI).getGsLogo());
            mImage.setImageResource(R.mipmap.image_goods);
            if (mList.get(finalI) != null)
                setImage(mList.get(finalI).getGsLogo(), mImage);
            mListView.setId(i);
            mListView.addView(view);
        }
    }

    /**
     * Draws one thumbnail with a delete button for each picture of the row at index. Delete
     * removes the thumbnail at that position, resets imgCount, removes the file at the same
     * position if it exists, then rebuilds all rows. Example: with three thumbnails and two files
     * while the third is still compressing, deleting position 2 removes only the thumbnail.
     */
    private void addGroupImage(final ArrayList<ToCircleImageData> mBitmap, final LinearLayout view, final int index) {
        view.removeAllViews();
        for (int i = 0; i < mBitmap.size(); i++) {
            View LayouView = LayoutInflater.from(this).inflate(R.layout.item_evaluate_girdview_image, null);
            ImageView mImage = (ImageView) LayouView.findViewById(R.id.item_evaluate_girdview_image);
            ImageView mDelete = (ImageView) LayouView.findViewById(R.id.item_evaluate_girdview_delete);
            mImage.setImageBitmap(mBitmap.get(i).getBitmap());
            final int finalI = i;
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("33",""+index);
                    mSetList.get(index).getBitmaps().remove(finalI);
                    mSetList.get(index).setImgCount(mSetList.get(index).getBitmaps().size());
                    if (mSetList.get(index).getmFile() != null && finalI < mSetList.get(index).getmFile().size()) {
                        mSetList.get(index).getmFile().remove(finalI);
                    }
                    addView();
                }
            });
            view.addView(LayouView);
        }
    }

    /**
     * Clears the view, then downloads the image through AsyncImageLoaderUtils with a file cache in
     * the app cache directory. The view is updated only when a bitmap comes back, so a failed load
     * leaves it blank.
     */
    private void setImage(String url, ImageView iv) {
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());

        loader.downloadImage(url, false,
                new AsyncImageLoaderUtils.ImageCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * When the storage permission is granted, the same helper is called again and now opens the
     * picker; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    /**
     * From API 23 the storage read permission is requested at run time if missing. With the
     * permission, or on older versions, the gallery picker starts with PHOTO_REQUEST_GALLERY.
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否已经授予该权限
            int STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (STORAGE != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, MY_READ_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }
}
