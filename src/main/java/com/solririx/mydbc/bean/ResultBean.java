/*
 * Collects the results of running named SQL statements in insertion order, along with lists of ids
 * under caiid keys, a success flag and accumulated failure text. The isMap flag picks whether a
 * new result container is a LinkedHashMap or an ArrayList, and setUpdateValue writes into
 * whichever container getResult returns. The getUpdateResult and getTotalCount readers turn stored
 * values into ints through toInt, where -1 marks a missing or unparsable value. clear empties and
 * drops both maps and resets the failure text.
 */
package com.solririx.mydbc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultBean
{
	private Map resultMap = null;

	/**
	 * Each caiid key maps to an ArrayList of ids in the order they were added; duplicates are
	 * kept.
	 */
	private Map caiidMap = null;
	
	private boolean isMap = false;
	private boolean success = true;
	private StringBuffer failCause = new StringBuffer();

	public void setCaiid(String caiKey, Object caid)
	{
		if (this.caiidMap == null)
		{
			caiidMap = new HashMap();
		}

		List caiidList = (List) caiidMap.get(caiKey);

		if (caiidList == null)
		{
			caiidList = new ArrayList();
			caiidMap.put(caiKey, caiidList);
		}
		caiidList.add(caid);
	}

	public List getCaiidList(String caiKey)
	{
		if (caiidMap == null)
		{
			return null;
		}

		return (List) this.caiidMap.get(caiKey);
	}

	/**
	 * Returns the first id added under the key, or null when the key has no ids.
	 */
	public Object getFisrtCaiid(String caiKey)
	{
		if (caiidMap == null)
		{
			return null;
		}

		List caiidList =(List) this.caiidMap.get(caiKey);
		
		if(caiidList == null || caiidList.isEmpty())
		{
			return null;
		}
		
		return caiidList.get(0);
	}
	
	public void setResult(String key, Object value)
	{
		if (this.resultMap == null)
		{
			resultMap = new LinkedHashMap();
		}
		resultMap.put(key, value);
	}

	/**
	 * isMap must be the same as when the container was created, otherwise the cast fails. In map
	 * mode key "upd" with index 2 stores the value under "upd2"; in list mode the index is ignored
	 * and the value is appended.
	 */
	public void setUpdateValue(String key, Object value, int index)
	{
		Object res = this.getResult(key);
		if (this.isMap())
		{
			((Map) res).put(key + index, value);
		} else
		{
			((List) res).add(value);
		}
	}

	/**
	 * Never returns null. A missing key gets a new LinkedHashMap or ArrayList chosen by the current
	 * isMap flag, and that container is stored, so reading creates the entry.
	 */
	public Object getResult(String key)
	{
		if (this.resultMap == null)
		{
			resultMap = new LinkedHashMap();
		}

		Object temp = this.resultMap.get(key);
		if (temp == null)
		{
			temp = isMap() ? new LinkedHashMap() : new ArrayList();
			resultMap.put(key, temp);
		}
		return temp;
	}
	/**
	 * 获取查询列表集合对象
	 */
	public List getListResult(String key)
	{
		// getResult stores an empty container for an unknown key, so this read creates the entry;
		// an empty list gives null, and in map mode the cast to List fails.
		List list = (List) this.getResult(key);

		
		if (list == null || list.size() < 1)
		{
			return null;
		}

		return list;
	}
	/**
	 * 获取查询列表集合对象副本
	 */
	public  List getListResultCopy(String key)
	{
		// The copy is a new ArrayList holding the same element objects, or null when the list is
		// empty or missing.
		return (List) getCopy(getListResult(key));
	}
	/**
	 * 获取查询Map对象
	 */
	public Map getMapResult(String key)
	{
		return (Map) this.getResult(key);
	}
	/**
	 * 获取查询Map对象的副本
	 */
	public Map getMapResultCopy(String key)
	{
		// The copy is a HashMap, so the insertion order of the stored LinkedHashMap is not kept.
		return (Map) getCopy(getResult(key));
	}
	/**
	 * 获取查询列表集合对象的第一条记录
	 */
	public Object getListFirstResult(String key)
	{
		List list = this.getListResult(key);

		if (list == null)
		{
			return null;
		}

		return list.get(0);
	}
	/**
	 * 获取对象的副本
	 */
	public Object getCopy(Object source)
	{
		
		// Copies one level only: keys and values are shared with the source, and anything other
		// than a Map or List gives null.
		if (source == null)
		{
			return null;
		}

		if (source instanceof Map)
		{
			Map targetMap = new HashMap();
			Map sourceMap = (Map) source;
			Set set = sourceMap.keySet();
			Iterator it = set.iterator();
			Object value = null;

			while (it.hasNext())
			{
				Object key = it.next();
				value = sourceMap.get(key);
				targetMap.put(key, value);
			}
			return targetMap;
		}
		else if (source instanceof List)
		{
			List targetList = new ArrayList();
			List sourceList = (List) source;
			
			int size = sourceList.size();
			for (int i = 0; i < size; i++)
			{
				targetList.add(sourceList.get(i));
			}

			return targetList;
		}

		return null;
	}
	/**
	 * 获取总记录数
	 */
	public int getTotalCount(String sqlname, String totalName)
	{
		// Reads the first row of the named result: 0 when there is none, -1 when totalName is
		// null. The column is tried as given, then upper case, then lower case, and must hold a
		// String; with totalName "total" and row {TOTAL="42"} the result is 42.
		Object totalMap = this.getListFirstResult(sqlname);

		if (totalMap == null)
		{
			return 0;
		}

		if (totalName == null)
		{
			return -1;
		}

		String total = (String) ((Map) totalMap).get(totalName);
		total = total == null ? (String) ((Map) totalMap)
				.get(totalName.toUpperCase()) : total;
		total = total == null ? (String) ((Map) totalMap)
				.get(totalName.toLowerCase()) : total;

		return toInt(total);
	}
	/**
	 * 获取值
	 */
	public Object getSingleValue(String sqlname, String name)
	{
		// Uses the same first row and the same three case variants of the name as getTotalCount,
		// but returns the raw value.
		Object valueMap = this.getListFirstResult(sqlname);

		if (valueMap == null)
		{
			return null;
		}

		if (name == null)
		{
			return null;
		}

		Object value = ((Map) valueMap).get(name);
		value = value == null ? ((Map) valueMap).get(name.toUpperCase()) : value;
		value = value == null ? ((Map) valueMap).get(name.toLowerCase()) : value;

		return value;
	}
	/**
	 * 将String型值转成int型
	 */
	private int toInt(String value)
	{
		// Null or blank gives -1, and a parse failure prints the stack trace and also gives -1, so
		// a stored "-1" cannot be told apart from a missing value.
		try
		{
			return value == null || "".equals(value.trim()) ? -1 : Integer
					.parseInt(value);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}
	/**
	 * 获取第一条sql的值
	 */
	public int getUpdateResult()
	{
		// A key whose value is neither a Map nor a List is skipped, while an empty list returns 0
		// at once, so results {a={}, b=[3]} give 3 but {a=[], b=[3]} give 0.
		if (resultMap == null)
		{
			return -1;
		}

		// Results keep the order in which the SQLs ran, so "first" is the first SQL run. An empty
		// map entry is passed over and the next key is tried.
		Set set = this.resultMap.keySet();
		Iterator it = set.iterator();
		Object obj;
		while (it.hasNext())
		{
			obj = resultMap.get(it.next());

			if (obj instanceof Map)
			{
				Map map = (Map) obj;
				Set mapset = map.keySet();
				Iterator setit = mapset.iterator();

				if (setit.hasNext())
				{
					obj = map.get(setit.next());
					return toInt(obj.toString());
				}
			}

			if (obj instanceof List)
			{
				return ((List) obj).size() < 1 ? 0 : toInt(((List) obj).get(0)
						.toString());
			}
		}

		return -1;
	}
	/**
	 * 获取第一个结果集中的所有值
	 */
	public int[] getUpdateResults()
	{
		// Unlike getUpdateResult, the first Map or List found is used even when empty, giving an
		// empty array; null list entries become -1.
		if (resultMap == null)
		{
			return null;
		}

		Set set = this.resultMap.keySet();
		Iterator it = set.iterator();
		Object obj;
		while (it.hasNext())
		{
			obj = resultMap.get(it.next());

			if (obj instanceof Map)
			{
				Map map = (Map) obj;

				// Values come out in the order of their index suffix, as they were stored.
				int size = map.size();
				Set mapset = map.keySet();
				Iterator setit = mapset.iterator();

				int result[] = new int[size];
				int index = 0;

				while (setit.hasNext())
				{
					obj = map.get(setit.next());
					result[index] = toInt(obj.toString());
					index++;
				}

				return result;
			}

			if (obj instanceof List)
			{
				List list = (List) obj;

				int size = list.size();
				int result[] = new int[size];

				Object value;
				for (int i = 0; i < size; i++)
				{
					value = list.get(i);
					value = value == null ? "" : value;
					result[i] = toInt(value.toString());
				}

				return result;
			}
		}

		return null;
	}
	/**
	 * 按sql语句获取sql值
	 */
	public int getUpdateResult(String sqlname)
	{
		// A missing key returns -1, an empty list 0 and an empty map -1; null values count as
		// blank and give -1.
		if (resultMap == null)
		{
			return -1;
		}

		Object obj = resultMap.get(sqlname);

		if (obj instanceof Map)
		{
			Map map = (Map) obj;
			Set mapset = map.keySet();
			Iterator setit = mapset.iterator();

			if (setit.hasNext())
			{
				obj = map.get(setit.next());
				obj = obj == null ? "" : obj;
				return toInt(obj.toString());
			}
		}

		if (obj instanceof List)
		{
			return ((List) obj).size() < 1 ? 0 : toInt(((List) obj).get(0)
					.toString());
		}

		return -1;
	}
	/**
	 * 按sql语句获取sql值
	 */
	public int[] getUpdateResults(String sqlname)
	{
		// A missing key or a value that is neither Map nor List returns null; null entries become
		// -1.
		if (resultMap == null)
		{
			return null;
		}
		Object obj = resultMap.get(sqlname);

		if (obj instanceof Map)
		{
			Map map = (Map) obj;

			int size = map.size();
			Set mapset = map.keySet();
			Iterator setit = mapset.iterator();

			int result[] = new int[size];
			int index = 0;

			while (setit.hasNext())
			{
				obj = map.get(setit.next());
				obj = obj == null ? "" : obj;
				result[index] = toInt(obj.toString());
				index++;
			}

			return result;
		}

		if (obj instanceof List)
		{
			List list = (List) obj;

			int size = list.size();
			int result[] = new int[size];

			for (int i = 0; i < size; i++)
			{
				obj = list.get(i);
				obj = obj == null ? "" : obj;
				result[i] = toInt(obj.toString());
			}

			return result;
		}

		return null;
	}
	
	
	
	
	
	/**
	 * 清理该对象
	 */
	public void clear()
	{
		// Nested maps and lists are emptied in place, so containers handed out earlier by
		// getResult or getCaiidList become empty too.
		if (resultMap != null)
		{
			Set set = resultMap.keySet();
			Iterator it = set.iterator();
			Object value = null;
			while (it.hasNext())
			{
				value = resultMap.get(it.next());

				if (value == null)
				{
					continue;
				}

				if (value instanceof Map)
				{
					((Map) value).clear();
					value = null;
				}

				if (value instanceof List)
				{
					((List) value).clear();
					value = null;
				}
			}

			resultMap.clear();
			resultMap = null;
		}
		
		if (caiidMap != null)
		{
			Set set = caiidMap.keySet();
			Iterator it = set.iterator();
			Object value = null;
			while (it.hasNext())
			{
				value = caiidMap.get(it.next());

				if (value == null)
				{
					continue;
				}

				if (value instanceof Map)
				{
					((Map) value).clear();
					value = null;
				}

				if (value instanceof List)
				{
					((List) value).clear();
					value = null;
				}
			}

			caiidMap.clear();
			caiidMap = null;
		}
		
		failCause = new StringBuffer();
	}

	public boolean isMap()
	{
		return isMap;
	}

	public void setMap(boolean isMap)
	{
		this.isMap = isMap;
	}

	public Map getResultMap()
	{
		return resultMap;
	}

	/**
	 * The given map is used as is, so later setResult, getResult and clear calls change the
	 * caller's map.
	 */
	public void setResultMap(Map resultMap)
	{
		this.resultMap = resultMap;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public String getFailCause()
	{
		return failCause.toString();
	}

	/**
	 * Replaces the buffer itself, so later append calls write into the caller's buffer.
	 */
	public void setFailCause(StringBuffer failCause)
	{
		this.failCause = failCause;
	}

	/**
	 * Each message is framed by dashed separator lines before and after it.
	 */
	public void append(String failCause)
	{
		this.failCause.append("\n-----------------------------------------\n");
		this.failCause.append(failCause);
		this.failCause.append("\n-----------------------------------------\n");

	}
}
