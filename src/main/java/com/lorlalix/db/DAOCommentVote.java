/*
 * Stores and reads the local vote type for a comment, one row per comment id in the CommentVote
 * table, through the app-wide DBHelper.
 */
package com.lorlalix.db;

import android.database.Cursor;

import com.lorlalix.AppContext;

public class DAOCommentVote {

	private DBHelper dbHelper = AppContext.getInstance().dbHelper;

	public void add(int commentid, long votetype) {
		// Because commentid is the primary key, "replace into" overwrites any earlier row, so
		// voting again keeps only the latest type and timestamp.
		String sql = "replace into " + DBColumnCommentVote.TABLE_NAME + "("
				+ DBColumnCommentVote.CNAME_COMMENTID + ","
				+ DBColumnCommentVote.CNAME_VOTETYPE + ","
				+ DBColumnCommentVote.CNAME_CREATETIMESTAMP + ") values("
				+ commentid + "," + votetype + ","
				+ System.currentTimeMillis() + ")";
		dbHelper.ExecSQL(sql);
	}

	public int getVote(int commentid) {
		int iReturn = 0;
		Cursor c = dbHelper.rawQuery("select * from "
				+ DBColumnCommentVote.TABLE_NAME + " where "
				+ DBColumnCommentVote.CNAME_COMMENTID + "=?",
				new String[] { commentid + "" });
		// When no row exists for the id, iReturn stays 0, so 0 means "no recorded vote".
		if (c.moveToFirst()) {
			iReturn = c.getInt(c
					.getColumnIndex(DBColumnCommentVote.CNAME_VOTETYPE));
		}
		c.close();
		return iReturn;
	}
}
