/*
 * Gives a JDBC helper on top of the DBConnection pool: it runs raw SQL queries and updates,
 * resolves the SQL list of a configured operation, and reads a caiid value for one named SQL of an
 * operation through CaiidTool. Connections come either from the pool's default source or from a
 * DatasourceBean set beforehand, and the operation name is kept on the instance between calls.
 * Ownership differs by overload: query methods hand back an open ResultSet, update(String) and
 * update(List) release their statement through freeConnection, and overloads taking a Connection
 * close only what they created. Failures are printed and signalled by null, 0 or -1 instead of
 * exceptions.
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

public class DBTool0926 extends DBConnection {

	private static Logger log = Logger.getLogger();

	/**
	 * Holds the name of the last OperationBean passed to an execute overload; it is overwritten on
	 * each such call and left unchanged by the MethodV2Bean overload.
	 */
	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * When null, statements use the pool's default connection; once set, every connection obtained
	 * through fetchConnection comes from this data source.
	 */
	private DatasourceBean datasourceBean = null;

	public DatasourceBean getDatasourceBean() {
		return datasourceBean;
	}

	public void setDatasourceBean(DatasourceBean datasourceBean) {
		this.datasourceBean = datasourceBean;
	}

	/**
	 * Chooses between the two getConnection overloads of DBConnection, so setDatasourceBean must
	 * be called before getStatement() or query/update(String) for the routing to take effect.
	 */
	private Connection fetchConnection() {
		if (datasourceBean == null) {
			return getConnection();
		}
		return getConnection(datasourceBean);
	}

	/**
	 * Records the operation name first, then hands the operation's SqlBean list to the list-based
	 * overload on the caller's connection.
	 */
	public ResultBean execute(Connection con, OperationBean operationBean, Map parametersMap, boolean isMapResult) {
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return execute(con, sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * Same as the Connection overload but lets the list-based overload obtain its own connection.
	 */
	public ResultBean execute(OperationBean operationBean, Map parametersMap, boolean isMapResult) {
		setOperation(operationBean.getName());
		List sqlBeanList = operationBean.getSqlBeanList();
		return execute(sqlBeanList, parametersMap, isMapResult);
	}

	/**
	 * Unlike the OperationBean overloads, this does not call setOperation, so the operation field
	 * still shows the previous operation's name.
	 */
	public ResultBean execute(MethodV2Bean methodV2Bean, Map parametersMap, boolean isMapResult) {
		List sqlBeanList = methodV2Bean.getSqlList();
		return execute(sqlBeanList, parametersMap, isMapResult);
	}

	private TimeTester timeTester = new TimeTester("DBTool");

	public ResultBean execute(List sqlBeanList, Map parametersMap, boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	public ResultBean execute(Connection con, List sqlBeanList, Map parametersMap, boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	/**
	 * 以数据库名称来判断SQL语句是否在不同的数据库上执行
	 * 
	 * @param sqlBeanList
	 * @return
	 */
	private boolean isMulti(List sqlBeanList) {
		SqlBean sqlBean = null;
		String dbName = "";
		String old = null;
		// Compares each database name with the one before it and returns true at the first change;
		// for names a, a, b it returns true at index 2, and an empty or one-element list returns
		// false.
		int size = sqlBeanList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			// Every name after the first must be non-null, or equals throws.
			dbName = sqlBean.getDatabaseName();
			if (old != null && !dbName.equals(old)) {
				return true;
			}
			// A null first name leaves old null, so the second name is not compared: for names
			// null, a the result is false.
			old = dbName;
		}
		return false;
	}

	public ResultBean multiDbExecute(List sqlBeanList, Map parametersMap, boolean isMapResult) {
		throw new Error("Unresolved compilation problem: \n\tThe method merge(SqlBean, String[], Map, ResultBean, int) in the type SQLMerger is not applicable for the arguments (Statement, SqlBean, Map, ResultBean)\n");
	}

	/**
	 * The statement is not closed here, because closing it would also close the returned
	 * ResultSet; null means either missing input or a failed query.
	 */
	public ResultSet query(Statement stmt, String sql) {
		if (sql == null || stmt == null) {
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
	 * 获取Statement， 使用后要释放
	 * 
	 * @return Statement
	 */
	public Statement getStatement() {
		// The connection behind the statement is not returned separately, so the caller releases
		// both through the statement, as update(String) does with freeConnection(null, stmt).
		Connection con = fetchConnection();
		if (con == null) {
			log.info("getStatement con == null");
			return null;
		}

		Statement stmt = null;
		try {
			stmt = con.createStatement();
			if (stmt == null) {
				log.info("getStatement DBOperate stmt == null");
				return null;
			}
			return stmt;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取Statement， 使用后要释放
	 * 
	 * @return Statement
	 */
	public Statement getStatement(Connection con) {
		// Only creates a statement on the caller's connection; the caller remains the owner of
		// both.
		if (con == null) {
			log.info("getStatement con == null");
			return null;
		}

		Statement stmt = null;
		try {
			stmt = con.createStatement();
			if (stmt == null) {
				log.info("getStatement DBOperate stmt == null");
				return null;
			}
			return stmt;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 执行sql语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public ResultSet query(String sql) {
		// The statement and its connection stay open while the ResultSet is read; the caller can
		// reach the statement through ResultSet.getStatement() to release it.
		Statement stmt = getStatement();
		if (sql == null || stmt == null) {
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
	 * 执行sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public int update(Statement stmt, String sql) {
		// Returns 0 for missing input and -1 for a failed update, so callers can tell these apart
		// from a real row count; the statement is left open.
		if (sql == null || stmt == null) {
			return 0;
		}
		try {
			return stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * 执行sql语句
	 * 
	 * @param con
	 * @param sql
	 * @return
	 */
	public int update(Connection con, String sql) {
		// A null connection gives a null statement, which returns 0 rather than -1.
		Statement stmt = getStatement(con);
		if (sql == null || stmt == null) {
			return 0;
		}
		try {
			return stmt.executeUpdate(sql);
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
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public int update(String sql) {
		// Unlike update(Statement, String), this owns its statement and releases it in the finally
		// block whether the update succeeds or fails.
		Statement stmt = getStatement();
		if (sql == null || stmt == null) {
			return 0;
		}
		try {
			return stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			freeConnection(null, stmt);
		}
	}

	/**
	 * 执行多个sql语句
	 * 
	 * @param sqls
	 * @return
	 */
	public int[] update(List<String> sqls) {
		// All statements run one after another on the same Statement, which is freed in the
		// finally block.
		Statement stmt = getStatement();
		if (sqls == null || stmt == null) {
			return null;
		}
		try {

			// Result i is the update count of sqls.get(i); for three statements updating 2, 0 and
			// 5 rows the array is {2, 0, 5}.
			int[] results = new int[sqls.size()];
			int size = sqls.size();
			for (int i = 0; i < size; i++) {
				// If statement i fails, statements 0 to i-1 have already run, but the method
				// returns null and their counts are lost.
				results[i] = stmt.executeUpdate(sqls.get(i));
			}
			return results;

		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			freeConnection(null, stmt);
		}
	}

	/**
	 * operation与其对应的sqlName必填，采用与sqlName一致的caiid参数名称<br>
	 * 
	 * @param operation
	 * @param sql
	 * @return
	 */
	public String getCaiid(String operation, String sql) {
		// Passes a null caiidName, so the name configured on the matching SqlBean is used.
		return getCaiid(operation, sql, null);
	}

	/**
	 * operation与其对应的sqlName必填，采用与sqlName一致的caiid参数名称<br>
	 * 
	 * @param con
	 * @param operation
	 * @param sql
	 * @return
	 */
	public String getCaiid(Connection con, String operation, String sql) {
		// Same as the two-argument form but uses the caller's connection.
		return getCaiid(con, operation, sql, null);
	}

	/**
	 * operation与其对应的sqlName必填，caiidName为空，采用与sqlName一致的caiid参数名称<br>
	 * 
	 * @param operation
	 * @param sql
	 * @param caiidName
	 * @return
	 */
	public String getCaiid(String operation, String sql, String caiidName) {
		// Empty strings are rejected alongside nulls, because neither can name an operation or a
		// SQL entry.
		if (operation == null || "".equals(operation) || sql == null || "".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}
		// The operation is read from the configuration repository by name, not from the operation
		// field of this instance.
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operation);
		// 如果配置文件中不存在相应的operation查询，返回null
		if (operationBean == null) {
			log.info("getCaiid operationBean == null");
			return null;
		}

		List sqlBeanList = operationBean.getSqlBeanList();

		// 没有配置sql，返回null
		if (sqlBeanList == null || sqlBeanList.size() == 0) {
			log.info("getCaiid sqlBeanList == null");
			return null;
		}

		SqlBean sqlBean = null;
		SqlBean caiidSqlBean = null;
		int size = sqlBeanList.size();
		// The first SqlBean whose name equals sql wins; later entries with the same name are never
		// used.
		for (int i = 0; i < size; i++) {
			sqlBean = (SqlBean) sqlBeanList.get(i);
			if (sql.equals(sqlBean.getName())) {
				caiidSqlBean = sqlBean;
				break;
			}
		}
		if (caiidSqlBean == null) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}

		// The connection is chosen by the matching SqlBean's database name, so it may differ from
		// the data source set on this instance.
		Connection con = getConnection(caiidSqlBean.getDatabaseName());
		if (con == null) {
			log.info("executeDBOperate con == null");
			return null;
		}

		Statement stmt = null;
		try {
			// Auto-commit is switched off so the caiid read runs in one transaction, which the
			// finally block ends before the statement is closed and the connection freed.
			con.setAutoCommit(false);
			stmt = con.createStatement();
			if (stmt == null) {
				log.info("execute DBOperate stmt == null");
				return null;
			}
			// A caiidName that is null or only whitespace, such as "  ", falls back to the
			// SqlBean's configured caiid name; any other value, such as "seq", is used as given.
			caiidName = (caiidName == null || "".equals(caiidName.trim())) ? caiidSqlBean.getCaiidName() : caiidName;
			return CaiidTool.getCaiid(stmt, caiidSqlBean.getDbType(), caiidSqlBean.getDbName(), caiidName);
		} catch (Exception ex) {
			// Any exception, not only SQLException, rolls the transaction back; the method then
			// falls through to the final return null.
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				// The commit in finally runs after the return value of the try block has been
				// computed, on success and after a rollback alike.
				con.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					con.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
					// Returning from a finally block replaces the value already returned by the
					// try block, so a caiid read successfully still yields null when both commit
					// and rollback fail.
					return null;
				}
			} finally {
				freeConnection(con, stmt);
			}
		}
		// Reached only after an exception was caught, so null here means the caiid read failed.
		return null;
	}

	/**
	 * operation与其对应的sqlName必填，caiidName为空，采用与sqlName一致的caiid参数名称<br>
	 * 
	 * @param con
	 * @param operation
	 * @param sql
	 * @param caiidName
	 * @return
	 */
	public String getCaiid(Connection con, String operation, String sql, String caiidName) {
		// The caller's connection is checked first, since this overload never obtains one of its
		// own.
		if (con == null) {
			log.info("executeDBOperate con == null");
			return null;
		}
		if (operation == null || "".equals(operation) || sql == null || "".equals(sql)) {
			log.info("getCaiid operation == null||sql == null");
			return null;
		}
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operation);
		// 如果配置文件中不存在相应的operation查询，返回null
		if (operationBean == null) {
			log.info("getCaiid operationBean == null");
			return null;
		}

		List sqlBeanList = operationBean.getSqlBeanList();

		// 没有配置sql，返回null
		if (sqlBeanList == null || sqlBeanList.size() == 0) {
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
		if (caiidSqlBean == null) {
			log.info("executeDBOperate caiidSqlBean == null");
			return null;
		}

		Statement stmt = null;
		// Starts as true so that, if getAutoCommit throws, the finally block sets auto-commit to
		// true.
		boolean autoCommit = true;
		try {
			// Auto-commit is switched off on the caller's connection for the caiid read, and the
			// finally block puts the caller's mode back.
			autoCommit = con.getAutoCommit();
			// Commit and rollback act on all pending work of the connection, so if the caller
			// already had auto-commit off, the caller's uncommitted changes are committed or
			// rolled back here as well.
			con.setAutoCommit(false);
			stmt = con.createStatement();
			if (stmt == null) {
				log.info("execute DBOperate stmt == null");
				return null;
			}
			caiidName = (caiidName == null || "".equals(caiidName.trim())) ? caiidSqlBean.getCaiidName() : caiidName;
			return CaiidTool.getCaiid(stmt, caiidSqlBean.getDbType(), caiidSqlBean.getDbName(), caiidName);
		} catch (Exception ex) {
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				con.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					con.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
					return null;
				}
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
					}
					// The caller's connection is not closed or freed; only its auto-commit mode is
					// put back to what it was before the call.
					con.setAutoCommit(autoCommit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception was caught, so null here means the caiid read failed.
		return null;
	}

	public static void main(String[] args) {
		String ctxt = "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”林海涛说，这次他特意让刚大学毕业的儿子林晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”林海涛说，这次他特意让刚大学毕业的儿子林晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”林海涛说，这次他特意让刚大学毕业的儿子林晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”林海涛说，这次他特意让刚大学毕业的儿子林晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "  　　“作为民营企业家，下一代如何子承父业也是一个十分现实的问题。”林海涛说，这次他特意让刚大学毕业的儿子林晓东和新招聘的大学生一起到香港读书。　　据介绍，这次天天田园公司共招收财务专业4人，法律专业2人，畜牧业专业6人，经济管理8人。　　为了留住去香港学习的大学生，天天田园公司将与20名大学生签订协议，学成归来后进入公司管理层工作，底薪7.5万元，上不封顶。去香港学习后不愿来公司工作的，分5年归还学费。工作满5年后，学习费用由公司承担。来公司工作后，安排住房（使用权），5年后，将付给50万元购房款。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。"
				+ "浙江天天田园集团向全市公开招收20名本科生，并出资将这20名大学生送到香港公开大学攻读为期一年半的MBA(全日制工商管理硕士)。这20名大学生去香港读书的学费约300万元。　昨天下午，天天田园公司董事长林海涛告诉记者，到昨天为止，已有75人应聘。录取的20人在公司实习两个月后，公司将出资300万元送他们到香港读硕士。学成后在公司工作满5年学费全免，工作不满5年离开公司的，要退还学费。　　今年上半年，天天田园公司到武汉引进了8名大学生，这次又向社会招聘20名大学生，还下血本送这批大学生去香港读硕士，这是为何呢？林海涛说，“天天田园”能发展到今天，最重要的因素是人才。1998年，公司引进了6名本科生，这6人现在都成了公司的管理和技术骨干。现在天天田园集团已从当初的小小万猪场，发展成为眼下拥有7个子公司的集团公司，年销售产值由当时的1000万元，发展到现在年销售5.5亿元。由于市场竞争也越来越激烈，这都亟需人才来支撑，因此，这次向全市公开招聘20名大学生，旨在为公司储备人才。 ";
		// Looks up a configured operation by name and runs it once with a long text as the content
		// parameter.
		OperationBean operation = OperationConfigRepository.getOperationConfig("addInformationAsDraftClob");
		Map parametersMap = new HashMap();

		// Each parameter value is a one-element String array, the shape this operation's parameter
		// map expects.
		parametersMap.put("draftor", new String[] { "draftor" });
		parametersMap.put("draftDepartment", new String[] { "draftDepartment" });
		parametersMap.put("publisher", new String[] { "publisher" });
		parametersMap.put("publishDateTime", new String[] { "publishDateTime" });
		parametersMap.put("approver", new String[] { "approver" });
		parametersMap.put("title", new String[] { "title" });
		parametersMap.put("content", new String[] { ctxt });
		parametersMap.put("imageAddressUrl", new String[] { "imageAddressUrl" });
		parametersMap.put("staDeparment", new String[] { "staDeparment" });
		parametersMap.put("columnCode", new String[] { "tongzhigonggao" });
		parametersMap.put("portalCode", new String[] { "lwportal" });
		parametersMap.put("infoTypeValue", new String[] { "NEWS" });

		// No data source is set, so the default pool connection is used.
		DBTool0926 exe = new DBTool0926();

		exe.execute(operation, parametersMap, true);

	}

	private void print(long userTime, String load, String sqlName, String sql) {

		// Only calls that took more than 500 are logged: 501 produces a log entry with the
		// operation, SQL name and SQL text, while 500 produces nothing.
		if (userTime > 500) {
			log.info(new StringBuilder("[userTime:").append(userTime).append(",opeartion:").append(load)
					.append(",sqlName:").append(sqlName).append("]:\n").append(sql).toString());
		}

	}

}
