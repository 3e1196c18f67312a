/*
 * Runs lists of SqlBean statements against JDBC connections and collects their outputs in a
 * ResultBean. A full execute first runs "reference" select SQL through executeRefSql, whose
 * results are applied to parametersMap, then has mergeSQL expand every bean into concrete SQL
 * strings keyed by the bean's lowercased, trimmed text, and finally hands each bean's strings to
 * executeSqls, which runs them as queries, updates or CLOB writes. A failure sets a rollback flag
 * that stops the remaining beans; otherwise work is committed when the connection is in
 * manual-commit mode. When beans name different databases, multiDbExecute takes a connection per
 * bean instead. The auto-commit flag, operation name, datasource and timer are instance fields
 * changed during calls without synchronization.
 */
package com.solririx.mydbc.database;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.ClobBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.dbpool.DBConnection;
import com.solririx.mydbc.dbpool.DatasourceBean;
import com.solririx.mydbc.lob.LobFactory;
import com.solririx.mydbc.lob.LobOperator;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.v2.bean.MethodV2Bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.tool;

/**
 * Connections come from the inherited DBConnection methods getConnection and freeConnection, so
 * acquiring and releasing here always goes through that pool.
 */
public class DBTool20171218 extends DBConnection
{

	private static Logger log = Logger.getLogger();
	
	/**
	 * 是否自动提交
	 */
	private boolean autoCommint = DBConsts.isAutoCommint;
	
	/**
	 * Used only by print for slow-SQL log lines; the List and MethodV2Bean overloads never reset
	 * it, so they log whatever name an earlier OperationBean call left here.
	 */
	private String operation;
	
	public boolean isAutoCommint() {
		return autoCommint;
	}
	
	/**
	 * 设置是否自动提交
	 * @param autoCommint
	 */
	public void setAutoCommint(boolean autoCommint) {
		this.autoCommint = autoCommint;
	}
	
	
	
	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Null means the default pool connection; once set, every fetchConnection call and
	 * getStatement() use this datasource, while multiDbExecute ignores it and picks connections by
	 * database name.
	 */
	private DatasourceBean datasourceBean = null;
	
	
	public DatasourceBean getDatasourceBean() {
		return datasourceBean;
	}

	public void setDatasourceBean(DatasourceBean datasourceBean) {
		this.datasourceBean = datasourceBean;
	}

	/**
	 * 获取一个数据库连接
	 * @return
	 */
	private Connection fetchConnection()
	{
		// Branches on the datasource so callers never choose the pool source themselves.
		if(datasourceBean == null)
			return getConnection();
		return getConnection(datasourceBean);
	}
	
	/**
	 * 执行数据库操作
	 * @param con		数据库连接
	 * @param operationBean		数据库操作
	 * @param parametersMap	参数
	 * @param isMapResult	是否返回Map形式的结果
	 * @return
	 */
	public ResultBean execute(Connection con,OperationBean operationBean,Map parametersMap,boolean isMapResult)
	{
		// The name is stored before delegating so slow-query logs carry it; the connection stays
		// the caller's and is not released.
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return execute(con,sqlBeanList, parametersMap, isMapResult);
	}
	
	/**
	 * 执行数据库操作
	 * @param operationBean		数据库操作
	 * @param parametersMap	参数
	 * @param isMapResult	是否返回Map形式的结果
	 * @return
	 */
	public ResultBean execute(OperationBean operationBean,Map parametersMap,boolean isMapResult)
	{
		// Same as the connection overload, but this path acquires and frees its own connection
		// through execute(List, ...).
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return execute(sqlBeanList, parametersMap, isMapResult);
	}
	
	/**
	 * 执行数据库操作
	 * @param methodV2Bean		数据库操作方法
	 * @param parametersMap	参数
	 * @param isMapResult	是否返回Map形式的结果
	 * @return
	 */
	public ResultBean execute(MethodV2Bean methodV2Bean,Map parametersMap,boolean isMapResult)
	{
		// Leaves the operation field unchanged, so slow-SQL logs show the previous operation name.
		List sqlBeanList = methodV2Bean.getSqlList();
		return execute(sqlBeanList, parametersMap, isMapResult);
	}
	
	/**
	 * A single timer shared by every method here; mergeSQL and executeRefSql call start() again,
	 * so timings logged by execute restart inside them.
	 */
	private  TimeTester timeTester = new TimeTester("DBTool");
	
