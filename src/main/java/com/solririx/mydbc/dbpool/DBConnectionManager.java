/*
 * Keeps one shared set of named JDBC connection pools and hands out connections from them. Pools
 * come from a properties file on the classpath, whose name is read from mydbc-config.properties,
 * or from a DatasourceBean whose fields become an Oracle, MySQL or SQL Server URL. Drivers are
 * registered before pools are built, and every pool is stored by name in one table that each
 * lookup goes through. Each getInstance call counts a client and each release call uncounts one,
 * and the pools are released only when the count reaches zero.
 */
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

public class DBConnectionManager {
static private Logger log = Logger.getLogger();
    static private DBConnectionManager instance; // 唯一实例
    /**
     * Number of getInstance calls not yet matched by release; it changes only under the class
     * lock.
     */
    static private int clients;


    /**
     * Every driver that registerDriver managed to register, in order.
     */
    private Vector drivers = new Vector();
    /**
     * Pool name to DBConnectionPool; filled by both createPools methods and read by every
     * getConnection and freeConnection.
     */
    private Hashtable pools = new Hashtable();

    /**
     * The first call builds the manager from the properties file; later calls return the same
     * instance and only add one to clients.
     */
    public static synchronized DBConnectionManager getInstance() {
        if (instance == null) {
            instance = new DBConnectionManager();
        }
        clients++;
        return instance;
    }

    /**
     * The bean is used only if no instance exists yet; once either overload has built the manager,
     * the bean is ignored.
     */
    public static synchronized DBConnectionManager getInstance(
            DatasourceBean datasourceBean) {
        if (instance == null) {
            instance = new DBConnectionManager(datasourceBean);
        }
        clients++;
        return instance;
    }

    private DBConnectionManager() {
        init();
    }

    /**
     * Being public, it can also build a separate manager outside the shared instance, with pools
     * taken only from the bean and no client counted.
     */
    public DBConnectionManager(DatasourceBean datasourceBean) {
        init(datasourceBean);
    }


   
    /**
     * An unknown pool name is ignored, so the connection is neither returned to a pool nor closed
     * here.
     */
    public void freeConnection(String name, Connection con) {
        DBConnectionPool pool = (DBConnectionPool) pools.get(name);
        if (pool != null) {
            pool.freeConnection(con);
        }
    }

    /**
     * For an unknown name the properties file is read again, which adds missing pools and leaves
     * existing ones as they are, then the lookup is tried once more.
     */
    public Connection getConnection(String name) {
        DBConnectionPool pool = (DBConnectionPool) pools.get(name);
        if (pool == null) {
            init();
            pool = (DBConnectionPool) pools.get(name);
        }
        if (pool != null) {
           Connection conn=null;
           // Each attempt takes a connection; a null, closed or unresponsive one (isValid with two
           // seconds) goes to freeInvalidateConnection and another is tried. After 1000 failed
           // attempts the last connection taken is returned as it is.
           int maxCount=1000;
           int count=0;
           boolean isStop=false;
           while(isStop == false && count<maxCount){
        	   conn=pool.getConnection();
        	   count++;
        	   // 校验数据库连接是否可用
	            try {
	                if (conn == null || conn.isClosed() || conn.isValid(2) == false) {
	                    pool.freeInvalidateConnection(conn);
	                } else {
	                    isStop = true;
	                }
	            } catch (SQLException e1) {
	                e1.printStackTrace();
	            }
           
           }
           return conn;
        }
        else{
        	 log.info("pools.get(name) pools== null:"+name);
        	
        	 return null;
       
        }
    }

    /**
     * Passes the wait limit straight to the pool; it neither rereads the file for an unknown name
     * nor checks the connection.
     */
    public Connection getConnection(String name, long time) {
        DBConnectionPool pool = (DBConnectionPool) pools.get(name);
        if (pool != null) {
            return pool.getConnection(time);
        }
        return null;
    }

  
    /**
     * Each call removes one client; only the call that brings the count to zero goes on to release
     * every pool, and the pools stay in the table afterwards.
     */
    public synchronized void release() {

        // the count is kept under the class lock, as getInstance keeps it
        synchronized (DBConnectionManager.class) {
            if (--clients != 0) {
                return;
            }
        }

        Enumeration allPools = pools.elements();
        while (allPools.hasMoreElements()) {
            DBConnectionPool pool = (DBConnectionPool) allPools.nextElement();
            pool.release();
        }
    }

