/*
 * Hands out and takes back database connections for a servlet application, preferring a JNDI
 * DataSource and falling back to a DBConnectionManager pool. contextInitialized must run first to
 * create the naming context, and getDataSource then looks each name up once and caches the result
 * in a static table. The static isJNDI flag picks the path for getConnection and freeConnection:
 * it starts true, and the first time JNDI yields no connection but the JDBC pool does, it turns
 * false for every instance. Blank connection names fall back to the JNDI_NAME and JDBC_NAME
 * properties. The remaining methods run sample queries or import a SQL file through these same
 * calls.
 */
package com.solririx.mydbc.dbpool;

import com.abcer.log.Logger;
import com.solririx.utils.PropertiesUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

/**
 * 
 * 功能描述:数据库连接池管理类.提供了数据库连接池的获取、释放
 *
 */
public class CopyOfDBConnection  implements ServletContextListener{
	private static  Logger log=Logger.getLogger();
    /**
     * These three names are read from mydbc-config.properties once, when the class loads, so
     * changing the file needs a reload of the class.
     */
    private static final String JNDI=PropertiesUtil.getProperty("mydbc-config.properties","JNDI_NAME");
    private static final String JDBC=PropertiesUtil.getProperty("mydbc-config.properties","JDBC_NAME");
    private static final String JNDI_PROVIDER_URL=PropertiesUtil.getProperty("mydbc-config.properties","JNDI_PROVIDER_URL");
    
    /**
     * Shared by all instances and only ever set to false in this class, so once the JDBC pool has
     * served a connection, JNDI is not tried again.
     */
    private static boolean isJNDI=true;   
    
    /**
     * A Hashtable, so its get and put calls are synchronized; entries are only added, never
     * removed.
     */
    private static Hashtable<String,DataSource> dataSourcePools=new Hashtable<String,DataSource>();  
    private static DBConnectionManager dbcm=null;           
    
    /**
     * Stays null until contextInitialized succeeds; lookups on a null context throw inside
     * getDataSource's try and end as a null result.
     */
    private static Context initCtx=null;
    
    /**
     * Returns the cached DataSource for the name, or looks it up through initCtx and caches it.
     * Blank names, failed lookups and any exception all give null, which callers treat as "no JNDI
     * connection".
     */
    private DataSource getDataSource(String dataSourceName){      
    	if(dataSourceName==null||"".equals(dataSourceName.trim())) return null;
    	DataSource dataSource = dataSourcePools.get(dataSourceName);   			
    	if (dataSource == null) {    		
    		try{
    			dataSource = (javax.sql.DataSource)initCtx.lookup(dataSourceName);   			
    			if(dataSource!=null)dataSourcePools.put(dataSourceName, dataSource);
    			else return null;
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    			return null;
    		}
    	} 
    	return dataSource;
    }
   /**
    * Releases nothing: the cached data sources and pool manager stay in their static fields.
    */
   public void contextDestroyed(ServletContextEvent arg0) {		
	}

	
	/**
	 * If InitialContext cannot be built, the failure is only logged and initCtx stays null, so
	 * every later JNDI request falls back to the JDBC pool.
	 */
	public void contextInitialized(ServletContextEvent arg0) {
	  try{
		  initCtx = new InitialContext();
	  }catch(Exception e){	
		  e.printStackTrace();
		  log.info("InitialContext Throw Exception:"+e.getMessage());
	  }
	}