	/**
	 * 执行引用类型SQL，主要针对存在依赖关系的SQL，如SQL1查出的值为SQL2的条件值等 
	 * @param con		数据库连接
	 * @param resultBean	返回结果
	 * @param sqlBeanList		SQL列表
	 * @param parametersMap		参数
	 * @param isMapResult		是否返回Map形式的结果
	 */
	private void executeRefSql(Connection con,ResultBean resultBean,List sqlBeanList,Map parametersMap,boolean isMapResult)
	{

		// Returns before touching resultBean, so the map flag stays unset in this case.
		if(sqlBeanList == null) {
			log.info("executeRefSql sqlBeanList == null");
			return ;
		}
		long userTime = 0;
		int sqlBeanListSize = sqlBeanList.size();
		SqlBean sqlBean = null;
		resultBean.setMap(isMapResult);
		String sqlArray[] = null;
		boolean isRollback = false;
		// With isRef true only beans marked as reference whose text starts with select are merged;
		// for example " SELECT id FROM t " becomes the key "select id from t".
		Map<String,Object> sqlsMap = mergeSQL(sqlBeanList,parametersMap,resultBean,true);
		
		// No reference SQL means nothing to do, and this exits before any connection is acquired.
		if(sqlsMap == null||sqlsMap.isEmpty())
		{
			log.info("executeRefSql sqlsMap == null||sqlsMap.isEmpty()");
			return;
		}
		
		timeTester.start();
		//只释放自己取得的连接，传入的连接由调用者继续使用
		Connection ownCon = null;
		// ownCon is non-null only when this method fetched the connection itself, and only ownCon
		// is passed to close, so a caller's connection survives.
		if(con == null)
			con = ownCon = fetchConnection();
		if(con == null)
		{
			log.info("executeRefSql con == null");
			return;
		}
		timeTester.test("获取连接时间");
		ResultSet rs = null;
		Statement stmt = null;
		try
		{//1. create statement 
			timeTester.test("创建statement时间");
			// The commit mode is applied before creating the statement, so the commit or rollback
			// below follows the instance flag.
			con.setAutoCommit(isAutoCommint());
			stmt= con.createStatement();
			if(stmt == null)
			{
				log.info("executeRefSql stmt == null");
				return ;
			}
			
			for (int i = 0; i < sqlBeanListSize; i++)
			{
				if(isRollback)
				{//当执行的sql出现出错，立即终止命令，回滚事务
					break;
				}
				// The loop walks every bean, but non-reference beans have no entry in sqlsMap and
				// are skipped at the array check below.
				sqlBean = (SqlBean)sqlBeanList.get(i);
				if( sqlBean == null|| sqlBean.getSql() == null||!sqlBean.isExecute())
					continue;
				
				// The key must be normalized exactly like mergeSQL's, otherwise the lookup misses
				// and the bean is silently skipped.
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if(initSql == null||"".equals(initSql))
				{
					continue;
				}
				sqlArray = (String[])sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");
				if(sqlArray == null||sqlArray.length == 0)
				{
					continue;
				}
				sqlBean.setInBatch(false);
				for (int j = 0; j < sqlArray.length; j++)
				{
					if(isRollback)
					{//当执行的sql出现出错，立即终止命令，回滚事务
						break;
					}
					String sql = sqlArray[j];
					if(sql == null||"".equals(sql.trim())) {
						continue;
					}
					log.info("sql== {"+sql+"}");
					// query returns null on SQLException, which is how a failed reference query is
					// detected here.
					rs = query(stmt,sqlArray[j]);
					userTime = timeTester.test("查询SQL用时");
					// Logs the statement only when it ran slowly; see print.
					print(userTime,getOperation(),sqlBean.getName(),sql);
					if(rs == null)
					{//当执行的sql出现出错，立即终止命令，回滚事务
						isRollback = true;
						continue;
					}
					
					// Rows go into the result container named after the bean; setRef then receives
					// parametersMap, which the following mergeSQL call for normal SQL reads, and
					// that is how a reference query feeds later statements.
					ResultParser.parserResultSet(rs,sqlBean,resultBean.getResult(sqlBean.getName()),parametersMap);
					//设置当前参数对应的值
					ResultRefSetter.setRef(sqlBean,resultBean.getResult(sqlBean.getName()),parametersMap);
					timeTester.test("解析SQL结果用时");
				}
				timeTester.test("执行SQL用时");
			}
			timeTester.test("执行SQL总共用时");
			//以下设置是否执行提交或者回滚操作
			if(isRollback) {
				try
				{
					if(!con.getAutoCommit())
						con.rollback();
					timeTester.test("rollback用时");
				}
				catch (SQLException e1)
				{
					log.info(e1.toString());
					// Returning here leaves the success flag unset; the finally block still clears
					// the map and closes resources.
					return ;
				}
			}
			else if(!con.getAutoCommit()) {
				con.commit();
				timeTester.test("提交操作用时");
			}
			// This flag is overwritten later by the normal execution phase of the calling execute
			// method.
			resultBean.setSuccess(!isRollback);
			timeTester.end();
		}
		catch (SQLException e)
		{
			//该处应当进行回滚
			rollback(con);
			log.info(e.toString());
			return ;
		}
		finally
		{
			// Runs on every exit, including the early return when no statement is created.
			tool.clear(sqlsMap);
			close(ownCon,stmt,rs);
		}
	
		
		
	}
	/**
	 * 发生异常序的回滚事务
	 * @param con
	 */
	private void rollback(Connection con)
	{
		
		try
		{
			// Skipped in auto-commit mode because nothing is pending; a failing rollback is only
			// logged.
			if(con != null && !con.getAutoCommit())
				con.rollback();
		}
		catch (SQLException e1)
		{
			log.info(e1.toString());
			return ;
		}
	}
	/**
	 * 关闭链接，释放资源
	 * @param con
	 * @param stmt
	 * @param rs
	 */
	private void close(Connection con, Statement stmt,ResultSet rs)
	{
		// Closing order is result set, then statement, then connection, so the pool never gets
		// back a connection with open children.
		try
		{
			//先关闭结果集和statement，再释放连接
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if(con != null)
			{
				// A null connection, as passed by caller-owned paths, is not returned to the pool.
				freeConnection(con);
				con = null;
			}
		}
		catch (SQLException e)
		{
			log.info(e.toString());
			return ;
		}
	}
	
