/*
 * Collects a complaint or suggestion form and posts it, with up to six compressed photos, to the
 * community service. onCreate binds the views, then getData loads the user's resources, and
 * getSpinner turns them into spinner entries whose positions line up with mSpinnerRooms. Gallery
 * picks come back through onActivityResult, appear as thumbnails in the grid and are compressed
 * with Tiny. Each compressed file is stored in files and in mImageFiles under its thumbnail entry,
 * so deleting a thumbnail also drops its upload. onClick validates the fields, then addComplaint
 * sends them, the selected resource id, type and files.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.ToComplaintAdapter;
import com.telrito.home.mvp.main.db.ToRepairImageData;
import com.telrito.home.mvp.main.db.ToRepairRoomData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉建议
 */

public class ToComplaintActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mBack, mLeftView, mRightView, mSubmit;
    private Spinner mNameView;
    private EditText mContacts, mNumber, mContent;
    private TextView mLeftText, mRightText;
    private MyGridView mGridview;
    private ToComplaintAdapter mToAdapter;

    /**
     * Thumbnails shown in the grid, in display order; the adapter is built on this same list, so
     * notifyDataSetChanged reflects removals, and onActivityResult caps it at six entries.
     */
    private ArrayList<ToRepairImageData> mImageData;
    private ArrayList<ToRepairRoomData> mRoomList;
    private ArrayList<String> mList;
    /**
     * Compressed files that addComplaint uploads; a file joins only after its compression callback
     * succeeds, so submitting before a callback arrives sends that image without its file.
     */
    List<File> files = new ArrayList<>();  // 图片
    /**
     * Maps each thumbnail entry to its compressed file so the delete callback can find and remove
     * the matching file from files.
     */
    private Map<ToRepairImageData, File> mImageFiles = new HashMap<>();
    /**
     * Resources actually shown in the spinner, kept in the same order as mList so a spinner
     * position indexes straight into this list; mRoomList may hold entries that were skipped.
     */
    private ArrayList<ToRepairRoomData> mSpinnerRooms = new ArrayList<>();
    /**
     * Index is the selected spinner position; type is the pcsType sent on submit and starts at 2,
     * the value ShowTitle assigns for the left tab.
     */
    private int Index, type = 2;
    private static final int PHOTO_REQUEST_GALLERY = 2;//相册请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_complaint);
        // Keeps the soft keyboard hidden when the screen opens, even though EditTexts are present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // init must run first: getData's callback uses progressDialog, shown in init, and
        // getSpinner uses mNameView, bound in init.
        init();
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = getContentResolver();
        // Coming back with the storage request code repeats the permission check and, if granted,
        // opens the gallery picker.
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // data is null when the picker returns nothing, so no image is added.
            if (data != null) {
                // 得到图片的全路径
                try {
                    Uri originalUri = data.getData();
                    // The full-size bitmap is loaded only to cut a 100x100 thumbnail for the grid;
                    // the upload uses the compressed file, not this bitmap.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);  //显得到bitmap图片
                    final ToRepairImageData imageData = new ToRepairImageData();
                    imageData.setBitmap(ThumbnailUtils.extractThumbnail(bm, 100, 100));
                    // With six thumbnails already present, the seventh pick is refused with a
                    // toast and is neither shown nor compressed.
                    boolean added = mImageData.size() < 6;
                    if (added) {
                        mImageData.add(imageData);
                        // The adapter is rebuilt on every accepted pick, so the delete listener is
                        // attached again each time.
                        mToAdapter = new ToComplaintAdapter(this, mImageData);
                        mGridview.setAdapter(mToAdapter);
                        mToAdapter.setClicklistener(new ToComplaintAdapter.Success() {
                            @Override
                            public void onSuccess(int position) {
                                // If this image's compression has not finished, mImageFiles has no
                                // entry, nothing leaves files, and the later callback's contains
                                // check keeps the file out.
                                ToRepairImageData removed = mImageData.remove(position);
                                files.remove(mImageFiles.remove(removed));
                                mToAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ToastUtils.setToast(this, "最多只能上传6张图片");
                    }

                    // 只压缩并上传已加入列表的图片
                    if (added) {
                        // Resolves the content Uri to a file path through the DATA column, because
                        // Tiny is given a path below; path stays null if the column is missing or
                        // the cursor is empty.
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
                        FileCallback fileCallback = new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile) {
                                //return the compressed file path
                                if (!isSuccess || outfile == null) {
                                    // On failure the thumbnail is removed again, so the grid holds
                                    // only images that have or will get an upload file.
                                    mImageData.remove(imageData);
                                    mToAdapter.notifyDataSetChanged();
                                    ToastUtils.setToast(ToComplaintActivity.this, "图片压缩失败");
                                    return;
                                }
                                // The thumbnail may have been deleted while compression ran; in
                                // that case the compressed file is not queued for upload.
                                if (mImageData.contains(imageData)) {
                                    File file = new File(outfile);
                                    files.add(file);
                                    mImageFiles.put(imageData, file);
                                }
                            }
                        };
                        if (path != null) {
                            Tiny.getInstance().source(path).asFile().withOptions(options).compress(fileCallback);
                        } else {
                            // With no readable path the failure branch runs at once, undoing the
                            // thumbnail that was just added.
                            fileCallback.callback(false, null);
                        }
                    }
                } catch (IOException e) {
                    // getBitmap throws before anything is added, so an unreadable image leaves the
                    // grid unchanged.
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant retries the gallery flow; a denial or an empty result array does nothing.
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertDummyContactWrapper();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {

        // Created before the adapter so the adapter and this activity share one list.
        mImageData = new ArrayList<>();
        mBack = findViewById(R.id.top_title_back);
        mNameView = (Spinner) findViewById(R.id.to_complaint_name_view);
        mLeftView = findViewById(R.id.to_complaint_proposal_view);
        mRightView = findViewById(R.id.to_complaint_complaint_view);
        mLeftText = (TextView) findViewById(R.id.to_complaint_proposal);
        mRightText = (TextView) findViewById(R.id.to_complaint_complaint);
        mContacts = (EditText) findViewById(R.id.to_complaint_contacts);
        mNumber = (EditText) findViewById(R.id.to_complaint_number);
        mContent = (EditText) findViewById(R.id.to_complaint_content);
        mSubmit = findViewById(R.id.to_complaint_submit);
        mGridview = (MyGridView) findViewById(R.id.to_complaint_gridView);

        mToAdapter = new ToComplaintAdapter(this, mImageData);
        mGridview.setAdapter(mToAdapter);

        // Stays visible until getData's callback dismisses it, whether parsing succeeds or throws.
        progressDialog.show();
        mBack.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mGridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mSubmit) {
            // Checks run in order and the first failure shows its toast and stops the submit.
            if (mContacts.getText().toString().length() == 0) {
                ToastUtils.setToast(ToComplaintActivity.this, "请添加联系人");
                return;
            }
            // Only the length is checked: any 11 characters pass, e.g. "13800000000" is accepted
            // and a 10-digit entry is rejected.
            if (mNumber.getText().toString().length() != 11) {
                ToastUtils.setToast(ToComplaintActivity.this, "请填写正确的电话号码");
                return;
            }
            if (mContent.getText().toString().length() == 0) {
                ToastUtils.setToast(ToComplaintActivity.this, "请填写描述");
                return;
            }

            // Also covers an empty spinner: Index defaults to 0 and 0 >= 0 fails the submit when
            // no room, parking or shop entry was loaded.
            if (Index >= mSpinnerRooms.size()) {
                ToastUtils.setToast(ToComplaintActivity.this, "请选择房间");
                return;
            }

            progressDialog.show();
            // The dialog shown just before stays up during the upload; the success callback
            // finishes the activity.
            addComplaint(type);
        } else if (v == mLeftView) {
            ShowTitle(v);
        } else if (v == mRightView) {
            ShowTitle(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void getData() {
        mRoomList = new ArrayList<>();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Each entry is read by fixed keys; a missing key throws JSONException, which
                    // ends the loop, dismisses the dialog and leaves the spinner unfilled.
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        ToRepairRoomData RoomData = new ToRepairRoomData();
                        RoomData.setId(jsonObject.getInt("prId"));
                        RoomData.setType(jsonObject.getInt("resType"));
                        RoomData.setRoomName(jsonObject.getString("cName"));
                        RoomData.setRoomNumber(jsonObject.getString("houseNo"));
                        // Inserting at i is the same as appending here, because i runs upward from
                        // 0 on a list that starts empty.
                        mRoomList.add(i, RoomData);
                    }
                    progressDialog.dismiss();
                    getSpinner();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

        // The resource list request sends no parameters.
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://www.community-service.example:8080/device/community/get-complaint-suggestion-resource", map, this);
    }

    private void addComplaint(int pcsType) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Sets the static refresh flag on ComplaintActivity, then closes this screen; this
                // only happens on a success response.
                ComplaintActivity.mRefresh = true;
                finish();
            }
        });

        Map<String, Object> map = new HashMap<>();
        // Index was bounded by onClick's check against mSpinnerRooms, so this lookup is in range.
        map.put("romId", mSpinnerRooms.get(Index).getId());
        map.put("content", mContent.getText().toString());
        map.put("contact", mContacts.getText().toString());
        map.put("contactPhone", mNumber.getText().toString());
        map.put("pcsType", pcsType);
        // Uploads whatever is in files at click time, alongside the form fields.
        urlConnection.setFileData("http://www.community-service.example:8080/device/community/complaint-suggestion-add-v2", map, files, this);
    }

    /**
     * Switches the highlight between the two tabs and sets type: the left view gives 2, the right
     * view gives 1, and any other view changes nothing.
     */
    private void ShowTitle(View v) {
        if (v == mLeftView) {
            mLeftView.setBackgroundResource(R.mipmap.complaint_left_selected);
            mLeftText.setTextColor(getResources().getColor(R.color.color_white));
            mRightView.setBackgroundResource(R.mipmap.complaint_right_normal);
            mRightText.setTextColor(getResources().getColor(R.color.main_orange));
            type = 2;
        } else if (v == mRightView) {
            mLeftView.setBackgroundResource(R.mipmap.complaint_left_normal);
            mLeftText.setTextColor(getResources().getColor(R.color.main_orange));
            mRightView.setBackgroundResource(R.mipmap.complaint_right_selected);
            mRightText.setTextColor(getResources().getColor(R.color.color_white));
            type = 1;
        }
    }

    /**
     * Keeps only entries of type 1, 2 or 3, each labelled with its suffix, and adds to mList and
     * mSpinnerRooms together so they stay aligned; e.g. types [1, 4, 2] give two entries and
     * spinner position 1 maps to the third resource.
     */
    private void getSpinner() {

        for (int i = 0; i < mRoomList.size(); i++) {
            if (mRoomList.get(i).getType() == 1) {
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (房间)");
                mSpinnerRooms.add(mRoomList.get(i));
            } else if (mRoomList.get(i).getType() == 2) {
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (车位)");
                mSpinnerRooms.add(mRoomList.get(i));
            } else if (mRoomList.get(i).getType() == 3) {
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (商铺)");
                mSpinnerRooms.add(mRoomList.get(i));
            }
        }

        // The closed spinner uses spinner_to_repair, while the dropdown rows are inflated from
        // item_to_repair and filled from mList.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_to_repair, mList) {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, so only its text is reset.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_to_repair, parent, false);
                }
                TextView context = (TextView) convertView.findViewById(R.id.spinner_text);
                context.setText(mList.get(position));
                return convertView;
            }
        };

        mNameView.setAdapter(adapter);
        mNameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//选择Item监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Casts the selected view to TextView, so the root of spinner_to_repair must be a
                // TextView.
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                Index = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index already defaults to 0, so the first entry is also what is submitted if the user
        // never changes the selection.
        mNameView.setSelection(0, true);  //默认选中第一个

    }

    /**
     * On Android M and later, reading storage needs a runtime grant: if it is missing, it is
     * requested and onRequestPermissionsResult calls back here; once granted, the gallery picker
     * opens and its result arrives in onActivityResult under PHOTO_REQUEST_GALLERY.
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (STORAGE != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_READ_EXTERNAL_STORAGE);
            } else {
                //请求相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            //请求相册
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    /**
     * Request code used both for the runtime permission request and in the check in
     * onActivityResult.
     */
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
}
