/*
 * Turns a SqlBean template and request parameters into executable SQL strings, one per parameter
 * row in batch mode. merge first drops <if test="..."> blocks whose JavaScript condition fails for
 * the row. It then replaces each $name placeholder, and each name containing #, with the row's
 * value. A value goes in quoted or raw depending on its surroundings, and is escaped by configured
 * patterns. Generated ids are written back into the caller's parameter map. Oversized values in
 * insert or update statements become an empty-CLOB expression and are recorded in clobMap under
 * the returned, prefixed SQL, which getClobBean later reads.
 */
package com.solririx.mydbc.database;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.ClobBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.repository.DBMetaDataRepository;
import com.solririx.mydbc.repository.RequestParamsRepository;
import com.solririx.utils.ParamsParser;
import com.solririx.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import tools.tool;

public class SQLMerger {
	private static Logger log = Logger.getLogger();
	/**
	 * Values strictly longer than this many characters, in insert or update templates, are sent as
	 * CLOB beans instead of inline text.
	 */
	private static int CLOB_LENGTH = 1000;
	/**
	 * Filled by merge for every statement that needed CLOB handling, keyed by the prefixed SQL
	 * string it returned, and kept across calls on this instance.
	 */
	private Map<String, List<ClobBean>> clobMap = new HashMap<String, List<ClobBean>>();
	private static String EMPPTY__CLOB_SQL = "EMPTY_CLOB()";
	static {
		// Configured empty-CLOB expression; a missing or blank property falls back to
		// EMPTY_CLOB(). It becomes the inline value written in place of a large field.
		EMPPTY__CLOB_SQL = tool.getProperty("CLOB_SQL");
		EMPPTY__CLOB_SQL = EMPPTY__CLOB_SQL == null
				|| "".equals(EMPPTY__CLOB_SQL.trim()) ? "EMPTY_CLOB()"
				: EMPPTY__CLOB_SQL;
	}

	/**
	 * @return the clobMap
	 */
	public Map<String, List<ClobBean>> getClobMap() {
		return clobMap;
	}

	/**
	 * Looks up the CLOB beans recorded for a SQL string exactly as merge returned it, prefix
	 * included; any string not recorded gives null.
	 */
	public List<ClobBean> getClobBean(String sql) {
		Object clobs = clobMap.get(sql);
		return clobs == null ? null : (List<ClobBean>) clobs;
	}

	/**
	 * Returns one SQL per row; rows whose test fails come back as empty strings rather than being
	 * removed, so indexes keep matching parameter rows. A null bean gives null, and no inputs or
	 * no requestVar give the raw template untouched.
	 */
	public String[] merge(SqlBean sqlBean, Map parametersMap,
			ResultBean resultBean) {
		if (sqlBean == null) {
			log.info("merge:sqlBean == null");
			return null;
		}

		String sql = sqlBean.getSql();
		String[] array = { sql };
		if (parametersMap == null && resultBean == null) {
			log.info("merge: if (parametersMap == null && resultBean == null)");
			return array;
		}

		String[] requestVar = sqlBean.getRequestVar();
		if (requestVar == null) {
			return array;
		}

		boolean isBatch = sqlBean.isBatch();

		if (isBatch) {
			// Example: requestVar {"id","name"} with id mapped to three values and name to a plain
			// string gives 3 rows; rows 1 and 2 reuse the single name value through index
			// clamping. Zero when no variable has a value, which yields an empty array.
			int batchCount = getMaxLength(requestVar, parametersMap);
			String[] sqls = new String[batchCount];

			for (int i = 0; i < batchCount; i++) {
				if (test(sqlBean.getTest(), parametersMap, i)) {
					sqls[i] = merge(sqlBean, requestVar, parametersMap,
							resultBean, i);
				} else {
					sqls[i] = "";
				}

			}

			return sqls;
		} else {
			if (test(sqlBean.getTest(), parametersMap, 0)) {
				return new String[] { merge(sqlBean, requestVar, parametersMap,
						resultBean, 0) };
			} else {
				return new String[] { "" };
			}
		}

	}

