/*
 * Runs SQL text through JDBC statements and looks up configured SQL entries to obtain an
 * identifier from CaiidTool, on top of the connection handling inherited from DBConnection.
 * Connections come from the caller, from the datasourceBean field through fetchConnection, or, for
 * one getCaiid overload, from the matched SqlBean's database name. The autoCommint, operation and
 * datasourceBean fields are instance state, so each should be set before the calls that read it.
 * Most SQL failures are printed and reported as null, 0 or -1 rather than thrown.
 */
package com.solririx.mydbc.database;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.dbpool.DBConnection;
import com.solririx.mydbc.dbpool.DatasourceBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.v2.bean.MethodV2Bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBTool20171212 extends DBConnection {
	private static Logger log = Logger.getLogger();

	/**
	 * Auto-commit mode that both getCaiid lookups put on their connection before creating the
	 * statement; with the default true, their commit and rollback branches are skipped.
	 */
	private boolean autoCommint = true;

	public boolean isAutoCommint() {
		return autoCommint;
	}

	public void setAutoCommint(boolean autoCommint) {
		this.autoCommint = autoCommint;
	}

	public DBTool20171212() {

	}

	/**
	 * Holds the name of the last OperationBean passed to an execute overload; the MethodV2Bean
	 * overload leaves it unchanged, so it may still name an earlier operation.
	 */
	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * When null, getStatement() draws on the base class's default connection; once set, on this
	 * datasource. It has no effect on getCaiid, which takes the caller's connection or picks one
	 * by database name.
	 */
	private DatasourceBean datasourceBean = null;

	public DatasourceBean getDatasourceBean() {
		return datasourceBean;
	}

	public void setDatasourceBean(DatasourceBean datasourceBean) {
		this.datasourceBean = datasourceBean;
	}

	/**
	 * Sole source of connections for getStatement(), and through it for query(String),
	 * update(String) and update(List).
	 */
	private Connection fetchConnection() {
		if (datasourceBean == null) {
			return this.getConnection();
		} else {
			return this.getConnection(datasourceBean);
		}
	}

	/**
	 * Records the operation's name, then hands its SQL bean list and the caller's connection to
	 * the list-based overload; operationBean must be non-null, since its name is read first.
	 */
	public ResultBean execute(final Connection con,
			final OperationBean operationBean, final Map parametersMap,
			final boolean isMapResult) {
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return this.execute(con, sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * Same as the overload above but without a connection, so the list-based overload that takes
	 * no connection is used.
	 */
	public ResultBean execute(final OperationBean operationBean,
			final Map parametersMap, final boolean isMapResult) {
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return this.execute(sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * Takes its SQL list from a MethodV2Bean instead; the operation field is not updated here.
	 */
	public ResultBean execute(MethodV2Bean methodV2Bean, Map parametersMap,
			boolean isMapResult) {
		List sqlBeanList = methodV2Bean.getSqlList();
		return this.execute(sqlBeanList, parametersMap, isMapResult);
	}

	private TimeTester timeTester = new TimeTester("DBTool");

	public ResultBean execute(final List sqlBeanList, final Map parametersMap,
			final boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	public ResultBean execute(final Connection con, final List sqlBeanList,
			final Map parametersMap, final boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	private boolean isMulti(List sqlBeanList) {
		// 列表中的SQL是否涉及多个数据库
		SqlBean sqlBean = null;
		String dbName = "";
		String old = null;
		int size = sqlBeanList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			dbName = sqlBean.getDatabaseName();
			if (old == null || dbName.equals(old)) {
				old = dbName;
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	public ResultBean multiDbExecute(final List sqlBeanList,
			final Map parametersMap, final boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	/**
	 * Runs sql on a statement the caller owns and leaves it open; null comes back both when an
	 * argument is null and when the query throws, so a null result does not tell which happened.
	 */
	public ResultSet query(final Statement stmt, final String sql) {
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
	 * Opens a statement on a connection from fetchConnection, returning null after logging when no
	 * connection is available or createStatement throws. update(String) and update(List) release
	 * what it opens through freeConnection afterwards.
	 */
	public Statement getStatement() {
		Connection con = fetchConnection();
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
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Like getStatement() but on the caller's connection, which is neither closed nor freed here.
	 */
	public Statement getStatement(final Connection con) {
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
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The statement from getStatement() is left open because closing a JDBC statement closes its
	 * result set; the returned ResultSet is usable only while that statement and its connection
	 * stay open.
	 */
	public ResultSet query(final String sql) {
		Statement stmt = this.getStatement();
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
	 * Result is the affected-row count, 0 when stmt or sql is null and -1 on SQLException, so a 0
	 * can also be a real count of no rows changed; the statement is not closed.
	 */
	public int update(final Statement stmt, final String sql) {
		if (null == sql || null == stmt) {
			return 0;
		}
		int result = 0;
		try {
			result = stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		}
		return result;
	}

	/**
	 * Same return values as update(Statement, String); the statement comes from getStatement(con).
	 */
	public int update(final Connection con, final String sql) {
		Statement stmt = this.getStatement(con);
		if (null == sql || null == stmt) {
			return 0;
		}
		int result = 0;
		try {
			result = stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			// the connection is the caller's: only the statement is closed
			try {
				stmt.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Each call opens a statement on a freshly fetched connection, and frees both. It returns 0
	 * when either is unavailable or sql is null, and -1 on SQLException.
	 */
	public int update(final String sql) {
		Statement stmt = this.getStatement();
		if (null == sql || null == stmt) {
			return 0;
		}
		int result = 0;
		try {
			result = stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			this.freeConnection(null, stmt);
		}
		return result;
	}

	/**
	 * Runs each string in list order on one statement, storing the count for index i in
	 * results[i]. Example: three updates touching 2, 0 and 5 rows give {2, 0, 5}, and an empty
	 * list gives an empty array. Any SQLException returns null, discarding the counts of
	 * statements that had already run.
	 */
	public int[] update(final List<String> sqls) {
		Statement stmt = this.getStatement();
		if (null == sqls || null == stmt) {
			return null;
		}
		int[] results = null;
		try {
			results = new int[sqls.size()];
			int size = sqls.size();
			for (int i = 0; i < size; i++) {
				results[i] = stmt.executeUpdate(sqls.get(i));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Released the same way as in update(String), on success and on failure.
			this.freeConnection(null, stmt);
		}
		return results;
	}

	/**
	 * Passes a null name, so the matched SqlBean's own caiid name is used.
	 */
	public String getCaiid(final String operation, final String sql) {
		return this.getCaiid(operation, sql, null);
	}

	/**
	 * Same default as above, on the caller's connection.
	 */
	public String getCaiid(final Connection con, final String operation,
			final String sql) {
		return this.getCaiid(con, operation, sql, null);
	}

	/**
	 * Finds the operation config by name, then the first SqlBean whose getName() equals sql; a
	 * later bean with the same name is never reached. Returns null after logging when either
	 * argument is null or empty, the operation or its list is missing or empty, no bean matches,
	 * or no connection is available.
	 */
	public String getCaiid(final String operation, final String sql,
			String caiidName) {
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
		int size = sqlBeanList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			if (sql.equals(sqlBean.getName())) {
				caiidSqlBean = sqlBean;
				break;
			}
		}
		if (null == caiidSqlBean) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}
		// The connection is chosen by the matched bean's database name, so the datasourceBean
		// field plays no part here.
		Connection con = this.getConnection(caiidSqlBean.getDatabaseName());
		if (null == con) {
			log.info("executeDBOperate con == null");
			return null;
		}
		Statement stmt = null;
		try {
			// Set before the statement is created so the identifier lookup runs under the
			// configured mode.
			con.setAutoCommit(this.isAutoCommint());

			stmt = con.createStatement();
			if (null == stmt) {
				log.info("execute DBOperate stmt == null");
				return null;
			}
			// A null or blank argument falls back to the bean's own name: for "  ", trim gives "",
			// so getCaiidName() is used. Any other value is passed on unchanged and untrimmed.
			caiidName = ((null == caiidName || "".equals(caiidName.trim())) ? caiidSqlBean
					.getCaiidName() : caiidName);
			// The identifier comes from CaiidTool using the bean's type and name; the finally
			// block below still runs before this value reaches the caller.
			return CaiidTool.getCaiid(stmt, caiidSqlBean.getDbType(),
					caiidSqlBean.getDbName(), caiidName);
		} catch (Exception ex) {
			// Catches Exception, so runtime failures from CaiidTool are also rolled back when
			// auto-commit is off; the method then falls through to the final return null.
			try {
				if (!con.getAutoCommit()) {
					con.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				return null;
			}
		} finally {
			// Without auto-commit the commit runs on every path, including after the catch has
			// rolled back and after the try has already produced its return value. If the commit
			// fails and the rollback then fails too, the return null here replaces any identifier
			// the try was about to return. The statement is closed and the connection freed last.
			try {
				if (!con.getAutoCommit()) {
					con.commit();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					con.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
					return null;
				}
			} finally {
				this.freeConnection(con, stmt);
			}
		}
		// Reached only after the catch has handled a failure without returning, since every path
		// that completes the try returns inside it.
		return null;
	}

	/**
	 * Same lookup as the overload above, but the caller's connection is used as given. The bean's
	 * database name plays no part in choosing it. The caller's connection is committed or rolled
	 * back here unless in auto-commit mode, and gets its own auto-commit mode back.
	 */
	public String getCaiid(final Connection con, final String operation,
			final String sql, String caiidName) {
		// Checked before the argument and configuration lookups, which otherwise match the
		// overload above.
		if (null == con) {
			log.info("executeDBOperate con == null");
			return null;
		}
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
		int size = sqlBeanList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			if (sql.equals(sqlBean.getName())) {
				caiidSqlBean = sqlBean;
				break;
			}
		}
		if (null == caiidSqlBean) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}
		Statement stmt = null;
		// Kept as the value to restore if getAutoCommit itself throws, since then the caller's
		// mode is never read.
		boolean autoCommit = true;
		try {
			// Saved before being overwritten so the finally block can put the caller's mode back.
			autoCommit = con.getAutoCommit();
			con.setAutoCommit(this.isAutoCommint());

			stmt = con.createStatement();
			if (null == stmt) {
				log.info("execute DBOperate stmt == null");
				return null;
			}
			// Same fallback as in the other overload: a null or blank name uses the bean's
			// getCaiidName().
			caiidName = ((null == caiidName || "".equals(caiidName.trim())) ? caiidSqlBean
					.getCaiidName() : caiidName);
			return CaiidTool.getCaiid(stmt, caiidSqlBean.getDbType(),
					caiidSqlBean.getDbName(), caiidName);
		} catch (Exception ex) {
			// Any Exception, including one from reading or setting the mode, leads to a rollback
			// when auto-commit is off and to a null result.
			try {
				if (!con.getAutoCommit()) {
					con.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				return null;
			}
		} finally {
			// Commit and its fallback rollback follow the same rules as in the overload above,
			// including the null that can replace an identifier already produced.
			try {
				if (!con.getAutoCommit()) {
					con.commit();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					con.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
					return null;
				}
			} finally {
				// The statement is closed, but the connection is not freed, since it belongs to
				// the caller.
				try {
					if (stmt != null) {
						stmt.close();
					}
					con.setAutoCommit(autoCommit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Builds a parameter map and runs the configured addInformationAsDraftClob operation through
	 * execute(OperationBean, Map, boolean).
	 */
	public static void main(String[] args) {
		// A long text used as the value of the content parameter.
		String ctxt = "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”张建国说，这次他特意让刚大学毕业的儿子张晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长张建国告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？张建国说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。 ";
		// A missing config yields null here, and execute then throws a NullPointerException when
		// it reads the name.
		OperationBean operation = OperationConfigRepository
				.getOperationConfig("addInformationAsDraftClob");
		// Each key maps to a one-element String array; most values repeat their own key, while
		// content carries ctxt and the last three carry fixed codes.
		Map parametersMap = new HashMap();
		parametersMap.put("draftor", new String[] { "draftor" });
		parametersMap.put("draftDepartment",
				new String[] { "draftDepartment" });
		parametersMap.put("publisher", new String[] { "publisher" });
		parametersMap.put("publishDateTime",
				new String[] { "publishDateTime" });
		parametersMap.put("approver", new String[] { "approver" });
		parametersMap.put("title", new String[] { "title" });
		parametersMap.put("content", new String[] { ctxt });
		parametersMap.put("imageAddressUrl",
				new String[] { "imageAddressUrl" });
		parametersMap.put("staDeparment", new String[] { "staDeparment" });
		parametersMap.put("columnCode", new String[] { "tongzhigonggao" });
		parametersMap.put("portalCode", new String[] { "lwportal" });
		parametersMap.put("infoTypeValue", new String[] { "NEWS" });

		DBTool20171212 exe = new DBTool20171212();
		// Runs with isMapResult true; the returned ResultBean is not used.
		exe.execute(operation, parametersMap, true);
	}

	private void print(long userTime, final String opeartion, String sqlName,
			String sql) {
		if (userTime > 500) {
			log.info(new StringBuilder("[userTime:").append(userTime).append(
					",opeartion:").append(opeartion).append(",sqlName:").append(
					sqlName).append("]:\n").append(sql).toString());
		}
	}

}
