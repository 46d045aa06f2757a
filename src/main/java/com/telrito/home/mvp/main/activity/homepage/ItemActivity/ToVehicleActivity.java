/*
 * Lets the user register a vehicle plate against one of their parking spaces. onCreate wires the
 * views, then getData fetches the spaces, car models and plate colours in one request, which fills
 * the space spinner and the model wheel's labels. The plate field uses a KeyboardUtil keyboard
 * created on first touch, and the system keyboard is closed for the other text fields. Tapping the
 * add button validates the form in a fixed order. If every check passes, AddCarMessage posts the
 * chosen space (from Index), the owner details, the plate and the model value (CarType), and the
 * screen closes on success.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.html.TextActivity;
import com.telrito.home.mvp.main.db.CarColorData;
import com.telrito.home.mvp.main.db.CarTypeData;
import com.telrito.home.mvp.main.db.PlaceData;
import com.telrito.home.mvp.main.dialog.OccupationDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.KeyboardUtil;
import com.telrito.home.mvp.main.utils.SoftKeyBoardListener;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToVehicleActivity extends BaseActivity implements View.OnClickListener{
    private View mBack;
    private View mAdd;
    private View mCarTypeView;//车辆型号可见控件
    private TextView mTitle;
    private View mAgreement;//协议
    private TextView mCarTypeText;//车辆型号显示框
    private EditText mPlate;//车牌号
    private EditText mName;//车主姓名
    private EditText mphone;//电话
    private Spinner mNameView;
    /**
     * Position of the space picked in the spinner. It stays 0 until onItemSelected fires, and it
     * indexes mPlaceLits when the plate is submitted.
     */
    private int Index;
    /**
     * Value of the chosen car model taken from mCarTypeList and sent as carModel. It is 0 until a
     * model is picked, and onClick will not submit while the model text is empty.
     */
    private int CarType;
    private Gson gson;
    private KeyboardUtil keyboardUtil;

    private ArrayList<PlaceData> mPlaceLits;
    private ArrayList<CarTypeData> mCarTypeList;
    private ArrayList<CarColorData> mCarColorList;
    /**
     * Labels of mCarTypeList kept in the same order, so a position in the wheel dialog maps
     * straight back to the matching mCarTypeList entry.
     */
    private ArrayList<String> CarTypeString;
    private ArrayList<String> CarColorString;
    private ArrayList<String> mList;
    private SoftKeyBoardListener softKeyBoardListener;
    private List<File> files = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_vehicle);
        // init runs first because the response callback in getData calls getSpinner, which uses
        // mNameView found in init.
        init();
        getData();

    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mAdd = findViewById(R.id.top_title_right);
        mBack.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mTitle.setText(R.string.title_vehicle_add);
        mNameView = (Spinner) findViewById(R.id.to_vehicle_name_view);
        mPlate = (EditText) findViewById(R.id.to_vehicle_plate);
        // Touching the plate field closes any system keyboard open for the name or phone field and
        // shows the KeyboardUtil keyboard. The KeyboardUtil is built on the first touch and reused
        // afterwards, and hideSoftInputMethod is called only when it is created. Returning false
        // lets the EditText still handle the touch for focus and cursor placement.
        mPlate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each show-then-hide pair is aimed at one field's window token, so a system
                // keyboard raised for that field is closed before the plate keyboard appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mName,InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(mName.getWindowToken(),0);
                InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immm.showSoftInput(mphone,InputMethodManager.SHOW_FORCED);
                immm.hideSoftInputFromWindow(mphone.getWindowToken(),0);
                if (keyboardUtil==null){
                    keyboardUtil = new KeyboardUtil(ToVehicleActivity.this,mPlate);
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                }else {
                    keyboardUtil.showKeyboard();
                }
                return false;
            }
        });
        // The watcher only logs the text before, during and after each change and does not alter
        // the input.
        mPlate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("字符变换前",""+charSequence );
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("字符变换中",""+charSequence );
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("字符变换后","afterTextChanged" );
            }
        });
        mCarTypeView = findViewById(R.id.to_vehicle_models_view);
        mCarTypeText = (TextView) findViewById(R.id.to_vehicle_models);
        mName = (EditText) findViewById(R.id.to_vehicle_name);
        mphone = (EditText) findViewById(R.id.to_vehicle_number);
        mAgreement = findViewById(R.id.to_vehicle_agreement);
        mCarTypeView.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        // When the system keyboard appears, for example after tapping the name or phone field, the
        // plate keyboard is hidden so the two do not overlap.
        softKeyBoardListener.setListener(ToVehicleActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (keyboardUtil!=null){
                    keyboardUtil.hideKeyboard();
                }

            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            finish();
        }else if (v == mAdd){
            // Checks run in this order, and the first one that fails shows a toast and stops:
            // plate not empty, model chosen, owner name not empty, phone exactly 11 characters (a
            // 10-digit number fails), and at least one space loaded. Only lengths are checked, not
            // the characters.
            if (mPlate.getText().toString().length() == 0){
                ToastUtils.setToast(this,"车牌号不能为空");
            }else if (mCarTypeText.getText().toString().length() == 0){
                ToastUtils.setToast(this,"请选择车辆类型");
            }else if (mName.getText().toString().length() == 0){
                ToastUtils.setToast(this,"请添车主信息");
            }else if (mphone.getText().toString().length() != 11){
                ToastUtils.setToast(this,"请填写正确的电话号码");
            }else if (mPlaceLits.isEmpty()){
                ToastUtils.setToast(this,"暂无车位信息");
            }else {
                AddCarMessage();
            }
        }else if (v == mCarTypeView){//车辆类型选择
            // Closes the system keyboards before the bottom wheel dialog opens over the form.
            Gone();
            OccupationDialog.alertBottomWheelOption(this, CarTypeString, new OccupationDialog.OnWheelViewClick() {
                @Override
                public void onClick(View view, int postion) {
                    // postion indexes CarTypeString, which was built in mCarTypeList order, so the
                    // same index yields both the label shown and the value kept in CarType.
                    mCarTypeText.setText(mCarTypeList.get(postion).getLabel());
                    CarType = mCarTypeList.get(postion).getValue();
                }
            });
        }else if (v == mAgreement){//条款
            Intent intent = new Intent();
            intent.setClass(this, TextActivity.class);
            // The rules text is passed through the static TextActivity.mTexts field rather than
            // the Intent, so it is assigned just before the activity is started.
            TextActivity.mTexts = "1、一车一杆，（前车通过后杆未落下后车不能跟行，如果尾行造成后果车主自行承担）\n" +
                    "2、时速不超过5KM/小时（如因车速过快造成的后果由车主自行承担）\n" +
                    "3、进出口跟车距离不得低于2米。（如因跟车距离过近，造成车牌未识别而不能开闸造成拥堵由车主自行负责）\n" +
                    "4、车主应保持车辆号牌完整、干净、无磨损，以便于系统识别。\n" +
                    "5、车主按规定通道行驶,听从岗亭保安指挥，不乱停乱放。\n" +
                    "6、系统识别道闸升起后，车主应立即将车驶过道闸，不得停顿，更不能驶过道闸后有停车或倒车行为，以防止道闸杆砸到车辆。\n" +
                    "7、温馨提示：车辆进入小区后，请车主关好车门窗，通过APP锁定车辆，出场前再解锁！防止车辆被盗！（如未锁定车辆，如有遗失，请车主自行承担后果)";
            startActivity(intent);
        }
    }

    /**
     * Shows the progress dialog and creates fresh empty lists, so the fields are not null while
     * the response is pending. The request sends an empty parameter map, and the response's data
     * object is expected to hold three arrays.
     */
    private void getData(){
        progressDialog.show();
        gson = new Gson();
        mPlaceLits = new ArrayList<>();
        mCarTypeList = new ArrayList<>();
        mCarColorList = new ArrayList<>();
        CarTypeString = new ArrayList<>();
        CarColorString = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    JSONArray PlaceArray = jsonObject.getJSONArray("resources");
                    JSONArray CarTypeArray = jsonObject.getJSONArray("carModels");
                    JSONArray CarColorArray = jsonObject.getJSONArray("plateColors");
                    // TypeToken captures the generic list types that Gson needs, because
                    // List<PlaceData> and the other lists lose their element type at runtime.
                    Type PlaceType = new TypeToken<List<PlaceData>>(){}.getType();
                    Type CarTypeType = new TypeToken<List<CarTypeData>>(){}.getType();
                    Type CarColorType = new TypeToken<List<CarColorData>>(){}.getType();
                    // The Gson results replace the empty lists created above. Because every
                    // getJSONArray call comes first, a missing key throws before any list is
                    // replaced, and the lists stay empty.
                    mPlaceLits =  gson.fromJson(PlaceArray.toString(),PlaceType);
                    mCarTypeList =  gson.fromJson(CarTypeArray.toString(),CarTypeType);
                    mCarColorList =  gson.fromJson(CarColorArray.toString(),CarColorType);

                    // The labels are appended in list order, so index i in CarTypeString and
                    // CarColorString matches entry i of mCarTypeList and mCarColorList.
                    getSpinner();
                    if (mCarTypeList.size() != 0){
                        for (int i = 0;i < mCarTypeList.size();i++){
                            CarTypeString.add(mCarTypeList.get(i).getLabel());
                        }
                    }
                    if (mCarColorList.size() != 0){
                        for (int i = 0;i < mCarColorList.size();i++){
                            CarColorString.add(mCarColorList.get(i).getLabel());
                        }
                    }
                    // The dialog is dismissed on both the success path and the JSONException path.
                    // After a parse failure mPlaceLits is still empty, so the add button then only
                    // shows the no-space toast.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://api.example:8080/device/car_gate/get_account_car_plate_add_data", map,this);
    }
    /**
     * Disables the add button while the request runs so the same plate cannot be submitted twice.
     * The button is re-enabled only by the error callback, and on success the screen closes.
     */
    private void AddCarMessage(){
        progressDialog.show();
        mAdd.setEnabled(false);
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
                mAdd.setEnabled(true);
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The spinner's Index picks the space, and that space's prId is sent under the romId key.
        map.put("romId",mPlaceLits.get(Index).getPrId() );
        map.put("ownerName",mName.getText().toString() );
        map.put("ownerPhone",mphone.getText().toString() );
        map.put("plate",mPlate.getText().toString() );
        map.put("carModel",CarType );
        urlConnection.setUpData("http://api.example:8080/device/car_gate/do_account_car_plate_add", map,this);
    }

    /**
     * Builds each row as community name followed by house number and a fixed suffix. If no spaces
     * arrived, the spinner gets no adapter and Index stays 0.
     */
    private void getSpinner(){
        mList = new ArrayList<>();
        if (mPlaceLits.size() != 0){
            for (int i = 0;i < mPlaceLits.size();i++){
                mList.add(mPlaceLits.get(i).getcName() + mPlaceLits.get(i).getHouseNo()+"(车位)");
            }
            // The closed spinner uses spinner_to_repair through the ArrayAdapter constructor,
            // while dropdown rows are inflated from item_to_repair. A recycled convertView is
            // reused instead of being inflated again.
            SpinnerAdapter adapter = new ArrayAdapter<String>(ToVehicleActivity.this,R.layout.spinner_to_repair,mList){
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

                //spinner是用的这个
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    if (convertView == null) {

                        convertView =getLayoutInflater() .inflate(
                                R.layout.item_to_repair, parent,
                                false);
                    }

                    TextView context = (TextView) convertView.findViewById(R.id.spinner_text);
                    context.setText(mList.get(position));
                    return convertView;
                }

            };
            mNameView.setAdapter(adapter);
            mNameView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView)view).setGravity(Gravity.CENTER_VERTICAL);
                    // Index follows every selection, so the submission uses the space shown in the
                    // spinner.
                    Index = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Selects the first space at the start so the spinner shows a choice matching the
            // initial Index of 0.
            mNameView.setSelection(0,true);
        }
    }
    /**
     * Closes any system keyboard open for the plate, name or phone field by issuing show and then
     * hide against each field's window token.
     */
    private void Gone(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPlate,InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(mPlate.getWindowToken(),0);
        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.showSoftInput(mName,InputMethodManager.SHOW_FORCED);
        imm1.hideSoftInputFromWindow(mName.getWindowToken(),0);
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.showSoftInput(mphone,InputMethodManager.SHOW_FORCED);
        imm2.hideSoftInputFromWindow(mphone.getWindowToken(),0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // The back key first closes the plate keyboard if it is showing. Only when that
            // keyboard is hidden or was never created does back close the screen.
            if (keyboardUtil != null && keyboardUtil.isShow()){
                keyboardUtil.hideKeyboard();
            }else {
                finish();
            }
        }

        return false;
    }
}
