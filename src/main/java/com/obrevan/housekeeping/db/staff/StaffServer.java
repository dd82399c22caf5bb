/*
 * Stores staff records in the local SQLite table T_staff_info through one shared instance, and
 * reads them back. Each public method opens the database through DBHelper, does its work and
 * closes it before returning, so no handle or cursor outlives a call. Writes go through
 * insertSingle, which maps each JzProviderStaffDto field to a column. Reads go through createBean,
 * which maps the columns back. Both must use the same column names, including postType being
 * stored under "position".
 */
package com.obrevan.housekeeping.db.staff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.huaweiji.healson.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 和员工信息相关的数据库保存方法
 * 
 */
public class StaffServer {

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile StaffServer instance;

	private DBHelper dbHelper;

	/**
	 * Private so instances come only from getInstance; the DBHelper comes from whichever context
	 * the first caller passes.
	 */
	private StaffServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * 获取StaffServer的实例
	 * 
	 * @param context
	 * @return StaffServer的单例
	 */
	public static StaffServer getInstance(Context context) {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (StaffServer.class) {
				if (instance == null) {
					instance = new StaffServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 保存的数据到员工信息表
	 * 
	 * @param staffDto
	 *            员工信息(JzProviderStaffDto )
	 * @return 新插入行的id, 失败为-1
	 */
	public long insert(JzProviderStaffDto staffDto) {
		// Opens the database, inserts one row, then closes it, so each call pays the full open and
		// close cost.
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		long result = insertSingle(values, staffDto, db);
		dbHelper.closedb();
		return result;
	}

	/**
	 * 保存多条员工信息表
	 * 
	 * @param dtos
	 *            (包含多个员工信息(JzProviderStaffDto) )的list集合
	 */
	public void insertList(List<JzProviderStaffDto> dtos) {
		// One database handle and one ContentValues serve the whole loop. The row ids from
		// insertSingle are not kept, and an empty list just opens and closes the database.
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		for (JzProviderStaffDto staffDto : dtos) {
			insertSingle(values, staffDto, db);
		}
		dbHelper.closedb();
	}

	/**
	 * 员工信息表进行赋值
	 * 
	 * @param values
	 * @param staffDto
	 *            员工信息(JzProviderStaffDto )
	 * @param db
	 * @return 新插入行的id, 失败为-1
	 */
	private long insertSingle(ContentValues values, JzProviderStaffDto staffDto, SQLiteDatabase db) {
		// Cleared first because insertList passes the same ContentValues in for every row.
		values.clear();
		values.put("id", staffDto.getId());
		values.put("spId", staffDto.getSpId());
		values.put("headPhotoURL", staffDto.getHeadPhotoURL());
		values.put("seqNO", staffDto.getSeqNO());
		values.put("phoneNum", staffDto.getPhoneNum());
		values.put("name", staffDto.getName());
		values.put("sex", staffDto.getSex());
		// The DTO's postType goes into the position column, and createBean reads it back from that
		// same column.
		values.put("position", staffDto.getPostType());
		values.put("birthday", staffDto.getBirthday());
		values.put("telphone", staffDto.getTelphone());
		values.put("height", staffDto.getHeight());
		values.put("weight", staffDto.getWeight());
		values.put("idCard", staffDto.getIdCard());
		values.put("nation", staffDto.getNation());
		values.put("literacy", staffDto.getLiteracy());
		values.put("maritalStatus", staffDto.getMaritalStatus());

		return db.insert("T_staff_info", null, values);
	}

	/**
	 * 员工信息封装成对象
	 * 
	 * @param cursor
	 *            数据库游标对象
	 * @return 数据库 T_staff_info 的基本信息封装成JzProviderStaffDto对象
	 */
	private JzProviderStaffDto createBean(Cursor cursor) {
		JzProviderStaffDto staffDto = new JzProviderStaffDto();

		// Columns are looked up by name, so the result does not depend on the column order of
		// select *. id, spId and sex are read as ints, the rest as strings.
		staffDto.setId(cursor.getInt(cursor.getColumnIndex("id")));
		staffDto.setSpId(cursor.getInt(cursor.getColumnIndex("spId")));
		staffDto.setHeadPhotoURL(cursor.getString(cursor.getColumnIndex("headPhotoURL")));
		staffDto.setSeqNO(cursor.getString(cursor.getColumnIndex("seqNO")));
		staffDto.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
		staffDto.setName(cursor.getString(cursor.getColumnIndex("name")));
		staffDto.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
		staffDto.setPostType(cursor.getString(cursor.getColumnIndex("position")));
		staffDto.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
		staffDto.setTelphone(cursor.getString(cursor.getColumnIndex("telphone")));
		staffDto.setHeight(cursor.getString(cursor.getColumnIndex("height")));
		staffDto.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
		staffDto.setIdCard(cursor.getString(cursor.getColumnIndex("idCard")));
		staffDto.setLiteracy(cursor.getString(cursor.getColumnIndex("literacy")));
		staffDto.setMaritalStatus(cursor.getString(cursor.getColumnIndex("maritalStatus")));
		staffDto.setNation(cursor.getString(cursor.getColumnIndex("nation")));

		return staffDto;
	}

	/**
	 * 员工信息表中根据id查询是否有数据
	 * 
	 * @param id
	 *            员工id
	 * @return 返回再保存数据库数据的对象 没有则为空
	 */
	public JzProviderStaffDto get(Integer id) {
		JzProviderStaffDto staffDto = null;
		SQLiteDatabase db = dbHelper.opendb();
		String sql = "select * from T_staff_info where id=? order by id desc limit 1";
		// The id is bound as a string built by concatenation, so a null id is bound as the text
		// "null". With limit 1 at most one row comes back, so only one move is checked.
		Cursor cursor = db.rawQuery(sql, new String[] { "" + id });
		if (cursor.moveToNext()) {
			staffDto = createBean(cursor);
		}
		// The cursor is closed before closedb so it does not outlive the database handle.
		cursor.close();
		dbHelper.closedb();
		return staffDto;
	}

	/**
	 * 从员工信息表中获得所有员工信息的数据
	 * 
	 * @return 返回再保存数据库所有员工的集合
	 */
	public List<JzProviderStaffDto> getAll() {
		// Starts empty, so a table with no rows gives an empty list rather than null.
		List<JzProviderStaffDto> dtos = new ArrayList<JzProviderStaffDto>();
		SQLiteDatabase db = dbHelper.opendb();
		String sql = "select * from T_staff_info";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			JzProviderStaffDto staffDto = createBean(cursor);
			dtos.add(staffDto);
		}
		cursor.close();
		dbHelper.closedb();
		return dtos;
	}

	/**
	 * 从数据库中清除所有的员工数据
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.opendb();
		// A null where clause deletes every row, while the table itself stays.
		db.delete("T_staff_info", null, null);
		dbHelper.closedb();
	}

}
