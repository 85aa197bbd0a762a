/*
 * Describes the PostVote table to the DBColumn base class: its name, its content URI and a map
 * from column name to SQL type text.
 */
package com.lorlalix.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DBColumnPostVote extends DBColumn {
    public static final String TABLE_NAME = "PostVote";

    public final static String CNAME_POSTID = "postid";
    public final static String CNAME_VOTETYPE = "votetype";
    public final static String CNAME_CREATETIMESTAMP = "createtimestamp";


    public final static Uri CONTENT_URI =
        Uri.parse("content://com.lorlalix.provider/" + TABLE_NAME);

    
    /**
     * Keys are column names and values are their SQL type declarations; HashMap iteration order is
     * unspecified, so the map carries no column order.
     */
    private static final Map<String, String> mColumnMap;
    static {
        // Create and initialize the column-map.
        mColumnMap = new HashMap<String, String>();
        // The primary key on postid is what lets DAOPostVote's "replace into" replace an earlier
        // vote for the same post.
        mColumnMap.put(CNAME_POSTID, "integer primary key");
        mColumnMap.put(CNAME_VOTETYPE, "integer");
        mColumnMap.put(CNAME_CREATETIMESTAMP, "integer");
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

}
