/*
 * Opens an ORMLite-managed SQLite database at version 1. It creates the DingCaiRecord table when
 * the database is first created, and drops and recreates it on any version change. It lazily
 * caches a checked Dao and a RuntimeExceptionDao for that table. getUserDataDao is the public way
 * to reach records, and close clears the cached runtime DAO so that the next call fetches a new
 * one.
 */
package com.lorlalix.db.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/***
 * SQLiteOpenHelper的实现
 */
public class OrmOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "pengfuhumor.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<DingCaiRecord, Integer> dingCaiRecordDao = null;
	private RuntimeExceptionDao<DingCaiRecord, Integer> dingCaiRecordRuntimeDao = null;

	public OrmOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets callers choose the database name, cursor factory and version instead of the defaults.
	 */
	public OrmOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);

	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			// The table is created first; the DAO lookups after it only fill the caches. A
			// SQLException is logged and not rethrown.
			TableUtils.createTable(connectionSource, DingCaiRecord.class);
			dingCaiRecordDao = getDingCaiRecordDao();
			dingCaiRecordRuntimeDao = getUserDataDao();
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Drops the table with ignoreErrors set to true, so a missing table does not stop the
			// upgrade, then rebuilds it through onCreate; all stored records are lost.
			TableUtils.dropTable(connectionSource, DingCaiRecord.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The null check makes repeat calls reuse one instance; only onCreate calls this.
	 */
	private Dao<DingCaiRecord, Integer> getDingCaiRecordDao()
			throws SQLException {

		if (this.dingCaiRecordDao == null) {
			this.dingCaiRecordDao = getDao(DingCaiRecord.class);

		}
		return dingCaiRecordDao;

	}

	/**
	 * getRuntimeExceptionDao wraps SQL errors in unchecked exceptions, so callers need no checked
	 * handling.
	 */
	public RuntimeExceptionDao<DingCaiRecord, Integer> getUserDataDao() {

		if (this.dingCaiRecordRuntimeDao == null) {
			this.dingCaiRecordRuntimeDao = getRuntimeExceptionDao(DingCaiRecord.class);

		}
		return dingCaiRecordRuntimeDao;

	}

	@Override
	public void close() {
		super.close();
		dingCaiRecordRuntimeDao = null;

	}
}
