/*
 * Holds the configuration of one operation: its names, the business class and method to invoke
 * with before and after hooks, the SQL list, database choice, cache parameters and scopes, message
 * settings and named forwards. Forwards live in forwardMap as ForwardBean objects keyed by name,
 * and the map is created lazily by setForward, setForwardBean or getForwardBean. Forward lookups
 * fall back to the default forward URL when a name is unknown, and getInvokeMethod falls back to
 * the operation name. clear resets only a few fields and empties the SQL list.
 */
package com.solririx.mydbc.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OperationBean {
	private String name;

	private String aliasName;

	private String publishName;

	private String version;

	private String businessClassName;

	private String forward;

	public String getAliasName() {
		return this.aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getPublishName() {
		return this.publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, ForwardBean> getForwardMap() {
		return this.forwardMap;
	}

	public void setForwardMap(Map<String, ForwardBean> forwardMap) {
		this.forwardMap = forwardMap;
	}

	/**
	 * Both cache arrays start empty rather than null, and their setters leave them unchanged for
	 * blank input.
	 */
	private String[] cacheParams = new String[0];

	private String[] cacheScopes = new String[0];

	private String invokeMethod = null;

	private String beforeInvoke = null;

	private String afterInvoke = null;

	private List sqlBeanList;

	private Map<String, ForwardBean> forwardMap;

	private boolean showMessage = false;

	private String successMessage = null;

	private String errorMessage = null;

	private String validateToken;

	/**
	 * Token checking is on unless the setting reads false: null, blank or "yes" give true, while "
	 * FALSE " gives false since the value is trimmed and compared ignoring case.
	 */
	public boolean isValidateToken() {
		String isValidate = getValidateToken();
		if ((isValidate == null) || ("".equals(isValidate.trim()))) {
			return true;
		}
		return !"false".equalsIgnoreCase(isValidate.trim());
	}

	public String getValidateToken() {
		return this.validateToken;
	}

	public void setValidateToken(String validateToken) {
		this.validateToken = validateToken;
	}

	private String dbType = null;

	public String getDbType() {
		return this.dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	private String dbName = null;

	private String loadCacheForm;

	public String getLoadCacheForm() {
		return this.loadCacheForm;
	}

	public void setLoadCacheForm(String loadCacheForm) {
		this.loadCacheForm = loadCacheForm;
	}

	public String getDbName() {
		return this.dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusinessClassName() {
		return this.businessClassName;
	}

	public void setBusinessClassName(String businessClassName) {
		this.businessClassName = businessClassName;
	}

	public String getForward() {
		return this.forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public List getSqlBeanList() {
		return this.sqlBeanList;
	}

	public void setSqlBeanList(List sqlBeanList) {
		this.sqlBeanList = sqlBeanList;
	}

	/**
	 * Returns null while no forward has been registered at all; once the map exists, an unknown
	 * name gets the default forward URL instead.
	 */
	public String getForward(String name) {
		if (this.forwardMap == null) {
			return null;
		}

		ForwardBean forwardBean = this.forwardMap.get(name);

		return forwardBean == null ? getForward() : forwardBean.getUrl();
	}

	/**
	 * Null if the map is absent, the name is unknown or the forward has no message.
	 */
	public String getForwardMessage(String name) {
		if (this.forwardMap == null) {
			return null;
		}

		ForwardBean forwardBean = this.forwardMap.get(name);

		return forwardBean == null ? null : forwardBean.getMessage();
	}

	/**
	 * Splits on commas without trimming, so "a, b" gives {"a", " b"}; null or blank input keeps
	 * the previous array.
	 */
	public void setCacheParams(String cacheParams) {
		if ((cacheParams == null) || ("".equals(cacheParams.trim()))) {
			return;
		}

		if (cacheParams.indexOf(",") == -1) {
			this.cacheParams = new String[] { cacheParams };
		}
		this.cacheParams = cacheParams.split(",");
	}

	public String[] getCacheParams() {
		return this.cacheParams;
	}

	public void setCacheScopes(String cacheScopes) {
		if ((cacheScopes == null) || ("".equals(cacheScopes.trim()))) {
			return;
		}

		if (cacheScopes.indexOf(",") == -1) {
			this.cacheScopes = new String[] { cacheScopes };
		}
		this.cacheScopes = cacheScopes.split(",");
	}

	public String[] getCacheScopes() {
		return this.cacheScopes;
	}

	/**
	 * Creates a ForwardBean on first use and then only sets its URL; a bean made here keeps a null
	 * name, so its toString shows name=null.
	 */
	public void setForward(String name, String url) {
		if (this.forwardMap == null) {
			this.forwardMap = new HashMap();
		}
		ForwardBean forwardBean = this.forwardMap.get(name);
		if (forwardBean == null) {
			forwardBean = new ForwardBean();
			this.forwardMap.put(name, forwardBean);
		}
		forwardBean.setUrl(url);
	}

	/**
	 * Stored under the bean's own name, replacing any forward already registered under that name.
	 */
	public void setForwardBean(ForwardBean forwardBean) {
		if (this.forwardMap == null) {
			this.forwardMap = new HashMap();
		}
		this.forwardMap.put(forwardBean.getName(), forwardBean);
	}

	/**
	 * Even a read creates the empty map, after which getForward(name) returns the default forward
	 * rather than null.
	 */
	public ForwardBean getForwardBean(String name) {
		if (this.forwardMap == null) {
			this.forwardMap = new HashMap();
		}
		return this.forwardMap.get(name);
	}

	/**
	 * Other fields keep their values. The SQL list is emptied in place before the reference is
	 * dropped, so any other holder of the same list sees it empty.
	 */
	public void clear() {
		this.name = null;
		this.businessClassName = null;
		this.forward = null;
		try {
			if (this.sqlBeanList != null) {
				this.sqlBeanList.clear();
				this.sqlBeanList = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A blank method name is replaced by the operation name and stored, so changing the name
	 * afterwards no longer affects it; for example name "save" with no invokeMethod returns
	 * "save".
	 */
	public String getInvokeMethod() {
		if ((this.invokeMethod == null) || ("".equals(this.invokeMethod.trim()))) {
			this.invokeMethod = getName();
		}
		return this.invokeMethod;
	}

	public void setInvokeMethod(String invokeMethod) {
		this.invokeMethod = invokeMethod;
	}

	public String getAfterInvoke() {
		return this.afterInvoke;
	}

	public String getBeforeInvoke() {
		return this.beforeInvoke;
	}

	public void setAfterInvoke(String afterInvoke) {
		this.afterInvoke = afterInvoke;
	}

	public void setBeforeInvoke(String beforeInvoke) {
		this.beforeInvoke = beforeInvoke;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isShowMessage() {
		return this.showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public String getSuccessMessage() {
		return this.successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	/**
	 * Prints the raw invokeMethod field, which can be null if getInvokeMethod has not yet filled
	 * in the default.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n name=").append(this.name);
		sb.append("\n businessClassName=").append(this.businessClassName);
		sb.append("\n forward=").append(this.forward);
		for (int i = 0; (this.cacheParams != null) && (i < this.cacheParams.length); i++) {
			sb.append("\n cacheParams[").append(i).append("]=").append(this.cacheParams[i]);
		}
		for (int i = 0; (this.cacheScopes != null) && (i < this.cacheScopes.length); i++) {
			sb.append("\n cacheScopes[").append(i).append("]=").append(this.cacheScopes[i]);
		}

		sb.append("\n invokeMethod:").append(this.invokeMethod);
		sb.append("\n beforeInvoke:").append(this.beforeInvoke);
		sb.append("\n afterInvoke:").append(this.afterInvoke);
		sb.append("\n showMessage:").append(this.showMessage);
		sb.append("\n successMessage:").append(this.successMessage);
		sb.append("\n errorMessage:").append(this.errorMessage);

		sb.append("\n dbType:").append(this.dbType);
		sb.append("\n dbName:").append(this.dbName);
		for (int i = 0; (this.sqlBeanList != null) && (i < this.sqlBeanList.size()); i++) {
			sb.append("\n sqlBeanList[").append(i).append("]=").append(this.sqlBeanList.get(i));
		}

		if (this.forwardMap != null) {
			Set set = this.forwardMap.keySet();
			Iterator it = set.iterator();
			int i = 0;
			while (it.hasNext()) {
				sb.append("\n forwardMap[").append(i).append("]={").append(this.forwardMap.get(it.next()))
						.append("}");

				i++;
			}
		}
		return sb.toString();
	}
}
