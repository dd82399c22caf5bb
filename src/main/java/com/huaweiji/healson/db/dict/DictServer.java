package com.huaweiji.healson.db.dict;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huaweiji.healson.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典表
 */
public class DictServer {

	private static volatile DictServer instance;

	private DBHelper dbHelper;

	private DictServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static DictServer getInstance(Context context) {
		if (instance == null) {
			synchronized (DictServer.class) {
				if (instance == null) {
					instance = new DictServer(context);
				}
			}
		}
		return instance;
	}

	public void delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete("T_dictionary", whereClause, whereArgs);
		dbHelper.closedb();
	}

	public void insert(List<Dictionary> dicts) {
		SQLiteDatabase db = dbHelper.opendb();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (Dictionary dict : dicts) {
				values.clear();
				values.put("title", dict.getTitle());
				values.put("codeNo", dict.getCodeNo());
				values.put("codeName", dict.getCodeName());
				db.insert("T_dictionary", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		dbHelper.closedb();
	}

	/**
	 * @return 字典项的名称, 没有则为 null
	 */
	public String queryCodeName(String title, String codeNo) {
		String codeName = null;
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery("select codeName from T_dictionary where title=? and codeNo=? limit 1",
				new String[] { "" + title, "" + codeNo });
		if (cursor.moveToNext()) {
			codeName = cursor.getString(0);
		}
		cursor.close();
		dbHelper.closedb();
		return codeName;
	}

	public List<Dictionary> queryByTitle(String title) {
		List<Dictionary> dicts = new ArrayList<Dictionary>();
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery("select title, codeNo, codeName from T_dictionary where title=? order by rowid",
				new String[] { "" + title });
		while (cursor.moveToNext()) {
			Dictionary dict = new Dictionary();
			dict.setTitle(cursor.getString(0));
			dict.setCodeNo(cursor.getString(1));
			dict.setCodeName(cursor.getString(2));
			dicts.add(dict);
		}
		cursor.close();
		dbHelper.closedb();
		return dicts;
	}
}
