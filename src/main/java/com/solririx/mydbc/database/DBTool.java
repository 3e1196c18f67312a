/*
 * Executes configured lists of SQL definitions (SqlBean) over JDBC and gathers their results in a
 * ResultBean. The execute entry points first call mergeSQL. It asks SQLMerger to expand each
 * runnable bean into concrete statements, keyed by the bean's lowercased, trimmed SQL. The loop
 * then calls executeSqls for each bean, which queries, updates or writes CLOB data and reports
 * whether a rollback is needed. A bean flagged as a reference stops the merge, and once it has
 * run, the beans after it are merged again using its results. Lists that name several databases go
 * to multiDbExecute, and smaller helpers run single queries and updates or look up sequence values
 * through CaiidTool.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.tool;

/**
 * Holds mutable per-call settings (commit mode, operation name, data source) and a shared
 * TimeTester without synchronization, so a setter call affects every later call on the same
 * instance.
 */
public class DBTool extends DBConnection {
	private static Logger log = Logger.getLogger();

	/**
	 * Starts from DBConsts.isAutoCommint; the single-connection execute paths pass it to
	 * Connection.setAutoCommit, and executeSqls reads it to decide whether to commit by itself.
	 */
	private boolean autoCommint = DBConsts.isAutoCommint;

	public boolean isAutoCommint() {
		return autoCommint;
	}

	public void setAutoCommint(boolean autoCommint) {
		this.autoCommint = autoCommint;
	}

	/**
	 * Set from the OperationBean's name by the two OperationBean execute overloads; the
	 * MethodV2Bean and list overloads leave it unchanged.
	 */
	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	private DatasourceBean datasourceBean = null;

	public DatasourceBean getDatasourceBean() {
		return datasourceBean;
	}

	public void setDatasourceBean(DatasourceBean datasourceBean) {
		this.datasourceBean = datasourceBean;
	}

	/**
	 * With no data source set, the superclass's default getConnection is used; otherwise the
	 * connection comes from the configured DatasourceBean. Used by the self-managed list execute
	 * path and by getStatement().
	 */
	private Connection fetchConnection() {
		if (null == datasourceBean) {
			return this.getConnection();
		} else {
			return this.getConnection(datasourceBean);
		}
	}