	/**
	 * 合并SQL部分sql
	 * @param sqlBeanList	SQL列表
	 * @param parametersMap	参数
	 * @param resultBean	返回结果
	 * @param isRef	是否为引用的SQL
	 * @return
	 */
	private Map<String,Object> mergeSQL(List sqlBeanList,Map parametersMap,ResultBean resultBean,boolean isRef)
	{

		// Callers treat a null return the same as an empty map: nothing is executed.
		if(sqlBeanList == null) {
			log.info("executeDBOperate sqlBeanList == null");
			return null;
		}
		timeTester.start();
		try
		{
			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;
			String sqlArray[] = null;
			// A fresh merger per call; its CLOB map is read right after each merge, so it pairs
			// with the bean just merged.
			SQLMerger merger = new SQLMerger();
			Map<String,Object> sqlsMap = new HashMap<String, Object>();
			Map<String,List<ClobBean>> clobMap = null;
			for (int i = 0; i < sqlBeanListSize ; i++)
			{
				sqlBean = (SqlBean)sqlBeanList.get(i);
				if( sqlBean == null|| sqlBean.getSql() == null)
					continue;
				if(!sqlBean.isExecute())
				{//标记为非执行的sql语句，跳过不执行
					continue;
				}
				//该跳过引用对应的SQL跳过步骤
				if(isRef&&!sqlBean.isRef())
				{//非引用的sql语句
					continue;
				}
				// Lowercasing and trimming give the key shared with the execution loops; two beans
				// with the same text map to one entry, the later overwriting the earlier.
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if(initSql == null||"".equals(initSql))
					continue;
				// In reference mode an update or insert is dropped here even when it is marked as
				// reference.
				if(isRef&&!initSql.startsWith("select"))
				{//非查询的sql语句（引用查询必须是查询语句）
					continue;
				}
				// One bean may expand into several SQL strings, and all of them run in array
				// order.
				sqlArray = merger.merge(sqlBean,parametersMap,resultBean);
				timeTester.test("生成合并SQL用时");
				if(sqlArray == null||sqlArray.length == 0)
				{
					continue;
				}
				// With isRef false nothing is filtered by reference status, so reference selects
				// are merged and later run again in the normal phase.
				sqlsMap.put(initSql, sqlArray);
				//已经处理sql语句中存在大数据如CLOB的情况，需将该大数据进行单独处理，该处获取大数据和存放大数据的表、字段、以及条件
				clobMap = merger.getClobMap();
				if(clobMap != null&&!clobMap.isEmpty())
				{
					// CLOB data is stored under the same key plus the suffix EMPTY_CLOB(), e.g.
					// "insert into a ...EMPTY_CLOB()"; executeSqls builds the same key to find it,
					// and its value maps placeholder statements to ClobBean lists.
					sqlsMap.put(initSql+"EMPTY_CLOB()", clobMap);
				}
			}
			timeTester.test("生成合并SQL总共用时");
			timeTester.end();
			return sqlsMap;
		}
		catch (Exception e)
		{
			// Any exception during merging is logged and turns into a null result, so the
			// operation runs no normal SQL.
			log.info(e.toString());
		}
		return null;
	
	}
	
	
	/**
	 * 执行数据库操作
	 * @param sqlBeanList	SQL列表
	 * @param parametersMap	参数
	 * @param isMapResult	是否返回Map形式的结果
	 * @return
	 */
	public ResultBean execute(List sqlBeanList,Map parametersMap,boolean isMapResult)
	{
		// A null list yields null rather than an empty ResultBean.
		if(sqlBeanList == null) {
			log.info("execute sqlBeanList == null");
			return null;
		}
		// Beans on more than one database are handed off entirely, so the datasource field is not
		// used for them.
		if(isMulti(sqlBeanList)) {
			log.info("this.isMulti(sqlBeanList)== true");
			//涉及多个数据库时，按各自的数据库分别执行
			return multiDbExecute(sqlBeanList,parametersMap,isMapResult);
		}
		log.info("this.isMulti(sqlBeanList)== false");
		timeTester.start();
		// This connection belongs to this call and is freed in the finally block below.
		Connection con = fetchConnection();
		if(con == null)
		{
			log.info("executeDBOperate con == null");
			return null;
		}
		timeTester.test("获取连接时间");
		// One ResultBean collects both reference and normal results, keyed by bean name.
		ResultBean resultBean = new ResultBean();
		//处理引用类型的SQL
		executeRefSql(con,resultBean,sqlBeanList,parametersMap,isMapResult);
		//处理普通类型SQL，含插入、更新、查询
		Map<String,Object> sqlsMap = mergeSQL(sqlBeanList,parametersMap,resultBean,false);
		// With nothing to merge, the bean is returned holding whatever the reference phase
		// produced.
		if(sqlsMap == null||sqlsMap.isEmpty())
		{
			log.info("executeRefSql sqlsMap == null||sqlsMap.isEmpty()");
			return resultBean;
		}
		ResultSet rs = null;
		Statement stmt = null;
		try
		{//1. create statement 
			// The mode is applied again because the reference phase may already have committed or
			// rolled back on this connection.
			con.setAutoCommit(isAutoCommint());
			stmt= con.createStatement();
			if(stmt == null)
			{
				log.info("execute DBOperate stmt == null");
				return null;
			}
			timeTester.test("创建statement时间");
			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;
			resultBean.setMap(isMapResult);
			String sqlArray[] = null;
			// Becomes true as soon as executeSqls reports a failure, and the next iteration breaks
			// out.
			boolean isRollback = false;
			for (int i = 0; i < sqlBeanListSize; i++)
			{
				if(isRollback)
				{
					//出现回滚时终止执行
					break;
				}
				sqlBean = (SqlBean)sqlBeanList.get(i);
				if( sqlBean == null|| sqlBean.getSql() == null)
					continue;
				if(!sqlBean.isExecute()) {
					continue;
				}
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if(initSql == null||"".equals(initSql))
					continue;
				// Example: a bean with text "Update t set a=1" is looked up as "update t set a=1";
				// an unmerged or empty bean is skipped.
				sqlArray = (String[])sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");
				if(sqlArray == null||sqlArray.length == 0)
				{
					continue;
				}
				sqlBean.setInBatch(false);
				// executeSqls may already have rolled back or committed on this connection before
				// returning.
				isRollback = executeSqls(con,stmt,sqlBean,resultBean,initSql,sqlArray,parametersMap,sqlsMap,isMapResult);
				timeTester.test("执行SQL用时");
			}
			timeTester.test("执行SQL总共用时");
			//以下设置是否执行提交或者回滚操作
			if(isRollback) {
				try
				{
					if(!con.getAutoCommit())
						con.rollback();
					timeTester.test("rollback用时");
				}
				catch (SQLException e1)
				{
					log.info(e1.toString());
					return null;
				}
			}
			else if(!con.getAutoCommit()) {
				con.commit();
				timeTester.test("提交操作用时");
			}
			// This replaces the success flag the reference phase set, so it reflects only the
			// normal phase.
			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}
		catch (SQLException e)
		{
			//该处应当进行回滚
			rollback(con);
			log.info(e.toString());
			// On SQLException the caller gets null, not a failed ResultBean.
			return null;
		}
		finally
		{
			// The merged map is cleared and the pool connection freed on every exit from the try
			// block.
			tool.clear(sqlsMap);
			sqlsMap = null;
			close(con,stmt,rs);
		}
	
		
		
	}
	/**
	 * 执行数据库操作
	 * @param con		数据库连接
	 * @param sqlBeanList		SQL列表
	 * @param parametersMap		参数
	 * @param isMapResult		是否返回Map形式的结果
	 * @return
	 */
	public ResultBean execute(Connection con,List sqlBeanList,Map parametersMap,boolean isMapResult)
	{
		// The caller owns con; it is used but never freed here.
		if(sqlBeanList == null) {
			log.info("executeDBOperate sqlBeanList == null");
			return null;
		}
		if(con == null)
		{
			log.info("executeDBOperate con == null");
			return null;
		}
		// Results of both phases accumulate in this bean, as in the pooled overload.
		ResultBean resultBean = new ResultBean();
		//处理引用类型的SQL
		executeRefSql(con,resultBean,sqlBeanList,parametersMap,isMapResult);
		//处理普通类型SQL，含插入、更新、查询
		Map<String,Object> sqlsMap = mergeSQL(sqlBeanList,parametersMap,resultBean,false);
		if(sqlsMap == null||sqlsMap.isEmpty())
		{
			log.info("executeRefSql sqlsMap == null||sqlsMap.isEmpty()");
			return resultBean;
		}
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{//1. create statement 
			// The mode is set on the caller's connection and stays set after return.
			con.setAutoCommit(isAutoCommint());
			stmt= con.createStatement();
			if(stmt == null)
			{
				log.info("execute DBOperate stmt == null");
				return null;
			}
			timeTester.test("创建statement时间");
			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;
			resultBean.setMap(isMapResult);
			
			String sqlArray[] = null;
			boolean isRollback = false;
			for (int i = 0; i < sqlBeanListSize; i++)
			{
				
				if(isRollback)
				{
					//出现回滚时终止执行
					break;
				}
				sqlBean = (SqlBean)sqlBeanList.get(i);
				if( sqlBean == null|| sqlBean.getSql() == null)
					continue;
				if(!sqlBean.isExecute()) {
					continue;
				}
				
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if(initSql == null||"".equals(initSql))
					continue;
				sqlArray = (String[])sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");
				if(sqlArray == null||sqlArray.length == 0)
				{
					continue;
				}
				sqlBean.setInBatch(false);
				// A true return stops the loop at the next iteration.
				isRollback = executeSqls(con,stmt,sqlBean,resultBean,initSql,sqlArray,parametersMap,sqlsMap,isMapResult);
				timeTester.test("执行SQL用时");
			}
			timeTester.test("执行SQL总共用时");
			//以下设置是否执行提交或者回滚操作
			if(isRollback) 
			{//出现错误时回滚并返回null
				// Unlike the pooled overload, a failure here returns null instead of a ResultBean
				// marked unsuccessful.
				rollback(con);
				return null;
			}
			
			// In manual-commit mode this commits all pending work on the caller's connection,
			// including work done before this call.
			if(!con.getAutoCommit())
				con.commit();
			timeTester.test("提交操作用时");
			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}
		catch (SQLException e)
		{
			//该处应当进行回滚
			rollback(con);
			log.info(e.toString());
			return null;
		}
		finally
		{
			// The merged map is cleared on every exit, and only the statement is closed.
			tool.clear(sqlsMap);
			sqlsMap = null;
			//连接是调用者的，不在此释放
			close(null,stmt,rs);
		}
	
		
		
	}
	
	
	/**
	 * Compares each bean's database name with the previous one; for names a, a, b it returns true
	 * at the third bean, and an empty or single-bean list gives false.
	 */
	private boolean isMulti(List sqlBeanList)
	{
		SqlBean sqlBean = null;
		String dbName = "";
		String old = null;
		for (int i = 0,size = sqlBeanList.size(); i < size; i++)
		{
			sqlBean = (SqlBean)sqlBeanList.get(i);
			// A null bean throws NullPointerException here, as does a null name on any bean after
			// the first.
			dbName = sqlBean.getDatabaseName();
			if(old == null)
			{
				old = dbName;
				continue;
			}
			else if(!dbName.equals(old))
			{
				return true;
			}
			old = dbName;
		}
		return false;
	}
	
