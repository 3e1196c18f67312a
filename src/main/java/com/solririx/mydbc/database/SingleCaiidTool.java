/*
 * Hands out increasing numeric ids per name from a shared CAIID_TABLES counter table, one counter
 * row for each table, key column and uppercased name. setCaiid must run first for a connection and
 * name: it makes sure the counter table exists through checkCaiidTable, seeds a missing counter
 * row from the current maximum of the key column, and records the table and key in three static
 * maps under one shared "connection,NAME" key. The public getCaiid overloads read those maps and
 * call the private getCaiid, which retries fetchCaiid's read-then-conditional-update step until an
 * id is won. clear empties all three maps, so every name has to be registered again before ids can
 * be fetched.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.dbpool.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tools.tool;

public class SingleCaiidTool {
  /**
   * Keys are "connectionName,UPPERCASED_NAME" and values are the connection name, so
   * "mysql.hzxzdb,ORDER_NO" maps to "mysql.hzxzdb"; a present key is what lets getCaiid hand out
   * ids for that name.
   */
  private static Map<String,String> caiidMap = new HashMap<String,String>();;
  /**
   * Holds the table name for the same keys as caiidMap, read back by the private getCaiid to build
   * its WHERE clauses.
   */
  private static Map<String,String> caiidTableMap= new HashMap<String,String>();;
  /**
   * Holds the key column name for the same keys as caiidMap; the private getCaiid gives up with -1
   * when this or the table name is missing.
   */
  private static Map<String,String> caiidKeyMap = new HashMap<String,String>();;
  private static String clean_day = tool.getDate();
  // the connection names whose database holds CAIID_TABLES
  private static Set<String> CAIID_TABLES_EXIST = new HashSet<String>();
  /**
   * One shared counter table per database, with TABLENAME as its primary key.
   */
  private static String CAIID_TABLES_NAME="CAIID_TABLES";
  private static Connection getConnection(String dbType,String dbName)
  {
    if (dbName == null && dbType == null)
      return null;


    // The pool name is "dbType.dbName", or dbType alone when dbName is null or empty:
    // ("mysql","hzxzdb") gives "mysql.hzxzdb", while ("mysql","") gives "mysql".
    String conndbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;

    DBConnection dbconn = new DBConnection();
    Connection conn = dbconn.getConnection(conndbName);
    if (null == conn)
    {
      System.out.println("con==null");
      return null;
    }
    else
    {
      return conn;
    }

  }

  /**
   * Records the connection name in CAIID_TABLES_EXIST once the counter table is known to be there,
   * creating the table when the probe query fails.
   */
  public static void checkCaiidTable(String dbType,String dbName)
  {
    if(dbName == null && dbType == null)
    {
      return;
    }
    String conndbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;

    DBConnection dbconn = new DBConnection();
    Connection con = dbconn.getConnection(conndbName);
    if (null == con)
    {
      System.out.println("con==null");
      return;
    }
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      con.setAutoCommit(true);
      stmt = con.createStatement();

      if (null == stmt)
      {
        System.out.println("stmt==null");
        return;
      }
      try
      {
        // The count is only a probe; any exception thrown here is taken to mean the table is
        // missing, and the catch below runs CREATE TABLE.
        rs = stmt.executeQuery(
            "SELECT COUNT(*) as CAIIDCOUNT FROM " + CAIID_TABLES_NAME);

        int caiidCount=0;

        if (null != rs)
        {
          while (rs.next())
          {
            caiidCount = rs.getInt("CAIIDCOUNT");
          }

        }
        // Reached only when the probe query succeeded, so the table is known to exist on this
        // connection.
        CAIID_TABLES_EXIST.add(conndbName);
      }
      catch (Exception ex)
      {
        // the table does not exist yet, so create it
        int rsInt = stmt.executeUpdate(
            "CREATE TABLE " + CAIID_TABLES_NAME +
            "(TABLENAME char(100),TABLEKEY char(100),CAIIDNAME char(100),CAIID numeric not null, constraint PK_CAIID_TABLES primary key (TABLENAME))");

        // DDL usually reports 0 from executeUpdate, so only a negative count leaves this
        // database out of CAIID_TABLES_EXIST and the next setCaiid call probes again.
        if (rsInt < 0)return;
        CAIID_TABLES_EXIST.add(conndbName);
      }

    }
    catch (SQLException e)
    {
      // An SQLException from CREATE TABLE, from createStatement or from setAutoCommit lands here,
      // and the connection name is not recorded.
      e.printStackTrace();
      try
      {
        con.rollback();
      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
      }
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }

        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }
        // The pooled connection goes back through freeConnection rather than close, after the
        // result set and statement are closed.
        if (con != null)
        {
          dbconn.freeConnection(con);
          con = null;
          dbconn = null;
        }

      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
        return;
      }

    }

  }
  /**
   * Registers a counter for name on tableName.tableKey and caches the mapping; a failure only
   * prints a message, so callers learn of it when getCaiid returns null.
   */
  public static void setCaiid(String dbType,String dbName,String tableName,String tableKey, String name)
  {
    String conndbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;

    // The table check runs in each database only until it first succeeds there in this JVM.
    if(!CAIID_TABLES_EXIST.contains(conndbName))
    {
      checkCaiidTable(dbType,dbName);
      if(!CAIID_TABLES_EXIST.contains(conndbName))
      {
        System.out.println("不能设置CAIID，因无法创建CAIID_TABLES，请求检测,"+"tableName="+tableName+",tableKey="+tableKey+",name="+name);
        return;
      }
    }

    // The arguments are checked only after the table check, so a blank name can still cause
    // CAIID_TABLES to be created.
    if (null == name || "".equals(name.trim()))return;
    if (null == tableName || "".equals(tableName.trim()))return;
    if (null == tableKey || "".equals(tableKey.trim()))return;

    // Names are matched in uppercase in the table and in the caches, so "order_no" and "ORDER_NO"
    // share one counter.
    String ucName = name.toUpperCase();

    if (dbName == null && dbType == null)
      return;

    String mapKey = conndbName+","+ucName;

    // A name already cached for this connection is not checked against the database again until
    // clear runs.
    if (caiidMap.get(mapKey) != null)//maybe don't need to set
      return;


    DBConnection dbconn = new DBConnection();
    Connection con = dbconn.getConnection(conndbName);
    if (null == con)
    {
      System.out.println("con==null");
      return;
    }

    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      con.setAutoCommit(true);
      stmt = con.createStatement();

      if (null == stmt)
      {
        System.out.println("stmt==null");
        return;
      }
      try
      {
        // The count tells whether a counter row for this table, key and name already exists; the
        // values are pasted into the SQL text, so they must not contain quotes.
        rs = stmt.executeQuery(
            "SELECT COUNT(*) as CAIIDCOUNT,MAX(CAIID) as MAXCAIID FROM " +
            CAIID_TABLES_NAME +
            " WHERE TABLENAME='" +
            tableName + "' AND TABLEKEY='" + tableKey +
            "'  AND CAIIDNAME='" + ucName + "'");

        int caiidCount=0;
        int caiidMax=0;

        if (null != rs)
        {
          while (rs.next())
          {
            caiidCount = rs.getInt("CAIIDCOUNT");
            caiidMax= rs.getInt("MAXCAIID");
          }

        }
        // With no matching row, MAX(CAIID) is NULL and getInt gives 0, so the seed is taken from
        // the data table below.
        if(caiidCount<1)
        {

           if(caiidMax<1)
           {
             try
             {
               // The counter starts at the largest existing key, so the first id handed out is one
               // above it: a max key of 120 stores 120 and the first fetch returns 121.
               rs = stmt.executeQuery("SELECT MAX(" + tableKey + ") as MAXCAIID FROM " + tableName);
             }
             catch (Exception ex)
             {
               ex.printStackTrace();
               caiidMax=0;
             }
             if (null != rs)
             {
               while (rs.next())
               {
                caiidMax = rs.getInt("MAXCAIID");
               }
             }

           }
           try
           {
             // A duplicate TABLENAME breaks the primary key, so this insert fails when the table
             // is already registered under another key or name.
             stmt.executeUpdate (
                 "INSERT INTO  " + CAIID_TABLES_NAME +
                 "(TABLENAME,TABLEKEY,CAIIDNAME,CAIID)VALUES('" +
                 tableName + "','" + tableKey + "','" + ucName +
                 "'," + caiidMax + ")");

             }
           catch (Exception ex)
           {
             // Returning here skips the caching below, but the finally block still frees the
             // statement and connection.
             return;
           }
         }

          // All three maps get the same key together; the getCaiid methods depend on finding it in
          // each of them.
          caiidMap.put(mapKey, conndbName);
          caiidTableMap.put(mapKey, tableName);
          caiidKeyMap.put(mapKey, tableKey);
      }
      catch (Exception ex)
      {
        System.out.println("不能设置CAIID,"+"tableName="+tableName+",tableKey="+tableKey+
                           ",name="+name);
        ex.printStackTrace();
      }
    }

    catch (SQLException e)
    {
      System.out.println("ucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucNameucName:" + ucName);
      e.printStackTrace();
      try
      {
        con.rollback();
      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
      }
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }

        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }
        if (con != null)
        {
          dbconn.freeConnection(con);
          con = null;
          dbconn = null;
        }

      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
        return;
      }

    }
  }

  /**
   * Returns num ids as strings, treating num below 1 as 1, or null when the name is not registered
   * or any single fetch fails.
   */
  public static  String[]  getCaiid(String dbType,String dbName,String name,int num)
  {
    if (null == name || "".equals(name.trim()))
    {
      System.out.println("getCaiid" + ":name==null");
      return null;
    }

    String conndbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;

    DBConnection dbconn = new DBConnection();
    Connection conn = dbconn.getConnection(conndbName);
    if (null == conn)
    {
      System.out.println("getCaiid: conn==null");
      return null;
    }

    dbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;
    String ucName = name.toUpperCase();
    String mapKey = conndbName+","+ucName;

    // The name must have gone through setCaiid on this same connection name, or no id is issued.
    if (caiidMap.get(mapKey) == null)
    {
      dbconn.freeConnection(conndbName, conn);
      return null;
    }

    if(num<1)num=1;

    int caiid = -1;
    String[] caiids = new String[num];

    // Every id is a separate committed counter update, so when a later fetch fails, the ids
    // already taken stay used in the table while the caller gets null; with 57 stored and num=3,
    // the result is "58","59","60".
    for(int i=0;i<num;i++)
    {
      caiid = getCaiid(conn, mapKey,ucName);
      if (caiid == -1) {
        System.out.println("getCaiid: caiid==-1,caiidCounts==null");
        dbconn.freeConnection(conndbName, conn);
        return null;
      }
       caiids[i]=caiid+"";
    }

    dbconn.freeConnection(conndbName, conn);
    return caiids;
  }
  /**
   * The largest number of fetchCaiid attempts per id before the private getCaiid gives up and
   * returns -1.
   */
  private static int MAX_FETCH_COUNT=1000;
  /**
   * Looks up the cached table and key for mapKey and retries fetchCaiid until it wins an update or
   * MAX_FETCH_COUNT attempts are spent.
   */
  private static int getCaiid(Connection conn, String mapKey,String ucName)
  {
    String tableName = caiidTableMap.get(mapKey);
    String tableKey = caiidKeyMap.get(mapKey);


    if (tableName == null || "".equals(tableName.trim()))return -1;
    if (tableKey == null || "".equals(tableKey.trim()))return -1;

    int caiid = -1;
    int fetchCount=0;
    // retry until an id is obtained or the attempt limit is reached
    do
    {
      caiid = fetchCaiid(conn,tableName, tableKey, ucName,fetchCount);
      fetchCount++;
    }while(caiid==-1&&fetchCount<MAX_FETCH_COUNT);

    return caiid;
  }

  /**
   * Makes one read-then-conditional-update attempt on the counter row and returns the new value,
   * or -1 when the row changed in between, when there is no row or when an error occurs.
   */
  private static int fetchCaiid(Connection conn,
                          String tableName,
                          String tableKey, String ucName,int fetchCount)
  {
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      conn.setAutoCommit(true);
      stmt = conn.createStatement();

      if (null == stmt)
      {
        System.out.println("stmt==null");
        return -1;
      }

      String sql = "SELECT  CAIID  FROM " + CAIID_TABLES_NAME + " WHERE TABLENAME='" +
                   tableName + "' AND TABLEKEY='" + tableKey +
                   "'  AND CAIIDNAME='" + ucName + "'";

      rs = stmt.executeQuery(sql);

      // With no counter row the value stays 0, the update below matches nothing, and -1 comes
      // back.
      int currentCaiid=0;

      if (null != rs)
      {
        // Only one row can match, since TABLENAME is the primary key; if there were several, the
        // last one read would win.
        while (rs.next())
        {
          currentCaiid = rs.getInt("CAIID");
        }

      }

      // The stored value is read and then overwritten with value+1, and the new value is returned.
      // If 57 is stored, 58 is written and returned. The update holds only while 57 is still
      // stored: when another caller took it first, no row changes and the fetch is tried again.
      int nextCaiid=currentCaiid+1;

      sql = "UPDATE " + CAIID_TABLES_NAME + " SET CAIID= " + nextCaiid +
             " WHERE TABLENAME='" +
            tableName + "' AND TABLEKEY='" + tableKey +
            "'  AND CAIIDNAME='" + ucName + "' AND CAIID=" + currentCaiid;

      // The count of changed rows is what shows that this caller, and not another, moved the
      // counter.
      int res = stmt.executeUpdate (sql);
      if(res<1)
      {
        System.out.println("getCaiid:sql{"+sql+"},currentCaiid="+currentCaiid+",nextCaiid=-1");
        return -1;
      }

      return nextCaiid;
    }
    catch (Exception ex)
    {
      // After an exception the method falls through to the final return of -1, so the caller tries
      // again.
      ex.printStackTrace();
      try
      {
        conn.rollback();
      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
      }
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }

        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }
      }

      catch (SQLException e1)
      {
        e1.printStackTrace();
        return -1;
      }
    }
    return -1;

  }

  /**
   * Fetches a single id, with the same registration rule as the batch version; the connection is
   * freed before the result is checked.
   */
  public static  String getCaiid(String dbType,String dbName,String name)
  {
    if (null == name || "".equals(name.trim()))
    {
      System.out.println("getCaiid" + ":name==null");
      return null;
    }
    String conndbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;
    dbName = (dbName!=null && !"".equals(dbName))?dbType+"."+dbName:dbType;

    String ucName = name.toUpperCase();
    String mapKey = dbName+","+ucName;

    if (caiidMap.get(mapKey) == null)
    {
      System.out.println("getCaiid:caiidMap.get(name)==null");
      return null;
    }


    DBConnection dbconn = new DBConnection();
    Connection conn = dbconn.getConnection(conndbName);
    if (null == conn)
    {
      System.out.println("getCaiid: conn==null");
      return null;
    }

    int caiid = -1;

    caiid = getCaiid(conn,mapKey, ucName);
    dbconn.freeConnection(conndbName, conn);

    if (caiid == -1) {
      System.out.println("getCaiid: caiid==-1");
      return null;
    }

    return caiid+"";
  }

  /**
   * Deletes old rows from each registered name's CAIID_<NAME> table, keeping rows at or above that
   * table's largest CAIID, and then drops all cached registrations.
   */
  public static void clear()
  {
    String dbName = null, name = null;
    String ucName = null;

    // With nothing registered the method returns at once, and the table and key caches are left
    // untouched.
    if (null == SingleCaiidTool.caiidMap || SingleCaiidTool.caiidMap.isEmpty())
      return;

    // The table and key caches are emptied here, and caiidMap once it has been walked below, so
    // that the next setCaiid of each name registers it again.
    if(null != SingleCaiidTool.caiidTableMap)
      SingleCaiidTool.caiidTableMap.clear();
    if(null != SingleCaiidTool.caiidKeyMap)
      SingleCaiidTool.caiidKeyMap.clear();

    DBConnection dbconn = new DBConnection();
    Connection con = null;

    Statement stmt = null;
    ResultSet rs = null;

    try
    {

      Set set = SingleCaiidTool.caiidMap.keySet();
      Iterator it = set.iterator();
      String sql = null;
      String caiidMax = "";
      int rsInt = 0;
      while (it.hasNext())
      {
        // what a name skipped below left open is given back first
        dbconn.freeConnection(con, stmt);
        con = null;
        stmt = null;
        name = (String) it.next();
        // The value is the connection name stored by setCaiid.
        dbName = SingleCaiidTool.caiidMap.get(name);
        if (dbName == null)continue;

        con = dbconn.getConnection(dbName);
        if (null == con)continue;

        con.setAutoCommit(true);
        stmt = con.createStatement();

        if (null == stmt)continue;

        // The text after the first comma is the name, so "mysql.hzxzdb,TBB_USER" gives TBB_USER; a
        // key with no comma gives indexOf -1, and the whole key is kept.
        name = name.substring(name.indexOf(",") + 1, name.length());

        ucName = name.toUpperCase();
        // Each name is expected to have its own CAIID_<NAME> table; if the query fails, the
        // SQLException ends the whole loop.
        sql = "SELECT max(CAIID) as CAIID FROM CAIID_" + ucName;

        rs = stmt.executeQuery(sql);
        if (null != rs)
        {
          while (rs.next())
          {
            caiidMax =
                rs.getString("CAIID");

          }

        }
        // A null or empty maximum, such as from an empty table, skips the delete for this name.
        if (caiidMax == null || "".equals(caiidMax.trim()))continue;

        // With a maximum of 900, all rows below 900 are removed and the row holding 900 stays.
        rsInt = stmt.executeUpdate("DELETE FROM CAIID_" + ucName + " WHERE CAIID<" + caiidMax);

        if (rsInt < 0)continue;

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
        }
      }

    }

    catch (SQLException e)
    {
      e.printStackTrace();
      try
      {
        con.rollback();
      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
      }
    }
    finally
    {
      // caiidMap is emptied even when a database error stopped the loop part way, so every name
      // must be set again.
      SingleCaiidTool.caiidMap.clear();
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }

        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }
        if (con != null)
        {
          dbconn.freeConnection(con);
          con = null;
          dbconn = null;
        }

      }
      catch (SQLException e1)
      {
        e1.printStackTrace();
        return;
      }

    }

  }

  /**
   * Fills caiidMap with keys that have no connection prefix and runs clear; the stored values name
   * the pool used.
   */
  public static void main(String[] args)
  {
    SingleCaiidTool.caiidMap.put("TBB_TOKEN", "mysql.hzxzdb");
    SingleCaiidTool.caiidMap.put("TBB_USER", "mysql.hzxzdb");
    SingleCaiidTool.clear();

  }
}
