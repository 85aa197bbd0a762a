/*
 * Opens joke.db at schema version 1 and, when the database is first created, builds the joke table
 * that maps an autoincrement integer id to a time column.
 */
package com.lorlalix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static String DATABSENAME = "joke.db";

	public DataBaseHelper(Context context) {
		super(context, DATABSENAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table joke(jokeid integer primary key autoincrement, datatime vaechar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
