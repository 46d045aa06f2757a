/*
 * Lets the user post a text comment on one repair request. onCreate reads the repair id from the
 * intent extra named by FLAG, with 0 when it is absent. The submit button sends that id with the
 * typed text, and a successful response closes the screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RepairCommentActivity extends BaseActivity implements View.OnClickListener {
	private View				mBack;
	private TextView			mTitle;
	private RelativeLayout		mEvaluate;
	private EditText mEdittext;

	private int id;

	/**
	 * Intent extra key under which the caller passes the repair id that is sent as preId.
	 */
	public static String FLAG = "ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_comment);
		init();
		Intent intent = getIntent();
		id = intent.getIntExtra(FLAG, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void init()
	{
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);

		mBack.setOnClickListener(this);
		mTitle.setText(R.string.title_evaluate);

		mEdittext = (EditText) findViewById(R.id.shop_comment_edit);
		mEvaluate = (RelativeLayout) findViewById(R.id.shop_comment_submit);
		mEvaluate.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		@SuppressWarnings("unused")
		Intent intent = new Intent();
		if(v == mBack)
		{
			finish();
		}
		else if(v == mEvaluate)
		{
			// An empty box shows a prompt instead of sending; text made only of spaces is still
			// sent.
			if(mEdittext.getText().length() != 0) {
				Evaluate(id);
			} else{
				ToastUtils.setToast(this, "请输入评论");
			}
		}
	}

	private void Evaluate(int id){
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject result) {
				finish();
			}
		});
		urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
			@Override
			public void onError() {
				progressDialog.dismiss();
			}
		});
		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("preId", id);
		hashMap.put("commentContent", mEdittext.getText().toString());
		// Posts preId and commentContent; on error only the progress dialog is dismissed and the
		// screen stays open.
		urlConnection.setUpData("http://api.example:8080/device/repair/do-repair-comment" , hashMap , this);
	}
}
