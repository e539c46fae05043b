/*
 * Caches ClassInfo records in the SQLite table "ClassInfo", following the same pattern as the
 * other DAOs here. add writes the id as classinfoId plus five text fields, findAll rebuilds each
 * row into a new ClassInfo, deleteAll clears the table, and addClassInfoList inserts items one at
 * a time through add. The database comes from DBHelper.getDBHelper(context).
 */
package com.EvlaRex.DB.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.EvlaRex.entity.ClassInfo;
import com.EvlaRex.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoDao {

	DBHelper mDBHelper;

	public ClassInfoDao(Context context) {
		mDBHelper = DBHelper.getDBHelper(context);
	}

	/**
	 * Returns true only if the database is open and insert does not return -1.
	 */
	public synchronized boolean add(ClassInfo classInfo) {
		boolean isAdd = false;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("classinfoId", classInfo.getId());
			values.put("type", classInfo.getType());
			values.put("content", classInfo.getContent());
			values.put("groupClass", classInfo.getGroupClass());
			values.put("groupContent", classInfo.getGroupContent());
			values.put("infoContent", classInfo.getInfoContent());
			long result = db.insert("ClassInfo", null, values);
			if (result != -1) {
				isAdd = true;
			}
		}
		return isAdd;
	}

	/**
	 * Each add locks separately and its result is not passed on, so callers cannot tell which
	 * items were stored.
	 */
	public void addClassInfoList(List<ClassInfo> cList) {
		for (ClassInfo classInfo : cList) {
			add(classInfo);
		}
	}

	public synchronized void deleteAll() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("ClassInfo", null, null);
		}
	}

	/**
	 * Gives an empty list when no rows exist or the database is not open; type is read back as a
	 * string, unlike ApplyInfo's int type.
	 */
	public synchronized List<ClassInfo> findAll() {
		List<ClassInfo> cList = new ArrayList<ClassInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("ClassInfo", null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				ClassInfo classInfo = new ClassInfo();
				classInfo.setId(cursor.getInt(cursor.getColumnIndex("classinfoId")));
				classInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
				classInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				classInfo.setGroupClass(cursor.getString(cursor
						.getColumnIndex("groupClass")));
				classInfo.setGroupContent(cursor.getString(cursor
						.getColumnIndex("groupContent")));
				classInfo.setInfoContent(cursor.getString(cursor
						.getColumnIndex("infoContent")));
				cList.add(classInfo);
			}
			cursor.close();
		}
		return cList;
	}

}