	/**
	 * Evaluates a JavaScript condition in a fresh script engine. Each parameter named in it is
	 * bound as a string from the current row, clamped to the last value when the row index runs
	 * past the array, or empty when absent. Blank conditions pass; non-Boolean results and script
	 * errors count as false.
	 */
	private boolean test(String cond, Map parametersMap, int paramIndex) {
		if (cond == null || "".equals(cond.trim())) {
			return true;
		}

		String[] params = ParamsParser.parseParams(cond);
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("js");

		if (params == null || params.length <= 0) {
		} else {
			String name = null;
			String value = null;
			String[] values = null;

			for (int i = 0; i < params.length; i++) {
				name = params[i];
				values = RequestParamsRepository.getParam(name, parametersMap);
				if (values == null || values.length == 0) {
					value = "";
				} else if (values.length <= paramIndex) {
					value = values[values.length - 1];
				} else {
					value = values[paramIndex];
				}
				value = value == null ? "" : value;
				engine.put(name, value);
			}
		}

		try {
			// Names are bound from the parsed condition first; only then is the condition text
			// rewritten by ParamsParser for evaluation.
			cond = ParamsParser.filtParams(cond);
			Object result = engine.eval(cond);
			if (result == null || !(result instanceof Boolean)) {
				return false;
			}
			return (Boolean) result;
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return false;
	}

	private String mergeCondition(String cond, Map parametersMap, int paramIndex) {
		int beginIndex = cond.indexOf("$[");
		if (beginIndex == -1) {
			return cond;
		}

		int endIndex = cond.indexOf("]", beginIndex);
		if (endIndex == -1) {
			return cond;
		}

		return cond;
	}

	/**
	 * Largest value count among the request variables. A scalar counts as one, and blank or
	 * unmapped names are skipped. Scanning stops at the first name containing $, returning the
	 * maximum found so far.
	 */
	private int getMaxLength(String[] requestVar, Map parametersMap) {
		String varName = null;
		Object paramObj = null;
		Object[] paramArray = null;
		int maxLen = 0;
		int arrayLen = 0;
		int len = requestVar.length;

		for (int i = 0; i < len; i++) {
			varName = requestVar[i];
			if (varName == null || varName.trim().equals("")) {
				continue;
			}
			if (varName.indexOf("$") != -1) {
				return maxLen;
			}

			paramObj = parametersMap.get(varName);
			if (paramObj == null) {
				continue;
			}

			// A String[] is also an Object[], so both array kinds take this branch.
			if (paramObj instanceof Object[] || paramObj instanceof String[]) {
				paramArray = (Object[]) paramObj;
			} else {
				paramArray = new Object[] { paramObj };
			}

			arrayLen = paramArray.length;
			if (arrayLen > maxLen) {
				maxLen = arrayLen;
			}
		}

		return maxLen;
	}

	/**
	 * Builds the SQL for one row. Names without # are substituted first over the
	 * condition-filtered template, then names with # fill the result of that pass; both passes
	 * share one CLOB list.
	 */
	private String merge(SqlBean sqlBean, String[] requestVar,
			Map parametersMap, ResultBean resultBean, int paramIndex) {
		int len = requestVar.length;
		String varName = null;

		List<String> varList = new ArrayList<String>();
		List<String> wellVarList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			varName = requestVar[i];
			if (varName.indexOf("#") == -1) {
				varList.add(varName);
			} else {
				wellVarList.add(varName);
			}
		}

		List<ClobBean> listClob = new ArrayList<ClobBean>();

		String sql = sqlBean.getSql();
		sql = filtSqlBYCondition(sql, parametersMap, paramIndex);

		sql = mergeUnit(sqlBean, sql, varList, parametersMap, resultBean,
				paramIndex, listClob);

		sql = mergeUnit(sqlBean, sql, wellVarList, parametersMap, resultBean,
				paramIndex, listClob);

		// Each CLOB bean gets the unprefixed SQL and its update condition, plus the key value read
		// from the SQL when the table has a primary key. The prefix then marks the returned string
		// and serves as its clobMap key.
		if (listClob.size() > 0) {
			String clobSql = sql;
			// 设置更新部分：sql,condition,主键值
			ClobBean clobBeand = null;
			int size = listClob.size();
			for (int i = 0; i < size; i++) {
				clobBeand = listClob.get(i);
				clobBeand.setSql(clobSql);
				clobBeand.setCondition(SQLParser.getUpdateCondition(clobSql));
				String key = clobBeand.getPrimaryKey();
				if (key != null && !"".equals(key.trim())) {
					// 获取主键值
					clobBeand.setPrimaryKeyValue(SQLParser
							.getInsertPrimaryKeyValue(clobSql, key));
				}
			}

			clobSql = "EMPTY_CLOB()" + clobSql;
			clobMap.put(clobSql, listClob);
			return clobSql;
		}

		return sql;
	}

