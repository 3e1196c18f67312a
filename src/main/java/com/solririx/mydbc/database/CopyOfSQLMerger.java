/*
 * Turns a SqlBean's SQL template into executable SQL text by splicing request parameter values
 * directly into the string. The public merge evaluates the bean's JavaScript condition for each
 * row. The private merge then removes failed <if test="..."> blocks through filtSqlBYCondition and
 * calls mergeUnit twice, first for names without "#" and then for names with it, quoting, escaping
 * and replacing as it goes. In insert and update statements a value over CLOB_LENGTH characters is
 * swapped for an empty-CLOB expression and recorded as a ClobBean; the result is prefixed with
 * "EMPTY_CLOB()" and its list is kept in clobMap for getClobBean. Generated caiid values are
 * written back into the caller's parametersMap, so later rows and passes see them.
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

import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import tools.tool;

/**
 * 动态SQL合并器
 */
public class CopyOfSQLMerger {
	private static Logger log = Logger.getLogger();
	//CLOB最大长度(当超过这个长度时作为CLOB处理)
	private static int CLOB_LENGTH = 1000;
	/**
	 * Filled only by the private merge and read by getClobBean; the key is the prefixed SQL
	 * returned to the caller, so that exact string must be passed back to find the list. Entries
	 * stay for the life of the instance.
	 */
	private Map<String,List<ClobBean>> clobMap = new HashMap<String,List<ClobBean>>();
	
	private static String EMPPTY__CLOB_SQL = "EMPTY_CLOB()";
	static{
		EMPPTY__CLOB_SQL = tool.getProperty("CLOB_SQL");
		// A blank or missing CLOB_SQL property falls back to EMPTY_CLOB(). This text replaces each
		// oversized value, while the key prefix added in merge is always the literal EMPTY_CLOB().
		EMPPTY__CLOB_SQL = (EMPPTY__CLOB_SQL == null||"".equals(EMPPTY__CLOB_SQL.trim()))?("EMPTY_CLOB()"):EMPPTY__CLOB_SQL;
	}
	
	

	/**
	 * 
	 * 如果当前sql有CLOB字段则返回
	 * 
	 * @param sql
	 * @return
	 */
	public List<ClobBean> getClobBean(String sql){
		// Returns null for any SQL string merge did not produce with CLOB content, including the
		// unprefixed form of one that did.
		Object obj = clobMap.get(sql);
		return (obj == null)?null:((List<ClobBean>)obj);
	}

	private static String[] escapeQuotatioin = null;
	static{
		// Global comma-separated list of parameter names whose values isEscapeQuotatioin leaves
		// unquoted for every SqlBean.
		escapeQuotatioin = DBConsts.ESCAPE_QUOTATIOIN.split(",");
	}
	
