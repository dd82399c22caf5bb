package com.huaweiji.healson.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huaweiji.healson.db.DBHelper;

/**
 * 按地址和参数缓存服务器的回答
 */
public class UrlCacheServer {

	private static volatile UrlCacheServer instance;

	private DBHelper dbHelper;

	private UrlCacheServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static UrlCacheServer getInstance(Context context) {
		if (instance == null) {
			synchronized (UrlCacheServer.class) {
				if (instance == null) {
					instance = new UrlCacheServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * @param cacheTime
	 *            有效时间(秒)
	 * @return 未过期的缓存回答, 没有则为 null
	 */
	public String query(String url, String params, long cacheTime) {
		String answer = null;
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery("select answer from T_url_cache where url=? and params=? and overdue=0 and time>?",
				new String[] { url, params == null ? "" : params,
						"" + (System.currentTimeMillis() - cacheTime * 1000) });
		if (cursor.moveToNext()) {
			answer = cursor.getString(0);
		}
		cursor.close();
		dbHelper.closedb();
		return answer;
	}

	public void save(String url, String params, String answer) {
		String[] args = { url, params == null ? "" : params };
		SQLiteDatabase db = dbHelper.opendb();
		db.delete("T_url_cache", "url=? and params=?", args);
		ContentValues values = new ContentValues();
		values.put("url", args[0]);
		values.put("params", args[1]);
		values.put("answer", answer);
		values.put("time", System.currentTimeMillis());
		values.put("overdue", 0);
		db.insert("T_url_cache", null, values);
		dbHelper.closedb();
	}

	/**
	 * 标记缓存过期, 下次加载从网络获取
	 */
	public void ovdue(String url, String params) {
		ContentValues values = new ContentValues();
		values.put("overdue", 1);
		SQLiteDatabase db = dbHelper.opendb();
		db.update("T_url_cache", values, "url=? and params=?", new String[] { url, params == null ? "" : params });
		dbHelper.closedb();
	}
}
