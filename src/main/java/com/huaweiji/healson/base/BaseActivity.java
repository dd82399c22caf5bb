package com.huaweiji.healson.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.db.user.UserServer;
import com.kxyiyang.housekeeping.R;

public class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;

	public interface OnBackListener {
		void onBack();
	}

	public void setActivityTitle(String title) {
		((TextView) findViewById(R.id.tv_title_text)).setText(title);
	}

	public void setActivityTitle(int resId) {
		setActivityTitle(getString(resId));
	}

	public void registerBackBtn() {
		registerBackBtn(null);
	}

	public void registerBackBtn(final OnBackListener listener) {
		View back = findViewById(R.id.tv_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack();
				}
				finish();
			}
		});
	}

	public void setActivityRightText(String text, View.OnClickListener listener) {
		TextView right = (TextView) findViewById(R.id.tv_title_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		showLoading("正在加载...");
	}

	public void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void close() {
		finish();
	}

	public UserCache getNowUser() {
		return UserServer.getInstance(this).queryNowUser();
	}
}
