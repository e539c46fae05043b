/*
 * Caches ApplyInfo records in the local SQLite table "ApplyInfo" through the helper returned by
 * DBHelper.getDBHelper(context). add maps each field to a column of the same name, except the id,
 * which goes to applyinfoId; findAll reads every row back into new objects; deleteAll empties the
 * table. addApplyInfoList inserts items one at a time through add. add, deleteAll and findAll are
 * synchronized on this DAO instance, so they serialize calls made on the same instance but not
 * calls made on separately created DAOs.
 */
package com.EvlaRex.DB.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ApplyInfoDao {

	DBHelper mDBHelper;

	public ApplyInfoDao(Context context) {
		mDBHelper = DBHelper.getDBHelper(context);
	}

	/**
	 * Returns true only when the database is open and insert gives a row id other than -1, which
	 * SQLiteDatabase.insert returns on failure. Otherwise it returns false.
	 */
	public synchronized boolean add(ApplyInfo applyInfo) {
		boolean isAdd = false;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("applyinfoId", applyInfo.getId());
			values.put("processesFrom", applyInfo.getProcessesFrom());
			values.put("project", applyInfo.getProject());
			values.put("summary", applyInfo.getSummary());
			values.put("needSource", applyInfo.getNeedSource());
			values.put("feedbackTime", applyInfo.getFeedbackTime());
			values.put("registionTime", applyInfo.getRegistionTime());
			values.put("registionLastTime", applyInfo.getRegistionLastTime());
			values.put("pic", applyInfo.getPic());
			values.put("type", applyInfo.getType());
			values.put("benefitPic", applyInfo.getBenefitPic());
			values.put("advantagePic", applyInfo.getAdvantagePic());
			values.put("infoPic", applyInfo.getInfoPic());
			values.put("notes", applyInfo.getNotes());
			values.put("flowPic", applyInfo.getFlowPic());
			values.put("agentFee", applyInfo.getAgentFee());
			values.put("officialFee", applyInfo.getOfficialFee());
			values.put("applyType", applyInfo.getApplyType());
			long result = db.insert("ApplyInfo", null, values);
			if (result != -1) {
				isAdd = true;
			}
		}
		return isAdd;
	}

	/**
	 * This method is not synchronized itself, so each add takes the lock separately and another
	 * thread's call can run between items. The boolean from each add is not passed back to the
	 * caller.
	 */
	public void addApplyInfoList(List<ApplyInfo> aList) {
		for (ApplyInfo applyInfo : aList) {
			add(applyInfo);
		}
	}

	/**
	 * A null where clause removes every row; if the database is not open, nothing happens.
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("ApplyInfo", null, null);
		}
	}

	/**
	 * Returns an empty list, not null, when the table has no rows or the database is not open.
	 * Rows come back in the order SQLite returns them, because no ordering is given.
	 */
	public synchronized List<ApplyInfo> findAll() {
		List<ApplyInfo> aList = new ArrayList<ApplyInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("ApplyInfo", null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				ApplyInfo applyInfo = new ApplyInfo();
				applyInfo.setFeedbackTime(cursor.getString(cursor
						.getColumnIndex("feedbackTime")));
				// Columns are found by name for each row; a name missing from the schema makes
				// getColumnIndex return -1, and the getter then fails.
				applyInfo.setId(cursor.getInt(cursor.getColumnIndex("applyinfoId")));
				applyInfo.setNeedSource(cursor.getString(cursor
						.getColumnIndex("needSource")));
				applyInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				applyInfo.setProcessesFrom(cursor.getString(cursor
						.getColumnIndex("processesFrom")));
				applyInfo.setProject(cursor
						.getString(cursor.getColumnIndex("project")));
				applyInfo.setRegistionLastTime(cursor.getString(cursor
						.getColumnIndex("registionLastTime")));
				applyInfo.setRegistionTime(cursor.getString(cursor
						.getColumnIndex("registionTime")));
				applyInfo.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				applyInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				applyInfo.setBenefitPic(cursor.getString(cursor
						.getColumnIndex("benefitPic")));
				applyInfo.setAdvantagePic(cursor.getString(cursor
						.getColumnIndex("advantagePic")));
				applyInfo.setInfoPic(cursor.getString(cursor.getColumnIndex("infoPic")));
				applyInfo.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
				applyInfo.setFlowPic(cursor.getString(cursor.getColumnIndex("flowPic")));
				// The fees are read as doubles and the type fields as ints, matching the types add
				// wrote.
				applyInfo.setAgentFee(cursor.getDouble(cursor
						.getColumnIndex("agentFee")));
				applyInfo.setOfficialFee(cursor.getDouble(cursor
						.getColumnIndex("officialFee")));
				applyInfo.setApplyType(cursor.getInt(cursor
						.getColumnIndex("applyType")));
				aList.add(applyInfo);
			}
			// The cursor is closed only after every row has been copied into the list.
			cursor.close();
		}
		return aList;
	}

}
