/*
 * Maps the properties of one bean class to table columns, keeping two indexes over the same
 * PropMapBean objects: one by property name and one by column name. setMap fills both indexes at
 * once and creates them on first use, so both lookups return null until something has been added.
 * toString prints the class name followed by every property entry.
 */
package com.solririx.mydbc.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BeanMapBean {
	private String beanClass;

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n beanClass=").append(beanClass);
		if (this.prop2ColMap != null) {
			Iterator it = this.prop2ColMap.keySet().iterator();
			while (it.hasNext()) {
				buffer.append(this.prop2ColMap.get(it.next()));
			}
		} else {
			buffer.append("\n prop2ColMap=null");
		}

		return buffer.toString();
	}

	private Map<String, PropMapBean> prop2ColMap = null;
	private Map<String, PropMapBean> col2PropMap = null;

	/**
	 * A later entry with the same property or column replaces the earlier one only in that index.
	 */
	public void setMap(PropMapBean propMap) {
		if (this.prop2ColMap == null) {
			this.prop2ColMap = new HashMap();
		}
		this.prop2ColMap.put(propMap.getProperty(), propMap);

		if (this.col2PropMap == null) {
			this.col2PropMap = new HashMap();
		}
		this.col2PropMap.put(propMap.getColumn(), propMap);
		this.prop2ColMap.put(propMap.getProperty(), propMap);
	}

	public PropMapBean getPropMapByProp(String prop) {
		if (this.prop2ColMap == null) {
			return null;
		}
		return this.prop2ColMap.get(prop);
	}

	public PropMapBean getPropMapByCol(String col) {
		if (this.col2PropMap == null) {
			return null;
		}
		return this.col2PropMap.get(col);
	}

	public String getBeanClass() {
		return this.beanClass;
	}

	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}
}
