/*
 * Lets the user file a repair request for one of their rooms, parking spaces or shops, with up to
 * six gallery photos attached. onCreate builds the form and asks the server for the user's
 * resources, and that response fills the spinner. Picking a spinner entry fetches that resource's
 * two-level repair categories into mRepairList, which the bottom selection dialog then offers.
 * Each picked photo is shown as a thumbnail while Tiny compresses the file in the background, and
 * files and fileOwners stay paired so a removed thumbnail also drops its file. Submit checks the
 * fields, then posts them with the compressed files and closes on success.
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
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.ToRepairAdapter;
import com.telrito.home.mvp.main.db.RepairTypeData;
import com.telrito.home.mvp.main.db.ToRepairImageData;
import com.telrito.home.mvp.main.db.ToRepairRoomData;
import com.telrito.home.mvp.main.utils.DialogUtil;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.PullDownMenu;
import com.telrito.home.mvp.main.utils.ToastUtils;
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

/**
 *  去报修
 */

public class ToRepairActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;
    /**
     * Lists the labels from mList; the chosen position is stored in Index.
     */
    private Spinner mNameView;
    private EditText mContacts;
    private EditText mNumber;
    /**
     * Holds the chosen category path; submission treats empty text as no category chosen.
     */
    private TextView mType;
    /**
     * Shows the description of the chosen parent category or child category.
     */
    private TextView mTypeContent;
    private EditText mContent;
    private GridView mView;
    private View mSubmit;
    private View mTypeView;
    private ToRepairAdapter mToAdapter;
    /**
     * Thumbnails shown in the grid, in pick order, capped at six entries.
     */
    private ArrayList<ToRepairImageData> mImageData;
    /**
     * Spinner labels, built in step with mSpinnerRooms, so both lists share indices.
     */
    private ArrayList<String> mList;
    private List<RepairTypeData> mRepairList;
    /**
     * Every resource the server returned, including types the spinner does not show.
     */
    private ArrayList<ToRepairRoomData> mRoomList;
    /**
     * Only resources of types 1 to 3, in the same order as mList, so a spinner position indexes
     * straight into it.
     */
    private ArrayList<ToRepairRoomData> mSpinnerRooms = new ArrayList<>();
    /**
     * Last chosen parent or child category; only its description text is read here.
     */
    private RepairTypeData mData;
    private RepairTypeData.RepairTypeItemData mItemData;
    /**
     * Parent and child indices last picked in the dialog; they preselect the dialog when it opens
     * again, and addRepair uses them to look up prcId.
     */
    private int positionOne=0;
    private int positionTwo=0;
    private int Index;
    private Gson gson;
    List<File> files = new ArrayList<>();//多图 上传
    /**
     * Entries arrive in the order compressions finish, not the order photos were picked, so
     * removal finds a file through its owner and never through the grid position.
     */
    private List<ToRepairImageData> fileOwners = new ArrayList<>();//与 files 一一对应的图片

    /**
     * Used as the permission request code and also checked as a request code in onActivityResult.
     */
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
    private final static int PHOTO_REQUEST_GALLERY = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_repair);

        // Keeps the keyboard closed when the screen opens, even though the form has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // init must run first: getData's response fills mNameView and dismisses the progress
        // dialog that init shows.
        init();
        getData();
    }
    // 从相册选择
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = getContentResolver();
        // Code 1 re-runs the permission check, which opens the gallery once access is granted.
        if (requestCode == MY_READ_EXTERNAL_STORAGE) {
            insertDummyContactWrapper();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {//如果使用的是相册中的图片
            // Without returned data, nothing is added.
            if (data != null) {
                try {
                    Uri originalUri = data.getData();        //获得图片的uri
                    // The full-size bitmap is loaded only to cut the 100×100 thumbnail from it.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);    //得到bitmap图片

                    final ToRepairImageData imageData=new ToRepairImageData();
                    imageData.setBitmap(ThumbnailUtils.extractThumbnail(bm, 100, 100));//生成缩略图

                    // The size is checked before adding, so with six thumbnails already shown a
                    // seventh pick only shows the toast.
                    if(mImageData.size()<6){//最多只能添加6张图片
                        mImageData.add(imageData);

                        // The adapter is rebuilt and its remove listener attached again on every
                        // added photo.
                        mToAdapter = new ToRepairAdapter(ToRepairActivity.this, mImageData);
                        mView.setAdapter(mToAdapter);

                        mToAdapter.setClicklistener(new ToRepairAdapter.Success() {
                            @Override
                            public void onSuccess(int position) {
                                ToRepairImageData removed = mImageData.remove(position);
                                // A result of -1 means this photo's compression has not finished
                                // or failed; the compression callback then discards it, because
                                // the thumbnail is gone.
                                int fileIndex = fileOwners.indexOf(removed);
                                if (fileIndex >= 0) {
                                    fileOwners.remove(fileIndex);
                                    files.remove(fileIndex);
                                }
                                mToAdapter.notifyDataSetChanged();
                            }
                        });
                    }else{
                        ToastUtils.setToast(ToRepairActivity.this,"最多只能上传6张图片");
                    }


                    // Looks up the file path behind the content URI, since the compressor is given
                    // a path.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    //查询多媒体数据库
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(originalUri, proj, null,null, null);
                    //获得图片路径所在列的索引值
                    String path = null;
                    // The path stays null if there is no cursor, no row, or no DATA column.
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            //将光标移至开头 ，这个很重要，不小心很容易引起越界
                            if (cursor.moveToFirst()) {
                                //最后根据索引值获取图片路径
                                path = cursor.getString(column_index);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Compression starts even when the thumbnail was rejected for the limit; the
                    // callback's check below then drops the result.
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    Tiny.getInstance().source(path).asFile().withOptions(options).compress(new
                            FileCallback() {
                                @Override
                                public void callback(boolean isSuccess, String outfile) {
                                    // A file is kept only if its thumbnail is still in the grid,
                                    // so files never holds images that were rejected or removed in
                                    // the meantime.
                                    if (isSuccess && outfile != null && mImageData.contains(imageData)) {
                                        files.add(new File(outfile));
                                        fileOwners.add(imageData);
                                    }
                                }
                            });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Passed on to the base class for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mImageData = new ArrayList<>();
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_to_repair);

        mNameView = (Spinner) findViewById(R.id.to_repair_name_view);
        mContacts = (EditText) findViewById(R.id.to_repair_contacts);
        mNumber = (EditText) findViewById(R.id.to_repair_number);
        mTypeView = findViewById(R.id.to_repair_type_view);
        mType = (TextView) findViewById(R.id.to_repair_type);
        mTypeContent = (TextView) findViewById(R.id.to_repair_type_content);
        mContent = (EditText) findViewById(R.id.to_repair_content);
        mView = (GridView) findViewById(R.id.to_repair_gridView);
        mSubmit = findViewById(R.id.to_repair_submit);

        mBack.setOnClickListener(this);
        mTypeView.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // The grid starts empty; onActivityResult swaps in a new adapter as photos are added.
        mToAdapter = new ToRepairAdapter(ToRepairActivity.this, mImageData);
        mView.setAdapter(mToAdapter);

        // Stays visible until the resource list arrives and parses.
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack)  finish();
        else if (v == mTypeView) {
            showClassifySelect();
        } else if (v == mSubmit) {
            // Fields are checked in order; the first failing one shows a toast and nothing is
            // sent.
            if (mContacts.getText().toString().length() == 0) {
                ToastUtils.setToast(ToRepairActivity.this, "请添加联系人");
            } else if (mNumber.getText().toString().length() != 11) {
                ToastUtils.setToast(ToRepairActivity.this, "请填写正确的电话号码");
            } else if (mType.getText().toString().length() == 0) {
                ToastUtils.setToast(ToRepairActivity.this, "请选择分类");
            } else if (mContent.getText().toString().length() == 0) {
                ToastUtils.setToast(ToRepairActivity.this, "请填写描述");
            } else {
                // The addRepair callback closes the screen on success.
                progressDialog.show();
                /*提交报修信息*/
                addRepair();
            }
        }
    }

    //获取报修房间
    private void getData() {
        //获取数据
        mRoomList = new ArrayList<>();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Each element of "data" supplies prId, resType, cName and houseNo.
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        ToRepairRoomData RoomData = new ToRepairRoomData();
                        RoomData.setId(jsonObject.getInt("prId"));
                        RoomData.setType(jsonObject.getInt("resType"));

                        RoomData.setRoomName(jsonObject.getString("cName"));
                        RoomData.setRoomNumber(jsonObject.getString("houseNo"));

                        // Inserting at i is an append, because the list starts empty and grows by
                        // one on each pass.
                        mRoomList.add(i, RoomData);
                    }

                    // Dismissed only after the whole array has parsed; a JSONException skips both
                    // this and the spinner setup.
                    progressDialog.dismiss();
                    getSpinner();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        Map<String, Object> map = new HashMap<>();

        urlConnection.setUpData("http://api.example:8080/device/repair/get-user-repair-resource", map, ToRepairActivity.this);

    }

    //填充报修房间下拉框
    private void getSpinner() {

        for (int i = 0; i < mRoomList.size(); i++) {

            // Types 1, 2 and 3 get the room, parking-space or shop suffix. Any other type is left
            // out of both lists. Example: if the second entry has type 4, spinner position 1 maps
            // to the third entry.
            if( mRoomList.get(i).getType()==1){
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (房间)");
                mSpinnerRooms.add(mRoomList.get(i));
            }else if( mRoomList.get(i).getType()==2){
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (车位)");
                mSpinnerRooms.add(mRoomList.get(i));
            }else if ( mRoomList.get(i).getType()==3){
                mList.add(mRoomList.get(i).getRoomName() + " " + mRoomList.get(i).getRoomNumber() + " (商铺)");
                mSpinnerRooms.add(mRoomList.get(i));
            }

        }

        // Dropdown rows use item_to_repair; the closed spinner uses spinner_to_repair, and both
        // show the same label.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ToRepairActivity.this, R.layout.spinner_to_repair, mList) {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row when one is given and inflates a new one only otherwise.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_to_repair, parent, false);
                }
                TextView context = (TextView) convertView.findViewById(R.id.spinner_text);
                context.setText(mList.get(position));

                return convertView;
            }
        };
        mNameView.setAdapter(adapter);


        mNameView.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);//设置spinner文字垂直居中

                // Indexes mSpinnerRooms; getRepairType and addRepair both read it.
                Index = position;
                /*房间名改变  type改变*/
                getRepairType();

                /*初始化 type内容*/
                mTypeContent.setText("");
                // Clearing the category makes the user pick one again for the new resource before
                // submitting.
                mType.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Moves to the first entry; its selection handler then loads that resource's categories.
        mNameView.setSelection(0, true);
    }

    //获取两级 联报修 分类信息
    private void getRepairType() {
        // Reset to empty before the request, so until the response arrives showClassifySelect only
        // shows the "no data" toast.
        mRepairList = new ArrayList<>();
        gson = new Gson();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<RepairTypeData>>() {
                    }.getType();
                    // Gson maps each array element to a RepairTypeData, including its child list.
                    mRepairList = gson.fromJson(array.toString(), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        Map<String, Object> map = new HashMap<>();

        // Categories are requested for the resource at the spinner's current position.
        map.put("romId", mSpinnerRooms.get(Index).getId());

        urlConnection.setUpData("http://api.example:8080/device/repair/get-user-repair-category", map, ToRepairActivity.this);
    }

    //提交 报修信息
    private void addRepair() {

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                // Sets RepairActivity's static refresh flag, then closes this screen.
                RepairActivity.mRefresh=true;
                finish();
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("romId", mSpinnerRooms.get(Index).getId());
        // The category id is taken from the child at positionTwo under the parent at positionOne.
        map.put("prcId", mRepairList.get(positionOne).getChildList().get(positionTwo).getPrcId());
        map.put("description", mContent.getText().toString());
        map.put("contact", mContacts.getText().toString());
        map.put("contactPhone", mNumber.getText().toString());

        // Sends the form fields together with the compressed files kept for the thumbnails still
        // shown.
        urlConnection.setFileData("http://api.example:8080/device/repair/do-user-repair-add",
                map, files, ToRepairActivity.this);

    }

    //两级 联动 显示
    private void showClassifySelect() {
        // Covers both a missing list and an empty one, such as before the category response
        // arrives.
        if (mRepairList == null || mRepairList.size() == 0) {
            ToastUtils.setToast(ToRepairActivity.this, "没有报修分类数据！");
        } else {
            final List<String> dataOne = new ArrayList<>();
            final List<List<String>> dataTwo = new ArrayList<>();

            for (int i = 0; i < mRepairList.size(); i++) {
                dataOne.add(mRepairList.get(i).getName());
                if (mRepairList.get(i).getChildList() == null || mRepairList.get(i).getChildList().size() == 0) {
                    // A null placeholder keeps dataTwo aligned with dataOne for parents that have
                    // no children.
                    dataTwo.add(null);
                } else {
                    List<String> childList = new ArrayList<>();
                    List<RepairTypeData.RepairTypeItemData> childCategoryList = mRepairList.get(i).getChildList();
                    for (int j = 0; j < childCategoryList.size(); j++) {
                        childList.add(childCategoryList.get(j).getName());
                    }
                    dataTwo.add(childList);
                }
            }

            // The current indices preselect the dialog, which is anchored on the activity's root
            // view.
            DialogUtil.showBottomDoubleSelectionWindow(findViewById(R.id.activity_to_repair), ToRepairActivity.this, dataOne, dataTwo, positionOne, positionTwo, new PullDownMenu.PullDownMenuCallBack() {
                @Override
                public void pullDownMenuCallBack(int one, int two) {

                    try {
                        // Ignores a callback index of -1 or one past the parent list.
                        if (one > -1 && dataOne.size() > one) {
                            positionOne = one;
                            positionTwo = two;

                            // A parent without children shows only its own name and description.
                            if (dataTwo.get(one) == null) {
                                mData = mRepairList.get(one);

                                mType.setText(dataOne.get(one));
                                mTypeContent.setText(mData.getDescription());

                            } else {
                                // Example: parent 0 named A with children [B, C] and two = 1 gives
                                // "A > C" plus C's description.
                                mItemData = mRepairList.get(one).getChildList().get(two);

                                mType.setText(dataOne.get(one) + " > " + dataTwo.get(one).get(two));
                                mTypeContent.setText(mItemData.getDescription());
                            }
                        }
                    } catch (Exception e) {
                        // An exception, such as a child index out of range, is printed, and the
                        // shown texts keep their earlier values.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check matters because a cancelled permission request can return empty
        // results.
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // With access now granted, the same check opens the gallery.
            insertDummyContactWrapper();
        }
    }

    /**
     * 判断是否有权限
     */
    private void insertDummyContactWrapper() {
        // Storage access is checked at runtime only on Android 6.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (STORAGE != PackageManager.PERMISSION_GRANTED) {//无权限
                // The answer comes back through onRequestPermissionsResult with code 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_READ_EXTERNAL_STORAGE);
            } else {
                // The picked image comes back through onActivityResult with code 2.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        } else {
            // Below Android 6.0 the permission is granted at install time, so the gallery opens
            // directly.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

        }
    }
}
