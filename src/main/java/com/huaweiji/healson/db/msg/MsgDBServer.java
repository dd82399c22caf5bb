package com.huaweiji.healson.db.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huaweiji.healson.db.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统消息的保存, 每次变化通知观察者
 */
public class MsgDBServer {

	private static volatile MsgDBServer instance;

	private DBHelper dbHelper;

	private final List<MsgObserver> observers = new CopyOnWriteArrayList<MsgObserver>();

	private MsgDBServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static MsgDBServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new MsgDBServer(context);
				}
			}
		}
		return instance;
	}

	public void registerObserver(MsgObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
		observer.update(queryAll());
	}

	public void unregisterObserver(MsgObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 保存消息: 新的插入, 已有的更新内容但保留已读状态
	 */
	public void save(List<Msg> msgs) {
		SQLiteDatabase db = dbHelper.opendb();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (Msg msg : msgs) {
				values.clear();
				values.put("toUID", msg.getToUID());
				values.put("title", msg.getTitle());
				values.put("content", msg.getContent());
				values.put("sendDate", msg.getSendDate());
				if (db.update("T_msg", values, "id=?", new String[] { "" + msg.getId() }) == 0) {
					values.put("id", msg.getId());
					values.put("status", msg.getStatus());
					db.insert("T_msg", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		dbHelper.closedb();
		notifyObservers();
	}

	public List<Msg> queryByUid(int uid) {
		return query("select * from T_msg where toUID=? order by sendDate desc, id desc", new String[] { "" + uid });
	}

	public List<Msg> queryAll() {
		return query("select * from T_msg order by sendDate desc, id desc", null);
	}

	public void markRead(int id) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		SQLiteDatabase db = dbHelper.opendb();
		db.update("T_msg", values, "id=?", new String[] { "" + id });
		dbHelper.closedb();
		notifyObservers();
	}

	private List<Msg> query(String sql, String[] args) {
		List<Msg> msgs = new ArrayList<Msg>();
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Msg msg = new Msg();
			msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
			msg.setToUID(cursor.getInt(cursor.getColumnIndex("toUID")));
			msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
			msg.setSendDate(cursor.getString(cursor.getColumnIndex("sendDate")));
			msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			msgs.add(msg);
		}
		cursor.close();
		dbHelper.closedb();
		return msgs;
	}

	private void notifyObservers() {
		List<Msg> msgs = queryAll();
		for (MsgObserver observer : observers) {
			observer.update(msgs);
		}
	}
}
