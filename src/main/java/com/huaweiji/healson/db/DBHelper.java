package com.huaweiji.healson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的本地数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "housekeeping.db";

	private static final int DB_VERSION = 1;

	private static final String[] TABLES = { "T_user", "T_dictionary", "T_url_cache", "T_msg", "T_staff_info" };

	private static volatile DBHelper instance;

	private DBHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DBHelper.class) {
				if (instance == null) {
					instance = new DBHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table T_user (id integer, username text, password text)");
		db.execSQL("create table T_dictionary (title text, codeNo text, codeName text)");
		db.execSQL("create table T_url_cache (url text, params text, answer text, time integer, overdue integer)");
		db.execSQL("create table T_msg (id integer primary key, toUID integer, title text, content text,"
				+ " sendDate text, status integer)");
		db.execSQL("create table T_staff_info (id integer, spId integer, headPhotoURL text, seqNO text,"
				+ " phoneNum text, name text, sex integer, position text, birthday text, telphone text,"
				+ " height text, weight text, idCard text, nation text, literacy text, maritalStatus text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

	public SQLiteDatabase opendb() {
		return getWritableDatabase();
	}

	/**
	 * 数据库在进程内一直打开, 各个 Server 共用同一个连接
	 */
	public void closedb() {
	}
}
