package com.huaweiji.healson.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences
 */
public class SharedData {

	private static final String SHARE_NAME = "htoh_housekeeping";

	public static SharedPreferences getShared(Context context) {
		return context.getApplicationContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static void setAutoLogin(SharedPreferences sp, boolean auto) {
		sp.edit().putBoolean("auto_login", auto).commit();
	}

	public static void setLoginName(SharedPreferences sp, String name) {
		sp.edit().putString("login_name", name).commit();
	}

	public static void setLoginPwd(SharedPreferences sp, String pwd) {
		sp.edit().putString("login_pwd", pwd).commit();
	}

	public static void setLoginLocal(SharedPreferences sp, boolean local) {
		sp.edit().putBoolean("login_local", local).commit();
	}

	public static void setPvsId(SharedPreferences sp, Integer pvsId) {
		if (pvsId == null) {
			sp.edit().remove("pvsId").commit();
		} else {
			sp.edit().putInt("pvsId", pvsId).commit();
		}
	}
}