	/**
	 * 支持多个数据库操作，即批量操作，每个操作都对应不同的数据库
	 * @param sqlBeanList
	 * @param parametersMap
	 * @param isMapResult
	 * @return
	 */
	public ResultBean multiDbExecute(List sqlBeanList,Map parametersMap,boolean isMapResult)
	{

		// At most one connection and statement are held at a time; each is released before moving
		// to the next bean.
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		Map<String,Object> sqlsMap =new HashMap<String,Object>();
		try
		{
			
			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;
			ResultBean resultBean = new ResultBean();
			resultBean.setMap(isMapResult);
			String sqlArray[] = null;
			boolean isRollback = false;
	
			// The rollback flag ends the loop right after the failing bean.
			for (int i = 0; i < sqlBeanListSize && !isRollback; i++)
			{
				sqlBean = (SqlBean)sqlBeanList.get(i);
				if( sqlBean == null|| sqlBean.getSql() == null)
					continue;
				if(!sqlBean.isExecute())
				{//标记为非执行的sql语句，跳过不执行
					continue;
				}
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if(initSql == null||"".equals(initSql))
					continue;
				
				// The connection is chosen by the bean's database name, not by the datasource
				// field.
				con = getConnection(sqlBean.getDatabaseName());
				
				if(con == null)
				{
					log.info("execute DBOperate con == null");
					// A bean without a connection is skipped without marking a failure.
					continue;
				}
				
				//引用SQL只执行一次，SQL只合并一次
				if(sqlsMap == null||sqlsMap.isEmpty())
				{
					// Reference SQL runs only once, on the connection of the first bean that gets
					// one, whatever database the reference beans name; the map is merged once and
					// then reused.
					executeRefSql(con,resultBean,sqlBeanList,parametersMap,isMapResult);
					
					//处理普通类型SQL，含插入、更新、查询
					sqlsMap = mergeSQL(sqlBeanList,parametersMap,resultBean,false);
				}
				// When merging produced nothing, the connection is handed back and the next bean
				// retries the reference phase and merge.
				if(sqlsMap == null||sqlsMap.isEmpty())
				{
					close(con,null,null);
					con = null;
					continue;
				}
				// setAutoCommit is not called on this path, so each pooled connection keeps its
				// own commit mode.
				stmt= con.createStatement();
				if(stmt == null)
				{
					log.info("execute DBOperate stmt == null");
					continue;
				}
				// Each bean picks only its own statements out of the shared map.
				sqlArray = (String[])sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");
				if(sqlArray == null||sqlArray.length == 0)
				{
					close(con,stmt,null);
					con = null;
					stmt = null;
					continue;
				}
				sqlBean.setInBatch(false);
				// executeSqls rolls back on its own failure before returning true.
				isRollback = executeSqls(con,stmt,sqlBean,resultBean,initSql,sqlArray,parametersMap,sqlsMap,isMapResult);
				//连接归还前提交
				if(!isRollback && !con.getAutoCommit())
					con.commit();
				
				// Committing per bean means earlier beans' work on other databases stays committed
				// when a later bean fails.
				if(stmt != null) {
					stmt.close();
					stmt = null;
				}
				if(con != null) {
					freeConnection(con);
					con = null;
				}
				
			}
			
			// After a failing iteration the connection has already been freed and set to null, so
			// this normally falls through and returns the bean marked unsuccessful.
			if(isRollback) 
			{//仍持有连接时回滚并返回null
				if(con != null) {
					rollback(con);
					return null;
				}
			}
			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}
		catch (SQLException e)
		{
			//该处应当进行回滚
			rollback(con);
			log.info(e.toString());
			return null;
		}
		finally
		{
			tool.clear(sqlsMap);
			sqlsMap = null;
			// After an exception this frees a connection and statement still held mid-iteration.
			close(con,stmt,rs);
		}
		
		
	}
	
