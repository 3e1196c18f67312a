package com.solririx.mydbc.dbpool;

import com.abcer.log.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * One named pool of JDBC connections to one URL. A connection it hands out has auto-commit on,
 * as a new one has.
 */
public class DBConnectionPool {
	private static Logger log = Logger.getLogger();

	private Vector<Connection> freeConnections = new Vector<Connection>();
	private int checkedOut;
	private String name;
	private String url;
	private String user;
	private String password;
	private int maxConn;

	/**
	 * @param maxConn the most connections out at once; 0 means no limit
	 */
	public DBConnectionPool(String name, String url, String user, String password, int maxConn) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxConn = maxConn;
	}

	/**
	 * A free connection, else a new one while fewer than maxConn are out, else null.
	 */
	public synchronized Connection getConnection() {
		Connection con = null;
		if (!freeConnections.isEmpty()) {
			con = freeConnections.remove(0);
			try {
				con.setAutoCommit(true);
			} catch (SQLException e) {
				// a broken connection: the manager's validity check drops it
			}
		} else if (maxConn == 0 || checkedOut < maxConn) {
			con = newConnection();
		}
		if (con != null) {
			checkedOut++;
		}
		return con;
	}

	/**
	 * Waits up to timeout milliseconds for a connection; null when none came.
	 */
	public synchronized Connection getConnection(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		Connection con;
		while ((con = getConnection()) == null) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return con;
	}

	/** Puts the connection back on the free list. */
	public synchronized void freeConnection(Connection con) {
		if (con == null) {
			return;
		}
		freeConnections.add(con);
		checkedOut--;
		notifyAll();
	}

	/** Drops a connection that is no longer usable, closing it if it is still open. */
	public synchronized void freeInvalidateConnection(Connection con) {
		if (con == null) {
			return;
		}
		checkedOut--;
		try {
			if (!con.isClosed()) {
				con.close();
			}
		} catch (SQLException e) {
			log.info(e.toString());
		}
		notifyAll();
	}

	/** A new connection from DriverManager, or null when the database refuses it. */
	public Connection newConnection() {
		try {
			if (user == null) {
				return DriverManager.getConnection(url);
			}
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			log.info("pool " + name + " cannot connect: " + e);
			return null;
		}
	}

	/** Closes every free connection. */
	public synchronized void release() {
		for (Connection con : freeConnections) {
			try {
				con.close();
			} catch (SQLException e) {
				log.info(e.toString());
			}
		}
		freeConnections.clear();
	}
}
