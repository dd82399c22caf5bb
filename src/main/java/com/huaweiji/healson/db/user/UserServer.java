package com.huaweiji.healson.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huaweiji.healson.db.DBHelper;

/**
 * 保存当前登录用户
 */
public class UserServer {

	private static volatile UserServer instance;

	private DBHelper dbHelper;

	private UserServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static UserServer getInstance(Context context) {
		if (instance == null) {
			synchronized (UserServer.class) {
				if (instance == null) {
					instance = new UserServer(context);
				}
			}
		}
		return instance;
	}

	public void insertNowUser(UserCache user) {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete("T_user", null, null);
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		db.insert("T_user", null, values);
		dbHelper.closedb();
	}

	/**
	 * @return 当前用户, 没有则为 null
	 */
	public UserCache queryNowUser() {
		UserCache user = null;
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery("select id, username, password from T_user limit 1", null);
		if (cursor.moveToNext()) {
			user = new UserCache();
			user.setId(cursor.getInt(0));
			user.setUsername(cursor.getString(1));
			user.setPassword(cursor.getString(2));
		}
		cursor.close();
		dbHelper.closedb();
		return user;
	}

	public void clearNowUser() {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete("T_user", null, null);
		dbHelper.closedb();
	}
}