	/**
	 * Walks the SQL once with a forward cursor: each placeholder is searched only after the
	 * previous replacement, so variables must appear in the template in list order. A name not
	 * found after the cursor is skipped without output. Text past the last placeholder is
	 * appended, then the bean's literal replacements run.
	 */
	private String mergeUnit(SqlBean sqlBean, String sql,
			List<String> varList, Map parametersMap, ResultBean resultBean,
			int paramIndex, List<ClobBean> listClob) {
		int vsize = varList.size();
		String[] requestVar = new String[vsize];
		for (int i = 0; i < vsize; i++) {
			requestVar[i] = varList.get(i);
		}

		int len = requestVar.length;
		int beginIndex = 0;
		ClobBean clobBeand = null;

		StringBuffer buffer = new StringBuffer();
		String varName = null;
		String value = null;
		String[] caiid = null;
		Object oldCaaid = null;

		int caiidNum = sqlBean.getCaiidNum();
		int caaidLen = sqlBean.getCaiidLen();

		for (int i = 0; i < len; i++) {
			varName = requestVar[i];
			if (varName == null || varName.trim().equals("")) {
				continue;
			}

			caiid = null;

			// Id variables get fresh values: caiidNum random UUIDs of caaidLen (at least one), or
			// ids from CaiidTool. They are stored in the caller's map under the variable name, so
			// getValue below and the caller see them; when none come back the value becomes empty.
			if (sqlBean.isCaiid(varName)) {
				if (sqlBean.isRandomCaiid()) {
					if (caiidNum >= 1) {
						caiid = new String[caiidNum];
						for (int c = 0; c < caiidNum; c++) {
							caiid[c] = tool.getRandomUUID(caaidLen);
						}
					} else {
						caiid = new String[] { tool.getRandomUUID(caaidLen) };
					}
				} else {
					caiid = CaiidTool.getCaiid(sqlBean.getDbType(),
							sqlBean.getDbName(), sqlBean.getCaiidName(),
							sqlBean.getCaiidNum());
				}

				if (caiid != null && caiid.length > 0) {
					oldCaaid = parametersMap.get(varName);
					// kept from the first row: later rows find the ids made for the row before
					if (oldCaaid != null && paramIndex == 0) {
						parametersMap.put(sqlBean.getOldCaiidVar(), oldCaaid);
					}
					parametersMap.put(varName, caiid);
				} else {
					parametersMap.put(varName, "");
				}
			}

			// getValue never returns null, which the length check in isColb relies on.
			value = getValue(varName, parametersMap, resultBean, paramIndex);

			// 如果大字段
			clobBeand = isColb(sqlBean, sql, varName, value, parametersMap,
					resultBean, paramIndex);
			if (clobBeand == null) {
				if (sqlBean.isEscape() && !sqlBean.isNotEscape(varName)) {
					value = valueEscape(value);
				}
			} else {
				// A large value stays in the bean and the empty-CLOB expression is written into
				// the SQL instead; escaping applies only to inline values.
				listClob.add(clobBeand);
				value = EMPPTY__CLOB_SQL;
			}

			beginIndex = mergeVarAndValue(sqlBean, sql, buffer, varName, value,
					beginIndex);
		}

		if (beginIndex < sql.length()) {
			buffer.append(sql.substring(beginIndex, sql.length()));
		}

		return this.replace(sqlBean, buffer.toString());
	}