	/**
	 * 在给定连接上执行操作配置中的SQL列表
	 * 
	 * @param con
	 * @param operationBean
	 * @param parametersMap
	 * @param isMapResult
	 * @return
	 */
	public ResultBean execute(Connection con, OperationBean operationBean,
			Map parametersMap, boolean isMapResult) {

		setOperation(operationBean.getName());

		List sqlBeanList = operationBean.getSqlBeanList();

		return this.execute(con, sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * 执行操作配置中的SQL列表
	 * 
	 * @param operationBean
	 * @param parametersMap
	 * @param isMapResult
	 * @return
	 */
	public ResultBean execute(OperationBean operationBean, Map parametersMap,
			boolean isMapResult) {

		setOperation(operationBean.getName());

		List sqlBeanList = operationBean.getSqlBeanList();

		return this.execute(sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * Unlike the OperationBean overloads, this does not update the operation name before
	 * delegating to the list overload.
	 */
	public ResultBean execute(MethodV2Bean methodV2Bean, Map parametersMap,
			boolean isMapResult) {

		List sqlBeanList = methodV2Bean.getSqlList();

		return this.execute(sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * print time for test
	 */
	private TimeTester timeTester = new TimeTester("DBTool");

	/**
	 * Rolls back only when a connection exists and is in manual-commit mode, since JDBC rejects
	 * rollback in auto-commit mode. Failures are logged, not rethrown, so callers still reach
	 * their own cleanup.
	 */
	private void rollback(Connection con) {
		try {
			if (con != null && !con.getAutoCommit()) {
				con.rollback();
			}

		} catch (SQLException e1) {
			log.info(e1.toString());
		}
	}

	/**
	 * Releases in dependency order: result set, then statement, then the connection through
	 * freeConnection. A null argument is skipped, which is how the caller-owned-connection path
	 * keeps its connection open.
	 */
	private void close(Connection con, Statement stmt, ResultSet rs) {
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
				this.freeConnection(con);
				con = null;
			}
		} catch (SQLException e) {
			log.info(e.toString());
		}
	}

	/**
	 * Re-merges only the beans after position index, so values placed in resultBean by the
	 * reference bean reach them. Example: with four beans and index 1, beans 2 and 3 are merged,
	 * and the map stops again at the next reference bean among them.
	 */
	private Map<String, Object> reMergeSQL(int index, List sqlBeanList,
			Map parametersMap, ResultBean resultBean) {
		int sqlBeanListSize = sqlBeanList.size();
		SqlBean sqlBean = null;

		List leftSqlBeanList = new ArrayList();
		for (int i = (index + 1); i < sqlBeanListSize; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			leftSqlBeanList.add(sqlBean);
		}

		Map<String, Object> sqlsMap = this.mergeSQL(leftSqlBeanList,
				parametersMap, resultBean);
		leftSqlBeanList.clear();
		leftSqlBeanList = null;
		return sqlsMap;
	}

	/**
	 * Builds the map the execute loops read. The key is the bean's SQL, lowercased and trimmed,
	 * and the value is the String[] SQLMerger produced; CLOB data goes under the same key plus
	 * "EMPTY_CLOB()". Returns null for a null list or any exception, and an empty map when nothing
	 * produced statements. Beans whose SQL is identical after lowercasing share one key, so the
	 * later bean's statements replace the earlier one's.
	 */
	private Map<String, Object> mergeSQL(List sqlBeanList, Map parametersMap,
			ResultBean resultBean) {
		if (null == sqlBeanList) {
			log.info("DBTool mergeSQL sqlBeanList == null");
			return null;
		}

		timeTester.start();

		try {
			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;
			String[] sqlArray = null;

			SQLMerger merger = new SQLMerger();

			Map<String, Object> sqlsMap = new HashMap<String, Object>();
			Map<String, List<ClobBean>> clobMap = null;

			for (int i = 0; i < sqlBeanListSize; i++) {
				sqlBean = (SqlBean) sqlBeanList.get(i);
				if (null == sqlBean || null == sqlBean.getSql()) {
					log.info("DBTool mergeSQL sqlBean==null||sqlBean.getSql()==null");
					continue;
				}

				// Beans switched off by their execute flag are not merged, and the execute loops
				// skip them as well.
				if (sqlBean.isExecute() == false) {
					log.info("DBTool mergeSQL sqlBean.isExecute()==false");
					continue;
				}

				// Whitespace-only SQL trims to "" and is skipped. The execute loops repeat this
				// same lowercasing and trimming so that their lookups hit these keys.
				String initSql = sqlBean.getSql().toLowerCase().trim();
				if (null == initSql || "".equals(initSql)) {
					log.info("DBTool mergeSQL initSql==null||\"\".equals(initSql)");
					continue;
				}

				// The merger gets resultBean so that values from reference beans that have already
				// run can feed the generated statements.
				sqlArray = merger.merge(sqlBean, parametersMap, resultBean);
				timeTester.test("生成合并SQL用时");

				if (null == sqlArray || sqlArray.length == 0) {
					log.info("DBTool mergeSQL sqlArray == null||sqlArray.length==0");
					continue;
				}

				// Only beans that produced at least one statement get a key; the execute loops
				// skip any bean missing from the map.
				sqlsMap.put(initSql, sqlArray);

				clobMap = merger.getClobMap();
				if (null != clobMap && clobMap.isEmpty() == false) {
					// Stored next to the statements so that executeSqls can find the ClobBean list
					// for a generated "EMPTY_CLOB()" statement.
					sqlsMap.put(initSql + "EMPTY_CLOB()", clobMap);
				}

				// Stops at the first reference bean that produced statements, because later beans
				// may depend on its query results; they are merged after it runs, through
				// reMergeSQL. A reference bean with no statements hits the continue above and does
				// not stop the merge.
				if (sqlBean.isRef()) {
					log.info("DBTool mergeSQL sqlBean.isRef()==true");
					break;
				}
			}

			timeTester.test("生成合并SQL总共用时");
			timeTester.end();

			return sqlsMap;
		}

		catch (Exception e) {
			log.info(e.toString());
			return null;
		}
	}

	/**
	 * Runs the list on one connection from fetchConnection and owns it, releasing it in finally.
	 * Returns null for a null list, no connection, a null statement, an SQLException or a failed
	 * rollback. Returns the ResultBean with success false when a statement failed and was rolled
	 * back. When merging yields nothing, the fresh ResultBean is returned without success or map
	 * mode being set.
	 */
	public ResultBean execute(List sqlBeanList, Map parametersMap,
			boolean isMapResult) {
		if (null == sqlBeanList) {
			log.info("execute sqlBeanList == null");
			return null;
		}

		// Beans naming more than one database cannot share one connection, so the list is routed
		// to the per-bean connection path.
		if (this.isMulti(sqlBeanList) == true) {
			log.info("this.isMulti(sqlBeanList)== true");
			return this.multiDbExecute(sqlBeanList, parametersMap, isMapResult);
		}

		log.info("this.isMulti(sqlBeanList)== false");

		timeTester.start();

		Connection con = this.fetchConnection();
		if (null == con) {
			log.info("executeDBOperate con == null");
			return null;
		}

		timeTester.test("获取连接时间");

		ResultBean resultBean = new ResultBean();
		Map<String, Object> sqlsMap = mergeSQL(sqlBeanList, parametersMap,
				resultBean);
		// Nothing to run, so the connection is released at once instead of being held.
		if (null == sqlsMap || sqlsMap.isEmpty()) {
			log.info("executeRefSql sqlsMap == null||sqlsMap.isEmpty()");
			this.close(con, null, null);
			return resultBean;
		}

		ResultSet rs = null;
		Statement stmt = null;
		Map<String, Object> tempSqlsMap = null;
		try {
			// Applies this tool's commit mode before any statement runs. When the flag is false,
			// the single commit or rollback at the end covers every bean in the list.
			con.setAutoCommit(this.isAutoCommint());

			stmt = con.createStatement();
			if (null == stmt) {
				log.info("execute DBOperate stmt == null");
				return null;
			}

			timeTester.test("创建statement时间");

			int sqlBeanListSize = sqlBeanList.size();
			SqlBean sqlBean = null;

			resultBean.setMap(isMapResult);

			String[] sqlArray = null;
			boolean isRollback = false;
			// The loop ends after the first bean whose executeSqls reports failure; later beans
			// are not run.
			for (int i = 0; i < sqlBeanListSize && isRollback == false; i++) {
				sqlBean = (SqlBean) sqlBeanList.get(i);
				if (null == sqlBean || null == sqlBean.getSql()) {
					continue;
				}

				if (sqlBean.isExecute() == false) {
					continue;
				}

				String initSql = sqlBean.getSql().toLowerCase().trim();
				if (null == initSql || "".equals(initSql)) {
					continue;
				}

				// Beans after a reference bean are absent from the first map and are skipped here
				// until reMergeSQL replaces the map with one that contains them.
				sqlArray = (String[]) sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");

				if (null == sqlArray || sqlArray.length == 0) {
					continue;
				}

				sqlBean.setInBatch(false);

				isRollback = executeSqls(con, stmt, sqlBean, resultBean,
						initSql, sqlArray, parametersMap, sqlsMap,
						isMapResult);

				// 引用型SQL执行后，用其结果重新生成后续SQL
				if (isRollback == false && sqlBean.isRef()) {
					tempSqlsMap = reMergeSQL(i, sqlBeanList, parametersMap,
							resultBean);

					// The map is replaced only when the re-merge produced statements, and the old
					// map is cleared first. A null or empty re-merge keeps the old map, so the
					// following beans are skipped.
					if (null != tempSqlsMap && tempSqlsMap.isEmpty() == false) {
						tool.clear(sqlsMap);
						sqlsMap = null;

						sqlsMap = tempSqlsMap;
						tempSqlsMap = null;
					}
				}

				timeTester.test("执行SQL用时");
			} // end for

			timeTester.test("执行SQL总共用时");

			// executeSqls has already rolled back the failing bean; this rollback covers the
			// transaction again. An SQLException here makes the method return null instead of a
			// failed ResultBean.
			if (isRollback) {
				try {
					if (!con.getAutoCommit()) {
						con.rollback();
					}

					timeTester.test("rollback用时");
				} catch (SQLException e1) {
					log.info(e1.toString());
					return null;
				}

			} else if (!con.getAutoCommit()) {
				con.commit();
				timeTester.test("提交操作用时");
			}

			// Success is true only when every executed bean succeeded and, in manual-commit mode,
			// the commit completed without an exception.
			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}

		catch (SQLException e) {
			this.rollback(con);
			log.info(e.toString());
			return null;
		}

		finally {
			// Runs on every exit, including the early null return for a missing statement, so the
			// statement and the connection are always released.
			tool.clear(sqlsMap);
			sqlsMap = null;

			this.close(con, stmt, rs);
		}

	}

	/**
	 * 在给定连接上执行SQL列表
	 * 
	 * @param con
	 * @param sqlBeanList
	 * @param parametersMap
	 * @param isMapResult
	 * @return
	 */
	public ResultBean execute(Connection con, List sqlBeanList,
			Map parametersMap, boolean isMapResult) {
		// Same loop as the self-managed list overload, but on a connection the caller owns: the
		// connection is neither fetched nor released here, and isMulti is not checked, so every
		// bean runs on it. Unlike that overload, a failed bean makes this one return null after
		// rollback.
		if (null == sqlBeanList) {
			log.info("executeDBOperate sqlBeanList == null");
			return null;
		}

		if (null == con) {
			log.info("executeDBOperate con == null");
			return null;
		}

		ResultSet rs = null;
		Statement stmt = null;

		int sqlBeanListSize;
		SqlBean sqlBean;
		ResultBean resultBean;
		Map<String, Object> tempSqlsMap = null;

		// 生成合并SQL
		resultBean = new ResultBean();
		Map<String, Object> sqlsMap = mergeSQL(sqlBeanList, parametersMap,
				resultBean);
		// Returns before the connection is touched, so its commit mode stays as the caller left
		// it.
		if (null == sqlsMap || sqlsMap.isEmpty()) {
			log.info("executeRefSql sqlsMap == null||sqlsMap.isEmpty()");
			return resultBean;
		}

		String[] sqlArray = null;

		try {
			// The caller's connection keeps this commit mode after the method returns.
			con.setAutoCommit(this.isAutoCommint());

			stmt = con.createStatement();
			if (null == stmt) {
				log.info("execute DBOperate stmt == null");
				return null;
			}

			timeTester.test("创建statement时间");

			// 执行SQL
			sqlBeanListSize = sqlBeanList.size();
			resultBean.setMap(isMapResult);
			boolean isRollback = false;

			for (int i = 0; i < sqlBeanListSize && isRollback == false; i++) {
				sqlBean = (SqlBean) sqlBeanList.get(i);
				if (null == sqlBean || null == sqlBean.getSql()) {
					continue;
				}

				if (sqlBean.isExecute() == false) {
					continue;
				}

				String initSql = sqlBean.getSql().toLowerCase().trim();
				if (null == initSql || "".equals(initSql)) {
					continue;
				}

				sqlArray = (String[]) sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");

				if (null == sqlArray || sqlArray.length == 0) {
					continue;
				}

				sqlBean.setInBatch(false);

				isRollback = executeSqls(con, stmt, sqlBean, resultBean,
						initSql, sqlArray, parametersMap, sqlsMap,
						isMapResult);

				if (isRollback == false && sqlBean.isRef()) {
					tempSqlsMap = reMergeSQL(i, sqlBeanList, parametersMap,
							resultBean);

					if (null != tempSqlsMap && tempSqlsMap.isEmpty() == false) {
						tool.clear(sqlsMap);
						sqlsMap = null;

						sqlsMap = tempSqlsMap;
						tempSqlsMap = null;
					}
				}

				timeTester.test("执行SQL用时");
			} // end for

			timeTester.test("执行SQL总共用时");

			// This rollback acts only when the connection is in manual-commit mode.
			if (isRollback) {
				this.rollback(con);
				return null;
			}

			if (!con.getAutoCommit()) {
				con.commit();
			}
			timeTester.test("提交操作用时");

			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}

		catch (SQLException e) {
			this.rollback(con);
			log.info(e.toString());
			return null;
		}

		finally {
			tool.clear(sqlsMap);
			sqlsMap = null;

			// the connection is the caller's: it stays open for the caller
			this.close(null, stmt, rs);
		}

	}

	/**
	 * Compares each bean's database name with the previous one and returns true at the first
	 * change. An empty list, a single bean, or beans that all share one name give false. Example:
	 * names A, A, B return true at the third bean. Names are compared with equals, so case
	 * matters, and every element must be a non-null SqlBean.
	 */
	private boolean isMulti(List sqlBeanList) {
		SqlBean sqlBean = null;
		String dbName = "";
		String old = null;
		int size = sqlBeanList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			dbName = sqlBean.getDatabaseName();

			if (old != null && dbName.equals(old) == false) {
				return true;
			}
			old = dbName;
		}

		return false;
	}

	/**
	 * Fetches a connection by each bean's database name and releases it after that bean, so no
	 * transaction spans databases. A failure is rolled back only on the failing bean's connection,
	 * inside executeSqls; the earlier beans' connections are already released. Commit mode is not
	 * set here, so each connection keeps its own.
	 */
	public ResultBean multiDbExecute(List sqlBeanList, Map parametersMap,
			boolean isMapResult) {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;

		int sqlBeanListSize;
		SqlBean sqlBean;
		Map<String, Object> sqlsMap = null;
		ResultBean resultBean;
		Map<String, Object> tempSqlsMap = null;

		try {
			sqlBeanListSize = sqlBeanList.size();
			sqlBean = null;
			resultBean = new ResultBean();
			resultBean.setMap(isMapResult);
			String[] sqlArray = null;

			boolean isRollback = false;

			for (int i = 0; i < sqlBeanListSize && isRollback == false; i++) {
				sqlBean = (SqlBean) sqlBeanList.get(i);
				if (null == sqlBean || null == sqlBean.getSql()) {
					continue;
				}

				if (sqlBean.isExecute() == false) {
					continue;
				}

				String initSql = sqlBean.getSql().toLowerCase().trim();
				if (null == initSql || "".equals(initSql)) {
					continue;
				}

				// 每条SQL使用其所属数据库的连接
				con = this.getConnection(sqlBean.getDatabaseName());
				// A missing connection skips only this bean; the call can still report success for
				// the others.
				if (null == con) {
					log.info("execute DBOperate con == null");
					continue;
				}

				// merged once for the list, so each id and reference is made once
				if (null == sqlsMap) {
					sqlsMap = mergeSQL(sqlBeanList, parametersMap, resultBean);
				}
				// A null map, from a merge that threw, is merged again on the next bean; an empty
				// map is not, so the rest of the list is skipped bean by bean.
				if (null == sqlsMap || sqlsMap.isEmpty()) {
					this.close(con, null, null);
					con = null;
					continue;
				}

				stmt = con.createStatement();
				if (null == stmt) {
					log.info("execute DBOperate stmt == null");
					continue;
				}

				sqlArray = (String[]) sqlsMap.get(initSql);
				timeTester.test("生成合并SQL用时");

				if (null == sqlArray || sqlArray.length == 0) {
					this.close(con, stmt, null);
					con = null;
					stmt = null;
					continue;
				}

				sqlBean.setInBatch(false);

				// A failure ends the loop through its condition, but only after the statement and
				// connection below are released.
				isRollback = this.executeSqls(con, stmt, sqlBean, resultBean,
						initSql, sqlArray, parametersMap, sqlsMap,
						isMapResult);

				if (isRollback == false && sqlBean.isRef()) {
					tempSqlsMap = this.reMergeSQL(i, sqlBeanList, parametersMap,
							resultBean);

					if (null != tempSqlsMap && tempSqlsMap.isEmpty() == false) {
						tool.clear(sqlsMap);
						sqlsMap = null;
						sqlsMap = tempSqlsMap;
						tempSqlsMap = null;
					}
				}

				if (null != stmt) {
					stmt.close();
					stmt = null;
				}

				if (null != con) {
					// Uses the two-argument freeConnection with the bean's database name, matching
					// the way the connection was fetched.
					this.freeConnection(sqlBean.getDatabaseName(), con);
					con = null;
				}
			}

			// Each iteration that reached executeSqls has already released its connection and set
			// con to null. So after such a failure this branch is skipped, and the ResultBean is
			// returned with success false.
			if (isRollback && null != con) {
				this.rollback(con);
				return null;
			}

			resultBean.setSuccess(!isRollback);
			timeTester.end();
			return resultBean;
		}

		catch (SQLException e) {
			this.rollback(con);
			log.info(e.toString());
			return null;
		} finally {
			tool.clear(sqlsMap);
			sqlsMap = null;

			// Releases anything still held when an iteration left early or an SQLException was
			// thrown.
			this.close(con, stmt, rs);
		}

	}

	/**
	 * 执行一条SQL配置合并后生成的全部SQL
	 * 
	 * @param con
	 *            连接
	 * @param stmt
	 *            语句
	 * @param sqlBean
	 *            sql配置
	 * @param resultBean
	 *            结果bean
	 * @param initSql
	 *            原始SQL(小写)
	 * @param sqlArray
	 *            合并后的SQL
	 * @param parametersMap
	 *            参数
	 * @param sqlsMap
	 *            合并SQL缓存
	 * @param isMapResult
	 *            是否Map返回
	 * @return 是否需要回滚
	 */
	private boolean executeSqls(Connection con, Statement stmt,
			SqlBean sqlBean, ResultBean resultBean, String initSql,
			String[] sqlArray, Map parametersMap, Map<String, Object> sqlsMap,
			boolean isMapResult) {

		// Returns true when the caller must treat the bean as failed. A null statement or a bean
		// with execute off returns false, so the caller carries on.
		boolean isRollback = false;
		if (null == stmt) {
			log.info("execute DBOperate stmt == null");
			return isRollback;
		}

		if (null == sqlBean || sqlBean.isExecute() == false) {
			return false;
		}

		ResultSet rs = null;

		try {
			Map<String, List<ClobBean>> clobMap = null;
			int intResult;

			boolean isSuccess = false;
			int nSize = 0;

			if (null == sqlArray || sqlArray.length == 0)
				return isRollback;

			sqlBean.setInBatch(false);

			String sql;

			for (int j = 0; j < sqlArray.length && isRollback == false; j++) {
				sql = sqlArray[j];
				if (null == sql || "".equals(sql.trim()))
					continue;

				log.info("sql== {" + sql + "}");

				// The branch is chosen from the bean's SQL, not from the generated text: every
				// statement of a bean whose SQL starts with "select" is run as a query. Example:
				// "SELECT id FROM t" becomes "select id from t" and is queried, while SQL starting
				// with any other word goes to the update branch.
				if (initSql.startsWith("select")) {
					rs = this.query(stmt, sqlArray[j]);

					// query returns null on an SQLException, and that counts as failure.
					if (null == rs) {
						isRollback = true;
					} else {
						// Rows are parsed into the result slot named after the bean.
						// ResultRefSetter then gets that same slot together with parametersMap.
						ResultParser.parserResultSet(rs, sqlBean,
								resultBean.getResult(sqlBean.getName()),
								parametersMap);

						ResultRefSetter.setRef(sqlBean,
								resultBean.getResult(sqlBean.getName()),
								parametersMap);

						timeTester.test("解析SQL结果用时");
					}
				} else if (sql.startsWith("EMPTY_CLOB()")) {
					clobMap = (Map<String, List<ClobBean>>) sqlsMap
							.get(initSql + "EMPTY_CLOB()");
					if (null != clobMap && null != con) {
						List<ClobBean> listClobBean = clobMap.get(sql);

						LobOperator operator = LobFactory.getLobOperator();

						nSize = listClobBean == null ? 0 : listClobBean.size();
						isSuccess = false;

						for (int n = 0; n < nSize; n++) {
							isSuccess = operator.execute(con,
									listClobBean.get(n));
							// 只要有一个执行SQL失败
							if (isSuccess == false) {
								isRollback = true;
								break;
							}
						}
					}
				} else {
					// update returns -1 on an SQLException and 0 for null input, so only an
					// exception counts as failure. The count is recorded under the bean's name at
					// index j, the statement's position in sqlArray.
					intResult = this.update(stmt, sql);

					timeTester.test("更新插入SQL结果用时");
					resultBean.setUpdateValue(sqlBean.getName(), intResult, j);

					if (intResult < 0) {
						isRollback = true;
					}
				}
			}

			timeTester.test("执行SQL用时");
			resultBean.setSuccess(!isRollback);
			// Rolls back on this connection at once, and the return value tells the caller to stop
			// its loop.
			if (isRollback) {
				this.rollback(con);
				return isRollback;
			}

			// The single-connection execute paths set the connection's mode from this same flag,
			// so this commit fires only when the two differ, as in multiDbExecute, which leaves
			// the mode unchanged.
			if (this.isAutoCommint() && !con.getAutoCommit()) {
				con.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed cast or a parse error, is reported as a needed
			// rollback; the caller carries it out.
			isRollback = true;
		}

		return isRollback;
	}

	/**
	 * 统一执行查询SQL,连接自管。
	 * 
	 * @param stmt
	 *            传入Statement
	 * @param sql
	 *            查询SQL
	 * @return ResultSet
	 */
	public ResultSet query(Statement stmt, String sql) {
		// Returns null for missing input or an SQLException, and executeSqls treats null as
		// failure. The statement stays open, and closing it is up to the caller.
		if (null == sql || null == stmt) {
			return null;
		}

		try {
			return stmt.executeQuery(sql);

		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取Statement
	 * 
	 * @return
	 */
	public Statement getStatement() {
		// The caller owns both the returned statement and the connection behind it; nothing here
		// releases the connection.
		Connection con = this.fetchConnection();
		if (null == con) {
			log.info("getStatement con == null");
			return null;
		}

		Statement stmt = null;

		try {

			stmt = con.createStatement();
			if (null != stmt) {
				return stmt;
			} else {
				log.info("getStatement DBOperate stmt == null");
				return null;
			}
		} catch (SQLException e) {
			log.info(e.toString());
			return null;
		}
	}

	/**
	 * 获取Statement
	 * 
	 * @param con
	 * @return
	 */
	public Statement getStatement(Connection con) {
		if (null == con) {
			log.info("getStatement con == null");
			return null;
		}

		Statement stmt = null;

		try {

			stmt = con.createStatement();
			if (null != stmt) {
				return stmt;
			} else {
				log.info("getStatement DBOperate stmt == null");
				return null;
			}

		}

		catch (SQLException e) {
			log.info(e.toString());
			return null;
		}

	}

	/**
	 * 统一执行查询SQL。。 统一进行事务控制。参数均按String类型处理。
	 * 
	 * @param sql
	 *            String
	 * @return ResultSet
	 */
	public ResultSet query(String sql) {
		// Fetches its own connection through getStatement. Neither is released here, because
		// closing the statement would also close the returned ResultSet.
		Statement stmt = this.getStatement();
		if (null == sql || null == stmt) {
			return null;
		}

		try {
			return stmt.executeQuery(sql);
		} catch (SQLException e) {
			log.info(e.toString());
			return null;
		}

	}

	/**
	 * 统一执行单项更新操作,连接自管。 统一进行事务控制。参数均按String类型处理。会做字符转换.
	 * 
	 * @param sql
	 *            String
	 * @return int
	 */
	public int update(Statement stmt, String sql) {
		// 0 means there was no input and -1 means an SQLException; executeSqls relies on the
		// negative value to detect failure.
		if (null == sql || null == stmt) {
			return 0;
		}

		try {
			return stmt.executeUpdate(sql);
		}

		catch (SQLException e) {
			log.info(e.toString());
			return -1;
		}
	}

	/**
	 * 统一执行单项更新操作. 统一进行事务控制。参数均按String类型处理。会做字符转换.
	 * 
	 * @param sql
	 *            String
	 * @param con
	 *            连接
	 * @return int
	 */
	public int update(Connection con, String sql) {
		// Runs on the caller's connection and closes only the statement it created, leaving the
		// connection and its commit mode as they were.
		Statement stmt = this.getStatement(con);
		if (null == sql || null == stmt) {
			return 0;
		}

		try {
			return stmt.executeUpdate(sql);
		}

		catch (SQLException e) {
			log.info(e.toString());
			return -1;
		}

		finally {
			this.close(null, stmt, null);
		}

	}

	/**
	 * 统一执行单项更新操作. 统一进行事务控制。参数均按String类型处理。会做字符转换.
	 * 
	 * @param sql
	 *            String
	 * @return int
	 */
	public int update(String sql) {
		// The statement comes from a connection fetched by getStatement and is handed to
		// freeConnection after the update. Whether the change is committed depends on the
		// connection's mode, not on this tool's flag.
		Statement stmt = this.getStatement();
		if (null == sql || null == stmt) {
			return 0;
		}

		try {
			return stmt.executeUpdate(sql);
		}

		catch (SQLException ex) {
			log.info(ex.toString());
			return -1;
		}

		finally {
			this.freeConnection(null, stmt);
		}

	}

	/**
	 * 
	 * <p>
	 * 方法名称：update
	 * </p>
	 * <p>
	 * 功能描述：更新列表中所有SQL语句
	 * </p>
	 * 
	 * @param sqls
	 * @return
	 */
	public int[] update(List<String> sqls) {
		// Runs the statements in list order on one statement. The first SQLException stops the
		// rest and returns null, so the counts of earlier statements are lost although those
		// statements already ran. An empty list gives an empty array.
		Statement stmt = this.getStatement();
		if (null == sqls || null == stmt) {
			return null;
		}

		try {
			int[] results = new int[sqls.size()];
			for (int i = 0, size = sqls.size(); i < size; i++) {
				results[i] = stmt.executeUpdate(sqls.get(i));
			}

			return results;
		}

		catch (SQLException ex) {
			log.info(ex.toString());
			return null;
		}

		finally {
			this.freeConnection(null, stmt);
		}
	}

	/**
	 * 获取内部生成流水
	 * 
	 * @param operation
	 * @param sql
	 * @return
	 */
	public String getCaiid(String operation, String sql) {
		// Delegates with a null sequence name.
		return this.getCaiid(operation, sql, null);
	}

	/**
	 * 获取内部流水号
	 * 
	 * @param con
	 * @param operation
	 * @param sql
	 * @return
	 */
	public String getCaiid(Connection con, String operation, String sql) {
		// Delegates with a null sequence name.
		return this.getCaiid(con, operation, sql, null);
	}

	/**
	 * 获取内部生成流水 按指定的SQL配置生成流水号
	 * 
	 * @param operation
	 * @param sql
	 * @param caiidName
	 * @return
	 */
	public String getCaiid(String operation, String sql, String caiidName) {
		// Resolves the operation through OperationConfigRepository, finds the first bean whose
		// name equals sql, and asks CaiidTool for a value using that bean's database type and
		// name. A null or empty operation or sql, an unknown operation, an empty bean list or no
		// matching name each return null.
		if (null == operation || "".equals(operation) || null == sql
				|| "".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}

		OperationBean operationBean = OperationConfigRepository
				.getOperationConfig(operation);

		if (null == operationBean) {
			log.info("getCaiid operationBean == null");
			return null;
		}

		List sqlBeanList = operationBean.getSqlBeanList();
		if (null == sqlBeanList || sqlBeanList.size() == 0) {
			log.info("getCaiid sqlBeanList == null");
			return null;
		}

		SqlBean sqlBean = null;
		SqlBean caiidSqlBean = null;

		// The first match wins; later beans with the same name are ignored.
		for (int i = 0, size = sqlBeanList.size(); i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			if (sql.equals(sqlBean.getName())) {
				caiidSqlBean = sqlBean;
				break;
			} else {
				continue;
			}
		}

		if (null == caiidSqlBean) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}

		// CaiidTool receives null as its first argument.
		return CaiidTool.getCaiid(null, caiidSqlBean.getDbType(),
				caiidSqlBean.getDbName(), caiidName);
	}

	/**
	 * 内部生成流水号 按指定的SQL配置生成流水号
	 * 
	 * @param con
	 * @param operation
	 * @param sql
	 * @param caiidName
	 * @return
	 */
	public String getCaiid(Connection con, String operation, String sql,
			String caiidName) {
		// Same lookup as the overload without a connection, and CaiidTool is again called with
		// null as its first argument.
		if (null == operation || "".equals(operation) || null == sql
				|| "".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}

		OperationBean operationBean = OperationConfigRepository
				.getOperationConfig(operation);

		if (null == operationBean) {
			log.info("getCaiid operationBean == null");
			return null;
		}

		List sqlBeanList = operationBean.getSqlBeanList();
		if (null == sqlBeanList || sqlBeanList.size() == 0) {
			log.info("getCaiid sqlBeanList == null");
			return null;
		}

		SqlBean sqlBean = null;
		SqlBean caiidSqlBean = null;

		for (int i = 0, size = sqlBeanList.size(); i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			if (sql.equals(sqlBean.getName())) {
				caiidSqlBean = sqlBean;
				break;
			} else {
				continue;
			}
		}

		if (null == caiidSqlBean) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}
		return CaiidTool.getCaiid(null, caiidSqlBean.getDbType(),
				caiidSqlBean.getDbName(), caiidName);
	}

	/**
	 * Sample run: loads the "addInformationAsDraftClob" operation and executes it on the default
	 * connection with map-mode results, discarding the ResultBean.
	 */
	public static void main(String[] args) {
		String ctxt = "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”王立新说，这次他特意让刚大学毕业的儿子王浩然和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”王立新说，这次他特意让刚大学毕业的儿子王浩然和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”王立新说，这次他特意让刚大学毕业的儿子王浩然和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”王立新说，这次他特意让刚大学毕业的儿子王浩然和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”王立新说，这次他特意让刚大学毕业的儿子王浩然和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长王立新告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？王立新说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。 ";

		OperationBean operation = OperationConfigRepository
				.getOperationConfig("addInformationAsDraftClob");

		// Every parameter value is a one-element String array. content gets the long text above,
		// and most other keys are given their own name as the value.
		Map parametersMap = new HashMap();
		parametersMap.put("draftor", new String[] { "draftor" });
		parametersMap.put("draftDepartment", new String[] { "draftDepartment" });
		parametersMap.put("publisher", new String[] { "publisher" });
		parametersMap.put("publishDateTime",
				new String[] { "publishDateTime" });
		parametersMap.put("approver", new String[] { "approver" });
		parametersMap.put("title", new String[] { "title" });
		parametersMap.put("content", new String[] { ctxt });
		parametersMap.put("imageAddressUrl", new String[] { "imageAddressUrl" });
		parametersMap.put("staDeparment", new String[] { "staDeparment" });
		parametersMap.put("columnCode", new String[] { "tongzhigonggao" });
		parametersMap.put("portalCode", new String[] { "lwportal" });
		parametersMap.put("infoTypeValue", new String[] { "NEWS" });

		DBTool exe = new DBTool();
		// Goes through the self-managed list path, so the connection is fetched and released
		// inside execute.
		exe.execute(operation, parametersMap, true);
	}

	private void print(long userTime, String opeartion, String sqlName,
			String sql) {
		// Logs only timings above 500, together with the operation, the SQL name and the SQL text.
		if (userTime > 500) {
			log.info("[userTime:" + userTime + ",opeartion:" + opeartion
					+ ",sqlName:" + sqlName + "]:\n" + sql);
		}
	}
}
