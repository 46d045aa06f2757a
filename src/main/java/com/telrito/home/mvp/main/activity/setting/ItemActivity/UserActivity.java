/*
 * Edits the signed-in account's profile. On create it fetches the occupation list from the server
 * and fills the form from the first cached account. Gender comes from a bottom sheet, birthday
 * from a date popup, occupation from a wheel dialog, and the avatar from the gallery once storage
 * permission is held. The pickers write the shared fields Type, Occupation and files, and setData
 * reads them when Save is tapped. Save posts every filled field plus any compressed avatar file,
 * then closes the screen on success.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.db.OccupationData;
import com.telrito.home.mvp.main.dialog.OccupationDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ChangeDatePopwindow2;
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

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private View mUser;
    private ImageView mImage;
    private EditText mName;
    private TextView mSex;
    private TextView mbirthday;
    private TextView mOccupation;
    private EditText mPersonality;
    private View mSave;
    /**
     * Gender bottom sheet; setDialog builds a new one on each open, and the option handlers in
     * onClick dismiss it.
     */
    private Dialog dialog;
    private View inflate;
    /**
     * The sheet's option views are null until setDialog first runs, so the identity checks in
     * onClick cannot match them before then.
     */
    private TextView mOne,mMany,mCancel;
    private Gson gson;
    /**
     * Occupation entries parsed from the server, in the same order as mNameList, so a wheel
     * position maps to both a name and a code.
     */
    private ArrayList<OccupationData> mList;
    private ArrayList<String> mNameList;
    private final static int PHOTO_REQUEST_GALLERY = 2;    //调用图库的结果
    /**
     * Gender code for the update request: 0 means nothing was chosen on this screen and the key is
     * left out, 1 is the first option and 2 is the second.
     */
    private int Type = 0;
    /**
     * Occupation code sent on save; getData presets it from the account and the wheel pick
     * replaces it.
     */
    private String Occupation;
    private static final int MY_READ_EXTERNAL_STORAGE = 1;
    /**
     * Avatar upload list; it stays null until a compression succeeds and is passed as is to
     * setFileData.
     */
    List<File> files;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before getData because the network callback writes into the views that
        // init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        init();
        getData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first result reopens the picker; a denial or an empty result does
        // nothing.
        if (requestCode == MY_READ_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            insertDummyContactWrapper();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = getContentResolver();
        // 通过图库选择图片
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // data is null when the picker returns nothing, so the avatar is left unchanged.
            if (data != null) {
                // 得到图片的全路径
                try {
                    Uri originalUri = data.getData();
                    //使用ContentProvider通过URI获取原始图片
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    // Shows a 100x100 thumbnail at once, before the file path is looked up or
                    // compressed.
                    mImage.setImageBitmap(ThumbnailUtils.extractThumbnail(bm, 100, 100));
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Reads the file path column for the picked URI; path stays null if the cursor
                    // is null or empty, or the column is missing.
                    Cursor cursor = managedQuery(originalUri ,proj, null, null ,null);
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
                    // files is assigned only inside this callback, so it holds the new image only
                    // after compression reports success with an output file.
                    Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            if (!isSuccess || outfile == null) {
                                return;
                            }
                            // A new list holds just the latest successful pick, so only one avatar
                            // is uploaded.
                            files = new ArrayList<File>();
                            files.add(new File(outfile));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the views once and routes their clicks to onClick.
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mSave = findViewById(R.id.top_title_right);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mTitle.setText(R.string.title_user);
        mUser = findViewById(R.id.user_view);
        mImage = (ImageView) findViewById(R.id.user_image);
        mName = (EditText) findViewById(R.id.user_name);
        mSex = (TextView) findViewById(R.id.user_sex);
        mbirthday = (TextView) findViewById(R.id.user_birthday);
        mOccupation = (TextView) findViewById(R.id.user_occupation);
        mPersonality = (EditText) findViewById(R.id.user_personality);
        mSex.setOnClickListener(this);
        mbirthday.setOnClickListener(this);
        mOccupation.setOnClickListener(this);
        mImage.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by comparing object identity with the stored views, including the views of
        // the most recent gender sheet.
        if(v == mBack){
            finish();
        }else if(v == mSex){
            setDialog();
        }else if(v == mOne){
            // Stores gender code 1 and shows the option's label, which setDialog set.
            Type = 1;
            mSex.setText(mOne.getText().toString());
            dialog.dismiss();
        }else if(v == mMany){
            Type = 2;
            mSex.setText(mMany.getText().toString());
            dialog.dismiss();
        }else if(v == mbirthday){
            setTime(mbirthday);
        }else if(v == mSave){
            setData();
        }else if(v == mOccupation){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so it does not cover the occupation wheel.
            imm.hideSoftInputFromWindow(mPersonality.getWindowToken(), 0);//强制隐藏键盘
            OccupationDialog.alertBottomWheelOption(this, mNameList,
                    new OccupationDialog.OnWheelViewClick() {
                        @Override
                        public void onClick(View view, int postion) {
                            // The position indexes mList directly; this works because getData
                            // builds mList and mNameList from the same array in the same order.
                            mOccupation.setText(mList.get(postion).getName());
                            Occupation = mList.get(postion).getCd();
                        }
                    });

        }else if(v == mCancel){
            dialog.dismiss();
        }else if(v == mImage){
            insertDummyContactWrapper();
        }
    }

    private void getData() {
        progressDialog.show();
        // New empty lists; if the request never succeeds, the occupation wheel opens with no
        // entries.
        mList = new ArrayList<>();
        mNameList = new ArrayList<>();
        gson  = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    // The data array is read twice: Gson maps it into OccupationData objects, and
                    // the loop below pulls only the names.
                    Type listType = new TypeToken<List<OccupationData>>(){}.getType();
                    mList = gson.fromJson(array.toString(),listType);
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        // Inserting at i on a list that starts empty just appends, so name i
                        // matches entry i of mList.
                        mNameList.add(i,jsonObject.getString("name"));
                    }
                    // Fills the form from the first entry of the shared account list, which is
                    // expected to be non-empty here.
                    mName.setText(BaseApplication.mAccountList.get(0).getNickname());
                    mSex.setText(BaseApplication.mAccountList.get(0).getGenderDesc());
                    mbirthday.setText(BaseApplication.mAccountList.get(0).getBirthDtDesc());
                    mOccupation.setText(BaseApplication.mAccountList.get(0).getOccupation());
                    // Presetting the code means a save without a new pick keeps the account's
                    // current occupation.
                    Occupation = BaseApplication.mAccountList.get(0).getOccupationCode();
                    mPersonality.setText(BaseApplication.mAccountList.get(0).getPersonalitySignature());
                    // Downloads the avatar only when a URL exists, caching it as a file under the
                    // app cache directory.
                    if (BaseApplication.mAccountList.get(0).getAvatarUrl() != null){
                        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(UserActivity.this);
                        loader.setCache2File(true);
                        loader.setCachedDir(UserActivity.this.getCacheDir().getAbsolutePath());
                        loader.downloadImage(BaseApplication.mAccountList.get(0).getAvatarUrl(), true, new AsyncImageLoaderUtils.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if(bitmap != null){
                                    mImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                    // The progress dialog is dismissed only when parsing gets this far.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The occupation request sends no parameters.
        Map<String,Object> map = new HashMap<>();
        urlConnection.setUpData("http://api.example:8080/device/account/get-occupations-v2",map,this);
    }

    private void setData() {
        progressDialog.show();
        // Disables Save while the request is in flight, so repeated taps send one update.
        mSave.setEnabled(false);
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                ToastUtils.setToast(UserActivity.this,"提交成功");
                progressDialog.dismiss();
                // Sets the inherited refresh flag before closing.
                mRefresh = true;
                finish();

            }
        });
        Map<String,Object> map = new HashMap<>();
        // mName is set by init, so the nickname is always sent, even when it is empty.
        if (mName != null){
            map.put("nickname",mName.getText().toString());
        }
        if (Occupation != null){
            map.put("occupationCode",Occupation);
        }
        // Gender is sent only when an option was tapped on this screen.
        if (Type != 0){
            map.put("gender",Type);
        }
        // Compares the shown text's length, so either the server's birthday text or a newly picked
        // date is sent, and an empty field is skipped.
        if (mbirthday.length() != 0){
            map.put("birthDate",mbirthday.getText().toString());
        }
        if (mPersonality.length() != 0) {
            map.put("personalitySignature",mPersonality.getText().toString());
        }
        // files is null when no avatar compression has succeeded, and it goes to setFileData
        // unchanged.
        urlConnection.setFileData("http://api.example:8080/device/account/update-account-v2",map,files,this);
    }

    public void setDialog() {
        // Each call builds a new dialog and rebinds mOne, mMany and mCancel, so onClick always
        // compares against the latest sheet.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_visitor, null);
        mOne = (TextView) inflate.findViewById(R.id.count_one);
        mMany = (TextView) inflate.findViewById(R.id.count_many);
        mCancel = (TextView) inflate.findViewById(R.id.count_cancel);

        mOne.setText("男");
        mMany.setText("女");
        // 初始化控件
        mOne.setOnClickListener(this);
        mMany.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Vertical offset of the sheet from the bottom edge.
        lp.y = 20;//设置Dialog距离底部的距离
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示对话框
    }

    /**
     * Opens the birthday picker at the bottom of the user view; on confirm it writes the formatted
     * date into mText.
     */
    private void setTime(final TextView mText) {// 修改生日对话框
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard first so it does not overlap the popup.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        final String[] dateParts = new String[10];
        ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(this);
        // The picker always starts at this date, not at the current birthday.
        mChangeBirthDialog.setDate("2017", "1", "01");
        mChangeBirthDialog.showAtLocation(mUser, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog
                .setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();
                        // Drops the last character of each part, which leaves the bare numbers;
                        // for example "2017x", "1x", "01x" become "2017-1-01".
                        sb.append(year.substring(0, year.length() - 1)).append("-")
                                .append(month.substring(0, month.length() - 1)).append("-")
                                .append(day.substring(0, day.length() - 1));
                        dateParts[0] = year + "-" + month + "-" + day;
                        dateParts[1] = sb.toString();
                        // Shows the stripped form, which is the text setData later sends as
                        // birthDate.
                        mText.setText(dateParts[1]);
                    }
                });
    }

    /**
     * Opens the gallery picker, asking for storage read permission first on Android 6.0 and later.
     * If the permission is missing, it requests it, and onRequestPermissionsResult calls this
     * method again once it is granted. Older versions open the picker directly.
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int STORAGE= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (STORAGE != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, 	//上下文对象
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE }, // 申请的权限
                        MY_READ_EXTERNAL_STORAGE);				//请求码
            }else {
                // 打开手机中的相册
                Intent innerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back to onActivityResult under PHOTO_REQUEST_GALLERY.
                this.startActivityForResult(innerIntent,
                        PHOTO_REQUEST_GALLERY);
            }
        }else {
            // 打开手机中的相册
            Intent innerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.startActivityForResult(innerIntent,
                    PHOTO_REQUEST_GALLERY);
        }
    }

}
