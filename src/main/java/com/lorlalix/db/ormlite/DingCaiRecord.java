/*
 * Maps the dingcairecord table for ORMLite: one row per post id, holding an operation type.
 */
package com.lorlalix.db.ormlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/***
 * 顶踩的帖子
 */
@DatabaseTable(tableName = "dingcairecord")
public class DingCaiRecord {

	@DatabaseField(id = true)
	public int postId;

	@DatabaseField
	public int opType;

}
