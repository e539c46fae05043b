/*
 * Creates and opens the app's local SQLite database, version 1, which holds four tables:
 * GlobalBrandInfo, ClassInfo, ApplyInfo and NewsInfo. getDBHelper hands out one shared helper.
 * Android calls onCreate only when the database file does not yet exist, and onCreate builds all
 * four tables inside a single transaction.
 */
package com.EvlaRex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Public and assigned lazily; getDBHelper is the synchronized way to get it, although the
     * constructor is public too.
     */
    public static DBHelper mDbHelper;

    /**
     * Passed to SQLiteOpenHelper; raising it sends existing databases through onUpgrade rather
     * than onCreate.
     */
    private static int dbVersion = 1;

    private static String daName = "evlarexDB";


    /**
     * The first caller's context is the one stored; contexts passed on later calls are ignored.
     */
    public synchronized static DBHelper getDBHelper(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DBHelper(context);
        }
        return mDbHelper;
    }

    public DBHelper(Context context) {
        super(context, daName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The transaction makes table creation all-or-nothing: if any statement throws,
        // endTransaction runs without setTransactionSuccessful and rolls back the tables created
        // so far.
        db.beginTransaction();
        try {

            // IF NOT EXISTS makes each statement harmless when the table is already there; the
            // first three tables keep their own id column next to the autoincrement _id, while
            // NewsInfo has only _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS GlobalBrandInfo (_id integer primary key autoincrement , " +
                    "globalbrandinfoId INTEGER , internation varchar(200) , flagSrc varchar(250), country varchar(50), addOneStyle varchar(200), checkMoney varchar(200), applyMoney varchar(200), applyStatement varchar(200), authorityTime varchar(200), registionTime varchar(200), validityTime varchar(200))");

            db.execSQL("CREATE TABLE IF NOT EXISTS ClassInfo (_id integer primary key autoincrement , " +
                    "classinfoId INTEGER, type varchar(200) , content varchar(250), groupClass varchar(200), groupContent varchar(200), infoContent varchar(200))");

            db.execSQL("CREATE TABLE IF NOT EXISTS ApplyInfo (_id integer primary key autoincrement , " +
                    "applyinfoId INTEGER , processesFrom varchar(200) , project varchar(250), summary varchar(200)," +
                    " needSource varchar(200), feedbackTime varchar(200), registionTime varchar(200), registionLastTime varchar(200), " +
                    "pic varchar(200),type INTEGER, benefitPic varchar(200), advantagePic varchar(200), infoPic varchar(200), " +
                    " notes varchar(200), flowPic varchar(200), agentFee DOUBLE, officialFee DOUBLE , applyType INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS NewsInfo (_id integer primary key autoincrement , " +
                    "title varchar(200) , authorString varchar(250), newSimple varchar(200), " +
                    "fromSource varchar(200), newDate varchar(200), content varchar(200), time varchar(200), " +
                    "picSrc varchar(200), isPic INTEGER DEFAULT 0)");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
