/*
 * Plain mutable holder with no logic: each field has a getter and setter, nothing is checked or
 * defaulted, and an unset field stays null. It bundles the SQL and condition an insert or update
 * came with, the table, its primary key name and value, the column to write, the text itself, and
 * a lob key name and value.
 */
package com.solririx.mydbc.bean;

/**
 * A long text value taken out of an insert or update, with what the lob operators need to write it.
 */
public class ClobBean {
	private String sql;
	private String condition;
	private String table;
	private String primaryKey;
	private String primaryKeyValue;
	private String clobColumn;
	/**
	 * Held as a String whatever its length; it is the value meant for clobColumn.
	 */
	private String content;
	private String lobKeyName;
	private String lobKeyValue;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public void setPrimaryKeyValue(String primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public String getClobColumn() {
		return clobColumn;
	}

	public void setClobColumn(String clobColumn) {
		this.clobColumn = clobColumn;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLobKeyName() {
		return lobKeyName;
	}

	public void setLobKeyName(String lobKeyName) {
		this.lobKeyName = lobKeyName;
	}

	public String getLobKeyValue() {
		return lobKeyValue;
	}

	public void setLobKeyValue(String lobKeyValue) {
		this.lobKeyValue = lobKeyValue;
	}
}
