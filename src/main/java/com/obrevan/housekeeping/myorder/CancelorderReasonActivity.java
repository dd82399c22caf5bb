/*
 * Lets a worker send back a service work order, with an optional typed reason. Each tap on submit
 * posts three values to the server: the record id and pvsId taken from the launching Intent, and a
 * fixed status of 4. A trimmed, URL-encoded reason is added when one was typed. On success the
 * screen returns RESULT_OK, calls for the order list to be reloaded and closes. On error it shows
 * the message and stays open so the user can try again.
 */
package com.obrevan.housekeeping.myorder;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.kxyiyang.housekeeping.R;

public class CancelorderReasonActivity extends BaseActivity {

	private EditText remarkEdit;
	private JzServiceWorkInfoDto dto;

	private Button submit;

	private Loader<EmptyRequest> submitLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		setActivityTitle("退回工单");
		registerBackBtn();
		// init must run before the listener below is set, because submit is only looked up there
		// and would otherwise still be null.
		init();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAllInfo();
			}
		});
	}

	private void init() {
		submit = (Button) findViewById(R.id.btn_submit);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
	}

	private void submitAllInfo() {
		StringBuffer buffer = new StringBuffer();
		// Missing extras fall back to -1, and that value is posted unchanged.
		int swrId = getIntent().getIntExtra("swrId", -1);
		int pvsId = getIntent().getIntExtra("pvsId", -1);
		String rejectionreason = remarkEdit.getText().toString().trim();
		// Example: id 12, pvsId 3 and reason "late" give
		// "id=12&pvsId=3&status=4&rejectionreason=late". An empty or whitespace-only reason drops
		// the last pair.
		if (rejectionreason.length() > 0) {
			buffer.append("id=").append(swrId);
			buffer.append("&pvsId=").append(pvsId);
			buffer.append("&status=").append(4);
			buffer.append("&rejectionreason=").append(Uri.encode(rejectionreason));
		} else {
			buffer.append("id=").append(swrId);
			buffer.append("&pvsId=").append(pvsId);
			buffer.append("&status=").append(4);
		}
		// The loader is built on the first tap and reused by later taps, so its callbacks always
		// act on this activity.
		if (submitLoader == null) {
			submitLoader = new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					// setResult must run before finish for the calling screen to receive
					// RESULT_OK.
					setResult(RESULT_OK);
					MyOrderFrg.newInstance().loadRefrshDatas();
					finish();
				}

				@Override
				public void onError(String errMsg) {
					super.onError(errMsg);
					dismissLoading();
					showToast(errMsg);
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/rejection";
		// Caching is turned off and login is checked for this request.
		LoadConfig loadConfig = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		submitLoader.loadAssessByPostAsync(url, buffer.toString(), this, loadConfig);
	}

}
