/*
 * ORMLite entity for the cache table. Each row stores a byte payload under a string key, together
 * with a boolean flag, a length and a last-modified time stored as a long.
 */
package com.aldero.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 缓存实体
 */
@DatabaseTable(tableName = "cache")
public class Cache extends BaseModel {
	private static final long serialVersionUID = 7827554045593774881L;

	/**
	 * These column names are public so queries can use the same strings that the field annotations
	 * declare.
	 */
	public static final String KEY_FIELD_NAME = "key";
	public static final String FLAG_FIELD_NAME = "flag";
	public static final String CONTENT_FIELD_NAME = "content";
	public static final String CONTENTLENGTH_FIELD_NAME = "contentLength";
	public static final String ALTERTIME_FIELD_NAME = "alterTime";

	/**
	 * An indexed column, which speeds up queries that filter by key.
	 */
	@DatabaseField(dataType = DataType.STRING, columnName = KEY_FIELD_NAME, index = true)
	public String key;

	@DatabaseField(columnName = FLAG_FIELD_NAME, dataType = DataType.BOOLEAN)
	public boolean flag;

	@DatabaseField(columnName = CONTENT_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
	public byte[] content;

	@DatabaseField(columnName = CONTENTLENGTH_FIELD_NAME, dataType = DataType.LONG)
	public long contentLength;

	// 最后修改时间
	@DatabaseField(columnName = ALTERTIME_FIELD_NAME, dataType = DataType.LONG)
	public long alterTime;
}
