/*
 * Hands a route request for the address extra to an external map app through its amapuri
 * route-plan URI and finishes at once in every case, showing a toast instead when the address is
 * empty or no installed app can handle the URI.
 */
package com.obrevan.housekeeping.gdmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huaweiji.healson.base.BaseActivity;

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
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("amapuri://route/plan/?dname=" + Uri.encode(address) + "&dev=0&t=0"));
			if (getPackageManager().resolveActivity(intent, 0) == null) {
				showToast("未安装高德地图");
			} else {
				startActivity(intent);
			}
		}
		finish();
	}
}
