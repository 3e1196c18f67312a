/*
 * Holds one pairing of a bean property with a table column, with the Java type and column type
 * kept as plain strings. BeanMapBean indexes these objects by property and by column, and toString
 * prints all four values on one line.
 */
package com.solririx.mydbc.bean;

public class PropMapBean {
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n property=").append(this.property);
		buffer.append(", javaType=").append(this.javaType);
		buffer.append(", column=").append(this.column);
		buffer.append(", colType=").append(this.colType);
		return buffer.toString();
	}

	private String property;

	private String javaType;

	private String column;

	private String colType;

	public String getColType() {
		return this.colType;
	}

	public String getColumn() {
		return this.column;
	}

	public String getJavaType() {
		return this.javaType;
	}

	public String getProperty() {
		return this.property;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