	/**
	 * 释放连接：JDBC 模式下归还连接池，否则直接关闭.
	 * @param con
	 */
    public void freeConnection(Connection con){   
		// The pool is used only in JDBC mode with a manager already created; in JNDI mode the
		// connection is closed, which for a container DataSource normally returns it to the
		// container's pool.
		if(!isJNDI && dbcm != null)
			dbcm.freeConnection(JDBC, con);
		else
		{
			try{
				if(con != null)
				{
					con.close();
					// Clears only the local parameter; the caller's reference is unchanged.
					con = null;
				}
		    }catch(SQLException e){
		    	e.printStackTrace();
		    }
		}
	}
    public void freeConnection(String dbName,Connection con){   
    	if(!isJNDI && dbcm != null){
    		// A blank name maps to JDBC_NAME, matching the default used by
    		// getConnectionByJDBC(String) so the connection goes back to the pool it came from.
    		dbName=(dbName==null || "".equals(dbName.trim()))?JDBC:dbName;
			dbcm.freeConnection(dbName, con);
    	}else
		{
			try{
				if(con != null)
				{
					con.close();
					con = null;
				}
		    }catch(SQLException e){
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * 返回连接池中 默认名 DBName 的一个有效连接.
	 * JNDI 获取失败时改用 JDBC 连接池.
	 * @param dbName  连接池名字
	 */	
    public Connection getConnection(String dbName){
		Connection con = null;	
		if(isJNDI)
			con = getConnectionByJNDI(dbName);
		else
		{
			con = getConnectionByJDBC(dbName);
			if(con != null)
				isJNDI = false;
		}
		// Reached in JNDI mode when the lookup or getConnection failed; a successful JDBC fallback
		// switches the whole class to JDBC mode. For example, with no naming context, the first
		// call gets null from JNDI, then a pooled connection, and isJNDI becomes false.
		if(isJNDI && con == null)
		{
			con = getConnectionByJDBC(dbName);
			if(con != null)
				isJNDI = false;
		}
		return con;
	}
	
	/**
	 * 返回连接池中默认名 DBName 的一个有效连接.
	 * JNDI 获取失败时改用 JDBC 连接池.
	 */
	
	public Connection getConnection()
	{
		Connection con = null;
		if(isJNDI)
			con = getConnectionByJNDI();
		else
		{
			con = getConnectionByJDBC();
			if(con != null)
				isJNDI = false;
		}
		if(isJNDI && con == null)
		{
			con = getConnectionByJDBC();
			if(con != null)
				isJNDI = false;
		}
		return con;
	}
		
	/**
	 * Uses the configured JNDI_NAME; SQL errors are logged and turned into null so the caller can
	 * fall back.
	 */
	private Connection getConnectionByJNDI(){		
		try{
			DataSource dataSource = getDataSource(JNDI);   
			if(dataSource==null)return null;
			return dataSource.getConnection();
		}catch(SQLException e){
			e.printStackTrace();
			log.info("get con.object throw exception :"+e);
			return null;
		}
		
	}
	private Connection getConnectionByJNDI(String jndiName){			
		try{
			// A blank name maps to the configured JNDI_NAME.
			jndiName=(jndiName==null || "".equals(jndiName.trim()))?JNDI:jndiName;
			DataSource dataSource = getDataSource(jndiName);   
			if(dataSource==null)return null;
			return dataSource.getConnection();
		}catch(SQLException e){
			e.printStackTrace();
			log.info("get con.object throw exception :"+e);
			return null;
		}
		
	}
	
    /**
     * Goes straight to the pool manager with an explicit data source description; neither JNDI nor
     * the isJNDI flag is involved.
     */
    public  Connection getConnection(DatasourceBean datasourceBean){
		 // The manager singleton is fetched lazily and kept in the static field; if getInstance
		 // gives null, no connection is returned.
		 if(dbcm == null)
			dbcm = DBConnectionManager.getInstance();
		 if(dbcm == null)
		 {
			return null;
		 }
		 return dbcm.getConnection(datasourceBean);		 
	}
	
	private Connection getConnectionByJDBC()
	{	
		 if(dbcm == null)
			dbcm = DBConnectionManager.getInstance();
		 if(dbcm == null)
		 {
			return null;
		 }
		 return dbcm.getConnection(JDBC);
	}
	
	private Connection getConnectionByJDBC(String dbName){	
		if(dbcm == null)
			dbcm = DBConnectionManager.getInstance();
		if(dbcm == null)
		{
			return null;
		}
		// Defaulting happens after the manager check, so a blank name asks the pool for JDBC_NAME.
		dbName=(dbName==null || "".equals(dbName.trim()))?JDBC:dbName;
		return dbcm.getConnection(dbName);
	}
	
	/**
	 * Runs a fixed query over the default connection and logs every column name and every row
	 * value at debug level.
	 */
	private void testConnetion(){
		try{
			String sql="SELECT * FROM TBB_AREA";
			Connection con = this.getConnection();
			log.debug("con.....");
			if(con == null)
			{
				log.debug("con==null");
				return ;
			}else{
				log.debug("con!=null");
			}
			 PreparedStatement psmt=con.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 
			 if(psmt != null)
			 {
				 ResultSet rs=psmt.executeQuery();
				 int ColumnCount=rs.getMetaData().getColumnCount();
				 log.debug("ColumnCount:"+ColumnCount);
				 String[] coumnName=new String[ColumnCount];
				 // Result set columns are numbered from 1, so column i is stored at array index
				 // i-1.
				 for(int i=1;i<=ColumnCount;i++){
					 coumnName[i-1]=rs.getMetaData().getColumnName(i);
					 log.debug("ColumnName["+i+"]:"+rs.getMetaData().getColumnName(i));
				 }
				 while(rs!=null && rs.next()){					 
					 for(int i=0;i<ColumnCount;i++){
						 log.debug(coumnName[i]+"["+i+"]:"+rs.getString(coumnName[i]));
					 }
				 }
				// Freed only after all rows are read; if the query throws, the connection is not
				// freed here.
				this.freeConnection(con);
			 }else
			 {
				 log.debug("psmt != nul");
			 }
			
		}catch(SQLException e){
			log.debug("SQLException != nul");
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Each non-blank line is run as one complete statement with auto-commit. A statement split
	 * over several lines is not joined, and earlier lines stay committed if a later one fails.
	 * Returns false when the file cannot be read, no connection is had or a line fails.
	 */
	public boolean importSQL(String filepath){
	   if(filepath==null)return false;	
	   BufferedReader br=null;
	   Connection con=null;
	   Statement stmt=null;
     try {		   
		 // The file is opened before a connection is requested, so a missing file fails without
		 // taking a connection.
		 br=new BufferedReader(new InputStreamReader(new FileInputStream(filepath))); 
		 con = this.getConnection();
		if(con == null)
		{
			System.out.println("con==null");
			return false;
		}
		// Auto-commit makes each line take effect as soon as it runs.
		con.setAutoCommit(true);
		stmt=con.createStatement();
		String line=br.readLine();
		int sqlNumber=0;
		while(line!=null){	
		 if(line!=null && !"".equals(line.trim())){
			 // sqlNumber counts only executed lines. For example, a file with 3 statements and 2 blank
			 // lines prints SQL NUMBER up to 3.
			 sqlNumber++;
				stmt.executeUpdate(line);	
				System.out.println("SQL NUMBER:"+sqlNumber);
				
		 }else{
			 // Blank lines are skipped with this message and do not advance sqlNumber.
			 System.out.println("con==null");
		 }
			line=br.readLine();
		}
		return true;
     }catch (Exception e) {
			e.printStackTrace();
			return false;
	}finally {
		// Reader and statement are closed before the connection is handed back; this block also
		// runs on the early return when no connection was got.
		try {
			if(br != null)
				br.close();
			if(stmt != null)
				stmt.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs in the same mode check as any other release, with a null connection when none was
		// obtained.
		this.freeConnection(con);
	}

	}
	/**
	 * Run outside a servlet container, contextInitialized is never called, so initCtx is null, the
	 * JNDI lookup fails, and getConnection falls back to the JDBC pool.
	 */
	public static void main(String[] args) {
		CopyOfDBConnection db=new CopyOfDBConnection();	
		db.testDynamicConnetion();
	}
	private void testDynamicConnetion(){
		// Each timing print reports the milliseconds since the previous mark and then moves
		// starTime forward, so the three figures are connection, query and row-printing times.
		long starTime=System.currentTimeMillis();
		long endTime=System.currentTimeMillis();
		try{
			String sql="select * from lwequ.tb_dictionary";
			// sql is reassigned twice; only the last assignment is run.
			sql="SELECT TBE_ENC_EXCHNAGE.excId,TBE_ENC_EXCHNAGE.excName,TBE_ENCOURAGE_ACCUM.accumId as EXCCODE,TBE_ENCOURAGE_ACCUM.accumValue as EXCORDER,TBE_TYPE_SOURCE.encTypeName as EXCSOURCETYPE,TBE_ENC_EXCHNAGE.excSourceValue,TBE_TYPE_TARGET.encTypeName AS excTargetType,TBE_ENC_EXCHNAGE.excTargetValue FROM TBE_ENC_EXCHNAGE,TBE_ENCOURAGE_ACCUM,TBE_TYPE TBE_TYPE_SOURCE,TBE_TYPE TBE_TYPE_TARGET WHERE TBE_ENC_EXCHNAGE.excSourceType=( SELECT TBE_ENCOURAGE_ACCUM.encTypeId FROM TBE_ENCOURAGE_ACCUM WHERE TBE_ENCOURAGE_ACCUM.ACCUMID='22' ) AND TBE_ENC_EXCHNAGE.excTargetType=TBE_ENCOURAGE_ACCUM.encTypeId AND TBE_ENCOURAGE_ACCUM.USERID= ( SELECT TBE_ENCOURAGE_ACCUM.USERID FROM TBE_ENCOURAGE_ACCUM WHERE TBE_ENCOURAGE_ACCUM.ACCUMID='22' ) AND TBE_TYPE_SOURCE.encTypeId=TBE_ENC_EXCHNAGE.excSourceType AND TBE_TYPE_TARGET.encTypeId=TBE_ENC_EXCHNAGE.excTargetType";
			sql="delete FROM hzxzdb.TBB_USER where userid>5240";
			Connection con = this.getConnection();
			if(con == null)
			{
				System.out.println("con==null");
				return;
			}
			endTime=System.currentTimeMillis();			
			System.out.println("get connnection:"+(endTime-starTime));
			starTime=endTime;
			 PreparedStatement psmt=con.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 
			 if(psmt != null)
			 {				
				 ResultSet rs=psmt.executeQuery();
				 endTime=System.currentTimeMillis();
				System.out.println("get executeQuery:"+(endTime-starTime)); starTime=endTime;
				 int ColumnCount=rs.getMetaData().getColumnCount();
				 String[] coumnName=new String[ColumnCount];
				 for(int i=1;i<=ColumnCount;i++){
					 // Column labels are used as keys for rs.getString so that aliases from an AS
					 // clause resolve, while the printed name comes from getColumnName.
					 coumnName[i-1]=rs.getMetaData().getColumnLabel(i);
					 System.out.println("ColumnName["+i+"]:"+rs.getMetaData().getColumnName(i));
				 }
				 while(rs!=null && rs.next()){					 
					 for(int i=0;i<ColumnCount;i++){
						 System.out.println(coumnName[i]+"["+i+"]:"+rs.getString(coumnName[i]));
					 }
				 }
				 endTime=System.currentTimeMillis();
				System.out.println("get show:"+(endTime-starTime)); starTime=endTime;
				this.freeConnection(con);
			 }else
			 {
				 System.out.println("psmt != nul");
			 }
			
		}catch(SQLException e){
			System.out.println("SQLException != nul");
			e.printStackTrace();
			
		}
	}
	private void testDynamicOracleConnetion(){
		// Describes the target database field by field and gets its connection through
		// getConnection(DatasourceBean), bypassing JNDI.
		DatasourceBean dbs=new DatasourceBean();
		dbs.setDbType("oracle");
		dbs.setDbDriver("oracle.jdbc.driver.OracleDriver");
		dbs.setDbName("orcl");
		dbs.setHostIp("192.168.22.148");
		dbs.setHostIp("10.78.246.10");
		dbs.setHostPort("1521");
		dbs.setDbAccount("lwzp");
		dbs.setDbsName("lwzp");
		dbs.setDbPwd("<DB_PASSWORD>");
		long starTime=System.currentTimeMillis();
		long endTime=System.currentTimeMillis();
		try{
			String sql="select * from lwequ.tb_dictionary";
			sql="select tzrz.gh,tzu.xm,txx.jgmc,txx.jgh,tzp.year,tzp.qupj,tzp.shipj,tzp.shengpj,tzp.guojiapj from t_zp_zz_ref_zp tzrz ,t_zp_zuo_pin tzp,t_zp_user tzu,t_zp_xue_xiao txx where tzp.id=tzrz.zpid and tzrz.gh=tzu.gh and tzu.jgh=txx.jgh and (tzp.qupj>0 or tzp.shipj>0 or tzp.shengpj>0 or tzp.guojiapj>0) and tzp.YEAR = 2013 and tzp.MAINTYPE = 1 order by tzrz.gh desc ";
			Connection con = this.getConnection(dbs);
			if(con == null)
			{				
				System.out.println("con==null");
				return;
			}
			endTime=System.currentTimeMillis();			
			System.out.println("get connnection:"+(endTime-starTime));
			starTime=endTime;
			 PreparedStatement psmt=con.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 
			 if(psmt != null)
			 {				
				 ResultSet rs=psmt.executeQuery();
				 endTime=System.currentTimeMillis();
				System.out.println("get executeQuery:"+(endTime-starTime)); starTime=endTime;
				 int ColumnCount=rs.getMetaData().getColumnCount();
				 String[] coumnName=new String[ColumnCount];
				 for(int i=1;i<=ColumnCount;i++){
					 coumnName[i-1]=rs.getMetaData().getColumnName(i);
				 }
				 // The empty inner loop only walks every row, so the last timing measures fetching
				 // the rows without printing them.
				 while(rs!=null && rs.next()){					 
					 for(int i=0;i<ColumnCount;i++){
					 }
				 }
				 endTime=System.currentTimeMillis();
				System.out.println("get show:"+(endTime-starTime)); starTime=endTime;
				this.freeConnection(con);
			 }else
			 {
				 System.out.println("psmt != nul");
			 }
			
		}catch(SQLException e){
			System.out.println("SQLException != nul");
			e.printStackTrace();
			
		}
	}
	 /**
	  * Gets the default connection and prints the first column of each result row.
	  */
	 public void testSearch()
	    {
	        Connection conn = null;
	        PreparedStatement sta = null;
	        ResultSet rs = null;
	        try
	        {
	            conn = this.getConnection();
	            String sql = "SELECT max(userId)+100000 as payuser#userNoAccount FROM TBB_USER  where 1=1";
	            sta = conn.prepareStatement(sql);
	            sta.setString(1,"payuser#userNoAccount");
	            rs = sta.executeQuery();
	            if(rs!=null){	            	               
	                while(rs.next()){
	                	System.out.println(rs.getString(1));
	                }
	            }
	            
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        } 
	    }
}
