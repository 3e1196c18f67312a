/*
 * Groups ResultBean objects by method name in a HashMap; setting a name again replaces the earlier
 * bean, and unknown names return null.
 */
package com.solririx.mydbc.bean;

import java.util.HashMap;
import java.util.Map;

public class ResultV2Bean
{
	private Map<String, ResultBean> resultBeanMap = new HashMap();

	public void setResultBean(String methodName, ResultBean resultBean)
	{
		resultBeanMap.put(methodName, resultBean);
	}

	public ResultBean getResultBean(String methodName)
	{
		return resultBeanMap.get(methodName);
	}

	public String toString()
	{
		return resultBeanMap == null ? "resultBeanMap==null" : resultBeanMap
				.toString();
	}
}
