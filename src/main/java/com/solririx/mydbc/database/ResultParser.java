/*
 * Reads a JDBC ResultSet into a caller-supplied result and also into parametersMap. A Map result
 * gets one list of string values per column label. A List result gets either one HashMap per row
 * or, when the SqlBean names a bean class with a registered mapping, one bean instance per row
 * whose fields are set by reflection. In each mode, columns whose label contains '#' have their
 * values gathered across rows and stored in parametersMap as a String[] under that same label.
 * Working collections are emptied with clear once their values have been copied out.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.bean.BeanMapBean;
import com.solririx.mydbc.bean.PropMapBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.repository.BeanMapRepository;
import com.solririx.utils.JTypeUtils;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultParser {
	
	/**
	 * 将数据库结果集封装成接口中的resultObject的具体实现方式
	 * 此处可根据实际需求进行定制，结果集也有可能会存在两个实体类，不过在原理上没有什么区别。只需要重写parserResultSet2Map
	 * 和parserResultSet2List即可
	 * @param rs
	 * @param sqlBean
	 * @param result
	 * @throws SQLException when the rows cannot be read whole, so that the caller does not take a
	 * partial result for the whole one
	 */
	public static void parserResultSet(ResultSet rs,SqlBean sqlBean,Object result,Map parametersMap) throws SQLException{
		// Both checks run independently; a result that is neither a Map nor a List leaves the
		// ResultSet unread.
		if(result instanceof Map){
			ResultParser.parserResultSet2Map(rs, sqlBean, (Map) result, parametersMap);
		}
		if(result instanceof List){
			ResultParser.parserResultSet2List(rs, sqlBean, (List) result, parametersMap);
		}
	}

	/**
	 * 避免空指针，当从数据库取出字符串出错的时候，返回空字符串
	 * @param rs
	 * @param key
	 * @return
	 */
	private static String getString(ResultSet rs,String key){
		try {
			// Any exception from the driver, such as an unknown label, is swallowed, so one
			// unreadable column yields an empty string instead of aborting the row.
			return rs.getString(key);
		} catch (Exception e) {
		}
		return "";
	}
	
	//map->result的ref数组，如：#SYSPARAM:PARAM_KEY，则sysparam.param_key的可选数组值
	//将数据库返回的值全部添加进map中，由于数据库返回的值有可能是多行，所以需要对值进行数组化，同一个名称，可能存在多个值
	private static void parserResultSet2Map(ResultSet rs,SqlBean sqlBean,Map resultMap,Map parametersMap) throws SQLException{
		// Values are appended to any lists the caller's map already holds, so rows accumulate per
		// label: two rows with NAME 'a' and 'b' give NAME -> ['a','b']. Each column adds one entry
		// per row, so all lists grow in step.
		String key = null,value = null;
		int size = 0;
		Object obj = null;
		List<String> subList = null;
		
		String[] columns = ResultParser.getKeysArray(rs);
		// Serves as a seen-set, so each '#' label is queued in refVars once, in first-seen order,
		// however many rows carry it.
		Map refVarsMap = new HashMap();//临时字段是否已经放进来了
		try{
			List<String> refVars = new ArrayList<String>();
			//循环返回的结果
			while(rs.next()){
				for(int i=0;i<columns.length;i++){
					key = columns[i];
					value = ResultParser.getString(rs, key);
					// A SQL NULL comes back as null and is stored as an empty string, keeping list
					// positions aligned with rows.
					value = value == null ? "": value;
					
					if(key.indexOf("#") != -1){
						if(refVarsMap.get(key) == null){
							refVars.add(key);
							refVarsMap.put(key, key);
						}
					}

					if((obj = resultMap.get(key)) == null){
						subList = new ArrayList<String>();
						resultMap.put(key, subList);
					}else{
						subList = (List<String>)obj;
					}
					subList.add(value);
				}
			}
			
			//处理临时字段的值
			if((size = refVars.size()) < 1){
				return;
			}
			
			//临时变量集合里面的值转化成String数组的临时变量
			int len = 0;
			String[] tempVals = null;
			List<String> tempList = null;
			for(int i=0;i<size;i++){
				//查看数据库查询结果集中是否存在临时字段中包含的字段
				tempList = (List<String>) resultMap.get(refVars.get(i));
				
				if(tempList != null){
					//#后面的字段存在数据库值里面		
					len = tempList.size();
					tempVals = new String[len];
					for(int j=0;j<len;j++){
						tempVals[j] = tempList.get(j);
					}
					// The label itself, '#' included, is the parametersMap key; the lists inside
					// resultMap stay intact, since only the helper collections are cleared below.
					parametersMap.put(refVars.get(i), tempVals);
				}
			}
			
			//设置数组为空
			ResultParser.clear(refVarsMap);
			ResultParser.clear(refVars);
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}
	}
	
	private static String[] getKeysArray(ResultSet rs){
		try {
			// Column labels, which are aliases where the SQL gives them, are used as keys. JDBC
			// indexes start at 1, hence the shift to 0-based slots. On a metadata error the method
			// prints the trace and returns null.
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			String[] columns = new String[columnCount];
			String key = null;
			for(int i=1;i<=columnCount;i++){
				key = rsmd.getColumnLabel(i);
				columns[i-1] = key;
			}
			return columns;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Recursively empties nested Lists and Maps before emptying the container itself; any other
	 * object, or null, is left alone.
	 */
	private static void clear(Object obj){
		if(obj == null){
			return ;
		}
		Object temp = null;
		//Map的话，要循环清除里面的值
		if(obj instanceof Map){
			Map map = (Map) obj;
			
			Set set = map.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				temp = map.get(it.next());
				if(temp == null){
					continue;
				}
				
				if(temp instanceof List || temp instanceof Map){
					ResultParser.clear(temp);
				}
			}
			map.clear();
			map = null;
		}
		if(obj instanceof List){//List循环清除里面的值
			List list = (List) obj;
			int size = list.size();

			for(int i=0;i<size;i++){
				temp = list.get(i);
				if(temp instanceof List || temp instanceof Map){
					ResultParser.clear(temp);
				}
			}
			list.clear();
			list = null;
		}
	}

	//将结果保存进List中
	private static void parserResultSet2List(ResultSet rs,SqlBean sqlBean,List resultList,Map parametersMap) throws SQLException{
		String key = null,value = null;
		int size = 0;
		String[] columns = ResultParser.getKeysArray(rs);
		
		// A non-blank bean class is tried first. When no mapping is registered, the bean path
		// returns false before calling rs.next(), so the rows are still unread and fall through to
		// map-per-row parsing.
		String beanClass = sqlBean.getBeanClass();
		//静态实例化
		if(beanClass != null && !"".equals(beanClass.trim())){
			if(ResultParser.parserResultSet2ListBean(rs, sqlBean, resultList, parametersMap)){
				return;
			}
		}
		
		Map subMap = null;
		List<String> tempList = null;
		Map tempMap = new HashMap();
		Map refVarsMap = new HashMap();//临时字段是否已经放进来了
		List<String> refVars = new ArrayList<String>();
		try{
			//循环返回的结果
			while(rs.next()){
				// A new HashMap is made for each row, keyed by column label; duplicate labels
				// within one row keep only the last value.
				subMap = new HashMap();
				for(int i=0;i<columns.length;i++){
					key = columns[i];
					value = ResultParser.getString(rs, key);
					value = value == null ? "": value;
					//将查询结果放进结果Map集合中
					subMap.put(key, value);
					
					if(key.indexOf("#") != -1){
						if(refVarsMap.get(key) == null){//判断是否已经将该临时字段的信息放进去了
							refVars.add(key);
							refVarsMap.put(key, key);
						}
						// The row maps hold single values, not per-label lists, so '#' values are
						// gathered separately in tempMap.
						tempList = (List<String>)tempMap.get(key);
						if(tempList == null){
							tempList = new ArrayList<String>();
							tempMap.put(key, tempList);
						}
						tempList.add(value);
					}
				}
				resultList.add(subMap);
			}
			
			//处理临时字段的值
			if((size = refVars.size()) < 1){
				return;
			}
			
			//临时变量集合里面的值转化成String数组的临时变量
			int len = 0;
			String[] tempVals = null;
			for(int i=0;i<size;i++){
				//查看数据库查询结果集中是否存在临时字段中包含的字段
				tempList = (List<String>) tempMap.get(refVars.get(i));
				
				if(tempList != null){
					//#后面的字段存在数据库值里面		
					len = tempList.size();
					// Copying into an array matters here: clear(tempMap) below empties these very
					// lists, while the array kept in parametersMap is unaffected. For example,
					// label '#T:K' over rows 'x','y' stores {'x','y'}.
					tempVals = new String[len];
					for(int j=0;j<len;j++){
						tempVals[j] = tempList.get(j);
					}
					parametersMap.put(refVars.get(i), tempVals);
				}
			}
			
			//设置数组为空
			ResultParser.clear(tempMap);
			ResultParser.clear(refVarsMap);
			ResultParser.clear(refVars);
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns false when no mapping is registered for beanClass. Any exception, once rows may have
	 * been read, is thrown as a SQLException, since the rows left could not be read as maps. Needs
	 * a no-argument constructor, since one instance is created per row.
	 */
	private static boolean parserResultSet2ListBean(ResultSet rs,SqlBean sqlBean,List resultList,Map parametersMap) throws SQLException{
		String beanClass = sqlBean.getBeanClass();
		//获取bean映射关系，若不存在映射关系，则返回false
		BeanMapBean beanMap = BeanMapRepository.getClassMapBean(beanClass);
		if(beanMap == null){
			return false;
		}
		
		String[] columns = ResultParser.getKeysArray(rs);

		String key = null;
		String value = null;
		Map tempMap = new HashMap();
		Map refVarsMap = new HashMap();//临时字段是否已经放进来了
		List<String> refVars = new ArrayList<String>();
		int size = 0;
		try{
			//循环返回的结果
			while(rs.next()){
				//生成对象实例
				Object instance = Class.forName(beanClass).newInstance();

				//循环列名,属性必须全部大写
				for(int i=0;i<columns.length;i++){
					key = columns[i];//key-->column
					value = ResultParser.getString(rs, key);
					value = value == null ? "": value;
					value = ResultParser.getString(rs, key);
					// The text 'null' in any letter case, like a SQL NULL, becomes an empty string
					// before it is gathered or converted.
					if(value == null || "null".equalsIgnoreCase(value.trim())){
						value = "";
					}
					if(key.indexOf("#") != -1){
						if(refVarsMap.get(key) == null){//判断是否已经将该临时字段的信息放进去了
							refVars.add(key);
							refVarsMap.put(key, key);
						}
						//获取已经放进去的当前字段的值
						List<String> tempList = (List<String>)tempMap.get(key);
						if(tempList == null){
							tempList = new ArrayList<String>();
							tempMap.put(key, tempList);
						}
						tempList.add(value);
					}
					//获取映射字典的对应bean属性
					PropMapBean propBean = beanMap.getPropMapByCol(key.toUpperCase());
					if(propBean == null){
						propBean = beanMap.getPropMapByCol(key.toUpperCase());
					}
					
					//设置字段值
					if(propBean != null){
						ResultParser.setBeanVarValue(instance, propBean.getProperty(), value);
					}
				}
				//将生成的bean放入集合中
				resultList.add(instance);
			}

			//处理临时字段的值
			if((size = refVars.size()) < 1){
				return true;
			}
			
			//临时变量集合里面的值转化成String数组的临时变量
			int len = 0;
			String[] tempVals = null;
			for(int i=0;i<size;i++){
				//查看数据库查询结果集中是否存在临时字段中包含的字段
				List<String> tempList = (List<String>) tempMap.get(refVars.get(i));
				
				if(tempList != null){
					//#后面的字段存在数据库值里面		
					len = tempList.size();
					tempVals = new String[len];
					for(int j=0;j<len;j++){
						tempVals[j] = tempList.get(j);
					}
					parametersMap.put(refVars.get(i), tempVals);
				}
			}
			
			//设置数组为空
			ResultParser.clear(tempMap);
			ResultParser.clear(refVarsMap);
			ResultParser.clear(refVars);
		}catch(Exception e){
			e.printStackTrace();
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
		return true;
	}
	
	private static void setBeanVarValue(Object bean,String var,Object value){
		try{
			Field field = null;
			// getDeclaredField sees only fields declared on the bean's own class. A missing field
			// throws NoSuchFieldException, which is printed and leaves that field unset, as does a
			// failed conversion.
			field = bean.getClass().getDeclaredField(var);
			if(field==null)return;
			boolean accessibleFlag=false;
			if(!field.isAccessible()){
				accessibleFlag=field.isAccessible();
				field.setAccessible(true);
			}
			// The value is converted by JTypeUtils.parserValue according to the field's type name
			// before it is assigned.
			field.set(bean, JTypeUtils.parserValue(field.getType().getName(), value));
			field.setAccessible(accessibleFlag);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	public static void main(String[] args) {
		
	}	
}
