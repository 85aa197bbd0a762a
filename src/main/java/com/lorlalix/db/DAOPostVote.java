/*
 * Stores and reads the local vote type for a post, one row per post id in the PostVote table,
 * through the app-wide DBHelper.
 */
package com.lorlalix.db;

import android.database.Cursor;

import com.lorlalix.AppContext;

public class DAOPostVote {

	private DBHelper dbHelper = AppContext.getInstance().dbHelper;

	public void add(int postid, long votetype) {
		// Because postid is the primary key, "replace into" replaces any earlier row, so voting
		// again keeps only the latest type and timestamp.
		String sql = "replace into " + DBColumnPostVote.TABLE_NAME + "("
				+ DBColumnPostVote.CNAME_POSTID + ","
				+ DBColumnPostVote.CNAME_VOTETYPE + ","
				+ DBColumnPostVote.CNAME_CREATETIMESTAMP + ") values("
				+ postid + "," + votetype + "," + System.currentTimeMillis()
				+ ")";
		dbHelper.ExecSQL(sql);
	}

	public int getVote(int postid) {
		int iReturn = 0;
		Cursor c = dbHelper.rawQuery("select * from "
				+ DBColumnPostVote.TABLE_NAME + " where "
				+ DBColumnPostVote.CNAME_POSTID + "=?",
				new String[] { postid + "" });
		// When no row matches, the result stays 0, meaning "no recorded vote".
		if (c.moveToFirst()) {
			iReturn = c.getInt(c.getColumnIndex(DBColumnPostVote.CNAME_VOTETYPE));
		}
		c.close();
		return iReturn;
	}
}
