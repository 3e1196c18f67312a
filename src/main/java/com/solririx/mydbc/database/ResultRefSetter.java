/*
 * Copies chosen columns of an already parsed query result into parametersMap, pairing refCols[i]
 * with refNames[i] from the SqlBean. Nothing happens when either array is null or their lengths
 * differ, and blank pairs are skipped. Each name receives a String[] of the column's values, with
 * null written as an empty string.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.bean.SqlBean;

import java.util.List;
import java.util.Map;

import tools.tool;

public class ResultRefSetter {
	//将数据库结果设置进parametersMap中
	public static void setRef(SqlBean sqlBean,Object result,Map parametersMap){
		if(sqlBean == null){
			return ;
		}
		if(sqlBean.getRefCols() == null || sqlBean.getRefNames() == null){
			return;
		}
		if(sqlBean.getRefCols().length != sqlBean.getRefNames().length){
			return;
		}
		if(result instanceof Map){
			ResultRefSetter.setMapRef(sqlBean, (Map) result, parametersMap);
		}
		if(result instanceof List){
			ResultRefSetter.setListRef(sqlBean, (List) result, parametersMap);
		}
	}
		
	private static void setListRef(SqlBean sqlBean,List result,Map parametersMap){
		//将refnames作为parametersMap的key存进去，数据库查询的结果值作为parametersMap的value，如果查询结果是多行，需要数组
		String[] refNames = sqlBean.getRefNames();//临时变量名
		String[] refCols = sqlBean.getRefCols();//数据库表字段名，即临时变量名所对应的数据库字段名
		
		String refName = null,refCol = null;
		Object value = null;
		Map valueMap = null;
		Object obj = null;
		int size = result.size();
		//循环
		for(int i=0;i<refCols.length;i++){
			refCol = refCols[i];
			refName = refNames[i];
			if(refCol == null || "".equals(refCol.trim()) || refName == null || "".equals(refName.trim())){
				continue;
			}
			// There is one slot per row, so an empty result list stores an empty array. For
			// example, refCol 'user_id' with refName 'uid' over rows whose USER_ID is 1 and 2
			// gives uid -> {'1','2'}.
			String[] refValues = new String[size];
			//循环结果List集合，把临时字段对应的值都放进parametersMap里面
			for(int j=0;j<size;j++){
				obj = result.get(j);
				if(obj == null){
					refValues[j] = "";
				}else{
					if(obj instanceof Map){//遍历数据库中refCol对应的值
						valueMap = (Map) obj;
						// The lookup tries the exact name, then upper case, then lower case, so a
						// key stored in any of those three forms is found.
						value = valueMap.get(refCol);
						value = value == null ? valueMap.get(refCol.toUpperCase()) : value;
						value = value == null ? valueMap.get(refCol.toLowerCase()) : value;
					}else{
						// Rows that are not Maps, such as beans, are read through
						// tool.getBeanPropertyValue, with refCol as the property name.
						value = tool.getBeanPropertyValue(obj, refCol);
					}
					refValues[j] = value == null ? "" : value.toString();
				}
			}
			parametersMap.put(refName,refValues);
		}
	}

	private static void setMapRef(SqlBean sqlBean,Map result,Map parametersMap){
		//将refnames作为parametersMap的key存进去，数据库查询的结果值作为parametersMap的value，如果查询结果是多行，需要数组
		String[] refNames = sqlBean.getRefNames();//临时变量名
		String[] refCols = sqlBean.getRefCols();//数据库表字段名，即临时变量名所对应的数据库字段名
		
		String refName = null,refCol = null;
		Object value = null;
		List valueList = null;
		int size = 0;
		//循环
		for(int i=0;i<refCols.length;i++){
			refCol = refCols[i];
			refName = refNames[i];
			if(refCol == null || "".equals(refCol.trim()) || refName == null || "".equals(refName.trim())){
				continue;
			}
			//遍历数据库中refCol对应的值
			value = result.get(refCol);
			value = value == null ? result.get(refCol.toUpperCase()) : value;
			value = value == null ? result.get(refCol.toLowerCase()) : value;
			//处理该refCol对应的数据库查询结果有多行的情况
			if(value != null && (value instanceof List)){
				valueList = (List) value;
				size = valueList.size();
				String[] refValues = new String[size];
				for(int j=0;j<size;j++){
					value = valueList.get(j);
					refValues[j] = value == null ? "" : value.toString();
				}
				parametersMap.put(refName,refValues);
			}
		}
	}

	public static void main(String[] args) {

	}
}
