package com.solririx.mydbc.dbpool;

import com.abcer.log.Logger;
import com.solririx.utils.PropertiesUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

/**
 * 这里的JNDI的名称是通过读取配置文件获取的，
 * 要拷贝到别的项目中时，也要修改配置文件内的值
 *
 */
public class DBConnection implements ServletContextListener{
	 
 	private static Logger log = Logger.getLogger();
	
	/**
	 * Both names are read once, when the class loads.
	 */
	private static final String JNDI = PropertiesUtil.getProperty("mydbc-config.properties", "JNDI_NAME") ;
	private static final String JDBC = PropertiesUtil.getProperty("mydbc-config.properties", "JDBC_NAME") ;
	
	/**
	 * 是否通过JNDI获取连接，JNDI获取失败时切换为JDBC.
	 */
	private static boolean isJNDI = true;
	
	/**
	 * Shared by all instances; each successful lookup is cached by name and never removed.
	 */
	private static Hashtable<String, DataSource>  dataSourcePools = new Hashtable<String, DataSource> ();
	private static DBConnectionManager dbcm = null ;
	private static Context initCtx = null ;
	/**
	 * The pool of each connection the pool manager handed out: it goes back there when freed,
	 * whatever isJNDI is by then.
	 */
	private static Map<Connection, String> pooledConnections = Collections.synchronizedMap(new WeakHashMap<Connection, String>());

	private static Connection pooled(String poolName, Connection con) {
		if (con != null) {
			pooledConnections.put(con, poolName);
		}
		return con;
	}
	   
