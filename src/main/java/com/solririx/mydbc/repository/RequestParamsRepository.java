/*
 * Builds a map from request variable names to String arrays for the SqlBeans of an operation, and
 * reads single values back out of such a map. getParamsMap walks each SqlBean's request variables
 * and reads them from the HttpServletRequest. Variables used in an in($name) clause are turned
 * into quoted, comma-joined chunks through isInVar and escapeInValue. The request itself is then
 * stored under CUR_REQUEST_KEY, and getParam answers a name from the map first and falls back to
 * that stored request. isInVar also marks the SqlBean it inspects, so getParamsMap changes the
 * beans it is given.
 */
package com.solririx.mydbc.repository;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.SQLMerger;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取请求对象参数值
 *
 */
public class RequestParamsRepository {
	private static Logger log = Logger.getLogger();
	//存储当前的请求对象，以便参数集合中没有的请求变量可以从当前请求中获取数据
	private static String CUR_REQUEST_KEY="__CUR_REQUEST__09753124680";

	/**
	 * <p>
	 * 获取请求变量值，参数集合中没有时从当前请求对象中获取
	 * <p>
	 *
	 * @param paramKey
	 * @param requestParameters
	 * @return
	 */
	public static String[] getParam(String paramKey, Map requestParameters) {
		String[] valueArr = null;
		// A null or empty map gives null at once; the request fallback below needs CUR_REQUEST_KEY
		// in the map, so it cannot apply here.
		if (requestParameters == null || requestParameters.isEmpty()) {
			return valueArr;
		}
		Object value = requestParameters.get(paramKey);
		if (value == null) {
			// Only names with no entry (or a null one) reach the live request, and only when a
			// request was stored under the reserved key; otherwise the result stays null.
			Object objRequest = requestParameters.get(CUR_REQUEST_KEY);
			if (objRequest != null && objRequest instanceof HttpServletRequest) {
				HttpServletRequest request = (HttpServletRequest) objRequest;
				valueArr = RequestHelper.getStringParameters(request, paramKey);
			}
		} else {
			if (value instanceof String[]) {
				valueArr = (String[]) value;
			} else {
				// A non-array value is wrapped by its toString, e.g. an Integer 5 gives {"5"}.
				valueArr = new String[]{value.toString()};
			}
		}
		return valueArr;
	}

	/**
	 * <p>
	 * 获取请求对象中的请求参数
	 * <p>
	 *
	 * @param request
	 * @return
	 */
	public Map getParamsMap(HttpServletRequest request,
			OperationBean operationBean) {
		// Either argument null gives null; otherwise the operation's SqlBean list goes to the list
		// overload, which also returns null for a null list.
		if (operationBean == null || request == null) {
			return null;
		}
		List list = operationBean.getSqlBeanList();
		return this.getParamsMap(request, list);

	}

	public Map getParamsMap(HttpServletRequest request,
			OperationV2Bean operationBean) {
		if (operationBean == null || request == null) {
			return null;
		}
		List<MethodV2Bean> methodBeanList = operationBean.getMethodBeanList();
		// No methods gives null, not an empty map. All methods share one map, so a name read again
		// for a later method replaces the earlier entry. Methods with no SQL are skipped, and if
		// every method is skipped the map is empty and holds no stored request.
		if (methodBeanList == null || methodBeanList.size() == 0) {
			log.info(this.getClass().getName()
					+ "[getParamsMap]:methodBeanList==null||methodBeanList.size()==0");
			return null;
		}
		MethodV2Bean methodBean = null;
		List sqlList = null;
		Map parameters = new HashMap();
		for (int i = 0, size = methodBeanList.size(); i < size; i++) {
			methodBean = methodBeanList.get(i);
			sqlList = methodBean.getSqlList();
			if(sqlList!=null&&!sqlList.isEmpty()){
				this.getParamsMap(request, sqlList, parameters);
			}
		}
		return parameters;
	}