	/**
	 * Returns true when the caller should stop and treat the operation as failed; a null statement
	 * returns false, which callers read as success.
	 */
	private boolean executeSqls(Connection con,Statement stmt,SqlBean sqlBean,ResultBean resultBean,String initSql,String[] sqlArray,Map parametersMap,Map<String,Object> sqlsMap,boolean isMapResult)
	{
		boolean isRollback = false;
		if(stmt == null)
		{
			log.info("execute DBOperate stmt == null");
			return isRollback;
		}
		if( sqlBean == null|| !sqlBean.isExecute())
		{
			return false;
		}
		ResultSet rs = null;
		try
		{
			
			Map<String,List<ClobBean>> clobMap = null;
			List<ClobBean> listClobBean = null;
			boolean isSuccess = false;
			
			int nSize = 0;
			if(sqlArray == null||sqlArray.length == 0)
			{
				return isRollback;
			}
			// The outer loops also clear this flag; resetting here keeps the bean consistent when
			// it is called directly.
			sqlBean.setInBatch(false);
			// The loop ends at the first failing statement of this bean.
			for (int j = 0; j < sqlArray.length&&!isRollback; j++)
			{
				String sql = sqlArray[j];
				if(sql == null||"".equals(sql.trim())) {
					continue;
				}
				log.info("sql== {"+sql+"}");
				// The decision uses the bean's text, not each generated string, so every expanded
				// statement of a select bean runs as a query.
				if(initSql.startsWith("select"))
				{
					// The previous result set is not closed before this assignment; creating the
					// next query on the same statement closes it under JDBC rules.
					rs = query(stmt,sqlArray[j]);
					if(rs == null)
					{//当执行的sql出现出错，立即终止命令，回滚事务
						isRollback = true;
						continue;
					}
					ResultParser.parserResultSet(rs,sqlBean,resultBean.getResult(sqlBean.getName()),parametersMap);
					//设置当前参数对应的值
					ResultRefSetter.setRef(sqlBean,resultBean.getResult(sqlBean.getName()),parametersMap);
					timeTester.test("解析SQL结果用时");
				}
				else
				{
					//处理大数据插入
					if(sql.startsWith("EMPTY_CLOB()"))
					{//EMPTY_CLOB()占位语句，逐条写入对应的大数据
						// Placeholder strings are never sent to the database; the string is a key
						// into the bean's CLOB map, and each ClobBean is written through the
						// LobOperator.
						clobMap = (Map)sqlsMap.get(initSql+"EMPTY_CLOB()");
						if(clobMap == null||con == null)
						{
							continue;
						}
						listClobBean = clobMap.get(sql);
						LobOperator operator = LobFactory.getLobOperator();
						// A placeholder with no ClobBean list writes nothing and is not counted as
						// a failure.
						nSize = listClobBean == null?0:listClobBean.size();
						isSuccess = false;
						for (int n = 0; n < nSize; n++)
						{
							// The first write that reports false stops the remaining writes and
							// fails the bean.
							isSuccess = operator.execute(con,listClobBean.get(n));
							if(!isSuccess)
							{//所要处理的大数据更新异常
								isRollback = true;
								break;
							}
						}
						
					}
					else
					{
						// update returns -1 on SQLException and 0 for null input; only a negative
						// count counts as failure.
						int intResult = update(stmt,sql);
						timeTester.test("更新插入SQL结果用时");
						// The count is recorded under the bean name and index j before the check,
						// so a failed statement's -1 also lands in the results.
						resultBean.setUpdateValue(sqlBean.getName(),intResult,j);
						if(intResult < 0)
						{
							isRollback = true;
							continue;
						}
					}
				}
			}
			timeTester.test("执行SQL用时");
			// Records this bean's outcome; a later bean or the caller overwrites it.
			resultBean.setSuccess(!isRollback);
			if(isRollback) 
			{//出现错误时回滚
				// Undoes all pending work on the connection, including earlier beans in the same
				// transaction.
				rollback(con);
				return isRollback;
			}
			
			// Commits only when the instance flag asks for auto-commit but the connection is in
			// manual mode; in the single-database paths setAutoCommit has already aligned the two.
			if(isAutoCommint() && !con.getAutoCommit())
			{
				con.commit();
			}
			return isRollback;
		}
		catch (Exception e)
		{
			// Any exception, including runtime ones, is printed and reported as failure; the
			// callers' rollback branches then undo the pending work.
			e.printStackTrace();
			isRollback = true;
			return isRollback;
		}
		
	}
	
