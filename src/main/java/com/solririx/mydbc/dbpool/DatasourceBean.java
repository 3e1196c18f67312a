/*
 * Plain holder for the parts that locate and open one database. Every field is a String with a
 * getter and setter, and no value is checked or defaulted, so an unset part stays null.
 */
package com.solririx.mydbc.dbpool;

/**
 * A database described by its parts; DBConnectionManager builds the pool "dbType.dbName" from it.
 */
public class DatasourceBean {
	private String dbType;
	private String dbName;
	private String dbsName;
	private String dbDriver;
	/**
	 * Host and port are separate Strings; the pool test gives them as an address and a port number
	 * in text form.
	 */
	private String hostIp;
	private String hostPort;
	private String dbAccount;
	private String dbPwd;
	/**
	 * Held as text, not a number; the pool test builds a pool from a bean that never sets it, nor
	 * dbsName.
	 */
	private String maxConn;

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbsName() {
		return dbsName;
	}

	public void setDbsName(String dbsName) {
		this.dbsName = dbsName;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getHostPort() {
		return hostPort;
	}

	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	public String getDbAccount() {
		return dbAccount;
	}

	public void setDbAccount(String dbAccount) {
		this.dbAccount = dbAccount;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
	}

	public String getMaxConn() {
		return maxConn;
	}

	public void setMaxConn(String maxConn) {
		this.maxConn = maxConn;
	}
}
