package com.solririx.mydbc.dbpool;

import com.abcer.log.Logger;
import com.solririx.utils.PropertyLoader;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.tool;

/**
 * Shared pool manager: keeps one DBConnectionPool per pool name and the JDBC drivers it
 * registered, and tears both down only when the last caller releases it.
 */
public class CopyOfDBConnectionManager {

	private static Logger log = Logger.getLogger();
	private static CopyOfDBConnectionManager instance; // The single instance

	private static int clients; // number of callers holding the instance

	private Vector drivers = new Vector(); // registered JDBC drivers
	private Hashtable<String, Vector>  allDrivers = new Hashtable<String, Vector>();

	private Hashtable pools = new Hashtable(); // pool name -> DBConnectionPool

	/**
	 * Returns the shared instance, creating it on first call, and counts the caller.
	 * 
	 * @return The CopyOfDBConnectionManager instance.
	 */
	public static synchronized CopyOfDBConnectionManager getInstance() {
		if (instance == null) {
			instance = new CopyOfDBConnectionManager();
		}

		// Counted on every call, not just the first, so each caller must call release exactly
		// once.
		clients++;

		return instance;
	}

	private CopyOfDBConnectionManager() {
		init();
	}

	/**
	 * Returns a connection to the named pool.
	 * 
	 * @param name
	 *            pool name
	 * @param con
	 *            connection to return
	 */
	public void freeConnection(String name, Connection con) {
		DBConnectionPool pool = (DBConnectionPool) pools.get(name);
		if (pool != null) {
			pool.freeConnection(con);
		}
	}