	private static String SOURCE_VALUE_ESCAPE =  PropertiesUtil.getProperty("mydbc-config.properties","SOURCE_VALUE_ESCAPE");
	private static String TARGET_VALUE_ESCAPE =  PropertiesUtil.getProperty("mydbc-config.properties","TARGET_VALUE_ESCAPE");
	private static String[]  SOURCE_VALUES_ESCAPES = null;
	private static String[] TARGET_VALUEs_ESCAPES = null;
	static{
		// With no configuration a single quote is doubled, so O'Brien becomes O''Brien.
		SOURCE_VALUE_ESCAPE = (SOURCE_VALUE_ESCAPE == null||"".equals(SOURCE_VALUE_ESCAPE.trim()))?("'"):SOURCE_VALUE_ESCAPE;
		TARGET_VALUE_ESCAPE = (TARGET_VALUE_ESCAPE == null||"".equals(TARGET_VALUE_ESCAPE.trim()))?("''"):TARGET_VALUE_ESCAPE;
		// Both lists are split on the literal separator |#| and paired by position; valueEscape
		// reads the target at each source index, so the two lists need the same count.
		SOURCE_VALUES_ESCAPES = SOURCE_VALUE_ESCAPE.split("\\|#\\|");
		TARGET_VALUEs_ESCAPES = TARGET_VALUE_ESCAPE.split("\\|#\\|");
	}
	
	
	/**
	 * 合并并分割数据(SQL是可以带数组类型的参数)
	 * 
	 * @param stmt 数据库连接对象
	 * @param sqlBean SQL数据封装对象
	 * @param parametersMap 请求参数集
	 * @param resultBean 封装处理远程执行过程中将产生的一些结果
	 * @return String[] SQLs
	 */
	public String[] merge(Statement stmt,SqlBean sqlBean, Map parametersMap, ResultBean resultBean){
		// A null bean yields null rather than an array, so callers must check before indexing.
		if(sqlBean == null){
			log.info("merge:sqlBean == null");
			return null;
		}
		String sql = sqlBean.getSql();
		String[] array = new String[]{sql};
		// With neither parameters nor a result bean, or with no declared variables below, the
		// template comes back untouched as a one-element array.
		if(parametersMap == null && resultBean == null){
			log.info("merge: if (parametersMap == null && resultBean == null)");
			return array;
		}
		String[] requestVar = sqlBean.getRequestVar();
		if(requestVar == null){
			return array;
		}
		boolean isBatch = sqlBean.isBatch();
		if(isBatch){
			// One SQL per row. For example, a=["1","2","3"] and b="x" give three rows, with b
			// reused in each because getValue clamps the index to its last element.
			int batchCount = getMaxLength(requestVar,parametersMap);
			String[] sqls = new String[batchCount];
			for(int i=0;i<batchCount;i++){
				if(test(sqlBean.getTest(),parametersMap,i)){
					sqls[i] = merge(stmt,sqlBean, requestVar, parametersMap,resultBean,i);
				}else{
					// Rows whose condition fails stay in the array as empty strings, so position i
					// still matches parameter index i.
					sqls[i] = "";
				}
			}
			return sqls;
		}
		// Non-batch beans use only the first value of each array parameter.
		if(test(sqlBean.getTest(),parametersMap,0)){
			return new String[]{merge(stmt,sqlBean, requestVar, parametersMap,resultBean,0)};
		}else{
			return new String[]{""};
		}
		
	}
	/**
	 * 计算条件的返回值,默认第一个值
	 * 
	 * @param cond 条件
	 * @param parametersMap 请求参数
	 * @return boolean
	 */
	private boolean test(String cond,Map parametersMap,int paramIndex){
		// A blank condition always passes.
		if(cond == null||"".equals(cond.trim())){
			return true;
		}
		String[] params = ParamsParser.parseParams(cond);
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("js");
		if(params != null&&params.length>0){
			String name = null;
			String value = null;
			String[] values = null;
			for(int i=0;i<params.length;i++){
				name = params[i];
				//获取值
				values = RequestParamsRepository.getParam(name, parametersMap);
				// Missing or empty parameters become empty strings, so the script sees "" rather
				// than an undefined variable.
				if(values == null || values.length == 0){
					value = "";
				}else{
					//如果索引值大于数组长度取最后一个值
					if(values.length <= paramIndex){
						value = values[(values.length-1)];
					}else{
						value = values[paramIndex];
					}
				}
				value = value == null?"":value;
				// Values are bound as strings, so a test like $[a1]==1 relies on JavaScript's
				// loose equality: "1"==1 is true, while "13"==3 is false.
				engine.put(name, value);
			}
		}
		//计算条件值
		try {
			//过滤条件,对条件过滤掉 $[xx]中的$符号,JS语句中是不可以带$符号的
			cond = ParamsParser.filtParams(cond);
			Object result = engine.eval(cond);
			// Only a real Boolean counts; a number or string result, or a script error, makes the
			// condition false and drops the row or block.
			if(result != null && result instanceof Boolean){
				Boolean bresult = (Boolean)result;
				return bresult.booleanValue();
			}else{
				return false;
			}
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return false;
	}
	private String mergeCondition(String cond,Map parametersMap,int paramIndex){
		int beginIndex = cond.indexOf("$[");
		if(beginIndex == -1){
			return cond;
		}
		int endIndex = cond.indexOf("]", beginIndex);
		if(endIndex == -1){
			return cond;
		}
		return cond;
	}
	/**
	 * 计算最大条数
	 * 
	 * @param requestVar
	 * @param parametersMap
	 * @return
	 */
	private int getMaxLength(String[] requestVar,Map parametersMap){
		String var = null;
		Object obj = null;
		Object[] value = null;
		int maxLen = 0;
		int clen = 0;
		int len = requestVar.length;
		for(int i=0;i<len;i++){
			var = requestVar[i];
			if(var == null||var.trim().equals("")){
				continue;
			}
			// Scanning stops at the first name containing "$", so names after it never raise the
			// count.
			if(var.indexOf("$") != -1){
				return maxLen;
			}
			obj = parametersMap.get(var);
			if(obj != null){
				// Arrays count by their length, any other non-null value counts as one row, and
				// absent names count as zero. With no values at all the count is 0, and merge
				// returns an empty array.
				if(obj instanceof Object[] || obj instanceof String[]){
					value = (Object[])obj;
				}else{
					value = new Object[]{obj};
				}
				clen = value.length; 
				if(clen > maxLen){
					maxLen = clen;
				}
			}
			
		}
		
		return maxLen;
	}
	/**
	 * 合并并分割数据(SQL是可以带数组类型的参数)
	 * 
	 * @param stmt 数据库连接对象
	 * @param sqlBean SQL数据封装对象
	 * @param requestVar 变量数组
	 * @param parametersMap 请求参数集
	 * @param resultBean 封装处理远程执行过程中将产生的一些结果
	 * @param paramIndex 请求参数索引
	 * 如果请求参数的长度足够返回请求对应的值
	 * 不够将返回"最大值"
	 * @return String 合并好的SQL
	 */
	private String merge(Statement stmt,SqlBean sqlBean, String[] requestVar,Map parametersMap,ResultBean resultBean,int paramIndex){
		int len = requestVar.length;
		String var = null;
		//存储WELL
		List<String> varList = new ArrayList<String>();
		List<String> wellVarList = new ArrayList<String>();
		for(int i=0;i<len;i++){
			var = requestVar[i];
			//如果不是动态key
			if(var.indexOf("#") == -1){
				// Names with "#" are kept apart because mergeVarAndValue matches them literally,
				// while other names are matched with a "$" prefix.
				varList.add(var);
			}else{
				wellVarList.add(var);
			}
		}
		//CLOB
		List<ClobBean> listClob = new ArrayList<ClobBean>();
		String sql = sqlBean.getSql();
		// Conditional blocks are removed before substitution, so placeholders inside a failed
		// block are never searched for.
		sql = filtSqlBYCondition(sql,parametersMap,paramIndex);
		// Each mergeUnit call scans its input from the start and ends by applying the bean's
		// replace pairs, so those pairs run on both passes.
		sql = mergeUnit(stmt,sqlBean,sql,varList,parametersMap,resultBean,paramIndex,listClob);
		//带WELL的放到最后进行替换
		sql = mergeUnit(stmt,sqlBean,sql,wellVarList,parametersMap,resultBean,paramIndex,listClob);
		
		if(listClob.size()>0){
			//SQL分割策略：将SQL分为EMPTY_CLOB 和 CLOB语句
			//EMPTY_CLOB SQL仍将代替之前的SQL 并生成新SQL key(EMPTY_CLOB+SQL)
			String clobSql = sql;
			ClobBean clobBeand = null;
			String key = null;
			int size = listClob.size();
			for(int i=0;i<size;i++){
				clobBeand = listClob.get(i);
				// Every ClobBean holds the full merged SQL and SQLParser.getUpdateCondition of it;
				// the inserted key value is added only when getPrimaryKey gave a non-blank key.
				clobBeand.setSql(clobSql);
				clobBeand.setCondition(SQLParser.getUpdateCondition(clobSql));
				key = clobBeand.getPrimaryKey();
				if(key != null && !"".equals(key.trim())){
					clobBeand.setPrimaryKeyValue(SQLParser.getInsertPrimaryKeyValue(clobSql, key));
				}
			}
			// The prefix doubles as the clobMap key, so getClobBean called with the returned
			// string finds this list.
			clobSql = new StringBuilder("EMPTY_CLOB()").append(clobSql).toString();
			//将SQL和对应的CLOB对象缓存
			clobMap.put(clobSql, listClob);
			return clobSql;
		}else{
			return sql;
		}
		
	}
	/**
	 * 合并执行单元
	 * 
	 * @param stmt 数据库连接对象
	 * @param sqlBean SqlBean
	 * @param sql 当前sql
	 * @param varList 要合并的参数名称列表
	 * @param parametersMap 请求参数集
	 * @param resultBean 封装处理远程执行过程中将产生的一些结果
	 * @param paramIndex 请求参数索引
	 * @param listClob 
	 * 当前SQL中的CLOB对象列表
	 * 如果是CLOB对象则添加到列表中
	 * @return
	 */
	private String mergeUnit(Statement stmt,SqlBean sqlBean,String sql, List<String>varList, Map parametersMap,ResultBean resultBean,int paramIndex,List<ClobBean> listClob){
		int vsize = varList.size();
		String[] requestVar = new String[vsize];
		for(int i=0;i<vsize;i++){
			requestVar[i] = varList.get(i);
		}
		int len = requestVar.length;
		// beginIndex is a forward-only cursor into sql. Each name replaces its first occurrence at
		// or after the cursor, and the text in between is copied to buffer. Names must therefore
		// be listed in the order their placeholders appear, and a repeated placeholder needs a
		// repeated name; a placeholder behind the cursor passes through unchanged.
		int beginIndex = 0;
		
		ClobBean clobBeand = null;
		StringBuffer buffer = new StringBuffer();
		//caiid值
		String[] caiid = null;
		Object oldCaaid = null;
		//caiid中的一些参数
		int caiidNum = sqlBean.getCaiidNum();
		int caaidLen = sqlBean.getCaiidLen();
		for(int i=0;i<len;i++){	
			String var = requestVar[i];
			if(var == null||var.trim().equals("")){
				continue;
			}
			caiid = null;
			//生成caaid值
			if(sqlBean.isCaiid(var)){
				//生成随机类型的caaid
				if(sqlBean.isRandomCaiid()){
					// For example, caiidNum 3 yields three random values of length caaidLen, and
					// getValue then takes the one at the row index, or the last one. A caiidNum
					// below 1 still yields one value.
					if(caiidNum >= 1){
						caiid = new String[caiidNum];
						for(int c=0;c<caiidNum;c++){
							caiid[c] = tool.getRandomUUID(caaidLen);
						}
					}else{
						caiid = new String[]{tool.getRandomUUID(caaidLen)};
					}
				}else{
					//生成序列类型的caaid
					caiid = CaiidTool.getCaiid(stmt,sqlBean.getDbType(),sqlBean.getDbName(),sqlBean.getCaiidName(),sqlBean.getCaiidNum());
				}
				if(caiid != null && caiid.length>0)	{
					//保存老的caaid，只在第一行保存，后面的行取到的是上一行生成的caaid
					oldCaaid = parametersMap.get(var);
					if(oldCaaid != null && paramIndex == 0){
						parametersMap.put(sqlBean.getOldCaiidVar(), oldCaaid);
					}
					// Writing the generated array into the shared map is what lets getValue below
					// pick it up; a failed generation leaves an empty string instead.
					parametersMap.put(var, caiid);
				}else{
					parametersMap.put(var, "");
				}
			}			
			String value = getValue(var,parametersMap,resultBean,paramIndex);
			clobBeand = isColb(sqlBean,sql,var,value,parametersMap,resultBean,paramIndex);
			// A non-null ClobBean means the SQL gets only the empty-CLOB expression, unescaped,
			// while the real content travels in the bean.
			if(clobBeand == null){
				//不是CLOB对象
				if(sqlBean.isEscape()&&!sqlBean.isNotEscape(var)){
					//如果是值转移，则进行值转移
					value = valueEscape(value);
				}
			}else{
				//是CLOB对象添加到临时列表
				listClob.add(clobBeand);
				value = EMPPTY__CLOB_SQL;
			}
			//值和参数合并
			beginIndex = mergeVarAndValue(sqlBean,sql,buffer,var,value,beginIndex);
		}
		//追加最后一个参数之后剩余的SQL
		if(beginIndex<sql.length()){
			// Without this step the text after the last matched placeholder would be lost.
			buffer.append(sql.substring(beginIndex, sql.length()));
		}
		
		return replace(sqlBean,buffer.toString());
	}
	
	/**
	 * Applies the bean's [target, value] pairs in order, using literal String.replace on every
	 * occurrence. Malformed pairs and blank targets are skipped, a null value deletes the target,
	 * and later pairs see the output of earlier ones.
	 */
	private String replace(SqlBean sqlBean,String sql){
		String[][] replace = sqlBean.getReplace();
		if(replace == null || replace.length == 0){
			return sql;
		}
		String tempSql = sql;
		String target = null;
		String value = null;
		String[] pair = null;
		for(int i=0;i<replace.length;i++){
			pair = replace[i];
			if(pair == null || pair.length != 2){
				continue;
			}
			target = pair[0];
			value = pair[1];
			if(target == null || "".equals(target.trim())){
				continue;
			}
			//替换值
			if(value == null){
				value = "";
			}
			tempSql = tempSql.replace(target, value);
		}
		return tempSql;
	}
	/**
	 * 获取在值是否在SQL中可以直接替换
	 * 
	 * @param sqlBean SqlBean
	 * @param var 参数
	 * @return boolean
	 * <p>true 是在值</p>
	 */
	private boolean isRefValue(SqlBean sqlBean,String var){
		// Works on the bean's original template, not the partly merged text, and only for "#"
		// names in select statements.
		String sql = sqlBean.getSql();
		//参数不是引用值
		if(var.indexOf("#") == -1){
			return false;
		}
		// For example, in "select a.#n from t where b=#n" the first #n lies before "from", so the
		// result is true and the placeholder stays literal. A name absent from the template has
		// index -1, which also counts as before "from".
		if(sql.toLowerCase().trim().startsWith("select")){
			int indexVar = sql.indexOf(var);
			int indexFrom = sql.toLowerCase().indexOf("from");
			//如果var在from前面则是引用值 否则是普通参数
			if(indexVar<indexFrom){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	/**
	 * 将SQL中的参数和内容合并
	 * 
	 * @param sqlBean SqlBean
	 * @param sql SQL
	 * @param buffer 当前正在合并的SQL
	 * @param var 参数
	 * @param value 内容
	 * @param beginIndex 扫描SQL的游标位移量
	 * @return int 处理后的游标位移量
	 */
	private int mergeVarAndValue(SqlBean sqlBean,String sql,StringBuffer buffer,String var,String value,int beginIndex){
		String orgVar = var;
		if(var.indexOf("#") == -1){
			// Plain names gain a "$" prefix, so userId matches $userId.
			var = new StringBuilder("$").append(var).toString();
		}		
		int index = sql.indexOf(var,beginIndex);
		if(index == -1){
			return beginIndex;
		}
		// A kept reference still advances the cursor, so the value is not used for this
		// occurrence.
		if(isRefValue(sqlBean,var)){
			//如果是数据库引用值则保留参数原样
			buffer.append(sql.substring(beginIndex,index)).append(var);
		}else{
			//如果不是一个要单独输入到SQL的变量，则在这里处理
			if(!sqlBean.isInVar(var)
					&&!((index+var.length()<sql.length())&&(("%").charAt(0)==sql.charAt(index-1))&&(("%").charAt(0)==sql.charAt(index+var.length())))
					&&!((index+var.length()<sql.length())&&(("'").charAt(0)==sql.charAt(index-1))&&(("%").charAt(0)==sql.charAt(index+var.length())))
					&&!((index+var.length()<sql.length())&&(("%").charAt(0)==sql.charAt(index-1))&&(("'").charAt(0)==sql.charAt(index+var.length())))
					){
				// Reached only when the name is not an in-variable (checked with its "$" prefix)
				// and the placeholder is not wrapped as %…%, '…% or %…'. Quotes are then added
				// unless isEscapeQuotatioin exempts the bare name; for example, name=$name with
				// Tom gives name='Tom'.
				buffer.append(sql.substring(beginIndex, index));
				if(!isEscapeQuotatioin(orgVar,sqlBean)){
					buffer.append("'");
				}
				buffer.append(value);
				if(!isEscapeQuotatioin(orgVar,sqlBean)){
					buffer.append("'");
				}
			}else{
				// Values for in-variables and LIKE-style placeholders go in bare: like '%$name%'
				// with Tom gives like '%Tom%'.
				buffer.append(sql.substring(beginIndex, index)).append(value);
			}
		}
		//将检索位移量指向本次索引的最后
		beginIndex = (index+var.length());	
		return beginIndex;
	}
	
	/**
	 * 判断参数值是否不需要加引号
	 * 
	 * @param varName 当前被检查的参数名称
	 * @param sqlBean SqlBean
	 * @return boolean
	 */
	private boolean isEscapeQuotatioin(String varName,SqlBean sqlBean){
		// A blank name is never exempt, so its value is quoted.
		if(varName == null||"".equals(varName.trim())){
			return false;
		}
		// The bean-wide flag exempts every name before either list is consulted.
		if(sqlBean.isEscapeQuotation()){
			return true;
		}
		//处理参数
		varName = varName.trim();
		String escapeVars = sqlBean.getEscapeQuotationVars();
		escapeVars = escapeVars == null?"":escapeVars.trim();
		if(!"".equals(escapeVars)){
			// Entries are compared exactly after splitting, so a space after a comma keeps that
			// entry from matching the trimmed name.
			if(escapeVars.indexOf(",") != -1){
				//多个参数通过","分隔
				String[] tempVars = escapeVars.split(",");
				for(int i=0;i<tempVars.length;i++){
					if(tempVars[i].equals(varName)){
						return true;
					}
				}
			}else{
				//只有一个参数
				if(escapeVars.equals(varName)){
					return true;
				}
			}
		}
		
		// Falls back to the global list when the bean's own list gives no match.
		for(int i=0;i<escapeQuotatioin.length;i++){
			if(escapeQuotatioin[i].equals(varName)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取请求参数中对应的值
	 * 
	 * @param var 请求参数
	 * @param parametersMap 请求参数集
	 * @param resultBean 封装处理远程执行过程中将产生的一些结果
	 * @param paramIndex 请求参数索引
	 * 如果请求参数的长度足够返回请求对应的值
	 * 不够将返回"最大值"
	 * @return
	 */
	private String getValue(String var,Map parametersMap,ResultBean resultBean,int paramIndex){
		// Returns "" when the map is null, when the name is absent in both cases, or when the
		// chosen element is null.
		String value = "";
		int pIndex = paramIndex;
		Object obj = null;
		String[] paramValue = null;
		if(parametersMap != null){
			obj = parametersMap.get(var);
			//找不到时再按大写的参数名查找
			obj = (obj==null?parametersMap.get(var.toUpperCase()):obj);
			if(obj != null){
				// Only String[] is read as an array; any other object, including other array
				// types, becomes one value through toString.
				if(obj instanceof String[]){
					paramValue = (String[])obj;
				}else{
					paramValue = new String[]{obj.toString()};
				}
				if(paramValue.length == 0){
					return "";
				}
				// The index is clamped to the last element, so ["a","b"] at index 3 returns "b".
				if((paramValue.length-1)<paramIndex){
					pIndex = (paramValue.length-1);
				}
				value = paramValue[pIndex];
				return value==null?"":value;
			}
		}
		return value==null?"":value;
	}
	private ClobBean isColb(SqlBean sqlBean,String sql,String var,String value,Map parametersMap,ResultBean resultBean,int paramIndex){
		// The statement type comes from the bean's original template, while the table and column
		// are parsed from the current merged sql.
		String temp = sqlBean.getSql().toLowerCase().trim();
		String dbType = sqlBean.getDbType();
		String dbName = sqlBean.getDbName();
		if((temp.startsWith("insert")||temp.startsWith("update"))){
			// Only values strictly longer than CLOB_LENGTH qualify: 1001 characters become a CLOB,
			// while 1000 stay inline.
			if(value.length()>CLOB_LENGTH){
				String[] tables = SQLParser.getTablesNames(dbType,dbName,sql);
				// When no table can be parsed, the value is inlined like any other.
				if(tables == null||tables.length==0){
					return null;
				}
				// Only the first parsed table is used, and its primary key is looked up in
				// DBMetaDataRepository.
				String table = tables[0];
				if(table.equals("")){
					return null;
				}
				String clobContent = value;
				ClobBean clobBeand = new ClobBean();
				clobBeand.setClobColumn(SQLParser.getClobColumn(sql, var));
				clobBeand.setContent(clobContent);
				clobBeand.setPrimaryKey(DBMetaDataRepository.getPrimaryKey(dbType,dbName,table));
				clobBeand.setTable(table);
				String lobKeyName = sqlBean.getLobKeyName();
				String lobVar = sqlBean.getLobKeyVar();
				// The lob key value is read with the same row index, so it belongs to the same
				// batch row as the content.
				String lobKeyValue = getValue(lobVar,parametersMap,resultBean,paramIndex);
				clobBeand.setLobKeyName(lobKeyName);
				clobBeand.setLobKeyValue(lobKeyValue);
				return clobBeand;
			}
		}
		return null;
	}
	/**
	 * 值转移
	 * 
	 * @param value 需要转移的值
	 * @return
	 */
	private String valueEscape(String value){
		// Each source is a regular expression and each target a replacement string for
		// String.replaceAll, so \ or $ in a configured target carries replacement meaning.
		for(int i=0;i<SOURCE_VALUES_ESCAPES.length;i++){
			value = value.replaceAll(SOURCE_VALUES_ESCAPES[i], TARGET_VALUEs_ESCAPES[i]);
		}
		return value;
	}
	/**
	 * Delimiters of the block syntax <if test="condition">content</if>, where the condition is the
	 * JavaScript that test evaluates.
	 */
	private static String IF_START = "<if test=\"";
	private static String IF_START_CLOSE = "\">";
	private static String IF_END = "</if>";
	
	/**
	 * 过滤SQL中不符合条件的部位
	 * 
	 * @param sql 需要处理的SQL
	 * @param parametersMap 请求参数集
	 * @param paramIndex 请求参数索引
	 * 如果请求参数的长度足够返回请求对应的值
	 * 不够将返回"最大值"
	 * @return
	 */
	public String filtSqlBYCondition(String sql,Map parametersMap,int paramIndex){
		if(sql == null||"".equals(sql.trim())){
			return sql;
		}
		
		//去掉连续的空白符号，同时干掉换行符
		sql = sql.replaceAll("\\s+", " ");
		// Collapsing whitespace first makes tag matching independent of line breaks and tabs, but
		// it also collapses runs of spaces inside quoted literals. If any delimiter is absent, the
		// collapsed SQL is returned.
		if(sql.indexOf(IF_START)==-1 || sql.indexOf(IF_START_CLOSE)==-1||sql.indexOf(IF_END)==-1){
			return sql;
		}
		
		int beginIndex = 0;
		int midIndex = 0;
		int endIndex=0;
		StringBuffer buffer = new StringBuffer();
		int startIndex = 0;
		String cond = null;
		String content = null;
		// Each round finds the next opening tag from the cursor, the first "\">" after it, and the
		// matching </if>. Text since the previous block is copied, and the block's content is kept
		// only if test passes. For example, a <if test="$[x]==1">b</if> c gives "a b c" for x=1
		// and "a  c" otherwise.
		while((beginIndex = getBeginIndex(sql,beginIndex))!=-1&&(midIndex = getMidIndex(sql,beginIndex))!=-1&&(endIndex = getEndIndex(sql,midIndex))!=-1){
			buffer.append(sql.substring(startIndex, beginIndex));

			beginIndex = (beginIndex+IF_START.length());
			//条件
			cond = sql.substring(beginIndex, midIndex);
			
			// Conditions use the same row index as the values, so in batch mode each row keeps its
			// own blocks.
			if(cond != null && test(cond,parametersMap,paramIndex)){
				//条件为真
				midIndex = (midIndex+IF_START_CLOSE.length());
				//取标签中的内容
				content = sql.substring(midIndex, endIndex);
				
				System.out.println("begin content:"+content);
				// Nested blocks are filtered by recursion on kept content only; a failed outer
				// block drops its inner blocks without evaluating them.
				if(content.indexOf(IF_START)!=-1 && content.indexOf(IF_START_CLOSE)!=-1&&content.indexOf(IF_END)!=-1){
					content = filtSqlBYCondition(content,parametersMap,paramIndex);
				}
				System.out.println("end content:"+content);
				buffer.append(content);
			}
			//定位到当前<if>的结束位置
			beginIndex = endIndex;midIndex = endIndex;
			startIndex = (endIndex+IF_END.length());
		}
		//整个循环结束后再加上最后的一部分sql
		buffer.append(sql.substring(startIndex, sql.length()));
		return buffer.toString();
	}
	/**
	 * 获取IF标签开始位置的结果值
	 * 
	 * @param sql SQL
	 * @param beginIndex 查找开始位置
	 * @return int begin if label index position
	 */
	private int getBeginIndex(String sql,int beginIndex){
		return sql.indexOf(IF_START, beginIndex);
	}
	/**
	 * 获取IF标签中部的结果值
	 * 
	 * @param sql SQL
	 * @param beginIndex 查找开始位置
	 * @return int mid if label index position
	 */
	private int getMidIndex(String sql,int beginIndex){
		// The first "\">" after the opening tag ends the condition, so a condition cannot itself
		// contain that sequence.
		return sql.indexOf(IF_START_CLOSE, beginIndex);
	}
	
	
	private int getEndIndex(String sql,int midIndex){
		// Finds the </if> that closes the block whose condition ends at midIndex. It returns -1
		// when there is none after the content start, which ends the loop in filtSqlBYCondition.
		int tempIndex = sql.indexOf(IF_END, midIndex);
		midIndex = (midIndex+IF_START_CLOSE.length());
		if(tempIndex == -1||midIndex>tempIndex){
			return -1;
		}
		String tempSql = sql.substring(midIndex, tempIndex);
		// If no opening tag lies between the content start and the first </if>, that </if> closes
		// this block.
		if(tempSql.indexOf(IF_START)==-1){
			//说明该分支为最内层的分支
			//这个时候就能找到最近的结束位置
			return tempIndex;
		}else{
			//说明该分支里面还包含另外的分支
			//统计其中的开始标签数，再向后查找对应数量的结束标签
			
			int count = 0;
			// Counts the opening tags before the first </if>, only those followed somewhere by
			// "\">"; each needs one more </if>.
			int del_beginIndex = 0;
			int del_midIndex = 0;
			while((del_beginIndex = tempSql.indexOf(IF_START,del_beginIndex))!=-1&&(del_midIndex = tempSql.indexOf(IF_START_CLOSE,del_beginIndex))!=-1){
				count++;
				//再往后寻找新地标，然后继续往后查找
				del_beginIndex = (del_beginIndex+IF_START.length());
			}
			// Opening tags with no "\">" after them are not counted, so the first </if> is used.
			if(count < 1){
				return tempIndex;
			}
			int endIndex = tempIndex;
			int tempCount = 0;
			// Walks forward one </if> at a time, adding opening tags found since the previous one
			// and subtracting one per close, until count reaches zero. For example, in <if A>x<if
			// B>y</if>z</if> the inner tag gives count 1, and the second </if> brings it to 0 and
			// is returned.
			while((endIndex = sql.indexOf(IF_END,endIndex+IF_END.length()))!=-1&&count>0){
				tempSql = sql.substring(tempIndex, endIndex);
				tempCount = getBeginCount(tempSql);
				//看看这段区间中，有没有if的开始标签
				//如果有的话，加大结束的标签的寻找，这样就能一直找到对应的结尾
				count = count+tempCount;
				tempIndex = endIndex;
				count--;
			}
			return tempIndex;
		}
	}
	
	/**
	 * Counts opening tags in a slice the same way getEndIndex does, requiring a "\">" after each
	 * one.
	 */
	private int getBeginCount(String sql){
		int count = 0;
		int del_beginIndex = 0;
		int del_midIndex = 0;
		while((del_beginIndex = sql.indexOf(IF_START,del_beginIndex))!=-1&&(del_midIndex = sql.indexOf(IF_START_CLOSE,del_beginIndex))!=-1){
			count++;
			//再往后寻找新地标，然后继续往后查找
			del_beginIndex = (del_beginIndex+IF_START.length());
		}
		return count;
	}
	
	public static void main(String[] args){
		String str = "adf--asdf--'^_^'\"<>\"";
		CopyOfSQLMerger sqlMerger = new CopyOfSQLMerger();
		Map parametersMap = new HashMap();
		
		parametersMap.put("a1", new String[]{"1"});
		
		parametersMap.put("a2", new String[]{"2"});
		
		parametersMap.put("a3", new String[]{"13"});
		
		parametersMap.put("a4", new String[]{"4"});
		
		parametersMap.put("a5", new String[]{"5"});
		parametersMap.put("a6", new String[]{"6"});
		
		parametersMap.put("a7", new String[]{"6"});
		
		// With a3 = "13" and a7 = "6", the GRADE block (with its nested AREAID and SCHNAME blocks)
		// and the WXNO block are dropped. That leaves LOGO, BIRTHDAY, QQNO, WBNO and the WHERE
		// clause, with their $ placeholders still unmerged.
		str = "\t\t\t\t<if test=\"$[a1]==1\">         \t\t\t\tLOGO=$logo,          \t\t\t\t<if test=\"$[a2]==2\">         \t\t\t\tBIRTHDAY=$birthday,  \t\t\t\t<if test=\"$[a3]==3\">         \t\t\t\tGRADE333=$grade,        \t\t\t\t<if test=\"$[a4]==4\">         \t\t\t\tAREAID=$areaId,      \t\t\t\t</if>                \t\t\t\t<if test=\"$[a5]==5\">         \t\t\t\tSCHNAME121212=$schName,    \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t<if test=\"$[a6]==6\">         \t\t\t\tQQNO=$qqNo,          \t\t\t\t<if test=\"$[a7]==7\">         \t\t\t\tWXNO=$wxNo,          \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\t</if>                \t\t\t\tWBNO=$wbNo           \t\t\tWHERE USERID = $userId   ";
		
		System.out.println(sqlMerger.filtSqlBYCondition(str,parametersMap,0));
	}
}