    /**
     * Builds a pool for each property ending in .url, named by everything before the last dot:
     * mysql.hzxzdb.url gives pool mysql.hzxzdb, with mysql.hzxzdb.user, .password and .maxconn as
     * its settings.
     */
    private void createPools(Properties props) {
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            String name = (String) propNames.nextElement();
            if (name.endsWith(".url")) {
                String poolName = name.substring(0, name.lastIndexOf("."));
                // a pool already made keeps its connections when the file is read again
                if (pools.containsKey(poolName)) {
                    continue;
                }
                String url = props.getProperty(poolName + ".url");
                if (url == null) {
                    log.info("没有为连接池" + poolName + "指定URL");
                    continue;
                }
                String user = props.getProperty(poolName + ".user");
                String password = props.getProperty(poolName + ".password");
                // maxconn is 0 when absent, and a value that is not an integer, such as ten, is
                // logged and also becomes 0.
                String maxconn = props.getProperty(poolName + ".maxconn", "0");
                int max;
                try {
                    max = Integer.valueOf(maxconn);
                } catch (NumberFormatException e) {
                    log.info("错误的最大连接数限制: " + maxconn + " .连接池: "
                            + poolName);
                    max = 0;
                }
                DBConnectionPool pool = new DBConnectionPool(poolName, url,
                        user, password, max);
                pools.put(poolName, pool);

            }
        }
    }

    /**
     * Returns a fixed Oracle URL only when the type equals the empty string; any other type, and a
     * null type, gives null.
     */
    public String getDbLinkUrl(DatasourceBean datasourceBean) {
        if ("".equalsIgnoreCase(datasourceBean.getDbType())) {
            return "jdbc:oracle:thin:@192.168.0.1:1521:sampledb";
        }
        return null;
    }
    private static String def_db_prop_name="db.properties";
    /**
     * A null or blank DB_PROPERTY_FILE falls back to db.properties. A resource that cannot be
     * found or read ends init after one log line, so no drivers or pools are added.
     */
    private void init() {
     String fileName=PropertyLoader.getProperty("mydbc-config.properties","DB_PROPERTY_FILE");
     fileName=(fileName==null || "".equals(fileName.trim()))?def_db_prop_name:fileName;
 	
        Properties dbProps = new Properties();
        try {
            dbProps.load(DBConnectionManager.class.getClassLoader()
                    .getResourceAsStream(fileName));
        } catch (Exception e) {
            log.info("不能读取属性文件. "
                    + "请确保db.properties在CLASSPATH指定的路径中");
            return;
        }
        loadDrivers(dbProps);
        createPools(dbProps);
    }

    private void init(DatasourceBean datasourceBean) {
        loadDrivers(datasourceBean);
        createPools(datasourceBean);
    }

    /**
     * 根据指定属性装载并注册JDBC驱动程序
     */
    private void loadDrivers(Properties props) {
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            String name = (String) propNames.nextElement();
            // Any property name ending in drivers counts, such as drivers or mysql.drivers.
            if (name.endsWith("drivers")) {
                String driverClasses = props.getProperty(name);
                registerDriver(driverClasses);
            }
        }
    }

    /**
     * 根据指定属性装载并注册JDBC驱动程序
     */
    private void loadDrivers(DatasourceBean datasourceBean) {
        registerDriver(datasourceBean.getDbDriver());
    }

    
    // 注册数据库驱动
    public void registerDriver(String driverClasses) {

        // Splits on whitespace, so one value may list several class names; each is loaded,
        // instantiated and registered on its own, and one that fails is logged at debug level and
        // skipped.
        StringTokenizer st = new StringTokenizer(driverClasses);
        while (st.hasMoreElements()) {
            String driverClassName = st.nextToken().trim();
              log.info("driverClassName="+driverClassName);
            try {
                Driver driver = (Driver) Class.forName(driverClassName)
                        .newInstance();
                DriverManager.registerDriver(driver);
                drivers.addElement(driver);

            } catch (Exception e) {
                log.debug("无法注册JDBC驱动程序: " + driverClassName
                        + ", 错误: " + e);
                log.debug("DBConnectionManager loadDrivers error:"+e.toString());
             
            }
        }
    }

    public static void main(String[] args) {
        DBConnectionManager connMgr = DBConnectionManager.getInstance();
        Connection con = connMgr.getConnection("mysql.hzxzdb");
        connMgr.testConnetion(con);


    }

    /**
     * Logs the column count and names, then the privid of each row, and closes the connection
     * directly rather than through freeConnection.
     */
    private void testConnetion(Connection con) {
        try {
            String sql = "select * from TBB_PRIVILEGE where 1=1";
            PreparedStatement psmt = con.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            if (psmt != null) {
                ResultSet rs = psmt.executeQuery();
                int ColumnCount = rs.getMetaData().getColumnCount();
                log.info("ColumnCount:" + ColumnCount);
                for (int i = 1; i <= ColumnCount; i++) {
                    log.info("ColumnName[" + i + "]:" + rs.getMetaData().getColumnName(i));
                }

                while (rs != null && rs.next()) {

                    log.info("privid:" + rs.getString("privid"));

                }

                con.close();
                con = null;

            } else {
                log.info("psmt != nul");
            }

        } catch (SQLException e) {
            log.info("SQLException != nul");
            e.printStackTrace();
        }

    }
    
    /**
     * The pool name is type, a dot and database name exactly as the bean holds them, so mysql and
     * hzxzdb give mysql.hzxzdb, untrimmed and in its original case. A missing pool is built from
     * the bean first; when the pool yields null, newConnection is called. Null is returned when no
     * pool can be built, as for an unsupported type.
     */
    public synchronized Connection getConnection(DatasourceBean datasourceBean) {
    	 String poolName=datasourceBean.getDbType()+"."+datasourceBean.getDbName();
  	     System.out.println("poolName== "+poolName);
  	     DBConnectionPool pool = (DBConnectionPool) pools.get(poolName);
          Connection conn=null;
          if (pool != null) {
          	System.out.println("pool!= null ");
            conn=pool.getConnection();
            
         	// 校验数据库连接是否可用
 	            if (conn == null ) {
 	            	 conn = pool.newConnection();
 	            }

         } else{
         	System.out.println("pool== null create..");
         	//create pool
         	createPools( datasourceBean) ;
         	pool = (DBConnectionPool) pools.get(poolName);
         	//get connection
            if (pool != null) {
              conn=pool.getConnection();
             	// 校验数据库连接是否可用
      	            if (conn == null ) {
      	            	 conn = pool.newConnection();
      	            }
             
            }   
         }
           
          return conn;
    }
    
    /**
     * Does nothing when getJdbcUrl gives null. A maximum below zero becomes 10, and put replaces
     * any pool already under this name.
     */
    private void createPools(DatasourceBean datasourceBean) {
        String url = getJdbcUrl(datasourceBean);
        if (url == null) {
            return;
        }
        String poolName=datasourceBean.getDbType()+"."+datasourceBean.getDbName();
        String user,password;
        user =datasourceBean.getDbAccount();
        password =datasourceBean.getDbPwd();
        int max = tool.toInt(datasourceBean.getMaxConn());
        max = (max < 0) ? 10 : max;
        DBConnectionPool pool = new DBConnectionPool(poolName, url, user, password, max);
        pools.put(poolName, pool);
    }
    
    private String getJdbcUrl(DatasourceBean datasourceBean) {
    	StringBuffer buffer=new StringBuffer();
    	String dbType=datasourceBean.getDbType();
    	if(dbType==null || "".equals(dbType.trim())){
    		return null;
    	}
    	String host=datasourceBean.getHostIp();
    	host=(host==null || "".equals(host.trim()))?"localhost":host.trim();
    	String port=datasourceBean.getHostPort();
    	String dbName;
    	dbName=datasourceBean.getDbName();
    	dbType=dbType.trim().toLowerCase();
    	if("oracle".equals(dbType)){
    		port=(port==null || "".equals(port.trim()))?"1521":port.trim();
    		dbName=(dbName==null || "".equals(dbName.trim()))?"orcl":dbName.trim();
    		//jdbc:oracle:thin:@192.168.1.100:1521:ora11g
    		buffer.append("jdbc:oracle:thin:@").append(host)
    		.append(":").append(port).append(":").append(dbName);
    		return buffer.toString();
    	}else if("mysql".equals(dbType)){
    		port=(port==null || "".equals(port.trim()))?"3306":port.trim();
    		dbName=(dbName==null || "".equals(dbName.trim()))?"mysql":dbName.trim();
    		// jdbc:mysql://localhost:3306/filedb?characterEncoding=utf-8
    		buffer.append("jdbc:mysql://").append(host)
    		.append(":").append(port).append("/").append(dbName).append("?characterEncoding=utf-8");
    		return buffer.toString();
    	}else if("sqlserver".equals(dbType)){
    		port=(port==null || "".equals(port.trim()))?"1433":port.trim();
    		dbName=(dbName==null || "".equals(dbName.trim()))?"master":dbName.trim();
    		//jdbc:sqlserver://localhost:1433;databaseName=master
    		buffer.append("jdbc:sqlserver://").append(host)
    		.append(":").append(port).append(";databaseName=").append(dbName);
    		return buffer.toString();
    	}else{
    		return null;
    	}
        
    }
}
