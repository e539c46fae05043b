/*
 * Caches GlobalBrandInfo records in the SQLite table "GlobalBrandInfo". add writes the id as
 * globalbrandinfoId and the other ten fields into columns of the same names. findAll copies every
 * row back into a new object, and deleteAll clears the table. addGlobalBrandInfoList feeds a list
 * through add one item at a time. The insert, delete and query methods are synchronized on this
 * instance and take the database from DBHelper.getDBHelper(context).
 */
package com.EvlaRex.DB.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.EvlaRex.entity.GlobalBrandInfo;
import com.EvlaRex.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class GlobalBrandInfoDao {

	DBHelper mDBHelper;

	public GlobalBrandInfoDao(Context context) {
		mDBHelper = DBHelper.getDBHelper(context);
	}

	/**
	 * Starts from false and becomes true only when the database is open and a row was actually
	 * inserted.
	 */
	public synchronized boolean add(GlobalBrandInfo globalBrandInfo) {
		boolean isAdd = false;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("globalbrandinfoId", globalBrandInfo.getId());
			values.put("internation", globalBrandInfo.getInternation());
			values.put("flagSrc", globalBrandInfo.getFlagSrc());
			values.put("country", globalBrandInfo.getCountry());
			values.put("addOneStyle", globalBrandInfo.getAddOneStyle());
			values.put("checkMoney", globalBrandInfo.getCheckMoney());
			values.put("applyMoney", globalBrandInfo.getApplyMoney());
			values.put("applyStatement", globalBrandInfo.getApplyStatement());
			values.put("authorityTime", globalBrandInfo.getAuthorityTime());
			values.put("registionTime", globalBrandInfo.getRegistionTime());
			values.put("validityTime", globalBrandInfo.getValidityTime());
			// insert returns -1 on failure instead of throwing, so that value is the only failure
			// signal checked here.
			long result = db.insert("GlobalBrandInfo", null, values);
			if (result != -1) {
				isAdd = true;
			}
		}
		return isAdd;
	}

	/**
	 * Not synchronized, so items from two concurrent callers may interleave in the table. Each
	 * item's add result is not passed on.
	 */
	public void addGlobalBrandInfoList(List<GlobalBrandInfo> gList) {
		for (GlobalBrandInfo globalBrandInfo : gList) {
			add(globalBrandInfo);
		}
	}

	/**
	 * Passing null for the where clause deletes every row of the table.
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("GlobalBrandInfo", null, null);
		}
	}

	/**
	 * Every column is read with getString except the id, so the money and time fields stay as
	 * text. The result is empty, never null, if the database is not open.
	 */
	public synchronized List<GlobalBrandInfo> findAll() {
		List<GlobalBrandInfo> gList = new ArrayList<GlobalBrandInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("GlobalBrandInfo", null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				GlobalBrandInfo globalBrandInfo = new GlobalBrandInfo();
				// The stored column globalbrandinfoId maps back to the object's id, mirroring the
				// name used in add.
				globalBrandInfo.setId(cursor.getInt(cursor.getColumnIndex("globalbrandinfoId")));
				globalBrandInfo.setInternation(cursor.getString(cursor.getColumnIndex("internation")));
				globalBrandInfo.setFlagSrc(cursor.getString(cursor.getColumnIndex("flagSrc")));
				globalBrandInfo.setCountry(cursor
						.getString(cursor.getColumnIndex("country")));
				globalBrandInfo.setAddOneStyle(cursor.getString(cursor.getColumnIndex("addOneStyle")));
				globalBrandInfo.setCheckMoney(cursor.getString(cursor.getColumnIndex("checkMoney")));
				globalBrandInfo.setApplyMoney(cursor
						.getString(cursor.getColumnIndex("applyMoney")));
				globalBrandInfo.setApplyStatement(cursor.getString(cursor.getColumnIndex("applyStatement")));
				globalBrandInfo.setAuthorityTime(cursor
						.getString(cursor.getColumnIndex("authorityTime")));
				globalBrandInfo.setRegistionTime(cursor.getString(cursor
						.getColumnIndex("registionTime")));
				globalBrandInfo.setValidityTime(cursor.getString(cursor
						.getColumnIndex("validityTime")));
				gList.add(globalBrandInfo);
			}
			// The cursor is closed after the loop, once every row has been copied.
			cursor.close();
		}
		return gList;
	}
}
