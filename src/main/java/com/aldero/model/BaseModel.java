package com.aldero.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 表实体基本信息
 */
public abstract class BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, dataType = DataType.INTEGER, columnName ="id")
	public int id;

	protected BaseModel() {
	}
}
