/*
 * Collects a review for each item of one order and submits them with photos. onCreate reads the
 * order id from the intent and getData fetches the order's items into mList. For each item it adds
 * a ShopSetData to mSetList at the same index, with empty text, score 5 and no images. addView
 * rebuilds every item row from these two lists, and each row's rating bar, text box and add-photo
 * button write back into the matching ShopSetData. The add button stores the row index in the
 * static flag and opens the gallery after a storage-permission check. onActivityResult then
 * attaches a thumbnail to that row and compresses the picked file into files, and the submit
 * button posts mSetList as a JSON array together with files.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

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
import com.telrito.home.mvp.main.db.Shopdb.ShopEvaluateData;
import com.telrito.home.mvp.main.db.Shopdb.ShopSetData;
import com.telrito.home.mvp.main.db.ToCircleImageData;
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

public class ShopEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private LinearLayout mListView;
    /**
     * Items returned by the server; index i here describes the same item as index i in mSetList.
     */
    private ArrayList<ShopEvaluateData> mList;
    /**
     * Editable review state per item, read when the submit JSON is built.
     */
    private ArrayList<ShopSetData> mSetList;
    public static final String POSITION = "SID";
    private String SID;
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private Gson gson;
    /**
     * Compressed photo files for every row, shared across rows and sent in one upload; entries are
     * only ever appended.
     */
    List<File> files=new ArrayList<>();;
    /**
     * Index of the row whose add button was tapped last; onActivityResult attaches the picked
     * photo to this row.
     */
    public static int flag;
    private View mUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_evaluate);
        init();
        // Views are bound in init first, because the response handler in getData calls addView,
        // which needs mListView.
        SID=getIntent().getStringExtra(POSITION);
        getData(SID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = getContentResolver();
        // Returning from a request that used the permission request code repeats the permission
        // check and, if it passes, the gallery launch.
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri originalUri = data.getData();
                // 每项最多3张：超出的图片不压缩也不上传
                final boolean added = mSetList.get(flag).getBitmaps() == null || mSetList.get(flag).getBitmaps().size() < 3;

                try {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    ArrayList<ToCircleImageData> ImageList = new ArrayList<>();
                    // Only the entry at index flag is changed; the loop itself does nothing for
                    // the other rows.
                    for (int i = 0; i < mSetList.size(); i++) {
                        if (i == flag) {
                            if (mSetList.get(flag).getBitmaps() == null) {
                                ToCircleImageData imageData = new ToCircleImageData();
                                // Only a 100x100 thumbnail is kept in memory for display; the full
                                // file is handled separately below.
                                imageData.setBitmap(ThumbnailUtils.extractThumbnail(bm, 100, 100));
                                ImageList.add(imageData);
                                mSetList.get(flag).setBitmaps(ImageList);
                                // imgCount is the value reported for this item in the submit JSON,
                                // so it is kept equal to the number of thumbnails.
                                mSetList.get(flag).setImgCount(mSetList.get(flag).getBitmaps().size());
                                // Rebuilds all rows so the new thumbnail appears under its item.
                                addView();
                            } else {
                                if (mSetList.get(flag).getBitmaps().size() < 3) {
                                    ToCircleImageData imageData = new ToCircleImageData();
                                    imageData.setBitmap(ThumbnailUtils.extractThumbnail(bm, 100, 100));
                                    mSetList.get(flag).getBitmaps().add(imageData);
                                    mSetList.get(flag).setImgCount(mSetList.get(flag).getBitmaps().size());
                                    addView();
                                } else {
                                    ToastUtils.setToast(ShopEvaluateActivity.this, "最多只能上传3张图片");
                                }
                            }
                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Looks up the DATA column to turn the returned content Uri into a file path,
                // which Tiny takes as its source.
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                String path = null;
                if (cursor != null) {
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // With no matching row, path stays null.
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(column_index);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // Compression finishes asynchronously; the callback appends the output file only
                // on success and only when the row was still under its limit.
                Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess && added) {
                            files.add(new File(outfile));
                        }
                        for (int i = 0; i < files.size(); i++) {
                            Log.e("fils", files.get(i).toString());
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
        mBack.setOnClickListener(this);
        mListView = (LinearLayout) findViewById(R.id.shop_evaluate_listView);
        // Submit button; its click serialises mSetList and uploads it.
        mUp = findViewById(R.id.shop_evaluate_up);
        mUp.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }else if (v==mUp){
            // Builds the JSON array by hand, one object per item. For example, two items give
            // [{"content":"ok","odtId":7,"score":5,"imgCount":1},{...}].
            StringBuffer buffer=new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < mList.size(); i++) {
                buffer.append("{\"content\":\"");
                // content is the only quoted field; odtId, score and imgCount are written as bare
                // values.
                buffer.append(mSetList.get(i).getContent()+"\",");
                buffer.append("\"odtId\":");
                buffer.append(mSetList.get(i).getOdtId()+",");
                buffer.append("\"score\":");
                buffer.append(mSetList.get(i).getScore()+",");
                buffer.append("\"imgCount\":");
                buffer.append(mSetList.get(i).getImgCount()+"}");

                // Puts a comma between objects but none after the last one.
                if (i!=(mList.size()-1)){
                    buffer.append(",");
                }
            }
            buffer.append("]");
            Log.e("buffer",buffer.toString());
            setData(buffer.toString());
        }
    }

    private void getData(String SID) {
        // The progress dialog is dismissed on success, on a JSON error and on a network error.
        progressDialog.show();
        // Both lists are reset before the request, so they are empty until the response arrives.
        mList = new ArrayList<>();
        mSetList=new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<ShopEvaluateData>>() {
                    }.getType();
                    // Gson maps the "data" array onto a list of ShopEvaluateData through the
                    // generic TypeToken.
                    mList = gson.fromJson(array.toString(), listType);
                    for (int i = 0; i < mList.size(); i++) {
                        ShopSetData data=new ShopSetData();
                        data.setContent("");
                        data.setOdtId(mList.get(i).getOdtId());
                        // Default score 5 matches the label addView shows before any rating is
                        // changed.
                        data.setScore(5);
                        data.setImgCount(0);

                        // Inserting at i keeps mSetList index-aligned with mList.
                        mSetList.add(i,data);
                    }
                    addView();
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        //网络异常
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", SID);
        // The order id from the intent is sent as odrId.
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/order/user_order_comment_data_v2", map, this);
    }

    private void setData(String evaluate) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // On success the activity closes; on error the dialog is dismissed and the screen
                // stays open for another try.
                finish();
            }
        });
        //网络异常
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The hand-built JSON goes under commentParams, and files is passed to the same call.
        map.put("commentParams",evaluate);
        urlConnection.setSPFileData("http://203.0.113.10:8099/shop_device/order/user_order_comment_v2",map, files,this);
    }

    /**
     * Drops every existing row and inflates a new one for each item, so it can be called again
     * after any change to the review state.
     */
    private void addView() {
        mListView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_evaluate, null);
            ImageView mImage = (ImageView) view.findViewById(R.id.item_shop_evaluate_image);
            TextView mName = (TextView) view.findViewById(R.id.item_shop_evaluate_name);
            TextView mPrice = (TextView) view.findViewById(R.id.item_shop_evaluate_price);
            RatingBar mRatingbar = (RatingBar) view.findViewById(R.id.item_shop_evaluate_bar);
            final TextView mLv = (TextView) view.findViewById(R.id.item_shop_evaluate_lv);
            EditText mEdit = (EditText) view.findViewById(R.id.item_shop_evaluate_editText);
            ImageView mImageview=(ImageView) view.findViewById(R.id.item_shop_evaluate_add);
            LinearLayout mView=(LinearLayout)view.findViewById(R.id.item_shop_evaluate_ll);
            mName.setText(mList.get(i).getGsName());
            mPrice.setText(mList.get(i).getBuyPrice());
            mLv.setText("非常满意");
            // Each listener uses finalI to find its own entry in mSetList.
            final int finalI = i;
            mRatingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    Log.e("---", ratingCount + "");
                    // Ratings 1 to 5 each get a label. Any other value leaves the label unchanged,
                    // yet the score is still rounded; for example 3.5 is stored as 4.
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
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces the stored content for this item with the full current
                    // text.
                    mSetList.get(finalI).setContent(s.toString());
                }
            });
            mImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker's result only arrives after this handler returns, so flag is set
                    // by the time onActivityResult reads it.
                    insertDummyContactWrapper();
                    flag=finalI;
                }
            });
            // Shows this item's existing thumbnails again after the rebuild.
            if (mSetList.get(finalI).getBitmaps()!=null){
                addGroupImage(mSetList.get(finalI).getBitmaps(),mView);
            }
            mImage.setTag(mList.get(i).getGsLogo());
            if (mList.get(i) != null) {
                setImage(mList.get(i).getGsLogo(),mImage);
            }
            mListView.setId(i);
            mListView.addView(view);
        }
    }

    /**
     * Clears the row's image strip, then adds one 300x300 view per stored thumbnail in list order.
     */
    private void addGroupImage(ArrayList<ToCircleImageData> mBitmap, LinearLayout view) {
        view.removeAllViews();
        for (int i = 0; i < mBitmap.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
            imageView.setImageBitmap(mBitmap.get(i).getBitmap());
            view.addView(imageView);
        }
    }

    private void setImage(String url, final ImageView iv) {
        // Clears the previous bitmap first; the downloaded image replaces it only if the load
        // returns a non-null bitmap.
        iv.setImageBitmap(null);
        final AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When storage permission is granted, the gallery pick runs again.
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    /**
     * From API 23 on, a missing permission leads to a request whose result goes to
     * onRequestPermissionsResult. If it is already granted, or on older versions, the gallery
     * picker opens directly.
     */
    private void insertDummyContactWrapper() {
        // 先检测权限，6。0以上需要做权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (STORAGE != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_READ_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    /**
     * Request code 1 keeps permission results apart from gallery results, which use
     * PHOTO_REQUEST_GALLERY (2).
     */
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
}
