/*
 * Shows the settings screen, with two actions handled by one click listener: the update row runs a
 * version check through VersionScrutator, and the exit text opens a confirmation dialog.
 * Confirming logs out by turning off auto-login, marking the cached code dictionary response
 * stale, opening LoginActivity and finishing both MainActivity and this activity.
 */
package com.obrevan.housekeeping.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevan.housekeeping.login.LoginActivity;
import com.obrevan.housekeeping.login.VersionScrutator;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.data.GloableValue;
import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.cache.UrlCacheServer;
import com.kxyiyang.housekeeping.R;

/**
 * 系统设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout updateLayout;
	private TextView exitText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		registerBackBtn();
		setActivityTitle("设置");
		updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
		exitText = (TextView) findViewById(R.id.tv_exit);
		// Listeners are attached only after both views are found, since fillData dereferences
		// them.
		fillData();
	}

	private void fillData() {
		updateLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	private void checkVersion() {
		new VersionScrutator(this).checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exit:
			dialogExit();
			break;
		case R.id.rl_update:
			checkVersion();
			break;
		}
	}

	private void dialogExit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示！");
		builder.setMessage("确定要退出吗?\n");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Auto-login is switched off before leaving, so the saved flag is already false
				// when LoginActivity starts.
				SharedData.setAutoLogin(SharedData.getShared(SettingActivity.this), false);
				UrlCacheServer cacheServer = UrlCacheServer
						.getInstance(SettingActivity.this);
				// Builds the full code dictionary list URL from the server base and
				// GloableValue.URL_CODEDIC_LIST_ALL and passes it to ovdue as the cache key.
				String url = "http://203.0.113.10:8090/cms-web/admin"
						+ GloableValue.URL_CODEDIC_LIST_ALL;
				cacheServer.ovdue(url, "");
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				// LoginActivity is started before MainActivity and this activity finish, so the
				// login screen is in place when both screens close.
				startActivity(intent);
				MainActivity.mainActivity.finish();
				SettingActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
