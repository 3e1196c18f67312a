/*
 * Holds one configured operation: id, name, business class, version, cache form setting, token
 * flag, database type and name, and the lists of methods, parameters and forwards.
 * RequestParamsRepository reads getMethodBeanList to build the request parameter map from each
 * method's SqlBeans. The list accessors use the raw List type, so any list can be stored and
 * callers cast the elements themselves.
 */
package com.solririx.mydbc.v2.bean;

import java.util.List;

/**
 *
 * <p>
 * 类名称: OperationV2Bean
 * <p>
 * 类描述: 操作数据实体类模型，包括操作名称，参数数据，和操作级别同级的跳转数据，以及业务方法的数据模型集合。
 *
 */
public class OperationV2Bean {
	//operation id
	private String operationId;
	//operation name
	private String operationName;
	//同级业务逻辑类名
	private String businessClassName;
	//版本号
	private String version;
	//加载缓存表单
	private String loadCacheForm;
	//==== 业务方法的数据模型
	private List<MethodV2Bean> methodBeanList;
	//==== 参数数据模型List
	private List<ParamsV2Bean> paramsBeanList;
	//==== 跳转数据集合
	private List<ForwardV2Bean> forwardBeanList;
	//是否验证token
	private String validateToken;
	
	
	public String getLoadCacheForm() {
		return loadCacheForm;
	}

	public void setLoadCacheForm(String loadCacheForm) {
		this.loadCacheForm = loadCacheForm;
	}

	public String getOperationId() {
		return operationId;
	}
	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public String getBusinessClassName() {
		return businessClassName;
	}
	public void setBusinessClassName(String businessClassName) {
		this.businessClassName = businessClassName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * RequestParamsRepository assigns this raw list to List<MethodV2Bean> by unchecked conversion,
	 * so a list of another type fails only when an element is read.
	 */
	public List getMethodBeanList() {
		return methodBeanList;
	}
	public void setMethodBeanList(List methodBeanList) {
		this.methodBeanList = methodBeanList;
	}
	public List getParamsBeanList() {
		return paramsBeanList;
	}
	public void setParamsBeanList(List paramsBeanList) {
		this.paramsBeanList = paramsBeanList;
	}
	public List getForwardBeanList() {
		return forwardBeanList;
	}
	public void setForwardBeanList(List forwardBeanList) {
		this.forwardBeanList = forwardBeanList;
	}
	
	/**
	 * Token checking defaults to on. Null or blank gives true, and only the text false, in any
	 * case after trimming, gives false; e.g. " FALSE " gives false and "no" gives true.
	 */
	public boolean isValidateToken() {
		String isValidate=getValidateToken();
		if(isValidate==null||"".equals(isValidate.trim())){
			return true;
		}else if("false".equalsIgnoreCase(isValidate.trim())){
			return false;
		}else{
			return true;
		}
	}

	public String getValidateToken() {
		return validateToken;
	}

	public void setValidateToken(String validateToken) {
		this.validateToken = validateToken;
	}
	/**
	 * dbType and dbName start as null and are only stored and returned here.
	 */
	private String dbType=null;
	
	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	private String dbName=null;

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	
	/**
	 * 只显示operation部分信息及method、参数和跳转信息。
	 */
	public String toString(){
		// Leaves out loadCacheForm, validateToken, dbType and dbName; the three lists print
		// through their elements' toString, each element adding its own lines.
		StringBuffer sb=new StringBuffer();
		
		sb.append("\n operationId=").append(operationId);
		sb.append("\n operationName=").append(operationName);
		sb.append("\n version=").append(version);
		sb.append("\n businessClassName=").append(businessClassName);
		sb.append("\n methodBeanList=").append(methodBeanList);
		sb.append("\n paramsBeanList=").append(paramsBeanList);	
		sb.append("\n forwardBeanList=").append(forwardBeanList);	
		return sb.toString();
	}
}