	public void getParamsMap(HttpServletRequest request, List sqlList,
			Map parameters) {
		// Fills the caller's map in place. A null list or map returns at once without storing the
		// request.
		if (sqlList == null || parameters == null) {
			log.info("RequestParameters:fetch:list == null");
			return;
		}
		int len = sqlList.size();
		SqlBean sqlBean = null;
		String[] requestVar = null;

		for (int k = 0; k < len; k++) {
			sqlBean = (SqlBean) sqlList.get(k);
			requestVar = sqlBean.getRequestVar();
			// Each request variable of each SqlBean is read from the request; a name listed by
			// several beans is put again for each.
			int len2 = requestVar.length;
			for (int j = 0; j < len2; j++) {
				String name = requestVar[j];
				String[] values = RequestHelper.getStringParameters(request, name);
				this.displayArray(values);
				// For a variable written as in($name) in this bean's SQL, values are escaped,
				// quoted and comma-joined into chunks. A chunk closes once its length reaches
				// DBConsts.IN_VALUES_ALLOW_LENGTH, checked after each append, so a chunk can pass
				// the limit by one value. With a limit of 6, values a, b, c give 'a','b' (7 chars,
				// closed) and 'c', two chunks, so the bean is set to IN batch.
				if (this.isInVar(sqlBean, name)) {
					if (values.length >= 1) {
						//用来标识后面开始新的values
						boolean reStart = false;
						List<String> inValuesList = new ArrayList<String>();
						StringBuffer buffer = new StringBuffer();
						for (int x = 0; x < values.length; x++) {
							//第一次添加，或新的values不加逗号
							if (x == 0 || reStart) {
								buffer.append("'").append(escapeInValue(values[x])).append("'");
								reStart = false;
							} else {
								buffer.append(",'").append(escapeInValue(values[x])).append("'");
							}
							if (buffer.length() >= DBConsts.IN_VALUES_ALLOW_LENGTH) {
								//达到阀值，放入list缓存，且生成一个新的values存储字符串
								inValuesList.add(buffer.toString());
								buffer = new StringBuffer();
								reStart = true;
							}
						}
						String temp = buffer.toString();
						// The buffer is empty only when the last value just closed a chunk;
						// quoting makes every real chunk non-blank.
						if (temp != null && temp.trim().length() > 0) {
							inValuesList.add(temp);
						}
						int size = inValuesList.size();
						values = new String[size];
						for (int x = 0; x < size; x++) {
							values[x] = inValuesList.get(x);
						}
						if (values.length > 1) {
							sqlBean.setInBatch(true);
						}
					}
				}
				// A variable with no values, IN or not, maps to one empty string. If its name
				// holds '#', it gets no entry, so getParam later falls back to the live request
				// for it.
				if (values.length == 0) {
					//没有请求到数据的请求变量
					//如果变量名包括#，则跳过，否则为空数据
					if (name.indexOf("#") == -1) {
						values = new String[]{""};
					} else {
						continue;
					}
				}
				parameters.put(name, values);
			}
		}
		//存储请求对象，以便当前请求变量在参数集合中没有的时候从当前请求中获取值
		parameters.put(CUR_REQUEST_KEY, request);
	}

