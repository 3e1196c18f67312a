/*
 * Pulls pieces out of SQL text by scanning characters and keywords instead of parsing a grammar:
 * placeholder names marked with $ and #, selected column names, table names, update conditions,
 * inserted key values and the column a variable is bound to. Table detection depends on
 * DBMetaDataRepository.getColumns: a token counts as a table only when that lookup returns
 * columns. getQueryColumns falls back to getTablesColumns, which builds on getTablesNames. The
 * static dbType and dbName hold one process-wide setting that the table methods copy into a
 * repository instance, while the column lookups use the passed parameters. Keywords are mostly
 * found in lowercased or uppercased copies, and those positions are then reused on the original
 * text.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.repository.DBMetaDataRepository;
import com.solririx.utils.PropertiesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLParser {

	/**
	 * Regex text read once, when the class loads, from mydbc-config.properties; escape compiles it
	 * on every call.
	 */
	private static final String SQL_FILTER_STRING = PropertiesUtil.getProperty(
			"mydbc-config.properties", "SQL_FILTER_STRING");

	/**
	 * Characters that can precede a #-variable; getRequestVars walks back to the nearest one, so a
	 * prefix is kept, as "t" in "t#uid".
	 */
	private static String VAR_BEGIN_FLAG = " =(,%'.";

	/**
	 * Characters that end a variable name in both forms; in "'%$key%'" the scan after $ stops at
	 * the second %, giving "key".
	 */
	private static String VAR_END_FLAG = " =),%'.";

	/**
	 * Delimiters between table tokens in a FROM list: space, both parentheses and comma.
	 */
	private static String TABLE_MOVE_FLAG = " (,)";
	
	/**
	 * Static, so one value is shared by every caller; getTablesNames and getTablesColumns copy it
	 * into their repository instance.
	 */
	private static String dbType;
	private static String dbName;

	public static String getDbType() {
		return dbType;
	}

	public static void setDbType(String dbType) {
		SQLParser.dbType = dbType;
	}
	public static String getDbName() {
		return dbName;
	}

	public static void setDbName(String dbName) {
		SQLParser.dbName = dbName;
	}

	/**
	 * 获取SQL里的变量
	 * 
	 * @param sql
	 * @param returnVars
	 * @return
	 */
	public static String[] getRequestVars(String sql, String[] returnVars) {

		if (sql == null || (sql.indexOf("#") == -1 && sql.indexOf("$") == -1))
			return new String[0];
		String temp = sql;
		int index = 0, oldIndex = 0;
		int startIndex = 0;
		int count = 0;
		StringBuffer buffer = new StringBuffer();

		// $ pass: each $ yields the text up to the next end flag, and repeats are kept, so "$key
		// ... $key" gives "key,key".
		while ((index = temp.indexOf("$", oldIndex)) != -1) {

			oldIndex = index;
			index = index + 1;

			while (index < temp.length()
					&& VAR_END_FLAG.indexOf(temp.charAt(index)) == -1)
				index++;

			String var = temp.substring(oldIndex + 1, index);

			if (count == 0)
				buffer.append(var);
			else
				buffer.append(",").append(var);
			count++;
			// go on after the variable, or the same $ is found again
			oldIndex = index;
		}

		oldIndex = 0;
		boolean isReturn = false;

		// The # pass runs after every $ variable has been collected, so the result lists $ names
		// first and then # names, each group in text order.
		while ((index = temp.indexOf("#", oldIndex)) != -1) {

			oldIndex = index;

			// Walks left to the delimiter before the name so the whole token is taken; "=
			// id#queryId" yields "id#queryId".
			while (index > 0 && VAR_BEGIN_FLAG.indexOf(temp.charAt(index)) == -1)
				index--;

			startIndex = index;
			index = oldIndex;
			index = index + 1;

			while (index < temp.length()
					&& VAR_END_FLAG.indexOf(temp.charAt(index)) == -1)
				index++;

			String var = temp.substring(startIndex + 1, index);

			// 检测该变量是否为返回值
			isReturn = false;
			// Names listed in returnVars are compared after trimming and are left out of the
			// result.
			if (returnVars != null && returnVars.length != 0) {
				for (int i = 0, len = returnVars.length; i < len; i++) {
					if (returnVars[i].trim().equals(var.trim())) {
						isReturn = true;
						break;
					}
				}

			}

			// 如果该变量为返回值，则跳过，继续向后搜索
			if (isReturn) {
				oldIndex = index;
				continue;
			}

			if (count == 0)
				buffer.append(var);
			else
				buffer.append(",").append(var);
			count++;

			oldIndex = index;

		}

		// When nothing was collected, "".split(",") yields a one-element array holding an empty
		// string, not an empty array.
		return buffer.toString().trim().split(",");

	}

	/**
	 * 获取SQL里的字段
	 * 
	 * @param dbType
	 * @param dbName
	 * @param sql
	 * @return
	 */
	public static String[] getQueryColumns(String dbType, String dbName, String sql) {

		if (sql == null || !sql.trim().toLowerCase().startsWith("select"))
			return new String[0];
		String temp = sql.toLowerCase();
		int beginIndex = temp.indexOf("select");
		// The range runs from the first select to the first from, so in "select (select x from y)
		// z from t" it ends at the inner from.
		int endIndex = temp.indexOf("from");

		if (beginIndex == -1 || endIndex == -1)
			return new String[0];

		temp = sql.substring(beginIndex + "select".length(), endIndex);
		// Any star in the list, count(*) included, hands the whole statement to getTablesColumns.
		if (temp.trim().contains("*"))
			return SQLParser.getTablesColumns(dbType, dbName, sql);

		String[] var = temp.split(",");
		for (int i = 0, len = var.length, index = 0; i < len; i++) {
			temp = var[i];
			// The alias search runs on a lowercased copy, so "e.name AS N" gives "N"; a piece
			// without an alias keeps its trimmed expression, such as "e.name".
			index = temp.toLowerCase().lastIndexOf(" as ");
			if (index == -1) {
				var[i] = temp.trim();
			} else {
				var[i] = temp.substring(index + " as ".length(), temp.length())
						.trim();
			}
		}

		return var;
	}

	/**
	 * First position at or after relativeIndex that holds a flag character, or the length when
	 * there is none: the end of the current token.
	 */
	private static int moveIndex(String sql, int relativeIndex, String flag) {
		for (int i = relativeIndex, l = sql.length(); i < l; i++) {
			if (flag.indexOf(sql.charAt(i)) != -1) {
				return i;
			}
		}

		return sql.length();
	}

	/**
	 * First position holding a non-flag character, or the length: the start of the next token.
	 */
	private static int moveStartIndex(String sql, int relativeIndex, String flag) {
		for (int i = relativeIndex, l = sql.length(); i < l; i++) {
			if (flag.indexOf(sql.charAt(i)) == -1) {
				return i;
			}
		}

		return sql.length();
	}

	/**
	 * 获取SQL里的表名
	 * 
	 * @param sql
	 * @return
	 */
	public static String[] getTablesNames(String dbType, String dbName ,String sql) {

		int beginIndex = 0, endIndex = 0;
		String tempSQL = sql.toLowerCase();

		DBMetaDataRepository dbMetaDataRepository = new DBMetaDataRepository();
		dbMetaDataRepository.setDbType(getDbType());
		dbMetaDataRepository.setDbName(getDbName());

		// select sql
		if (tempSQL.trim().startsWith("select")) {
			beginIndex = tempSQL.indexOf("from");
			if (beginIndex == -1)
				return new String[0];

			// The range runs from the first from to the last where, so every token of the nested
			// queries between them is visited.
			endIndex = tempSQL.lastIndexOf("where");
			if (endIndex == -1)
				endIndex = tempSQL.length();

			// 移动到from后的字符
			beginIndex += "from".length();
			// 移动到表名字符的开头
			int index = moveStartIndex(tempSQL, beginIndex, TABLE_MOVE_FLAG);
			int nextIndex = 0, count = 0;
			String table = null, columns = null;
			StringBuffer buffer = new StringBuffer();

			while (index < endIndex) {
				nextIndex = moveIndex(tempSQL, index, TABLE_MOVE_FLAG);
				if (index == nextIndex)
					break;

				table = tempSQL.substring(index, nextIndex);
				// A select token opens a subquery; scanning resumes after its next from so that
				// its column list is skipped.
				if ("select".equalsIgnoreCase(table.trim())) {
					beginIndex = tempSQL.indexOf("from", nextIndex);
					// 移动到from后的字符
					beginIndex += "from".length();
					// 移动到表名字符的开头
					index = moveStartIndex(tempSQL, beginIndex, TABLE_MOVE_FLAG);
					continue;
				} else {
					index = moveStartIndex(tempSQL, nextIndex, TABLE_MOVE_FLAG);
				}

				table = table.trim();
				// Each token, aliases and keywords included, costs a metadata lookup, and only
				// tokens with a non-empty column list are kept, so "emp e, dept d" gives emp and
				// dept, in lowercase.
				columns = DBMetaDataRepository.getColumns(dbType, dbName, table);
				// 如果表字段不存在，则表可能是别名，继续取
				if (columns == null || "".equals(columns.trim()))
					continue;
				if (count == 0)
					buffer.append(table);
				else
					buffer.append(",").append(table);
				count++;

			}

			return buffer.toString().trim().split(",");
		}

		// insert sql
		if (tempSQL.trim().startsWith("insert")) {
			// The name is the text between the first into and the first "(", lowercased: "insert
			// into PS_PORTLET (A) values (1)" gives "ps_portlet".
			beginIndex = tempSQL.indexOf("into");
			if (beginIndex == -1)
				return new String[] { "" };

			// 移动到into后的字符
			beginIndex += "into".length();

			// 第一个(字符
			endIndex = tempSQL.indexOf("(");
			if (endIndex == -1 || endIndex < beginIndex)
				return new String[] { "" };

			return new String[] { tempSQL.substring(beginIndex, endIndex)
					.trim() };
		}

		// update sql
		if (tempSQL.trim().startsWith("update")) {
			beginIndex = tempSQL.indexOf("update");
			if (beginIndex == -1)
				return new String[] { "" };

			// 移动到update后的字符
			beginIndex += "update".length() + 1;

			// 表名后的第一个set关键字（表名中的set不算）
			endIndex = tempSQL.indexOf(" set", beginIndex) + 1;
			// With no " set", indexOf gives -1, so endIndex is 0 and the less-than test rejects
			// it.
			if (endIndex == -1 || endIndex < beginIndex)
				return new String[] { "" };

			// For "update emp e set x = 1": beginIndex is 7, " set" is at 12, endIndex is 13, and
			// substring(7,12) is "emp e", cut at the space to "emp".
			String table = tempSQL.substring(beginIndex, endIndex - 1);
			endIndex = table.indexOf(" ");
			if (endIndex != -1) {
				table = table.substring(0, endIndex);
			}
			return new String[] { table };
		}

		// Any other statement kind gives a single empty name.
		return new String[] { "" };

	}

	/**
	 * 获取SQL里的所有表的所有字段
	 * 
	 * @param sql
	 * @return
	 */
	public static String[] getTablesColumns(String dbType, String dbName, String sql) {
		String[] tables = getTablesNames(dbType, dbName, sql);
		if (tables == null)
			return new String[0];

		DBMetaDataRepository dbMetaDataRepository = new DBMetaDataRepository();
		dbMetaDataRepository.setDbType(getDbType());
		dbMetaDataRepository.setDbName(getDbName());
		
		// 只有一个表
		int len = tables.length;
		// With one table, columns are returned unqualified, as the repository lists them.
		if (len == 1) {
			String columns = DBMetaDataRepository.getColumns(dbType, dbName, tables[0]).trim();

			return columns.split(",");
		}

		// 多个表
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			String table = tables[i];
			String columns = DBMetaDataRepository.getColumns(dbType, dbName, table).trim();
			if (columns.length() < 1)
				continue;

			// With tables emp ("id,name") and dept ("id"), each comma becomes ",emp." and the
			// block gets an "emp." prefix, giving emp.id, emp.name, dept.id.
			String substitute = new StringBuilder(",").append(table).append(".")
					.toString();
			columns = columns.replaceAll(",", substitute);

			// blocks of several tables are joined by a comma too
			if (sb.length() > 0)
				sb.append(",");
			sb.append(table).append(".").append(columns);
		}

		return sb.toString().split(",");
	}

	/**
	 * 获取update操作SQL的条件
	 * 
	 * @param sql
	 * @return
	 */
	public static String getUpdateCondition(String sql) {

		int beginIndex = 0, endIndex = 0;
		String tempSQL = sql.toLowerCase();

		// update sql
		if (tempSQL.trim().startsWith("update")) {

			// where
			beginIndex = tempSQL.indexOf("where");
			if (beginIndex == -1)
				return "";

			endIndex = tempSQL.length();

			// Positions come from the lowercased copy but the text is cut from the original, so
			// "update t set a=1 WHERE id=2" yields "WHERE id=2", keyword and case kept.
			return sql.substring(beginIndex, endIndex);
		}

		return "";

	}

	/**
	 * Returns the value text an INSERT gives to column key, with quotes and spacing as written, or
	 * "" when no match is found.
	 */
	public static String getInsertPrimaryKeyValue(String sql, String key) {
		int beginIndex = 0, endIndex = 0;
		String tempSQL = sql.toUpperCase();
		// Columns are matched against uppercased text, so case is ignored; a key that appears
		// nowhere in the statement ends the search at once.
		key = key.toUpperCase().trim();
		// 不存在该主键直接返回
		if (tempSQL.indexOf(key) == -1)
			return "";

		// insert sql
		if (tempSQL.trim().startsWith("insert".toUpperCase())) {

			beginIndex = tempSQL.indexOf("VALUES");
			if (beginIndex == -1)
				return "";

			endIndex = tempSQL.length();
			String columnSQL = tempSQL.substring(0, beginIndex);
			String valueSQL = sql.substring(beginIndex + "VALUES".length(),
					sql.length());
			// Each list is the text between the first "(" and the first ")" on its side of VALUES;
			// the values are taken from the original-case SQL.
			columnSQL = columnSQL.substring(columnSQL.indexOf("(") + 1,
					columnSQL.indexOf(")"));
			valueSQL = valueSQL
					.substring(valueSQL.indexOf("(") + 1, valueSQL.indexOf(")"));

			String[] colSQL = columnSQL.split(","), valSQL = valueSQL
					.split(",");

			// 等长
			if (colSQL.length == valSQL.length) {
				// When the counts agree, values pair with columns by position: (ID, NAME) values
				// ('7','x') with key "id" returns "'7'".
				for (int i = 0; i < colSQL.length; i++) {
					if (colSQL[i].trim().equals(key)) {
						return valSQL[i];
					}
				}
				return "";
			}

			// 字段长度为1，值为全部
			if (colSQL.length == 1)
				return valueSQL;

			// 记录新开始的字段
			beginIndex = 0;
			// Counts differ when quoted values hold commas; the walk below regroups one value per
			// column with getValuesEndIndex, each starting after the previous ending comma.
			endIndex = valueSQL.indexOf(",");
			String temp = valueSQL.substring(beginIndex, endIndex);

			for (int i = 0; i < colSQL.length; i++) {
				endIndex = getValuesEndIndex(valueSQL, beginIndex);
				if (endIndex == -1) {
					return "";
				}

				temp = valueSQL.substring(beginIndex, endIndex);
				if (colSQL[i].trim().equals(key)) {
					return temp;
				}
				beginIndex = endIndex + 1;
			}
			return "";

		}

		return "";
	}

	/**
	 * Returns the index of the comma that ends the value starting at beginIndex, or the end of sql
	 * for the last value.
	 */
	private static int getValuesEndIndex(String sql, int beginIndex) {
		int endIndex = sql.indexOf(",", beginIndex);
		if (endIndex == -1) // 最后一个值
			return sql.length();
		// A piece not starting with a quote is unquoted. A piece that starts and ends with a quote
		// is closed, unless its last two quotes are a doubled, escaped quote; a trailing '''
		// counts as escape plus close.
		String temp = sql.substring(beginIndex, endIndex);
		// 判断是否为开始字段：引号开始的值要以引号结束
		if (!temp.trim().startsWith("'")
				|| (temp.trim().startsWith("'") && temp.trim().endsWith("'") && (temp.trim()
						.endsWith("'''") || !temp.trim().endsWith("''")))) {
			return endIndex;
		} else if (temp.trim().endsWith("''") && temp.trim().length() == 2) {
			// A piece that is exactly '' is an empty string literal.
			return endIndex;
		}

		// 循环查找
		boolean stop = false;
		// For 'portletLikk,,,,,st' the piece "'portletLikk" is open, so the empty pieces are
		// passed and "st'" closes it. "'portl''" stays open, since '' is escaped, until "etList'".
		while (!stop) {
			beginIndex = endIndex + 1;
			endIndex = sql.indexOf(",", beginIndex);
			if (endIndex == -1) { // 到头：最后一个值
				return sql.length();
			}
			temp = sql.substring(beginIndex, endIndex);

			if (temp.trim().endsWith("'")
					&& (temp.trim().startsWith("'") && temp.trim().endsWith(
							"'''") || !temp.trim().endsWith("''"))) {
				return endIndex;
			} else if (temp.trim().endsWith("''") && temp.trim().length() == 2) {
				return endIndex;
			}
		}
		return -1;
	}

	/**
	 * 过滤非法SQL
	 */
	public static String escape(String sql) {
		// Each match of the configured pattern becomes a single space.
		Pattern patern = Pattern.compile(SQL_FILTER_STRING);
		Matcher matcher = patern.matcher(sql);
		return matcher.replaceAll(" ");
	}

	/**
	 * 获取变量在SQL里的字段
	 */
	public static String getClobColumn(String sql, String var) {
		int beginIndex = 0, endIndex = 0;
		String tempSQL = sql.toLowerCase();

		// insert sql
		if (tempSQL.trim().startsWith("insert")) {
			return getInsertClobColumn(sql, var);
		}

		// update sql
		if (tempSQL.trim().startsWith("update")) {
			// the set keyword, not a table name holding "set"
			beginIndex = tempSQL.indexOf(" set") + 1;
			// Adding one makes a missing " set" give 0; otherwise it points at the s of set, and
			// the text up to the first where is split into assignments.
			if (beginIndex == 0)
				return "";
			
			// where
			endIndex = tempSQL.indexOf("where");
			if (endIndex == -1)
			endIndex = tempSQL.length();

			String str = sql.substring(beginIndex + "set".length(), endIndex);
			String[] value = str.split(",");
			for (int i = 0; i < value.length; i++) {
				// A case-sensitive substring test: the first assignment containing var wins, and
				// its left side is returned, so "B=$b" with var "$b" gives "B".
				if (value[i].indexOf(var) != -1) {
					return value[i].split("=")[0].trim();
				}
			}
		}

		return "";

	}

	private static String getInsertClobColumn(String sql, String var) {
		// The non-greedy group ends at the first ")", so each parenthesised run is its own match;
		// the first is the column list, and each later run overwrites value.
		Pattern patern = Pattern.compile("\\((.*?)\\)");
		Matcher matcher = patern.matcher(sql);
		String[] value = null, column = null;
		int count = 0;
		while (matcher.find()) {
			String str = matcher.group();
			str = str.substring(1, str.length() - 1);
			if (count == 0) {
				column = str.split(",");
			} else {
				value = str.split(",");
			}
			count++;
		}
		
		// without a column list there is one group only, and no column to name
		for (int i = 0; value != null && i < value.length; i++) {
			if (value[i].indexOf(var) != -1) {
				// The column is returned untrimmed, at the position of the first value that
				// contains var.
				return column[i];
			}
		}

		return "";
	}

	/**
	 * Each sample statement replaces the one before it; the only output is the position of the
	 * period in the end delimiters, which is 6.
	 */
	public static void main(String[] args) {
		String sql = "select TELEPHONE,STUDENTID,USERID,MOBILETELEPHONE,USERNAME,SETTIME,CLASSID,EMAIL from (select rownum idx, I.*\tfrom(select c.studentid, t.classid, c.settime, t.userid,t.username, t.sex, t.takeoffice, t.email, t.mobiletelephone,t.telephone, t.address, t.zipcode, t.flag, t.datecreated from INSIDE_STUDENTTOCLASS c, INSIDE_STUDENTTEL t where c.studentid = t#userid AND (c.STUDENTID= $stuId or c.CLASSID= $classId) and t.USERNAME like '%$userName%' ) I )O where O.idx >= $beginRow and O.idx &lt;= $endRow";

		sql = "select NID, STITLE,SAUTHOR,SPORTALCODE,SCOLUMNCODE,SINFOCODE,SPATH,NSTATUS,DTPUBDATE from("
				+ "select rownum idx,r.* from (select n.nid,m.sinfocode,m.sportalcode,m.scolumncode,n.stitle,n.dtpubdate,n.nstatus,n.sauthor, n.spath from wcm_news n, wcm_publish_map m where m.NLOCK ='0' and m.NSTATUS = '2' and m.ninfoid = n.nid and m.sinfocode=$sinfoCode and"
				+ " m.sportalcode='sample_portal' and (n.stitle like '%$key%'  or n.sauthor like '%$key%' or n.sdraftor like '%$key%' or n.schecker like '%$key%') order by DTPUBDATE desc)"
				+ " r)t,attachfile at where t.idx>=$beginRow and t.idx &lt;= $endRow";

		sql = "select x.ddsj as DDSJ,count(*) as DDSJ,t.xq as XQ,x.dddx as DDDX from gns_student t,gns_student_exta x,gns_batch b "
				+ "where x.xh = t.xh and t.pc = b.id and b.id = id#queryId and x.ddrq = newDate#queryDate and x.dddx like "
				+ "case when $destination is null then '%' else $destination end and "
				+ "t.xq like case when $queryCampusId is null then '%' else $queryCampusId end "
				+ "group by t.xq,x.ddsj,x.dddx";

		sql = "insert into PS_PORTLET (PORTLETTYPE,PORTLETNAME,PORTLETTITLES,PORTLETTITLECLASS,PORTLETLOGO,PORTLETLOGOCLASS,PORTLETCONTENTLINK,PORTLETCONTENTCLASS,PORTLETCONTROL,PORTLETCONTROLLINK,PORTLETCONTROLCLASS,PORTLETMORELINK,PORTLETMORENAME,PORTLETMORECLASS,PORTLETCONTENT,PORTLETTEMPL,PORTLETINFOSITECODE,PORTLETINFOCOLUMNCODE,PORTLETDBSOURCESCODE,PORTLETSEARCHCONFCODE,PORTLETSERVICECODE,PORTLETSERVICECONFCODE,PORTLETDESC,PORTLETID) values ('portletLikk,,,,,st','portl'',etList','','','','','','','','','','','','',' ','','portletList','portletList','','','','','')";

		System.out.println(SQLParser.VAR_END_FLAG.indexOf("."));

	}
}
