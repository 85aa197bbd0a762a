/*
 * Saves, looks up and deletes rows of the joke table by id, getting a database from DataBaseHelper
 * on each call.
 */
package com.lorlalix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OperateData {
	
	private String DATABSENAME ="joke";    
	SQLiteDatabase db;
	private DataBaseHelper dbHelper;
	ContentValues values;
	
	public OperateData(Context context) {
		dbHelper= new DataBaseHelper(context);
	}
	
	public void save(JokeTime joke){
		 db = dbHelper.getWritableDatabase();
		 values= new ContentValues();
		 values.put("Jokeid",joke.getJokeId());
		 values.put("datatime",joke.getDataTime());
		 // jokeid is the primary key, so inserting an id that is already present fails, and
		 // SQLiteDatabase.insert returns -1 instead of throwing.
		 db.insert(DATABSENAME, null, values);
		
	}
	
	public Long find(Integer id){
		// 0 comes back both when no row matches and when the stored time is 0.
		Long time = 0L;
		db  = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from Joke where Jokeid=?",new String[]{id.toString()});
		try {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(cursor.getColumnIndex("datatime"));
				
				
			}
		} finally {
			cursor.close();
		}
		return time;
}
	
	public void delete(Integer id){
		db = dbHelper.getWritableDatabase();
		db.delete(DATABSENAME,"jokeid=?" ,new String[]{id.toString()});
		
	}
}