	/**
	 * <p>
	 * 获取请求对象中的请求参数
	 * <p>
	 *
	 * @param request
	 * @param list
	 * @return
	 */
	public Map getParamsMap(HttpServletRequest request, List list) {
		if (list == null) {
			log.info("RequestParameters:fetch:list == null");
			return null;
		}
		int len = list.size();
		Map parameters = new HashMap();
		SqlBean sqlBean = null;
		String[] requestVar = null;
		// Same per-variable handling as the in-place overload: IN variables become quoted chunks,
		// and empty ones become {""} or are left out for names with '#'.
		for (int k = 0; k < len; k++) {
			sqlBean = (SqlBean) list.get(k);
			requestVar = sqlBean.getRequestVar();
			int len2 = requestVar.length;
			for (int j = 0; j < len2; j++) {
				String name = requestVar[j];
				String[] values = RequestHelper.getStringParameters(request, name);
				this.displayArray(values);
				if (this.isInVar(sqlBean, name)) {
					if (values.length >= 1) {
						//用来标识后面开始新的values
						boolean reStart = false;
						List<String> inValuesList = new ArrayList<String>();
						StringBuffer buffer = new StringBuffer();
						for (int x = 0; x < values.length; x++) {
							//第一次添加，或新的values不加逗号
							if (x == 0 || reStart) {
								buffer.append("'").append(escapeInValue(values[x])).append("'");
								reStart = false;
							} else {
								buffer.append(",'").append(escapeInValue(values[x])).append("'");
							}
							if (buffer.length() >= DBConsts.IN_VALUES_ALLOW_LENGTH) {
								//达到阀值，放入list缓存，且生成一个新的values存储字符串
								inValuesList.add(buffer.toString());
								buffer = new StringBuffer();
								reStart = true;
							}
						}
						String temp = buffer.toString();
						if (temp != null && temp.trim().length() > 0) {
							inValuesList.add(temp);
						}
						int size = inValuesList.size();
						values = new String[size];
						for (int x = 0; x < size; x++) {
							values[x] = inValuesList.get(x);
						}
						if (values.length > 1) {
							sqlBean.setInBatch(true);
						}
					}
				}
				if (values.length == 0) {
					//没有请求到数据的请求变量
					//如果变量名包括#，则跳过，否则为空数据
					if (name.indexOf("#") == -1) {
						values = new String[]{""};
					} else {
						continue;
					}
				}
				parameters.put(name, values);
			}
		}
		//存储请求对象，以便当前请求变量在参数集合中没有的时候从当前请求中获取值
		parameters.put(CUR_REQUEST_KEY, request);
		// The returned map always carries the request under CUR_REQUEST_KEY besides the variables.
		return parameters;
	}

	/**
	 * In语句参数处理
	 * <p>
	 *
	 * @param sqlBean
	 * @param var
	 * @return
	 */
	public boolean isInVar(SqlBean sqlBean, String var) {
		// Matches loosely: SQL and name are lowercased, '$' is removed from the name, and all
		// spaces are removed from the SQL.
		String sql = sqlBean.getSql();
		//sql或变量为空时，不认为采用in语法
		if (sql == null || var == null) {
			return false;
		}
		// Beans that do not ask for IN parsing never count, whatever their SQL.
		if(!sqlBean.isParseInVar()){
			return false;
		}
		String orgVar=var;
		sql = sql.toLowerCase().trim();
		var = var.toLowerCase().trim();
		if (!"".equals(sql) && !"".equals(var)) {
			//$号处理
			var = var.replaceAll("\\$", "");
			String invar = ("in($" + var + ")");
			invar = invar.trim();
			sql = sql.trim();
			sql = sql.replaceAll(" ", "");
			if (sql.indexOf(invar) != -1) {
				// A match passes the name as given, before lowercasing, to appendinVar; this
				// happens on every call that finds it.
				sqlBean.setIsInVar(true);
				sqlBean.appendinVar(orgVar);
				return true;
			}
		}
		return false;
	}

	//in语句值按配置的值转义（SOURCE_VALUE_ESCAPE/TARGET_VALUE_ESCAPE，默认单引号加倍），防止拼接的语句被注入
	private static String escapeInValue(String value) {
		if (value == null) {
			return null;
		}
		return SQLMerger.valueEscape(value);
	}

	/**
	 * Logs the count at info and each value at debug, or "null" for a null array.
	 */
	private void displayArray(String[] args) {
		if (args != null) {
			log.info("length:" + args.length);
			for (int i = 0, len = args.length; i < len; i++) {
				log.debug(args[i]);
			}
		} else {
			log.info("null");
		}
	}

}
