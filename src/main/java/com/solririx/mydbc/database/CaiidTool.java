/*
 * Hands out increasing numeric ids per table, each kept in its own CAIID_<NAME> table whose
 * largest row is the last id issued. setCaiid must run first for a database and name: it creates
 * or checks that table, seeds it from the data table's largest key and records the pair in the
 * static caiidMap. The getCaiid methods check caiidMap before issuing ids. Each id is read as the
 * current maximum plus one and inserted, and a failed insert is retried. clear trims each cached
 * table down to its maximum row, and when DBConsts.useSingleCaiid is set, setCaiid and the
 * name-based getCaiid methods pass their work to SingleCaiidTool.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.dbpool.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tools.tool;

public class CaiidTool {
	/**
	 * key:DB[.DBNAME],TABLENAME,value:DBNAME
	 */
	private static Map<String, String> caiidMap = new HashMap<String, String>();
	private static String clean_day = tool.getDate();

	/**
	 * Builds the pool key as "dbType.dbName", or dbType alone when dbName is null or empty; with
	 * both null no connection is requested.
	 */
	private static Connection getConnection(String dbType, String dbName) {
		if (dbName == null && dbType == null) {
			return null;
		}
		String conndbName = null;
		if (dbName != null && !"".equals(dbName)) {
			conndbName = dbType + "." + dbName;
		} else {
			conndbName = dbType;
		}
		DBConnection dbconn = new DBConnection();
		Connection conn = dbconn.getConnection(conndbName);
		if (conn == null) {
			System.out.println("con==null");
			return null;
		}
		return conn;
	}

	public static void setCaiid(String dbType, String dbName, String tableName, String tableKey, String name) {
		if(DBConsts.useSingleCaiid){
			SingleCaiidTool.setCaiid(dbType, dbName, tableName, tableKey, name);
			return;
		}
		if (name == null || "".equals(name.trim())) {
			return;
		}
		String ucName = name.toUpperCase();
		if (dbName == null && dbType == null) {
			return;
		}
		String conndbName = null;
		if (dbName != null && !"".equals(dbName)) {
			conndbName = dbType + "." + dbName;
		} else {
			conndbName = dbType;
		}
		// A cached pair means the table was already checked or created, so no connection is taken.
		if (caiidMap.get(conndbName + "," + name) != null) {
			return;
		}
		DBConnection dbconn = new DBConnection();
		Connection con = dbconn.getConnection(conndbName);
		if (con == null) {
			System.out.println("con==null");
			return;
		}
		Statement stmt = null;
		ResultSet rs = null;
		try {
			con.setAutoCommit(true);
			stmt = con.createStatement();
			if (stmt == null) {
				System.out.println("stmt==null");
				return;
			}
			/**
			 * 查看是否存在当前表的caiid
			 */
			try {
				// When CAIID_<NAME> does not exist this query throws, and the inner catch below
				// creates the table instead.
				rs = stmt.executeQuery("SELECT COUNT(CAIID) as CAIIDCOUNT,MAX(CAIID) as MAXCAIID FROM CAIID_" + ucName);
				int caiidCount = 0;
				int existCaiidMax = 0;
				int caiidMax = 0;
				if (rs != null) {
					while (rs.next()) {
						caiidCount = rs.getInt("CAIIDCOUNT");
						existCaiidMax = rs.getInt("MAXCAIID");
					}
				}
				// An existing but empty CAIID_ table gives a count of 0, falls past this block and
				// is not cached, so getCaiid still returns null for that name.
				if (caiidCount > 0) {
					/** 已经存在，不需要重复设置 **/
					caiidMap.put(conndbName + "," + name, conndbName);
					if (tableName == null || "".equals(tableName.trim())) {
						return;
					}
					if (tableKey == null || "".equals(tableKey.trim())) {
						return;
					}
					rs = stmt.executeQuery("SELECT MAX(" + tableKey + ") as MAXCAIID FROM " + tableName);
					if (rs != null) {
						while (rs.next()) {
							caiidMax = rs.getInt("MAXCAIID");
						}
					}
					try {
						// Example: CAIID_ max 10 and data table max 25 inserts 25, so the next
						// fetch issues 26; with data max 8 nothing is inserted and the next id is
						// 11.
						if (caiidMax > existCaiidMax) {
							stmt.executeUpdate("INSERT INTO  CAIID_" + ucName + "(CAIID)VALUES(" + caiidMax + ")");
						}
					} catch (Exception ex) {

					}
					return;
				}
			} catch (Exception ex) {
				/** 不存在，则设置 **/
				int rsInt = stmt.executeUpdate("CREATE TABLE CAIID_" + ucName + "(CAIID numeric not null, constraint PK_CAIID_" + ucName + " primary key (CAIID))");
				if (rsInt < 0) {
					return;
				}
				// The 0 row gives MAX(CAIID) a value, so the first id issued is 1 unless seeding
				// below raises it.
				rsInt = stmt.executeUpdate("INSERT INTO  CAIID_" + ucName + "(CAIID)VALUES(0)");
				if (rsInt < 0) {
					return;
				}
				caiidMap.put(conndbName + "," + name, conndbName);
				// a table that already has rows: new ids start above its largest key
				try {
					rs = stmt.executeQuery("SELECT MAX(" + tableKey + ") as MAXCAIID FROM " + tableName);
					// An empty data table or a NULL maximum reads as 0 and inserts nothing; any
					// failure here, such as a null tableKey, is swallowed after the table is
					// already cached.
					int caiidMax = rs.next() ? rs.getInt("MAXCAIID") : 0;
					if (caiidMax > 0) {
						stmt.executeUpdate("INSERT INTO  CAIID_" + ucName + "(CAIID)VALUES(" + caiidMax + ")");
					}
				} catch (Exception e) {
				}
			}

		} catch (SQLException e) {
			System.out.println("ucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucName:" + ucName);
			e.printStackTrace();
			try {
				// Reached when creating or seeding the table fails; the method then ends without
				// caching the name.
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return;
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (con != null) {
					// The connection goes back to the pool on every path, including the early
					// returns inside the try.
					dbconn.freeConnection(con);
					con = null;
					dbconn = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Delegates to the overload without a statement, which takes its own connection.
	 */
	public static String[] getCaiid(Statement stmt, String dbType, String dbName, String name, int num) {
		return getCaiid(dbType, dbName, name, num);		
	}

	/**
	 * 一次取多个caiid
	 * 
	 */
	public static String[] getCaiid(String dbType, String dbName, String name, int num) {
		// Returns null when the name is blank, no connection is available, the name was never
		// registered by setCaiid, or any id fails; otherwise returns exactly max(num, 1) ids in
		// issue order.
		if(DBConsts.useSingleCaiid){
			return SingleCaiidTool.getCaiid(dbType, dbName, name, num);
		}
		if (name == null || "".equals(name.trim())) {
			System.out.println("getCaiid:name==null");
			return null;
		}
		String conndbName = null;
		if (dbName != null && !"".equals(dbName)) {
			conndbName = dbType + "." + dbName;
		} else {
			conndbName = dbType;
		}
		DBConnection dbconn = new DBConnection();
		Connection conn = dbconn.getConnection(conndbName);
		if (conn == null) {
			System.out.println("getCaiid: conn==null");
			return null;
		}
		// Rebuilt to the same "dbType.dbName" key as conndbName so the cache lookup matches what
		// setCaiid stored.
		dbName = dbName != null && !"".equals(dbName) ? dbType + "." + dbName : dbType;
		String ucName = name.toUpperCase();
		// The connection is taken before this check, so it is handed back before the early return.
		if (caiidMap.get(dbName + "," + name) == null) {
			dbconn.freeConnection(conndbName, conn);
			return null;
		}
		if (num < 1) {
			num = 1;
		}
		String[] caiids = new String[num];
		int caiid = -1;
		for (int i = 0; i < num; i++) {
			caiid = getCaiid(conn, ucName);
			if (caiid == -1) {
				System.out.println("getCaiid: caiid==-1,caiidCounts==null");
				dbconn.freeConnection(conndbName, conn);
				// One failed id discards the ids already issued in this call; they stay in the
				// table and are not reused.
				return null;
			}
			caiids[i] = caiid + "";
		}
		dbconn.freeConnection(dbName, conn);
		System.out.println("getCaiid: caiidCounts:" + caiids.length);
		return caiids;

	}
	
	private static int MAX_FETCH_COUNT = 1000;
	/**
	 * Tries up to MAX_FETCH_COUNT (1000) times, stopping at the first id that is not -1, and
	 * returns -1 only when every attempt failed.
	 */
	private static int getCaiid(Connection conn,String ucName) {
		int caiid = -1;
		int fetchCount = 0;
		do{
			caiid = fetchCaiid(conn, ucName, fetchCount);
			fetchCount =fetchCount + 1;
		}while(caiid == -1 && fetchCount<MAX_FETCH_COUNT);

		return caiid;
	}
	
	/**
	 * Returns -1 on any failure, which makes getCaiid above try again; the caller's auto-commit
	 * setting is saved and put back on every path.
	 */
	private static int fetchCaiid(Connection conn,String ucName,int fetchCount){
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean autoCommint = false;
		try {
			autoCommint = conn.getAutoCommit();
			conn.setAutoCommit(true);
			stmt = conn.createStatement();
			if (stmt == null) {
				System.out.println("stmt==null");
				return -1;
			}
			sql = "SELECT max(CAIID) as CAIID FROM CAIID_" + ucName;
			System.out.print("getCaiid:sql{" + sql + "}");
			rs = stmt.executeQuery(sql);

			int caiid = 0;
			/**
			 * 取得caiid
			 */
			if (rs != null) {
				while (rs.next()) {
					System.out.println(rs.getString(1));
					// getInt reads SQL NULL as 0, so an empty table yields id 1; a max of 41
					// yields 42.
					caiid = rs.getInt("CAIID");
				}
			}else{
				return -1;
			}
			rs.close();
			rs = null;
			// next id is always one above the current max
			caiid++;
			/**
			 * 设置caiid
			 */
			sql = "INSERT INTO  CAIID_" + ucName + "(CAIID)VALUES(" + caiid + ")";
			System.out.println("getCaiid[fetchCount="+fetchCount+"]:sql{" + sql + "}");
			// If another caller inserted the same value first, the primary key rejects this insert
			// and the exception path returns -1.
			int rsInt = stmt.executeUpdate(sql);
			if (rsInt < 0) {
				System.out.println("getCaiid:rsInt<0");
				return -1;
			}
			System.out.println("getCaiid[fetchCount="+fetchCount+"]:sql{" + sql + "},caiid:" + caiid);
			conn.setAutoCommit(autoCommint);
			return caiid;
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				// A rollback failure returns -1 at once; otherwise control runs through finally
				// and reaches the -1 at the end.
				conn.rollback();
				conn.setAutoCommit(autoCommint);
			} catch (SQLException e1) {
				e1.printStackTrace();
				return -1;
			}
		} finally {
			try {
				conn.setAutoCommit(autoCommint);
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Delegates to the overload without a statement, which takes its own connection.
	 */
	public static String getCaiid(Statement stmt, String dbType, String dbName, String name) {		
		return getCaiid(dbType, dbName, name);		
	}

	/**
	 * 功能：从CAIID_name表中取得下一个caiid
	 * 
	 * @dbType : 数据库类型
	 * @dbName : 数据库名
	 * @name : 数据表名称
	 * return 失败时返回null
	 */
	public static String getCaiid(String dbType, String dbName, String name) {
		// Unlike the multi-id version, this checks the cache before taking a connection, so an
		// unregistered name costs no connection.
		if(DBConsts.useSingleCaiid){
			return SingleCaiidTool.getCaiid(dbType, dbName, name);
		}
		if (name == null || "".equals(name.trim())) {
			System.out.println("getCaiid:name==null");
			return null;
		}
		String conndbName = null;
		if (dbName != null && !"".equals(dbName)) {
			conndbName = dbType + "." + dbName;
		} else {
			conndbName = dbType;
		}
		dbName = dbName != null && !"".equals(dbName) ? dbType + "." + dbName : dbType;
		String ucName = name.toUpperCase();
		if (caiidMap.get(dbName + "," + name) == null) {
			return null;
		}
		DBConnection dbconn = new DBConnection();
		Connection conn = dbconn.getConnection(conndbName);
		if (conn == null) {
			System.out.println("getCaiid: conn==null");
			return null;
		}
		int caiid = -1;
		// The single id comes from the same retrying fetch as the batch method.
		caiid = getCaiid(conn, ucName);
		dbconn.freeConnection(conndbName, conn);
		if (caiid == -1) {
			System.out.println("getCaiid: caiid==-1");
			return null;
		}
		return caiid + "";

	}

	/**
	 * 清理CAIID_表中的无用ID
	 */
	public static void clear() {
		// Keeps only the largest row in each cached CAIID_ table, which is all fetchCaiid needs to
		// continue the sequence.
		String dbName = null;
		String name = null;
		String ucName = null;
		if (caiidMap == null) {
			return;
		}
		if (caiidMap.isEmpty()) {
			return;
		}
		DBConnection dbconn = new DBConnection();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Set set = caiidMap.keySet();
			Iterator it = set.iterator();
			String sql = null;
			String caiidMax = "";
			int rsInt = 0;
			while (it.hasNext()) {
				// what a name skipped below left open is given back first
				dbconn.freeConnection(con, stmt);
				con = null;
				stmt = null;
				name = (String) it.next();
				dbName = caiidMap.get(name);
				if (dbName == null) {
					continue;
				}
				con = dbconn.getConnection(dbName);
				if (con == null) {
					continue;
				}
				con.setAutoCommit(true);
				stmt = con.createStatement();
				if (stmt == null) {
					continue;
				}
				// Strips the database part of the key: "db.x,orders" gives "orders"; a key without
				// a comma gives indexOf -1, so the whole key is kept.
				name = name.substring(name.indexOf(",") + 1, name.length());
				ucName = name.toUpperCase();
				sql = "SELECT max(CAIID) as CAIID FROM CAIID_" + ucName;
				rs = stmt.executeQuery(sql);
				if (rs != null) {
					while (rs.next()) {
						caiidMax = rs.getString("CAIID");
					}
				}
				if (caiidMax == null || "".equals(caiidMax.trim())) {
					continue;
				}
				// Example: rows 0 to 42 leave only 42, and the next id issued is still 43.
				rsInt = stmt.executeUpdate("DELETE FROM CAIID_" + ucName + " WHERE CAIID<" + caiidMax);
				if (rsInt < 0) {
					continue;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (con != null) {
					// Freed here after a successful delete; a name skipped by continue is freed at
					// the top of the next pass.
					dbconn.freeConnection(con);
					con = null;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return;
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (con != null) {
					dbconn.freeConnection(con);
					con = null;
					dbconn = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Seeds two keys without a comma, so clear uses each key whole as the CAIID_ table suffix and
	 * the value as the pool key.
	 */
	public static void main(String[] args) {
		caiidMap.put("TBB_TOKEN", "mysql.hzxzdb");
		caiidMap.put("TBB_USER", "mysql.hzxzdb");
		CaiidTool.clear();
	}
}