	/**
	 * Gets an open connection from the named pool, discarding closed or
	 * missing ones, trying at most 1000 times.
	 * 
	 * @param name
	 *            pool name
	 * @return the connection, or null if the pool does not exist
	 */
	public Connection getConnection(String name) {
		DBConnectionPool pool = (DBConnectionPool) pools.get(name);
		if (pool != null) {
			Connection conn = null;
			int maxCount = 1000;
			int count = 0;
			boolean isStop = false;
			// Null or closed connections go to freeInvalidateConnection and another is taken. An
			// SQLException from isClosed also uses up an attempt. After 1000 attempts the last
			// value fetched is returned as is, so it can still be null or closed.
			while (!isStop && count < maxCount) {
				conn = pool.getConnection();
				count++;
				try {
					if (conn == null || conn.isClosed()) {
						pool.freeInvalidateConnection(conn);
					} else {
						isStop = true;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return conn;
		}
		return null;
	}

	/**
	 * Gets a connection from the named pool, waiting at most the given time.
	 * 
	 * @param name
	 *            pool name
	 * @param time
	 *            wait time in milliseconds
	 * @return the connection, or null
	 */
	public Connection getConnection(String name, long time) {
		DBConnectionPool pool = (DBConnectionPool) pools.get(name);
		if (pool != null) {
			// Unlike getConnection(String), this result is not checked for being closed.
			return pool.getConnection(time);
		}
		return null;
	}

	/**
	 * Releases all pools and deregisters the drivers once the last caller is done.
	 */
	public synchronized void release() {
		// Only the release that brings the count from one to zero closes the pools and deregisters
		// drivers. Earlier calls just decrement, under the class lock that getInstance counts under.
		synchronized (CopyOfDBConnectionManager.class) {
			if (--clients != 0) {
				return;
			}
		}

		Enumeration allPools = pools.elements();
		while (allPools.hasMoreElements()) {
			DBConnectionPool pool = (DBConnectionPool) allPools.nextElement();
			pool.release();
		}
		// Only the drivers this manager registered in loadDrivers are deregistered.
		Enumeration allDrivers = drivers.elements();
		while (allDrivers.hasMoreElements()) {
			Driver driver = (Driver) allDrivers.nextElement();
			try {
				DriverManager.deregisterDriver(driver);
			} catch (SQLException e) {
				log.debug("\u65e0\u6cd5\u64a4\u9500\u4e0b\u5217JDBC\u9a71\u52a8\u7a0b\u5e8f\u7684\u6ce8\u518c: " + driver.getClass().getName());
				log.debug("DBConnectionManager release error: "
						+ driver.getClass().getName());
			}
		}
	}

	/**
	 * Creates one pool for each "&lt;name&gt;.url" property.
	 */
	private void createPools(Properties props) {
		Enumeration propNames = props.propertyNames();
		while (propNames.hasMoreElements()) {
			String name = (String) propNames.nextElement();
			// Each key ending in ".url" defines a pool named by the text before the last dot.
			// "db1.url" gives pool "db1" and "a.b.url" gives "a.b"; its settings come from
			// "<pool>.user", "<pool>.password" and "<pool>.maxconn".
			if (name.endsWith(".url")) {
				String poolName = name.substring(0, name.lastIndexOf("."));
				String url = props.getProperty(poolName + ".url");
				if (url == null) {
					log.debug("\u6ca1\u6709\u4e3a\u8fde\u63a5\u6c60" + poolName + "\u6307\u5b9aURL");
					continue;
				}
				String user = props.getProperty(poolName + ".user");
				String password = props.getProperty(poolName + ".password");
				// A missing maxconn becomes "0", and a non-numeric one is logged and also treated
				// as 0.
				String maxconn = props.getProperty(poolName + ".maxconn", "0");
				int max;
				try {
					max = Integer.valueOf(maxconn).intValue();
				} catch (NumberFormatException e) {
					log.debug("\u9519\u8bef\u7684\u6700\u5927\u8fde\u63a5\u6570\u9650\u5236: " + maxconn + " ."
							+ "\u8fde\u63a5\u6c60: " + poolName);
					max = 0;
				}
				DBConnectionPool pool = new DBConnectionPool(poolName, url,
						user, password, max);
				pools.put(poolName, pool);
			}
		}
	}
	private static String def_db_prop_name  = "db.properties";
	/**
	 * Loads the database properties file from the classpath, then registers
	 * the drivers and creates the pools.
	 */
	private void init() {
		String fileName  = PropertyLoader.getProperty("mydbc-config.properties", "DB_PROPERTY_FILE");
		
		// fall back to the default file name when none is configured
		fileName = fileName != null && !"".equals(fileName.trim()) ? fileName : def_db_prop_name ;
		
 		Properties dbProps = new Properties();

		try {
			// A missing resource makes getResourceAsStream return null, which load rejects. The
			// catch then returns before any driver or pool is set up, so every lookup by pool name
			// yields null.
			dbProps.load(CopyOfDBConnectionManager.class.getClassLoader().getResourceAsStream(fileName));
		} catch (Exception e) {
			log.debug("\u4e0d\u80fd\u8bfb\u53d6\u5c5e\u6027\u6587\u4ef6. \u8bf7\u786e\u4fdddb.properties\u5728CLASSPATH\u6307\u5b9a\u7684\u8def\u5f84\u4e2d");
			return;
		}
		// Drivers are registered before any pool exists to ask DriverManager for a connection.
		loadDrivers(dbProps);
		createPools(dbProps);
	}

	/**
	 * Registers the JDBC drivers listed in the "drivers" property.
	 * 
	 * @param props
	 *            database properties
	 */
	private void loadDrivers(Properties props) {
		// "drivers" is a whitespace-separated list of class names; without it no driver is
		// registered here.
		String driverClasses = props.getProperty("drivers", "");
		System.out.println("driverClasses=" + driverClasses);
		StringTokenizer st = new StringTokenizer(driverClasses);
		while (st.hasMoreElements()) {
			String driverClassName = st.nextToken().trim();
			
			log.info("driverClassName=" +driverClassName);

			try {
				Driver driver = (Driver) Class.forName(driverClassName)
						.newInstance();
				DriverManager.registerDriver(driver);

				// Kept so release can deregister exactly these drivers. A class that fails to load
				// or register is logged and skipped.
				drivers.addElement(driver);
			} catch (Exception e) {
				log.debug("\u65e0\u6cd5\u6ce8\u518cJDBC\u9a71\u52a8\u7a0b\u5e8f: " + driverClassName + ", \u9519\u8bef: "
						+ e);
				log.debug("DBConnectionManager loadDrivers error:"
						+ e.toString());
			}
		}
	}

	public static void main(String[] args) {
		CopyOfDBConnectionManager connMgr = CopyOfDBConnectionManager.getInstance();

		Connection con = connMgr.getConnection("oracle");
		connMgr.testConnetion(con);
		return;
	}

	private void testConnetion(Connection con) {
		try {
				String sql = "select * from tb_privilege where 1=1";
				PreparedStatement psmt = con
						.prepareStatement(sql,
								ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY);
				if (psmt != null) {
					ResultSet rs = psmt.executeQuery();
					int ColumnCount = rs.getMetaData().getColumnCount();
					log.debug("ColumnCount:" + ColumnCount);
					for (int i = 1; i <= ColumnCount; i++) {
						log.debug("ColumnName[" + i + "]:"
								+ rs.getMetaData().getColumnName(i));
					}
					while (rs != null && rs.next()) {
						log.debug("priid:" + rs.getString("priid"));
					}
					con.close();
					con = null;

				} else {
					log.debug("psmt != nul");
				}

			} catch (SQLException e) {
				log.debug("SQLException != nul");
				e.printStackTrace();
			}
		
	}

	/**
	 * The pool key uses dbType and dbName exactly as given, while the url trims, lowercases and
	 * defaults them. So "MySQL"/"test" and "mysql"/"test" get separate pools, and a null dbName
	 * gives the key "<type>.null".
	 */
	public synchronized Connection getConnection(DatasourceBean datasourceBean) {
		String poolName = datasourceBean.getDbType() + "."
				+ datasourceBean.getDbName();
		DBConnectionPool pool = (DBConnectionPool) pools.get(poolName);
		if (pool != null) {
			Connection conn = null;
				conn = pool.getConnection();
			return conn;
		} else {
			// create the pool on first use of this data source
			createPools(datasourceBean);
			pool = (DBConnectionPool) pools.get(poolName);
			if (pool != null) {
				Connection conn = null;
					conn = pool.getConnection();
				return conn;
			}
		}
		return null;
	}

	/**
	 * Creates a pool named "&lt;dbType&gt;.&lt;dbName&gt;" for the data source.
	 * 
	 * @param datasourceBean
	 */
	private void createPools(DatasourceBean datasourceBean) {

		String url = getJdbcUrl(datasourceBean);

		if (url == null) {
			return;
		}
		String poolName = datasourceBean.getDbType() + "."
				+ datasourceBean.getDbName();
		String user = datasourceBean.getDbAccount();
		String password = datasourceBean.getDbPwd();
		String maxconn = datasourceBean.getMaxConn();
		int max;
		max = tool.toInt(maxconn);
		// A negative maxConn becomes 10; zero and positive values are kept.
		max = max < 0 ? 10 : max;
		DBConnectionPool pool = new DBConnectionPool(poolName, url, user,
				password, max);
		pools.put(poolName, pool);
	}

	/**
	 * Builds the JDBC url for an oracle, mysql or sqlserver data source.
	 * 
	 * @param datasourceBean
	 * @return the url, or null for an unknown or missing type
	 */
	private String getJdbcUrl(DatasourceBean datasourceBean) {
		StringBuffer buffer = new StringBuffer();

		String dbType = datasourceBean.getDbType();
		// dbType is required; null or blank yields no url.
		if (dbType != null && !"".equals(dbType.trim())) {

		} else {
			return null;
		}
		String host = datasourceBean.getHostIp();
		host = host != null && !"".equals(host.trim()) ? host.trim()
				: "localhost";
		String port = datasourceBean.getHostPort();
		String dbName = datasourceBean.getDbName();

		dbType = dbType.trim().toLowerCase();
		if ("oracle".equals(dbType)) {
			port = port != null && !"".equals(port.trim()) ? port.trim()
					: "1521";
			dbName = dbName != null && !"".equals(dbName.trim()) ? dbName
					.trim() : "orcl";
			buffer.append("jdbc:oracle:thin:@").append(host).append(":")
					.append(port).append(":").append(dbName);
			return buffer.toString();
		} else if ("mysql".equals(dbType)) {
			port = port != null && !"".equals(port.trim()) ? port.trim()
					: "3306";
			dbName = dbName != null && !"".equals(dbName.trim()) ? dbName
					.trim() : "mysql";
			buffer.append("jdbc:mysql://").append(host).append(":")
					.append(port).append("/").append(dbName)
					.append("?characterEncoding=utf-8");
			return buffer.toString();
		} else if ("sqlserver".equals(dbType)) {
			port = port != null && !"".equals(port.trim()) ? port.trim()
					: "1433";
			dbName = dbName != null && !"".equals(dbName.trim()) ? dbName
					.trim() : "master";
			buffer.append("jdbc:sqlserver://").append(host).append(":")
					.append(port).append(";databaseName=").append(dbName);

			return buffer.toString();
		}
		// Any other type, such as "postgresql", yields null.
		return null;
	}
}
