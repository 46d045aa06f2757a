/*
 * Loads one repair order from the server each time the screen starts and fills in its text fields,
 * the first two log entries and an image grid. It then recolours a four-step progress bar to match
 * the order's status. The order id comes in through the "PID" intent extra, which onCreate reads
 * before onStart calls getData. The server response writes status, prId and preId, and onClick
 * reads them later. With them it decides whether the revoke button cancels the order, opens the
 * comment screen or only shows a toast, and which id the contact and comment screens receive.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.RepairDetailsAdapter;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注：报修详情界面
 */

public class RepairDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 初始化界面和需要的变量
     */
    private ImageView mSubmitImage, mProcessedImage, mFinishImage, mEvaluateImage, mFlag_1, mFlag_2, mFlag_3;
    private View mBack, mContact, mRevoke;
    private TextView mTitle, mStarTime, mEndTime, mManager, mStatus, mRoomNumber, mRoomName, mRoomType, mRoomTypeItem, mRoomContent, mRevokeText;
    private TextView mSubmit, mProcessed, mFinish, mEvaluate;
    private GridView mGridView;
    /**
     * Replaced by a new adapter on each load whose "imgs" array is not empty, so the grid always
     * shows the list from the latest such response.
     */
    private RepairDetailsAdapter mAdapter;
    /**
     * Holds the server status for the loaded order and drives both onClick and ScheduleChange.
     * It stays 0 until the first response arrives, so a revoke tap before then only shows the
     * toast. prId is used for the contact screen and preId for the comment screen.
     */
    private int status, prId, preId;
    /**
     * Holds the string form of each "imgs" element and is handed to the adapter. It is cleared
     * only when the new array has entries, so an empty array on a reload leaves the previous
     * pictures in place.
     */
    private ArrayList<String> mList = new ArrayList<>();

    /**
     * 传递过来报修ID的Flag
     */
    public static final String POSITION = "PID";
    // 报修数据的ID
    private int ID;

    /**
     * 执行oncreate方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_repair_details);
        // 初始化视图
        init();
        // 获取IntentExtra (报修ID)
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent. onCreate always runs before onStart, so ID is
        // set before the first getData call.
        ID = intent.getIntExtra(POSITION, 0);
    }

    @Override
    public void onStart() {
        // onStart runs again whenever the screen returns to the foreground, for example after the
        // comment screen closes. The order is then fetched again, and the status, button label and
        // progress bar are refreshed.
        super.onStart();
        // 进行联网获取数据
        getData(ID);
    }

    /**
     * 初始化视图
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_repair_details);
        mStarTime = (TextView) findViewById(R.id.repair_details_startime);
        mEndTime = (TextView) findViewById(R.id.repair_details_endtime);
        mManager = (TextView) findViewById(R.id.repair_details_manager);
        mStatus = (TextView) findViewById(R.id.repair_details_status);
        mRoomNumber = (TextView) findViewById(R.id.repair_details_room_number);
        mRoomName = (TextView) findViewById(R.id.repair_details_room_name);
        mRoomType = (TextView) findViewById(R.id.repair_details_room_type);
        mRoomTypeItem = (TextView) findViewById(R.id.repair_details_room_type_item);
        mRoomContent = (TextView) findViewById(R.id.repair_details_content);
        mContact = findViewById(R.id.repair_details_contact);
        mRevoke = findViewById(R.id.repair_details_revoke);
        mSubmitImage = (ImageView) findViewById(R.id.repair_details_setbacks_1);
        mProcessedImage = (ImageView) findViewById(R.id.repair_details_setbacks_2);
        mFinishImage = (ImageView) findViewById(R.id.repair_details_setbacks_3);
        mEvaluateImage = (ImageView) findViewById(R.id.repair_details_setbacks_4);
        mSubmit = (TextView) findViewById(R.id.repair_details_submit);
        mProcessed = (TextView) findViewById(R.id.repair_details_processed);
        mFinish = (TextView) findViewById(R.id.repair_details_finish);
        mEvaluate = (TextView) findViewById(R.id.repair_details_evaluate);
        mFlag_1 = (ImageView) findViewById(R.id.repair_details_setbacks_flag_1);
        mFlag_2 = (ImageView) findViewById(R.id.repair_details_setbacks_flag_2);
        mFlag_3 = (ImageView) findViewById(R.id.repair_details_setbacks_flag_3);
        mGridView = (GridView) findViewById(R.id.repair_details_gridView);
        mRevokeText = (TextView) findViewById(R.id.repair_details_revoke_text);
        // 设置点击事件
        mContact.setOnClickListener(this);
        // mRevoke serves two roles: it cancels while status is 1 and opens the evaluation screen
        // while status is 4. Its label is set in getData to match.
        mRevoke.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mRevoke) {
            // Until the first response arrives, status 0 falls to the toast branch, and so do 2, 3
            // and 5. Only 1 and 4 act.
            if (status == 1) {
                // 撤销报修工单的网络请求
                cancel(ID);
            } else if (status == 4) {
                intent.setClass(this, RepairCommentActivity.class);
                intent.putExtra(RepairCommentActivity.FLAG, preId);
                startActivity(intent);
            } else {
                ToastUtils.setToast(this, "已经被受理无法撤销");
            }
        } else if (v == mContact) {
            intent.setClass(this, ContactActivity.class);
            // The key "PID" is the same literal that POSITION holds for this screen's own extra.
            intent.putExtra("PID", prId);
            startActivity(intent);
        }
    }

    /**
     * 获取报修数据
     */
    private void getData(int id) {
        // progressDialog is not declared here, so it comes from BaseActivity. Both exits of
        // onSuccess dismiss it.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Each getInt/getString throws JSONException when its key is missing, which
                    // aborts every later step. For example, if "prId" is absent, status keeps its
                    // previous value and ScheduleChange redraws that older state.
                    JSONObject Jsonobject = object.getJSONObject("data");
                    prId = Jsonobject.getInt("prId");
                    preId = Jsonobject.getInt("preId");
                    mRoomContent.setText(Jsonobject.getString("description"));
                    status = Jsonobject.getInt("status");
                    if (status == 4) {
                        mRevokeText.setText("评价");
                    } else {
                        mRevokeText.setText("撤销报修");
                    }
                    // The category names are optional. When a key is missing, the text view keeps
                    // whatever it showed before.
                    if (Jsonobject.has("prefixCategoryName")) {
                        mRoomType.setText(Jsonobject.getString("prefixCategoryName"));
                    }
                    if (Jsonobject.has("postfixCategoryName")) {
                        mRoomTypeItem.setText(Jsonobject.getString("postfixCategoryName"));
                    }
                    // The two contact fields are joined with a bar, so "A" and "123" display as
                    // "A|123".
                    mRoomName.setText(Jsonobject.getString("contactName") + "|" + Jsonobject.getString("contactPhone"));
                    // The two names are concatenated with no separator, so "B" and "301" display
                    // as "B301".
                    mRoomNumber.setText(Jsonobject.getString("cName") + Jsonobject.getString("rName"));
                    // Only the first two log entries are used. Entry 0 fills the start time and
                    // manager message, and entry 1 fills the end time and status message. With a
                    // single entry, the end fields are left unchanged, and entries from index 2 on
                    // are ignored.
                    if (Jsonobject.has("repairLogs")) {
                        JSONArray array = Jsonobject.getJSONArray("repairLogs");
                        if (array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                // opt returns Object, so the cast assumes each log element is a
                                // JSON object.
                                JSONObject mObject = (JSONObject) array.opt(index);
                                if (index == 0) {
                                    mStarTime.setText(mObject.getString("dealDt"));
                                    mManager.setText(mObject.getString("dealMsg"));
                                } else if (index == 1) {
                                    mEndTime.setText(mObject.getString("dealDt"));
                                    mStatus.setText(mObject.getString("dealMsg"));
                                }
                            }
                        }
                    }
                    // "imgs" is required here. A JSONException from any step in this block skips
                    // the remaining steps; the catch below still dismisses and runs ScheduleChange.
                    JSONArray array = Jsonobject.getJSONArray("imgs");
                    if (array.length() > 0) {
                        // 每次onStart都会重新加载，先清除旧的图片
                        mList.clear();
                        for (int index = 0; index < array.length(); index++) {
                            // After the clear, inserting at index equals appending, so the list
                            // keeps the server's order.
                            mList.add(index, array.get(index).toString());
                        }
                        mAdapter = new RepairDetailsAdapter(RepairDetailsActivity.this, mList);
                        mGridView.setAdapter(mAdapter);
                    }
                    progressDialog.dismiss();
                    // Must run after status is assigned from this response.
                    ScheduleChange();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ScheduleChange();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        // Both requests send the id under the key "preId", taken from the intent extra rather than
        // from the preId field filled by the response.
        map.put("preId", id);
        urlConnection.setUpData("http://www.repair-service.example:8080/device/repair/get-user-repair-view", map, this);

    }

    /**
     * 撤销报修的网络请求
     */
    private void cancel(int id) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only a success callback is registered, so nothing here reacts to a failed cancel
                // request.
                ToastUtils.setToast(RepairDetailsActivity.this, "撤销成功");
                // Sets the static refresh flag on RepairActivity before this screen closes.
                RepairActivity.mRefresh = true;
                finish();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("preId", id);
        urlConnection.setUpData("http://www.repair-service.example:8080/device/repair/do-user-repair-cancel", map, this);
    }

    /**
     * Maps status to the progress bar: four step icons with their labels, plus three connector
     * flags between them. 1 marks step 1 done. 2 marks steps 1–2 and flag 1. 4 marks steps 1–3 and
     * flags 1–2. 5 marks all of them. 3 shows step 2 with the refuse icon and flag 1. Any other
     * value, including the initial 0, leaves the views as they are.
     */
    private void ScheduleChange() {
        if (status == 1) {
            mSubmitImage.setBackgroundResource(R.mipmap.button_finish);
            mProcessedImage.setBackgroundResource(R.mipmap.button_notdone);
            mFinishImage.setBackgroundResource(R.mipmap.button_notdone);
            mEvaluateImage.setBackgroundResource(R.mipmap.button_notdone);
            mSubmit.setTextColor(getResources().getColor(R.color.main_orange));
            mProcessed.setTextColor(getResources().getColor(R.color.main_99));
            mFinish.setTextColor(getResources().getColor(R.color.main_99));
            mEvaluate.setTextColor(getResources().getColor(R.color.main_99));
            mFlag_1.setBackgroundResource(R.mipmap.picture_gray);
            mFlag_2.setBackgroundResource(R.mipmap.picture_gray);
            mFlag_3.setBackgroundResource(R.mipmap.picture_gray);
        } else if (status == 2) {
            mSubmitImage.setBackgroundResource(R.mipmap.button_finish);
            mProcessedImage.setBackgroundResource(R.mipmap.button_finish);
            mFinishImage.setBackgroundResource(R.mipmap.button_notdone);
            mEvaluateImage.setBackgroundResource(R.mipmap.button_notdone);
            mSubmit.setTextColor(getResources().getColor(R.color.main_orange));
            mProcessed.setTextColor(getResources().getColor(R.color.main_orange));
            mFinish.setTextColor(getResources().getColor(R.color.main_99));
            mEvaluate.setTextColor(getResources().getColor(R.color.main_99));
            mFlag_1.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_2.setBackgroundResource(R.mipmap.picture_gray);
            mFlag_3.setBackgroundResource(R.mipmap.picture_gray);
        } else if (status == 4) {
            mSubmitImage.setBackgroundResource(R.mipmap.button_finish);
            mProcessedImage.setBackgroundResource(R.mipmap.button_finish);
            mFinishImage.setBackgroundResource(R.mipmap.button_finish);
            mEvaluateImage.setBackgroundResource(R.mipmap.button_notdone);
            mSubmit.setTextColor(getResources().getColor(R.color.main_orange));
            mProcessed.setTextColor(getResources().getColor(R.color.main_orange));
            mFinish.setTextColor(getResources().getColor(R.color.main_orange));
            mEvaluate.setTextColor(getResources().getColor(R.color.main_99));
            mFlag_1.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_2.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_3.setBackgroundResource(R.mipmap.picture_gray);
        } else if (status == 5) {
            mSubmitImage.setBackgroundResource(R.mipmap.button_finish);
            mProcessedImage.setBackgroundResource(R.mipmap.button_finish);
            mFinishImage.setBackgroundResource(R.mipmap.button_finish);
            mEvaluateImage.setBackgroundResource(R.mipmap.button_finish);
            mSubmit.setTextColor(getResources().getColor(R.color.main_orange));
            mProcessed.setTextColor(getResources().getColor(R.color.main_orange));
            mFinish.setTextColor(getResources().getColor(R.color.main_orange));
            mEvaluate.setTextColor(getResources().getColor(R.color.main_orange));
            mFlag_1.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_2.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_3.setBackgroundResource(R.mipmap.picture_orange);
        } else if (status == 3) {
            mSubmitImage.setBackgroundResource(R.mipmap.button_finish);
            mProcessedImage.setBackgroundResource(R.mipmap.button_refuse);
            mFinishImage.setBackgroundResource(R.mipmap.button_notdone);
            mEvaluateImage.setBackgroundResource(R.mipmap.button_notdone);
            mSubmit.setTextColor(getResources().getColor(R.color.main_orange));
            mProcessed.setTextColor(getResources().getColor(R.color.main_orange));
            mFinish.setTextColor(getResources().getColor(R.color.main_99));
            mEvaluate.setTextColor(getResources().getColor(R.color.main_99));
            mFlag_1.setBackgroundResource(R.mipmap.picture_orange);
            mFlag_2.setBackgroundResource(R.mipmap.picture_gray);
            mFlag_3.setBackgroundResource(R.mipmap.picture_gray);
        }
    }
}
