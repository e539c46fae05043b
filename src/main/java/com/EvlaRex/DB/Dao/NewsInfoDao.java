/*
 * Caches NewsInfo records in the SQLite table "NewsInfo" and reads them all back. Unlike the other
 * DAOs here, addNewsinfo writes no id column. It stores the isPic flag as an integer, and findAll
 * turns that back into a boolean. deleteAll clears the table, and addNewsinfoList inserts items
 * one at a time.
 */
package com.EvlaRex.DB.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.EvlaRex.entity.NewsInfo;
import com.EvlaRex.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoDao {

	DBHelper mDBHelper;

	public NewsInfoDao(Context context) {
		mDBHelper = DBHelper.getDBHelper(context);
	}

	/**
	 * Starts from true and is cleared if the database is not open or insert returns -1, so the
	 * result matches the other DAOs' add methods.
	 */
	public synchronized boolean addNewsinfo(NewsInfo newsInfo) {
		boolean isAdd = true;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("title", newsInfo.getTitle());
			values.put("authorString", newsInfo.getAuthorString());
			values.put("newSimple", newsInfo.getNewSimple());
			values.put("fromSource", newsInfo.getFromSource());
			values.put("newDate", newsInfo.getNewDate());
			values.put("content", newsInfo.getContent());
			values.put("time", newsInfo.getTime());
			values.put("picSrc", newsInfo.getPicSrc());
			// The flag is stored as 1 or 0 so that findAll can restore it by comparing with 0.
			values.put("isPic", newsInfo.getIsPic() ? 1 : 0);
			long result = db.insert("NewsInfo", null, values);
			if (result == -1) {
				isAdd = false;
			}
		} else {
			isAdd = false;
		}
		return isAdd;
	}

	public void addNewsinfoList(List<NewsInfo> nList) {
		for (NewsInfo newsInfo : nList) {
			addNewsinfo(newsInfo);
		}
	}

	/**
	 * Unlike the other methods in this class it is not synchronized, so it can run while another
	 * thread is inside addNewsinfo or findAll on the same instance.
	 */
	public void deleteAll() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("NewsInfo", null, null);
		}
	}

	/**
	 * Returns an empty list, not null, when the database is not open or the table is empty.
	 */
	public synchronized List<NewsInfo> findAll() {
		List<NewsInfo> aList = new ArrayList<NewsInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("NewsInfo", null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setAuthorString(cursor.getString(cursor
						.getColumnIndex("authorString")));
				newsInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				newsInfo.setNewSimple(cursor.getString(cursor
						.getColumnIndex("newSimple")));
				newsInfo.setFromSource(cursor.getString(cursor
						.getColumnIndex("fromSource")));
				newsInfo.setNewDate(cursor.getString(cursor.getColumnIndex("newDate")));
				newsInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				newsInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
				newsInfo.setPicSrc(cursor.getString(cursor.getColumnIndex("picSrc")));
				// Any stored value other than 0 becomes true; for example, 1 gives true and 0
				// gives false.
				newsInfo.setIsPic(cursor.getInt(cursor.getColumnIndex("isPic")) == 0 ? false
						: true);
				aList.add(newsInfo);
			}
			cursor.close();
		}
		return aList;
	}

}
