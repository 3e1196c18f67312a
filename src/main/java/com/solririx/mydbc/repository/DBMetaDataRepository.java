/*
 * Caches JDBC metadata for each database: its table names, a comma-separated lowercase column list
 * per table, and a primary-key column per table. Databases are keyed by getDatabaseName. When a
 * database is not cached, the static getters create a temporary instance and call loadTableConfig.
 * That method takes a connection from DBConnection, reads getTables, getColumns and
 * getPrimaryKeys, and fills the three static maps. loadedMap marks a database before it is read so
 * that it is loaded once; the mark is removed when no connection is available or an SQLException
 * occurs, so the next lookup tries again.
 */
package com.solririx.mydbc.repository;

import com.abcer.log.Logger;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.dbpool.DBConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBMetaDataRepository extends DBConnection {

	private static Logger log = Logger.getLogger();
	private static final String TABLE_NAME = "TABLE_NAME";

	private static final String COLUMN_NAME = "COLUMN_NAME";

	/**
	 * The whole name must be word characters, e.g. "USER_INFO" passes while "my-table" is skipped.
	 */
	private static final String REGX = "^\\w+$";

	/**
	 * Maps a database name to (lowercase table name to lowercase primary-key column).
	 */
	private static Map<String, Map> dbPrimaryMap = null;

	/**
	 * Maps a database name to (lowercase table name to a "col1,col2" list).
	 */
	private static Map<String, Map> dbTableColumnsMap = null;

	/**
	 * Table names are kept in the case the driver returned them.
	 */
	private static Map<String, List<String>> tablesMap = null;
	
	/**
	 * Key and value are both the database name; an entry means the database is loaded or is being
	 * loaded.
	 */
	private static Map<String, String> loadedMap = new HashMap<String, String>();
	
    

	private String dbType;

	private String dbName;

	/**
	 * Creates the outer map on first use and returns the inner map for dbName, or null when that
	 * database has none.
	 */
	private Map getPrimaryMap(String dbName) {
		if (dbPrimaryMap == null) {
			dbPrimaryMap = new HashMap<String, Map>();
		}
		return dbPrimaryMap.get(dbName);
	}

	private Map getTableColumnsMap(String dbName) {
		if (dbTableColumnsMap == null) {
			dbTableColumnsMap = new HashMap<String, Map>();
		}
		return dbTableColumnsMap.get(dbName);
	}

	public DBMetaDataRepository() {
	}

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

	/**
	 * The name a database's maps are stored under: dbType.dbName, dbType alone when dbName is
	 * blank, dbName alone when dbType is blank.
	 */
	private static String getDatabaseName(String dbType, String dbName) {
		if (dbName == null || "".equals(dbName.trim())) {
			return dbType;
		}
		if (dbType == null || "".equals(dbType.trim())) {
			return dbName;
		}
		// For example, ("mysql", "ucenter") gives "mysql.ucenter".
		return dbType + "." + dbName;
	}

	public static String getPrimaryKey(String dbType, String dbName,
			String tableName) {
		
		String databaseName = getDatabaseName(dbType, dbName);
		// A load that failed leaves no entry, so every call retries until one succeeds.
		if (dbPrimaryMap == null || dbPrimaryMap.get(databaseName) == null) {
			DBMetaDataRepository dbm = new DBMetaDataRepository();
			dbm.setDbType(dbType);
			dbm.setDbName(dbName);
			dbm.loadTableConfig();
			dbm = null;
		}
		
		if(dbPrimaryMap == null){
			return "";
		}
		
		Map tempMap = dbPrimaryMap.get(databaseName);
		
		// The key is the lowercased table name, so "users" is found where "USERS" is not.
		Object obj  = (tempMap == null ? "" : tempMap.get(tableName));
         
		// Unknown tables and tables without a primary key both give "".
		return obj == null ? "" : (String)obj;
	}

	public static String[] getTables(String dbType, String dbName) { 
		 
		String databaseName = getDatabaseName(dbType, dbName);
		 
		if (tablesMap == null || tablesMap.get(databaseName) == null) {
			DBMetaDataRepository dbm = new DBMetaDataRepository();
			dbm.setDbType(dbType);
			dbm.setDbName(dbName);
			dbm.loadTableConfig();
			dbm = null;
			
		}

		List<String> tableList  = tablesMap == null ? null : tablesMap
				.get(databaseName);

		// An unloaded database gives an empty array, never null.
		tableList = tableList == null ? (tableList = new ArrayList<String>())
				: tableList;

		int size = tableList.size();

		String[] tables = new String[size];

		for (int i = 0; i < size; i++) {
			tables[i] = tableList.get(i);
		}

		return tables;
	}

	public static String[] getColumnsArray(String dbType, String dbName,
			String tableName) {
		String cols = getColumns(dbType, dbName, tableName);
		// "id,name" splits to {"id","name"}, while an unknown table gives "", which splits to the
		// one-element array {""}.
		return cols.split(",");
	}

	public static String getColumns(String dbType, String dbName,
			String tableName) {
		String databaseName = getDatabaseName(dbType, dbName);
		if (dbTableColumnsMap == null || dbTableColumnsMap.get(databaseName) == null) {
			DBMetaDataRepository dbm = new DBMetaDataRepository();
			dbm.setDbType(dbType);
			dbm.setDbName(dbName);
			dbm.loadTableConfig();
			dbm = null;
		}
		Map temMap = dbTableColumnsMap == null ? null : dbTableColumnsMap.get(databaseName);
		if (temMap == null || temMap.isEmpty()) {
			return "";
		}else{ 
		Object obj = temMap.get(tableName) ;
		return obj == null? "":((String)obj);
		}
	} 
	
	public void loadTableConfig() {
		String dbType = this.getDbType();

		String dbName = this.getDbName();
     
		String databaseName = getDatabaseName(dbType, dbName);
		
		// A database that is marked already returns at once without reading metadata again.
		if(loadedMap.get(databaseName) != null){
			return;
		}
		loadedMap.put(databaseName, databaseName);
		

		// The connection registered under the database name is tried first, then the default
		// connection.
		Connection conn = this.getConnection(databaseName);
		
		if (conn == null) {
			conn = this.getConnection();
		}

		if (conn == null) {
			System.out.println("conn==null");
			// not loaded: the next lookup tries again
			loadedMap.remove(databaseName);
			return;
		}

		ResultSet tableMetaData = null;
		ResultSet columnsMetaData = null;
		ResultSet primaryMetaData = null;

		try {
			
			DatabaseMetaData metadata = conn.getMetaData();
            
			
			String userName = metadata.getUserName();
			System.out.println("userName= "+userName);
			// this database's own type, the configured one when it names none
			String type = (dbType == null || "".equals(dbType.trim())) ? DBConsts.DB_TYPE : dbType;
			// Only ORACLE limits tables to the connecting user's schema; SQLSERVER and MYSQL list
			// every schema. Any other type leaves tableMetaData null, so empty maps are stored for
			// this database.
			if ("ORACLE".equalsIgnoreCase(type)) {
				tableMetaData = metadata.getTables(null, userName, null, null);
			}
			
			if ("SQLSERVER".equalsIgnoreCase(type)) {
				tableMetaData = metadata.getTables(null, null, null, null);
			}
			
			if ("MYSQL".equalsIgnoreCase(type)) {
				tableMetaData = metadata.getTables(null, null, null, null);
			}
			
			// the maps hold every database loaded so far: made once, never cleared by the next one
			if (tablesMap == null) {
				initMap();
			}
			String tableName = null;

			StringBuffer columnBuffer = null;

			Map primaryMap = new HashMap();

			Map tableColumnsMap = new HashMap();

			List<String> tablesName = new ArrayList<String>();
			System.out.println("tableMetaData != null: "+ (tableMetaData != null));

			// A null types argument asks the driver for every table type, not only plain tables.
			while ((tableMetaData != null && tableMetaData.next())) {
				 tableName = tableMetaData.getString(TABLE_NAME);
				 log.info("tableName:"+tableName);
				 
				if (!checkTableName(tableName)) {
					continue;

				} else {
					tablesName.add(tableName);

					columnsMetaData = metadata.getColumns(null, userName, tableName, null);
					
					String columnName = null;

					columnBuffer = new StringBuffer();
					
					int i = 0;
					while ((columnsMetaData != null && columnsMetaData.next())) {
						columnName = columnsMetaData.getString(COLUMN_NAME);
						// The counter keeps a leading comma out, e.g. columns ID and NAME give
						// "id,name".
						if (i == 0) {
							columnBuffer.append(columnName.toLowerCase());
						} else {
							columnBuffer.append(",")
									.append(columnName.toLowerCase());
						}
						i++;
					}
					//释放
					closeResultSet(columnsMetaData);

					primaryMetaData = metadata.getPrimaryKeys(null, null,
							tableName);

					while ((primaryMetaData != null && primaryMetaData
							.next())) {
						columnName = primaryMetaData.getString(COLUMN_NAME);
						log.info("COLUMN_NAME:"+columnName);
						// Each table holds one key column, so with a composite key the last row
						// read replaces the earlier ones.
						primaryMap.put(tableName.toLowerCase(), columnName.toLowerCase());
					}

					closeResultSet(primaryMetaData);

					tableColumnsMap.put(tableName.toLowerCase(), columnBuffer
							.toString());

				}// end -if
				 
			}// end-while

			// Results are stored only after every table has been read, so an SQLException part-way
			// leaves this database with no entry.
			tablesMap.put(databaseName, tablesName);

			dbPrimaryMap.put(databaseName, primaryMap);

			dbTableColumnsMap.put(databaseName, tableColumnsMap);

		} catch (SQLException e) {
			// Removing the mark lets a later lookup retry; if the rollback also fails, the method
			// returns, and the finally block still runs.
			loadedMap.remove(databaseName);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return;
			}
			e.printStackTrace();
		} finally {
			try {

				// Runs on success and failure alike, closing the table results and returning the
				// connection.
				closeResultSet(tableMetaData);
				closeResultSet(columnsMetaData);
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Clears every inner map and list, then puts new empty outer maps in place, so any data they
	 * held is lost.
	 */
	private void initMap() {

		if (dbPrimaryMap != null) {

			Set set = dbPrimaryMap.keySet();

			Iterator it = set.iterator();

			Object key = null;

			Map temMap = null;

			while (it.hasNext()) {
				key = it.next();

				temMap = dbPrimaryMap.get(key);

				if (temMap != null) {
					temMap.clear();
					temMap = null;
				}
			}//end-while

			dbPrimaryMap.clear();

			dbPrimaryMap = null;
		}

		dbPrimaryMap = new HashMap();

		if (dbTableColumnsMap != null) {

			Set set = dbTableColumnsMap.keySet();

			Iterator it = set.iterator();

			Object key = null;

			Map temMap = null;

			while (it.hasNext()) {
				key = it.next();

				temMap = dbTableColumnsMap.get(key);

				if (temMap != null) {
					temMap.clear();
					temMap = null;
				}
			}//end-while

			dbTableColumnsMap.clear();

			dbTableColumnsMap = null;
		}

		dbTableColumnsMap = new HashMap();

		if (tablesMap != null) {

			Set set = tablesMap.keySet();

			Iterator it = set.iterator();

			Object key = null;

			List temList = null;

			while (it.hasNext()) {
				key = it.next();

				temList = tablesMap.get(key);

				if (temList != null) {
					temList.clear();
					temList = null;
				}
			}//end-while

			tablesMap.clear();

			tablesMap = null;
		}

		tablesMap = new HashMap<String, List<String>>();

	}

	/**
	 * Errors while closing are printed and ignored so that the remaining cleanup still runs.
	 */
	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// for test
	private void showTableMessage(String tableName, List tempList) {

		if (tableName == null || tempList == null)
			return;

		String[] temp = (String[]) tempList.toArray(new String[0]);

		log.info("\n\n\n************************************************************************************************************** \n");

		log.info("tableName =" + tableName);

		int len = temp.length;

		for (int i = 0; i < len; i++) {

			log.debug("temp[" + i + "]" + temp[i]);

		}

		log.info("-------------------------------------------------------------------------------------------------------------- \n");

	}

	private boolean checkTableName(String tableName) {

		// find together with the ^ and $ anchors in REGX means the whole name has to match.
		Pattern patern = Pattern.compile(REGX);

		Matcher matcher = patern.matcher(tableName);

		return matcher.find();
	}

	public static void main(String[] args) {

		// Prints each table name found for the mysql.ucenter database.
		String[] temp = getTables("mysql","ucenter");

		 
		for(int i=0;i<temp.length;i++){

		 System.out.println("=========================temp["+ i +"]="+temp[i]);
		
		}
		 
	}
}