	// 有字符串替换
	private String replace(SqlBean sqlBean, String sql) {
		String[][] replaces = sqlBean.getReplace();
		if (replaces == null || replaces.length == 0) {
			return sql;
		}

		String tempSql = sql;
		String target = null;
		String value = null;
		String[] pair = null;
		for (int i = 0; i < replaces.length; i++) {
			pair = replaces[i];
			if (pair == null || pair.length != 2) {
				continue;
			}

			target = pair[0];
			value = pair[1];
			if (target == null || "".equals(target.trim())) {
				continue;
			}
			if (value == null) {
				value = "";
			}

			tempSql = tempSql.replace(target, value);
		}

		return tempSql;
	}

	/**
	 * True only for a # name in a select template whose first occurrence comes before the first
	 * "from" text anywhere in the template, ignoring case; such placeholders are written back
	 * unreplaced. With no "from" it is false.
	 */
	private boolean isRefValue(SqlBean sqlBean, String varName) {
		String sql = sqlBean.getSql();
		if(varName.indexOf("#")==-1) {
			return false;
		}
		if (sql.toLowerCase().trim().startsWith("select")) {
			int indexVar = sql.indexOf(varName);
			int indexFrom = sql.toLowerCase().indexOf("from");
			if (indexVar < indexFrom) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Copies the text from the cursor up to the placeholder, plus its replacement, into buffer and
	 * returns the index just past the placeholder. Plain names are searched as $name, # names as
	 * written; a miss returns the cursor unchanged.
	 */
	private int mergeVarAndValue(SqlBean sqlBean, String sql,
			StringBuffer buffer, String varName, String value, int beginIndex) {
		String orgVar = varName;
		varName = (varName.indexOf("#") != -1) ? varName : "$" + varName;
		int index = sql.indexOf(varName, beginIndex);
		if (index == -1) {
			return beginIndex;
		}

		if (isRefValue(sqlBean, varName)) {
			buffer.append(sql.substring(beginIndex, index)).append(varName);
		} else if (sqlBean.isInVar(varName)
				|| (index + varName.length() < sql.length())
				&& (("%".charAt(0) == sql.charAt(index - 1) && "%".charAt(0) == sql
						.charAt(index + varName.length()))
						|| ("'".charAt(0) == sql.charAt(index - 1) && "%"
								.charAt(0) == sql.charAt(index + varName
								.length())) || "%".charAt(0) == sql
						.charAt(index - 1)
						&& "'".charAt(0) == sql.charAt(index + varName.length()))) {
			// Raw, unquoted value for IN variables and LIKE patterns: a placeholder between two %,
			// between ' and %, or between % and '. Example: like '%$name%' with ab becomes like
			// '%ab%'.
			buffer.append(sql.substring(beginIndex, index)).append(value);
		} else {
			// Otherwise the value is wrapped in single quotes unless the variable is exempt:
			// id=$id with 5 becomes id='5'.
			buffer.append(sql.substring(beginIndex, index));
			if (!this.isEscapeQuotatioin(orgVar, sqlBean)) {
				buffer.append("'");
			}
			buffer.append(value);
			if (!this.isEscapeQuotatioin(orgVar, sqlBean)) {
				buffer.append("'");
			}
		}

		beginIndex = index + varName.length();
		return beginIndex;
	}

	/**
	 * Exempt when the bean exempts every variable, when the trimmed name equals an entry of the
	 * bean's comma list, or when it is in DBConsts.ESCAPE_QUOTATIOIN. The bean's list is trimmed
	 * only as a whole, not entry by entry. Blank names are never exempt.
	 */
	private boolean isEscapeQuotatioin(String varName, SqlBean sqlBean) {
		if (varName == null || "".equals(varName.trim())) {
			return false;
		}

		if (sqlBean.isEscapeQuotation()) {// 如果该sql文下所有字段都不加引号
			return true;
		}
		varName = varName.trim();
		String escapeVars = sqlBean.getEscapeQuotationVars();
		escapeVars = (escapeVars == null ? "" : escapeVars.trim());
		if (!"".equals(escapeVars)) {
			if (escapeVars.indexOf(",") != -1) {
				String[] tempVars = escapeVars.split(",");
				for (int i = 0; i < tempVars.length; i++) {
					if (tempVars[i].equals(varName)) {
						return true;
					}
				}
			} else {
				if (escapeVars.equals(varName)) {
					return true;
				}
			}
		}

		for (int i = 0; i < escapeQuotatioin.length; i++) {
			if (escapeQuotatioin[i].equals(varName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Global comma-separated list of variables written without quotes, split once when the class
	 * loads.
	 */
	private static String[] escapeQuotatioin = null;
	static {
		escapeQuotatioin = DBConsts.ESCAPE_QUOTATIOIN.split(",");
	}

	/**
	 * Looks the name up in the parameter map, falling back to its upper-case form. String arrays
	 * are indexed by row and clamped to the last element, e.g. ["a","b"] at row 3 gives "b"; any
	 * other object is used through toString. Missing names, empty arrays, null entries and a null
	 * map all give an empty string.
	 */
	private String getValue(String varName, Map parametersMap,
			ResultBean resultBean, int paramIndex) {
		String value = "";
		int pIndex = paramIndex;
		if (parametersMap != null) {
			Object paramObj = parametersMap.get(varName);
			paramObj = paramObj == null ? parametersMap.get(varName
					.toUpperCase()) : paramObj;

			if (paramObj != null) {
				String[] paramValue;
				if (paramObj instanceof String[]) {
					paramValue = (String[]) paramObj;
				} else {
					paramValue = new String[] { paramObj.toString() };
				}

				if (paramValue.length == 0) {
					return "";
				} else if ((paramValue.length - 1) < paramIndex) {
					pIndex = (paramValue.length - 1);
				}
				value = paramValue[pIndex];
				return value == null ? "" : value;
			}
			return "";
		}

		return value == null ? "" : value;
	}

	/**
	 * Returns a bean only when the template starts with insert or update, the value exceeds
	 * CLOB_LENGTH, and SQLParser finds a non-empty first table. The bean carries the column,
	 * content and table, that table's primary key, and the lob key value read for the same row.
	 */
	private ClobBean isColb(SqlBean sqlBean, String sql, String varName,
			String value, Map parametersMap, ResultBean resultBean,
			int paramIndex) {
		String temp = sqlBean.getSql().toLowerCase().trim();
		String dbType = sqlBean.getDbType();
		String dbName = sqlBean.getDbName();
		if ((temp.startsWith("insert") || temp.startsWith("update"))
				&& value.length() > CLOB_LENGTH) {
			String[] tables = SQLParser.getTablesNames(dbType, dbName, sql);
			if (tables == null || tables.length == 0) {
				return null;
			}

			String table = tables[0];

			if (!table.equals("")) {
				String clobContent = value;
				ClobBean clobBeand = new ClobBean();
				clobBeand.setClobColumn(SQLParser.getClobColumn(sql, varName));
				clobBeand.setContent(clobContent);
				clobBeand.setPrimaryKey(DBMetaDataRepository.getPrimaryKey(
						dbType, dbName, table));
				clobBeand.setTable(table);

				// 设置lobKey值
				String lobKeyName = sqlBean.getLobKeyName();
				String lobVar = sqlBean.getLobKeyVar();

				String lobKeyValue = getValue(lobVar, parametersMap, resultBean,
						paramIndex);
				clobBeand.setLobKeyName(lobKeyName);
				clobBeand.setLobKeyValue(lobKeyValue);
				return clobBeand;
			}
		}

		return null;
	}

	/**
	 * Escape patterns from mydbc-config.properties; blank settings default to turning ' into ''.
	 */
	private static String SOURCE_VALUE_ESCAPE = PropertiesUtil.getProperty(
			"mydbc-config.properties", "SOURCE_VALUE_ESCAPE");
	private static String TARGET_VALUE_ESCAPE = PropertiesUtil.getProperty(
			"mydbc-config.properties", "TARGET_VALUE_ESCAPE");
	static {
		SOURCE_VALUE_ESCAPE = SOURCE_VALUE_ESCAPE == null
				|| "".equals(SOURCE_VALUE_ESCAPE.trim()) ? "'" : SOURCE_VALUE_ESCAPE;
		TARGET_VALUE_ESCAPE = TARGET_VALUE_ESCAPE == null
				|| "".equals(TARGET_VALUE_ESCAPE.trim()) ? "''" : TARGET_VALUE_ESCAPE;
	}

	private static String[] SOURCE_VALUES_ESCAPES = null;
	private static String[] TARGET_VALUEs_ESCAPES = null;
	static {
		// Several patterns may be given separated by |#|; the nth source pairs with the nth
		// target, so the target list needs at least as many entries.
		SOURCE_VALUES_ESCAPES = SOURCE_VALUE_ESCAPE.split("\\|#\\|");
		TARGET_VALUEs_ESCAPES = TARGET_VALUE_ESCAPE.split("\\|#\\|");
	}

	/**
	 * Applies each pair with replaceAll, so sources are regular expressions and targets use
	 * replacement syntax, where $ and \ are special. With the defaults O'Neil becomes O''Neil.
	 */
	public static String valueEscape(String value) {
		for (int i = 0; i < SOURCE_VALUES_ESCAPES.length; i++) {
			value = value.replaceAll(SOURCE_VALUES_ESCAPES[i],
					TARGET_VALUEs_ESCAPES[i]);
		}
		return value;
	}

	private static String IF_START = "<if test=\"";
	private static String IF_START_CLOSE = "\">";
	private static String IF_END = "</if>";

	/**
	 * Resolves <if test="cond">...</if> blocks for one row. A block whose condition passes test is
	 * replaced by its body, resolved again when it holds nested blocks; a failing block is dropped
	 * with its body. Whitespace runs across the whole SQL are first collapsed to one space.
	 * Example: a <if test="c">b</if> d gives "a b d" when c holds and "a  d" otherwise.
	 */
	public String filtSqlBYCondition(String sql, Map parametersMap,
			int paramIndex) {
		if (sql == null || "".equals(sql.trim())) {
			return sql;
		}
		// 空格全部简略掉
		sql = sql.replaceAll("\\s+", " ");
		// 不含<if 和<if>不处理
		if (sql.indexOf(IF_START) == -1
				|| sql.indexOf(IF_START_CLOSE) == -1
				|| sql.indexOf(IF_END) == -1) {
			return sql;
		}

		int beginIndex = 0;     // <if的索引
		int midIndex = 0;       // ">的索引
		int endIndex = 0;       // </if>的索引

		String cond = null;
		String content = null;

		int startIndex = 0;
		StringBuffer buffer = new StringBuffer();
		// Each pass takes the next opening, the first "> after it, so a condition cannot contain
		// ">, and the matching </if> found by getEndIndex. Text between blocks is copied as is,
		// and parsing resumes after that </if>.
		while ((beginIndex = getBeginIndex(sql, beginIndex)) != -1
				&& (midIndex = getMidIndex(sql, beginIndex)) != -1
				&& (endIndex = getEndIndex(sql, midIndex)) != -1) {
			buffer.append(sql.substring(startIndex, beginIndex));
			beginIndex = beginIndex + IF_START.length();

			cond = sql.substring(beginIndex, midIndex);
			if (cond != null && test(cond, parametersMap, paramIndex)) {
			    // 取得中间内容
			    midIndex = midIndex + IF_START_CLOSE.length();
			    content = sql.substring(midIndex, endIndex);
			    
			    System.out.println("begin content:"+content);
			    
			    if(content.indexOf(IF_START) != -1
				   && content.indexOf(IF_START_CLOSE) != -1
				   && content.indexOf(IF_END) != -1) {
				   content = filtSqlBYCondition(content, parametersMap, paramIndex);
				} 
			    
			    System.out.println("end content:"+content);
			    
			    buffer.append(content);
			}
			beginIndex = endIndex;
			midIndex = endIndex;
			startIndex = endIndex + IF_END.length();
		}
		buffer.append(sql.substring(startIndex, sql.length()));
		return buffer.toString();
	}

	private int getBeginIndex(String sql, int beginIndex) {
		return sql.indexOf(IF_START, beginIndex);
	}

	private int getMidIndex(String sql, int beginIndex) {
		return sql.indexOf(IF_START_CLOSE, beginIndex);
	}

	/**
	 * Finds the </if> closing the block whose "> sits at midIndex; if no opening lies before the
	 * first </if>, that one closes it. Otherwise later </if> marks are consumed, each adding the
	 * openings since the previous one and closing one, until the count reaches zero. Example: <if
	 * A>x<if B>y</if>z</if> returns the second </if>. If closes run out, the last one found is
	 * returned.
	 */
	private int getEndIndex(String sql, int midIndex) {
		int tempIndex = sql.indexOf(IF_END, midIndex);
		midIndex += IF_START_CLOSE.length();
		if (tempIndex == -1 || midIndex > tempIndex) {
			return -1;
		}

		String tempSql = sql.substring(midIndex, tempIndex);
		if (tempSql.indexOf(IF_START) == -1) {
			return tempIndex;
		}

		int beginIndex = 0;
		// if start closed
		int middleIndex = 0;
		int count = 0;
		while ((beginIndex = tempSql.indexOf(IF_START, beginIndex)) != -1
				&& (middleIndex = tempSql.indexOf(IF_START_CLOSE, beginIndex)) != -1) {
			count++;
			beginIndex = beginIndex + IF_START.length();
		}

		if (count < 1) {
			return tempIndex;
		}

		// count>=1
		int endIndex = tempIndex;
		int tempCount = 0;
		while ((endIndex = sql.indexOf(IF_END, endIndex + IF_END.length())) != -1
				&& count > 0) {
			tempSql = sql.substring(tempIndex, endIndex);
			tempCount = getBeginCount(tempSql);
			count = count + tempCount;
			tempIndex = endIndex;
			count--;
		}

		return tempIndex;
	}

	/**
	 * Counts openings that have a "> somewhere after them, matching the count used inside
	 * getEndIndex.
	 */
	private int getBeginCount(String sql) {
		int beginIndex = 0;
		int middleIndex = 0;
		int count = 0;
		while ((beginIndex = sql.indexOf(IF_START, beginIndex)) != -1
				&& (middleIndex = sql.indexOf(IF_START_CLOSE, beginIndex)) != -1) {
			count++;
			beginIndex = beginIndex + IF_START.length();
		}
		
		return count;
	}
	
	
	/**
	 * Demo: resolves a nested conditional sample for row 0 and prints the result; each parameter
	 * is a one-element array.
	 */
	public static void main(String[] args) {
		String sql = "adf--asdf--\'^_^\'\"<>\"";
		SQLMerger sqlMerger = new SQLMerger();
		Map parametersMap = new HashMap();
		parametersMap.put("a1",new String[]{"1"});
		parametersMap.put("a2",new String[]{"2"});
		parametersMap.put("a3",new String[]{"13"});
		parametersMap.put("a4",new String[]{"4"});
		parametersMap.put("a5",new String[]{"5"});
		parametersMap.put("a6",new String[]{"6"});
		parametersMap.put("a7",new String[]{"6"});
		
		sql = "\t\t\t\t<if test=\"$[a1]==1\">         \t\t\t\tLOGO=$logo,          \t\t\t\t<if test=\"$[a2]==2\">         \t\t\t\tBIRTHDAY=$birthday,  \t\t\t\t<if test=\"$[a3]==3\">         \t\t\t\tGRADE333=$grade,        \t\t\t\t<if test=\"$[a4]==4\">         \t\t\t\tAREAID=$areaId,      \t\t\t\t</if>                \t\t\t\t<if test=\"$[a5]==5\">         \t\t\t\tSCHNAME121212=$schName,    \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t<if test=\"$[a6]==6\">         \t\t\t\tQQNO=$qqNo,          \t\t\t\t<if test=\"$[a7]==7\">         \t\t\t\tWXNO=$wxNo,          \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\tWBNO=$wbNo           \t\t\tWHERE USERID = $userId   ";
		
		
		System.out.println(sqlMerger.filtSqlBYCondition(sql, parametersMap, 0));
	}
}
