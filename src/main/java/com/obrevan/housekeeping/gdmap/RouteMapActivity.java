package com.obrevan.housekeeping.gdmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huaweiji.healson.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 路线规划：交给高德地图
 */
public class RouteMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String address = getIntent().getStringExtra("address");
		if (TextUtils.isEmpty(address)) {
			showToast("地址为空");
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dname="
						+ URLEncoder.encode(address, "UTF-8") + "&dev=0&t=0"));
				if (getPackageManager().resolveActivity(intent, 0) == null) {
					showToast("未安装高德地图");
				} else {
					startActivity(intent);
				}
			} catch (UnsupportedEncodingException e) {
				showToast("地址错误");
			}
		}
		finish();
	}
}
