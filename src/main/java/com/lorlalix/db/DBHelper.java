package com.lorlalix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The newer screens' database: the PostVote and CommentVote tables, made from their DBColumn.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper mInstance = null;
	private Context mContext;

	private DBHelper(Context context) {
		super(context, "humor.db", null, 1);
		mContext = context;
	}

	/**
	 * One helper per application; a new application (as in each test run) gets a new one.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new DBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DBColumn column : new DBColumn[] { new DBColumnPostVote(), new DBColumnCommentVote() }) {
			String sql = "";
			for (Map.Entry<String, String> entry : column.getTableMap().entrySet()) {
				sql += (sql.equals("") ? "" : ",") + entry.getKey() + " " + entry.getValue();
			}
			db.execSQL("create table " + column.getTableName() + "(" + sql + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void ExecSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}
}
