package com.lorlalix.db;

import android.net.Uri;

import java.util.Map;

/**
 * Schema of one table of DBHelper's database: its name, its content Uri, and its columns with
 * their SQL types.
 */
public abstract class DBColumn {
	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, String> getTableMap();
}