    private DataSource getDataSource(String dataSourceName ){
		if(dataSourceName == null || "".equals(dataSourceName.trim())) return null ;
		DataSource dataSource = dataSourcePools.get(dataSourceName);
		if(dataSource == null ){
			try {
				// initCtx stays null until the container's contextInitialized succeeds. Until then
				// every JNDI lookup yields null and callers fall back to JDBC; after it, every
				// instance shares the one context.
				if(initCtx == null ) return null ;
			    dataSource = (DataSource)initCtx.lookup(dataSourceName);
			    if (dataSource != null ) {
			    	dataSourcePools.put(dataSourceName, dataSource);
			    	return dataSource ;
				}else {
					return null ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null ;
			}
		}else {
			return dataSource ;
		}
    }
	public void contextDestroyed(ServletContextEvent arg0) {
	}

	public void contextInitialized(ServletContextEvent arg0) {
		try {
		   initCtx = new InitialContext();
		} catch (Exception e) {
			e.printStackTrace() ;
	       log.info( "InitialContext Throw Exception:"+e.getMessage());
		    
			return ;
		}
	}
	public void freeConnection(Connection con) {
		// A pool's connection goes back to its pool. Any other is closed outright in JNDI mode or
		// when there is no manager, and in JDBC mode goes to the pool named by JDBC_NAME.
		String poolName = pooledConnections.remove(con);
		if (poolName != null) {
			dbcm.freeConnection(poolName, con);
		} else if(isJNDI || dbcm==null) {
 			try {
 				if(con!= null){
 					con.close();
 					con = null ;
 				}
 				
			} catch (SQLException e) {
				e.printStackTrace() ;
			}
		}else {
			dbcm.freeConnection(JDBC, con);
		}
	}
	public void freeConnection(String dbName, Connection con) {
		String poolName = pooledConnections.remove(con);
		if (poolName != null) {
			dbcm.freeConnection(poolName, con);
		} else if(isJNDI || dbcm==null) {
 			try {
 				if(con!= null){
 					con.close();
 					con = null ;
 				}
 				
			} catch (SQLException e) {
				e.printStackTrace() ;
			}
		}else {
			dbName = dbName != null && !"".equals(dbName.trim()) ? dbName : JDBC ;
			dbcm.freeConnection(dbName, con);
		}
	}
	/**
	 * Closes the statement and frees the connection: con, or the statement's own when con is null.
	 */
	public void freeConnection(Connection con, Statement stmt) {
		try {
			if (stmt != null) {
				con = con != null ? con : stmt.getConnection();
				stmt.close();
			}
		} catch (SQLException e) {
			log.info(e.toString());
		}
		freeConnection(con);
	}
	public Connection getConnection(String dbName) {
		Connection con = null ;
		if(dbName ==null || "".equals(dbName.trim())){
			return getConnection() ;
		}
		
		// dbName serves as the JNDI name and, on fallback, as the pool name. Once a JDBC
		// connection is obtained isJNDI stays false and later calls skip JNDI, because this method
		// never sets it back to true.
		if(isJNDI){
		    con = getConnectionByJNDI(dbName); 
		}else {
			con = getConnectionByJDBC(dbName); 
			if(con != null )
			    isJNDI = false; 
		}
		// JNDI gave nothing: fall back to the JDBC pool
		if(isJNDI && con == null ){
			con = getConnectionByJDBC(dbName); 
			if(con != null )
			    isJNDI = false; 
		}
		return con ;
	}

	public Connection getConnection() {
		Connection con = null ;
		// Here the flag is reset to true when JDBC also fails, so the next call tries JNDI again.
		if(isJNDI){
		    con = getConnectionByJNDI(); 
		    if(con == null )
		    	isJNDI = false; 
		}
		
		if(!isJNDI){
			con = getConnectionByJDBC(); 
			if(con == null )
			    isJNDI = true; 
		}
		return con ;
	}

	private Connection getConnectionByJNDI() {
		Connection con = null ;
		try {
			DataSource dataSource = getDataSource(JNDI);  
			if(dataSource != null){
				con = dataSource.getConnection();
		  	}else {
				 return null ;
			}
		} catch (SQLException e) {
			 e.printStackTrace() ;
		 	log.info("get con.object throw exception :"+e);
		  	return null ;
	     }
		return con ;
	}
	private Connection getConnectionByJNDI(String jndiName) {
		Connection con = null ;
		try {
			jndiName = jndiName != null && !"".equals(jndiName.trim()) ? jndiName : JNDI;  
			DataSource dataSource = getDataSource(jndiName);  
			if(dataSource != null){
				con = dataSource.getConnection();
		  	}else {
				 return null ;
			}
		} catch (SQLException e) {
			 e.printStackTrace() ;
		 	log.info("get con.object throw exception :"+e);
		  	return null ;
	     }
		return con ;
	}
	/**
	 * Always uses the pool manager, whatever isJNDI is; freeConnection returns the connection to
	 * the pool dbType.dbName.
	 */
	public Connection getConnection(DatasourceBean datasourceBean) {
		if(dbcm == null ){
			dbcm = DBConnectionManager.getInstance() ;
		}
		if(dbcm == null ){
			dbcm = new  DBConnectionManager(datasourceBean) ;
		}
		if(dbcm == null ){
			System.out.println("dbcm== null");
			return null;
		}
		return pooled(datasourceBean.getDbType() + "." + datasourceBean.getDbName(), dbcm.getConnection(datasourceBean));
	}
	private Connection getConnectionByJDBC() {
		if(dbcm == null ){
			dbcm = DBConnectionManager.getInstance() ;
		}
		if(dbcm == null ){
			 log.info("dbcm== null");
			 return null;
		}
		return pooled(JDBC, dbcm.getConnection(JDBC));
	}

	private Connection getConnectionByJDBC(String dbName) {
		if(dbcm == null ){
			dbcm = DBConnectionManager.getInstance() ;
		}
		if(dbcm == null ){
			 return null;
		}
		dbName = dbName != null && !"".equals(dbName.trim()) ? dbName : JDBC;  
		return pooled(dbName, dbcm.getConnection(dbName));
	}

	
	public static void main(String[] args) {
		new DBConnection();
	}
}