	/**
	 * Returns null both for missing input and for a failed query; the result set stays open and
	 * the caller closes it through the statement.
	 */
	public ResultSet query(Statement stmt,String sql)
	{
		if(sql == null||stmt == null) {
			return null;
		}
		try
		{
			return stmt.executeQuery(sql);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取statement 用于查询
	 * @return
	 */
	public Statement getStatement()
	{
		// The pooled connection is not released here; update(String) and update(List) hand the
		// statement back with freeConnection(null, stmt).
		Connection con = fetchConnection();
		if(con == null)
		{
			log.info("getStatement con == null");
			return null;
		}
		Statement stmt = null;
		try
		{//1. create statement 
			stmt= con.createStatement();
			if(stmt != null)
			{
				return stmt;
			}
			else
			{
				log.info("getStatement DBOperate stmt == null");
				return null;
			}
		}
		catch (SQLException e)
		{
			// A failure to create the statement is only logged and reported as null.
			log.info(e.toString());
			return null;
		}

	}
	
	/**
	 * 根据指定的数据库连接对象获取Statement
	 * @param con
	 * @return
	 */
	public Statement getStatement(Connection con)
	{
		// Only creates a statement; the caller keeps ownership of con and must close the
		// statement.
		if(con == null)
		{
			log.info("getStatement con == null");
			return null;
		}
		Statement stmt = null;
		try
		{//1. create statement 
			stmt= con.createStatement();
			if(stmt != null)
			{
				return stmt;
			}
			else
			{
				log.info("getStatement DBOperate stmt == null");
				return null;
			}
		}
		catch (SQLException e)
		{
			log.info(e.toString());
			return null;
		}

	}
	
	/**
	 * 执行sql
	 * @param sql
	 * @return
	 */
	public ResultSet query(String sql)
	{
		// The statement and its connection are left open for the result set's lifetime; this
		// method closes neither.
		Statement stmt = getStatement();
		if(sql == null||stmt == null) {
			return null;
		}
		try
		{
			return stmt.executeQuery(sql);
		}
		catch (SQLException e)
		{
			log.info(e.toString());
			return null;
		}
	}
	
	/**
	 * 执行数据更新
	 * @param sql
	 * @return
	 */
	public int update(Statement stmt,String sql)
	{
		// A return of 0 for null input looks the same as an update that touched no rows.
		if(sql == null||stmt == null) {
			return 0;
		}
		try
		{
			return stmt.executeUpdate(sql);
		}
		catch (SQLException ex)
		{
			log.info(ex.toString());
			return -1;
		}
	}
	
	public int update(Connection con,String sql)
	{
		// Only the statement is closed; the connection stays with the caller.
		Statement stmt = getStatement(con);
		if(sql == null||stmt == null) {
			return 0;
		}
		try
		{
			return stmt.executeUpdate(sql);
		}
		catch (SQLException ex)
		{
			log.info(ex.toString());
			return -1;
		}
		finally
		{
			close(null,stmt,null);
		}
	}
	
	/**
	 * 执行数据更新
	 * @param sql
	 * @return
	 */
	public int update(String sql)
	{
		// Uses a pooled connection through getStatement() and releases it in finally.
		Statement stmt = getStatement();
		if(sql == null||stmt == null) {
			return 0;
		}
		try
		{
			return stmt.executeUpdate(sql);
		}
		catch (SQLException ex)
		{
			log.info(ex.toString());
			return -1;
		}
		finally
		{
			freeConnection(null,stmt);
		}
		
	}
	
	/**
	 * 执行数据更新
	 * @param sqls
	 * @return
	 */
	public int[] update(List<String> sqls)
	{
		// Example: for three statements where the second fails, the first has already run and null
		// is returned, with no partial counts.
		Statement stmt = getStatement();
		if(sqls == null||stmt == null) {
			return null;
		}
		try
		{
			String sql = null;
			// Sized from the list so each index holds the update count of the matching statement.
			int[] results = new int[sqls.size()];
			for (int i = 0,size = sqls.size(); i < size; i++)
			{
				sql = sqls.get(i);
				results[i] = stmt.executeUpdate(sql);
			}
			return results;
		}
		catch (SQLException ex)
		{
			log.info(ex.toString());
			return null;
		}
		finally
		{
			freeConnection(null,stmt);
		}
		
	}
	
	
	
	/**
	 * Delegates with a null key name, so CaiidTool receives null for it.
	 */
	public String getCaiid(String operation,String sql)
	{
		return getCaiid(operation,sql,null);
	}
	
	/**
	 * 
	 * @param con	数据库连接
	 * @param operation	事务名称
	 * @param sql	sql 名称
	 * @return
	 */
	public String getCaiid(Connection con,String operation,String sql)
	{
		// Delegates with a null key name, keeping the caller's connection argument.
		return getCaiid(con,operation,sql,null);
	}
	
	/**
	 * 根据操作和sql名称获取主关键字值。
	 * @param operation  唯一操作标识符
	 * @param sql		sql名称
	 * @param caiidName 主关键字名称
	 * @return
	 */
	public String getCaiid(String operation,String sql,String caiidName)
	{
		// Both the operation name and the SQL name must be non-empty.
		if(operation == null||"".equals(operation)||sql==null||"".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}
		// The operation is resolved from OperationConfigRepository by name, not from this
		// instance's state.
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operation);
		if(operationBean == null)
		{
			log.info("getCaiid operationBean == null");
			return null;
		}
		List sqlBeanList = operationBean.getSqlBeanList();
		if(sqlBeanList == null||sqlBeanList.size()==0)
		{
			log.info("getCaiid sqlBeanList == null");
			return null;
		}
		SqlBean sqlBean = null;
		SqlBean caiidSqlBean = null;
		// sql is matched against bean names, not SQL text; the first bean with that name wins.
		for (int i = 0,size = sqlBeanList.size(); i < size; i++)
		{
			sqlBean = (SqlBean)sqlBeanList.get(i);
			if(sql.equals(sqlBean.getName()))
			{
				caiidSqlBean = sqlBean;
				break;
			}
		}
		if(caiidSqlBean == null)
		{
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}
		// The value comes from CaiidTool using the bean's database type and name; this method adds
		// no connection of its own.
		return CaiidTool.getCaiid(null,caiidSqlBean.getDbType(),caiidSqlBean.getDbName(),caiidName);
	}
	
	
	/***
	 * 获取主关键字值
	 * @param con		数据库连接
	 * @param operation		数据库操作名称
	 * @param sql			sql名称
	 * @param caiidName		主关键字名称
	 * @return
	 */
	public String getCaiid(Connection con,String operation,String sql,String caiidName)
	{
		// Performs the same lookup as the overload without a connection.
		if(operation == null||"".equals(operation)||sql==null||"".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operation);
		if(operationBean == null)
		{
			log.info("getCaiid operationBean == null");
			return null;
		}
		List sqlBeanList = operationBean.getSqlBeanList();
		if(sqlBeanList == null||sqlBeanList.size()==0)
		{
			log.info("getCaiid sqlBeanList == null");
			return null;
		}
		SqlBean sqlBean = null;
		SqlBean caiidSqlBean = null;
		for (int i = 0,size = sqlBeanList.size(); i < size; i++)
		{
			sqlBean = (SqlBean)sqlBeanList.get(i);
			if(sql.equals(sqlBean.getName()))
			{
				caiidSqlBean = sqlBean;
				break;
			}
		}
		if(caiidSqlBean == null)
		{
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}
		// CaiidTool receives null as its first argument here as well, not con.
		return CaiidTool.getCaiid(null,caiidSqlBean.getDbType(),caiidSqlBean.getDbName(),caiidName);
	}
	
	/**
	 * Loads an operation configuration by name, fills the parameters and runs it through the
	 * pooled path with map-shaped results.
	 */
	public static void main(String args[])
	{
		// A long text used as the content parameter.
		String ctxt = "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”李建华说，这次他特意让刚大学毕业的儿子李晨阳和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”李建华说，这次他特意让刚大学毕业的儿子李晨阳和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”李建华说，这次他特意让刚大学毕业的儿子李晨阳和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”李建华说，这次他特意让刚大学毕业的儿子李晨阳和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长李建华告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？李建华说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。 ";
		OperationBean operation = OperationConfigRepository.getOperationConfig("addInformationAsDraftClob");
		Map parametersMap = new HashMap();
		// Each parameter value is a one-element String array.
		parametersMap.put("draftor",new String[]{"draftor"});
		parametersMap.put("draftDepartment",new String[]{"draftDepartment"});
		parametersMap.put("publisher",new String[]{"publisher"});
		parametersMap.put("publishDateTime",new String[]{"publishDateTime"});
		parametersMap.put("approver",new String[]{"approver"});
		parametersMap.put("title",new String[]{"title"});
		parametersMap.put("content",new String[]{ctxt});
		parametersMap.put("imageAddressUrl",new String[]{"imageAddressUrl"});
		parametersMap.put("staDeparment",new String[]{"staDeparment"});
		parametersMap.put("columnCode",new String[]{"tongzhigonggao"});
		parametersMap.put("portalCode",new String[]{"lwportal"});
		parametersMap.put("infoTypeValue",new String[]{"NEWS"});
		// A new instance has a null datasource, so the default pool connection is used.
		DBTool20171218 exe=new DBTool20171218();
		exe.execute(operation,parametersMap,true);
	} 
	 
	
	/**
	 * Logs only statements whose measured time from timeTester exceeds 500, and includes the
	 * operation and bean name.
	 */
	private void print(long userTime,String opeartion,String sqlName,String sql) {
		if(userTime > 500) {
			log.info("[userTime:"+userTime+",opeartion:"+opeartion+",sqlName:"+sqlName+"]:\n"+sql);
		}
	}
}
