/*
 * Loads operation definitions from XML files into a static map keyed by operation id, and serves
 * them by lookup. getOperationConfig loads the map the first time it is called; loadConfig finds
 * the files with getConfigPaths, resets the map with initConfigMap and then parses each file. Each
 * <operation> becomes an OperationV2Bean holding lists of method beans (each with its SQL beans),
 * forward beans and cache-parameter beans, built by the public get*List helpers. The map is the
 * only shared state, and it is read or replaced only inside the two synchronized entry points.
 */
package com.solririx.mydbc.v2.repository;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.CaiidTool;
import com.solririx.mydbc.database.SQLParser;
import com.solririx.mydbc.database.URLParamsParser;
import com.solririx.mydbc.v2.bean.ForwardV2Bean;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.bean.ParamsV2Bean;
import com.solririx.utils.PathFetcher;
import com.solririx.utils.PropertiesUtil;
import com.solririx.utils.TMPL;
import com.solririx.utils.TemplatesLoader;
import com.solririx.utils.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import tools.tool;

public class OperationConfigV2Repository {
	/**
	 * Only sets the static config_dir to "/config/mydbc/" when the property is blank.
	 * getConfigPaths builds an instance before it reads config_dir, because Java evaluates
	 * arguments left to right, so the default is already in place when the directory is resolved.
	 */
	public OperationConfigV2Repository() {
		config_dir = config_dir != null && !"".equals(config_dir) ? config_dir
				: "/config/mydbc/";
	}

	private static Logger log = Logger.getLogger();

	/**
	 * Raw map from operation id to OperationV2Bean. It is null until a load finds at least one
	 * file, and each later load replaces it with a new map.
	 */
	private static Map operationConfigMap = null;

	/**
	 * Relative directory used when OPERATION_CONF is blank. It may be null or empty until the
	 * constructor applies the default.
	 */
	private static String config_dir = PropertiesUtil.getProperty(
			"mydbc-config.properties", "MYDBC_CONFIG_RELATIVE_DIR");

	private static final String SQL_FILTER_STRING = PropertiesUtil
			.getProperty("mydbc-config.properties", "SQL_FILTER_STRING");

	/**
	 * Prints the bean for one operation name, which starts a full load on the first call.
	 */
	public static void main(String[] args) {
		System.out.println(getOperationConfig("toAddDnsRes"));
	}

	/**
	 * Loads lazily on the first call. The second null check is needed because loadConfig returns
	 * without creating the map when no files are found. Keys are operation ids, so a name works as
	 * a key only for operations without an id.
	 */
	public static synchronized OperationV2Bean getOperationConfig(String operationName) {
		if (operationConfigMap == null) {
			loadConfig();
		}
		if (operationConfigMap == null) {
			return null;
		}
		Object obj = operationConfigMap.get(operationName);
		String reload = PropertiesUtil.getProperty("mydbc-config.properties",
				"CONFIG_DYNAMIC_RELOAD");
		// A miss forces a full reload only when CONFIG_DYNAMIC_RELOAD is "true" in any case. If
		// that reload finds no files, the old map stays in place, so the second get still has a
		// map to read.
		if (obj == null && "true".equalsIgnoreCase(reload)) {
			loadConfig();

			obj = operationConfigMap.get(operationName);
		}

		return obj == null ? null : (OperationV2Bean) obj;
	}

	/**
	 * OPERATION_CONF may name one XML file or a directory. When it is blank, config_dir is
	 * resolved to an absolute path through PathFetcher. Every failure returns an empty list, not
	 * null.
	 */
	private static List<String> getConfigPaths() {
		String configPath = PropertiesUtil.getProperty(
				"mydbc-config.properties", "OPERATION_CONF");
		System.out.println("configPath=" + configPath);
		List<String> fileList = new ArrayList<String>();
		if (configPath == null || "".equals(configPath.trim())) {
			configPath = PathFetcher.getAbsolutePathByObject(
					new OperationConfigV2Repository(), config_dir, "");
			System.out.println("configPath=" + configPath);
			if (configPath == null) {


				return fileList;
			}
		}
		File file = new File(configPath);
		if (!file.exists()) {
			System.out.println("configPath !file.exists()");
			return fileList;
		}
		// A single file counts only when its path ends in ".xml" in any case; any other file gives
		// an empty list.
		if (file.isFile() && configPath.toLowerCase().endsWith(".xml")) {
			fileList.add(configPath);
			return fileList;
		}
		if (file.isDirectory()) {
			// A directory is walked recursively and every file is returned, whatever its
			// extension.
			return getConfigFiles(configPath);
		}
		return fileList;

	}

	/**
	 * Walks the tree breadth first, using the LinkedList as a queue. Files directly under dirPath
	 * come first, then files from each subdirectory in the order the directories were found.
	 * Separators are converted from backslashes to forward slashes.
	 */
	private static List<String> getConfigFiles(String dirPath) {
		LinkedList dirList = new LinkedList();
		List<String> fileList = new ArrayList<String>();

		File dir = new File(dirPath);
		File[] file = dir.listFiles();
		String filePath = null;
		for (int i = 0; i < file.length; i++) {
			if (file[i].isDirectory()) {
				dirList.add(file[i]);
			} else {
				filePath = file[i].getAbsolutePath();
				filePath = filePath.replaceAll("\\\\", "/");
				fileList.add(filePath);
			}
		}
		File tmp;

		while (!dirList.isEmpty()) {
			tmp = (File) dirList.removeFirst();
			if (tmp.isDirectory()) {
				file = tmp.listFiles();
				// A subdirectory that cannot be listed is skipped and the walk goes on with the
				// rest of the queue.
				if (file == null) {
					continue;
				}
				for (int i = 0; i < file.length; i++) {
					if (file[i].isDirectory()) {
						dirList.add(file[i]);
					} else {
						filePath = file[i].getAbsolutePath();
						filePath = filePath.replaceAll("\\\\", "/");
						fileList.add(filePath);
					}
				}
			} else {
				// Only directories are queued, so this branch runs only when a queued entry is no
				// longer a directory when it is taken off the queue. Its path is added without
				// slash conversion.
				fileList.add(tmp.getAbsolutePath());
			}
		}
		dirList.clear();
		dirList = null;
		return fileList;
	}

	/**
	 * Leaves operationConfigMap as a new empty HashMap, whether or not a map existed before.
	 */
	private static void initConfigMap() {
		if (operationConfigMap != null) {
			Set set = operationConfigMap.keySet();
			if (set != null) {
				Iterator it = set.iterator();
				Object obj = null;
				while (it != null && it.hasNext()) {
					obj = it.next();
					if (obj instanceof List) {
						((List) obj).clear();
					}
				}
			}

			// The old map is emptied and dropped before a fresh map is installed. Lookups wait
			// while loading runs, as both are synchronized.
			operationConfigMap.clear();
			operationConfigMap = null;
		}

		operationConfigMap = new HashMap();
	}

	/**
	 * Returns before initConfigMap when there are no files, so the previous map (or null) stays in
	 * use. Files are parsed in list order, and an operation id that appears again in a later file
	 * replaces the earlier bean.
	 */
	public static synchronized void loadConfig() {
		List<String> fileList = getConfigPaths();
		if (fileList == null || fileList.size() == 0) {
			System.out.println("config file List==null||fileList.size()==0");
			return;
		}
		initConfigMap();
		int size = fileList.size();
		for (int i = 0; i < size; i++) {
			loadOperationsConfig(fileList.get(i));
		}
	}

	/**
	 * Turns each <operation> element of one file into a bean and stores it in the shared map. A
	 * missing path, an unreadable root or the absence of operation elements each log a message and
	 * add nothing.
	 */
	private static void loadOperationsConfig(String confPath) {
		if (confPath == null || "".equals(confPath.trim())) {
			log.info("confPath == null||\"\".equals(confPath.trim())");
			return;
		}
		Element root = XMLUtil.getRootElement(confPath);
		if (root == null) {
			log.info("root == null,confPath=" + confPath);
			return;
		}

		List elements = XMLUtil.getElements(root, "operation");
		if (elements == null) {
			log.info("elements == null");
			return;
		}

		int len = elements.size();
		Element element = null;
		String value = null;
		// The global database type is lowercased and used for operations without a dbType
		// attribute. A dbType given as an attribute is stored as written, without lowercasing.
		String globalType = DBConsts.DB_TYPE;
		globalType = globalType != null && !"".equals(globalType.trim()) ? globalType
				.toLowerCase()
				: "";
		for (int i = 0; i < len; i++) {
			element = (Element) elements.get(i);
			value = XMLUtil.getAttributeValue(element, "version");
			// Operations without a version, or with the literal "null", are skipped entirely.
			if (value == null || "".equals(value.trim())
					|| "null".equalsIgnoreCase(value.trim())) {
				continue;
			}
			OperationV2Bean operation = new OperationV2Bean();
			operation.setVersion(value);
			String id = XMLUtil.getAttributeValue(element, "id");
			operation.setOperationId(id);

			value = XMLUtil.getAttributeValue(element, "name");
			operation.setOperationName(value);
			// without an id the operation is keyed by its name
			if (id == null || "".equals(id.trim())) {
				operation.setOperationId(value);
			}
			value = XMLUtil.getAttributeValue(element, "validateToken");
			operation.setValidateToken(value);

			String odbType = XMLUtil.getAttributeValue(element, "dbType");
			odbType = odbType != null && !"".equals(odbType.trim()) ? odbType
					: globalType;
			operation.setDbType(odbType);
			String odbName = XMLUtil.getAttributeValue(element, "dbName");
			odbName = odbName != null && !"".equals(odbName.trim()) ? odbName
					: "";
			operation.setDbName(odbName);
			value = XMLUtil.getAttributeValue(element, "businessClass");
			operation.setBusinessClassName(value);
			value = XMLUtil.getAttributeValue(element, "loadCacheForm");
			operation.setLoadCacheForm(value);

			List methodElements = XMLUtil.getElements(element, "method");

			// Without <method> children the method list is never set on the bean. The operation's
			// business class, type and name are passed down as defaults.
			if (methodElements != null && methodElements.size() > 0) {
				List methodList = getMethodList(methodElements, operation
						.getBusinessClassName(), odbType, odbName);
				operation.setMethodBeanList(methodList);
			}
			List forwordElements = XMLUtil.getElements(element, "forward");

			if (forwordElements != null && forwordElements.size() > 0) {
				List forwardList = getForwardList(forwordElements);
				operation.setForwardBeanList(forwardList);
			}
			List paramsElements = XMLUtil.getElements(element, "cacheParams");
			// getParamsList returns null when there are no cacheParams, so the bean's params list
			// may be null.
			List paramsList = getParamsList(paramsElements);
			operation.setParamsBeanList(paramsList);

			// The key is the id, or the name when the id is blank. An id seen again replaces the
			// earlier bean.
			operationConfigMap.put(operation.getOperationId(), operation);

		}
	}

	/**
	 * Copies the five attributes of each cacheParams element into a ParamsV2Bean. Null or empty
	 * input gives null, not an empty list.
	 */
	public static List getParamsList(List paramsElements) {

		if (paramsElements == null || paramsElements.size() == 0)
			return null;
		Element element = null;
		String value = null;
		ParamsV2Bean paramsBean = null;

		List paramsList = new ArrayList();

		int nsize = paramsElements.size();
		for (int n = 0; n < nsize; n++) {
			element = (Element) paramsElements.get(n);
			paramsBean = new ParamsV2Bean();

			value = XMLUtil.getAttributeValue(element, "id");
			paramsBean.setParamId(value);

			value = XMLUtil.getAttributeValue(element, "cacheName");
			paramsBean.setCacheName(value);

			value = XMLUtil.getAttributeValue(element, "paramName");
			paramsBean.setParamName(value);

			value = XMLUtil.getAttributeValue(element, "cacheScope");
			paramsBean.setCacheScope(value);

			value = XMLUtil.getAttributeValue(element, "defaultValue");
			paramsBean.setDefaultValue(value);

			paramsList.add(paramsBean);
		}
		return paramsList;
	}

	/**
	 * Builds one MethodV2Bean per <method>, with its nested SQL list. A method-level businessClass
	 * that isNull treats as empty falls back to the operation's class.
	 */
	public static List getMethodList(List methodElements,
			String businessClassName, String odbType, String odbName) {
		Element element = null;
		MethodV2Bean methodBean = null;
		String value = null;

		List methodList = new ArrayList();

		int nsize = methodElements.size();
		for (int n = 0; n < nsize; n++) {
			element = (Element) methodElements.get(n);
			methodBean = new MethodV2Bean();
			value = XMLUtil.getAttributeValue(element, "id");
			methodBean.setMethodId(value);

			value = XMLUtil.getAttributeValue(element, "name");
			methodBean.setMethodName(value);

			value = XMLUtil.getAttributeValue(element, "businessClass");
			if (isNull(value)) {
				value = businessClassName;
			}
			methodBean.setBusinessClass(value);

			value = XMLUtil.getAttributeValue(element, "invokeMethod");
			methodBean.setInvokeMethod(value);

			value = XMLUtil.getAttributeValue(element, "exeOrder");
			methodBean.setExeOrder(value);
			value = XMLUtil.getAttributeValue(element, "remark");
			methodBean.setRemark(value);

			value = XMLUtil.getElementValue(element, "condition");
			methodBean.setCondition(value);

			List sqlList = getSqlList(odbType, odbName, element);
			methodBean.setSqlList(sqlList);
			methodList.add(methodBean);
		}
		// The list is sorted with tool.sortList on the intOrder property before it is returned, so
		// callers see that order instead of document order.
		tool.sortList(methodList, "intOrder", false);
		return methodList;
	}

	/**
	 * Builds one SqlBean per <sql> child. The element parameter is reused as the loop variable
	 * once the children are fetched. Returns null when getElements gives null.
	 */
	public static List getSqlList(String odbType, String odbName, Element element) {
		List sqlElements = XMLUtil.getElements(element, "sql");
		if (sqlElements == null) {
			return null;
		}
		List sqlList = null;
		SqlBean sqlBean = null;
		String value = null;
		boolean isBatch = false;
		boolean isPage = false;
		boolean isEscapeQuotation = true;
		boolean parseInVar = false;
		boolean execute = false;

		int n, nsize, len2 = sqlElements.size();
		sqlList = new ArrayList();
		List elementList = null;
		Element tempElement = null;
		String[][] replace = null;
		for (int j = 0; j < len2; j++) {
			element = (Element) sqlElements.get(j);
			sqlBean = new SqlBean();
			value = XMLUtil.getAttributeValue(element, "name");
			sqlBean.setName(value);

			value = XMLUtil.getAttributeValue(element, "isBatch");
			// Batch mode is on only for "true" or "1", compared case-sensitively after trimming.
			isBatch = !"".equals(value)
					&& ("true".equals(value.trim()) || "1".equals(value.trim()));
			sqlBean.setBatch(isBatch);

			value = XMLUtil.getAttributeValue(element, "replace");
			sqlBean.setReplace(value);

			elementList = XMLUtil.getElements(element, "replace");
			if (elementList != null) {
				nsize = elementList.size();
				replace = new String[nsize][2];
				for (n = 0; n < nsize; n++) {
					tempElement = (Element) elementList.get(n);
					value = XMLUtil.getElementValue(tempElement, "match");
					if (isNull(value)) {
						continue;
					}
					replace[n][0] = value;
					value = XMLUtil.getElementValue(tempElement, "value");
					if (isNull(value)) {
						value = "";
					}
					replace[n][1] = value;
				}
				sqlBean.setReplace(replace);
			}

			value = XMLUtil.getAttributeValue(element, "beanClass");
			sqlBean.setBeanClass(value);

			value = XMLUtil.getAttributeValue(element, "dbType");
			// The SQL's dbType and dbName fall back to the operation's values passed in.
			value = value != null && !"".equals(value.trim()) ? value : odbType;
			sqlBean.setDbType(value);

			value = XMLUtil.getAttributeValue(element, "dbName");
			value = value != null && !"".equals(value.trim()) ? value : odbName;
			sqlBean.setDbName(value);

			value = XMLUtil.getAttributeValue(element, "sqlDbType");
			// sqlDbType defaults to the global DB_TYPE. execute is then true only when the two are
			// equal ignoring case, so SQL without sqlDbType always executes. With DB_TYPE "mysql"
			// and sqlDbType "oracle", execute is false.
			value = value != null && !"".equals(value.trim()) ? value
					: DBConsts.DB_TYPE;
			sqlBean.setSqlDbType(value);

			execute = !"".equals(value)
					&& DBConsts.DB_TYPE.equalsIgnoreCase(value.trim());
			sqlBean.setExecute(execute);

			value = XMLUtil.getAttributeValue(element, "cacheName");
			sqlBean.setCacheName(value);

			value = XMLUtil.getAttributeValue(element, "cacheScope");
			sqlBean.setCacheScope(value);

			value = XMLUtil.getAttributeValue(element, "cacheType");
			sqlBean.setCacheType(value);

			value = XMLUtil.getAttributeValue(element, "lobKeyName");
			sqlBean.setLobKeyName(value);
			value = XMLUtil.getAttributeValue(element, "lobKeyVar");
			sqlBean.setLobKeyVar(value);

			value = XMLUtil.getAttributeValue(element, "notEescapeVars");
			sqlBean.setNotEscapeVars(value);


			value = XMLUtil.getAttributeValue(element, "isPublish");
			// Publishing is enabled only by "true" in any case; a missing attribute gives false.
			sqlBean.setPublish(value != null
					&& "true".equalsIgnoreCase(value.trim()));

			value = XMLUtil.getAttributeValue(element, "publishProperties");
			sqlBean.setPublishProperties(value);

			value = XMLUtil.getAttributeValue(element, "holdProperties");
			sqlBean.setHoldProperties(value);

			// Variables listed in <notEescapeVar> child elements are appended after the attribute
			// form; blank entries are skipped.
			elementList = XMLUtil.getElements(element, "notEescapeVar");
			if (elementList != null) {
				nsize = elementList.size();
				for (n = 0; n < nsize; n++) {
					tempElement = (Element) elementList.get(n);
					value = XMLUtil.getElementValue(tempElement);
					if (isNull(value)) {
						continue;
					}
					sqlBean.appendNotEscapeVar(value);
				}
			}

			value = XMLUtil.getAttributeValue(element, "escapeQuotationVars");
			sqlBean.setEscapeQuotationVars(value);

			// Child <escapeQuotationVar> elements are appended the same way; blank entries are
			// skipped.
			elementList = XMLUtil.getElements(element, "escapeQuotationVar");
			if (elementList != null) {
				nsize = elementList.size();
				for (n = 0; n < nsize; n++) {
					tempElement = (Element) elementList.get(n);
					value = XMLUtil.getElementValue(tempElement);
					if (isNull(value)) {
						continue;
					}
					sqlBean.appendEscapeQuotationVar(value);
				}
			}
			value = XMLUtil.getAttributeValue(element, "caiidTable");
			sqlBean.setCaiidTable(value);

			value = XMLUtil.getAttributeValue(element, "caiidKey");
			sqlBean.setCaiidKey(value);

			value = XMLUtil.getAttributeValue(element, "caiidName");
			sqlBean.setCaiidName(value);

			value = XMLUtil.getAttributeValue(element, "caiidVar");
			sqlBean.setCaiidVar(value);

			value = XMLUtil.getAttributeValue(element, "oldCaiidVar");
			sqlBean.setOldCaiidVar(value);

			value = XMLUtil.getAttributeValue(element, "caiidNum");
			// caiidNum and caiidLen are converted to int with tool.toInt.
			sqlBean.setCaiidNum(tool.toInt(value));

			value = XMLUtil.getAttributeValue(element, "randomCaiid");
			sqlBean.setRandomCaiid(value != null
					&& "true".equalsIgnoreCase(value.trim()));

			value = XMLUtil.getAttributeValue(element, "caiidLen");
			sqlBean.setCaiidLen(tool.toInt(value));

			value = XMLUtil.getAttributeValue(element, "refNames");
			sqlBean.setRefNames(value);

			value = XMLUtil.getAttributeValue(element, "refCols");
			sqlBean.setRefCols(value);

			value = XMLUtil.getAttributeValue(element, "test");
			sqlBean.setTest(value);
			value = XMLUtil.getAttributeValue(element, "isPage");
			// Paging is on only for exactly "true", case-sensitive.
			isPage = !"".equals(value) && ("true".equals(value.trim()));
			sqlBean.setPage(isPage);

			value = XMLUtil.getAttributeValue(element, "parseInVar");
			// parseInVar defaults to true: an empty attribute or any value other than exactly
			// "false" enables it, so "FALSE" still gives true.
			parseInVar = "".equals(value) || !("false".equals(value.trim()));

			sqlBean.setParseInVar(parseInVar);

			value = XMLUtil.getAttributeValue(element, "isEscape");
			sqlBean.setEscape(value);

			value = XMLUtil.getAttributeValue(element, "isEscapeQuotation");
			// The true initializer for isEscapeQuotation never survives: a missing attribute sets
			// false, and only "true" in any case gives true.
			isEscapeQuotation = value != null && "true".equalsIgnoreCase(value.trim());
			sqlBean.setEscapeQuotation(isEscapeQuotation);
			value = XMLUtil.getAttributeValue(element, "test");
			sqlBean.setTest(value);

			// a non-empty <condition> element overrides the test attribute
			value = XMLUtil.getElementValue(element, "condition");
			if (value != null && !"".equals(value.trim())) {
				sqlBean.setTest(value);
			}

			// The escaped content becomes the SQL text.
			value = XMLUtil.getElementValue(element, "content");
			value = SQLParser.escape(value);

			// For paged SQL, the escaped content is wrapped in the pagination template and escaped
			// again. isPage is reset for the next element.
			if (isPage) {
				String pageField = XMLUtil.getAttributeValue(element,
						"pageField");

				sqlBean.setPageField(pageField);

				value = getPageSql(value, pageField);
				value = SQLParser.escape(value);
				isPage = false;
			}
			sqlBean.setSql(value);
			// Caiid settings are registered with CaiidTool under the bean's resolved database type
			// and name.
			if (sqlBean.isCaiid()) {
				CaiidTool.setCaiid(sqlBean.getDbType(), sqlBean.getDbName(),
						sqlBean.getCaiidTable(), sqlBean.getCaiidKey(), sqlBean
								.getCaiidName());
			}
			// Return columns are parsed from the final SQL, so for paged SQL they come from the
			// wrapped text.
			sqlBean.setReturnVar(SQLParser.getQueryColumns(sqlBean.getDbType(),
					sqlBean.getDbName(), value));

			// return columns containing '#' are reference variables
			String[] vars = sqlBean.getReturnVar();
			if (vars != null) {
				List<String> varsList = new ArrayList<String>();
				int msize;
				for (int m = 0; m < vars.length; m++) {
					if (vars[m].indexOf("#") != -1) {
						varsList.add(vars[m]);
					}
				}


				msize = varsList.size();
				// refVar keeps only the '#' columns, in their order: ["id", "#user.name", "title"]
				// gives ["#user.name"]. With no such column it becomes an empty array.
				vars = new String[msize];
				for (int m = 0; m < msize; m++) {
					vars[m] = varsList.get(m);
				}
				sqlBean.setRefVar(vars);
				varsList.clear();
				varsList = null;
			}

			// Request variables come from the final SQL together with the full list of return
			// columns, not only the reference subset.
			sqlBean.setRequestVar(SQLParser.getRequestVars(value, sqlBean
					.getReturnVar()));

			sqlList.add(sqlBean);
		}
		return sqlList;
	}

	/**
	 * Builds one ForwardV2Bean per <forward>. The list passed in must be non-null; the one caller
	 * checks this first.
	 */
	public static List getForwardList(List forwordElements) {
		Element element;
		String value;
		int forwardLen = forwordElements.size();
		List forwardList = new ArrayList();

		ForwardV2Bean forwardBean = null;
		for (int n = 0; n < forwardLen; n++) {
			element = (Element) forwordElements.get(n);
			forwardBean = new ForwardV2Bean();

			value = XMLUtil.getAttributeValue(element, "id");
			forwardBean.setForwardId(value);

			value = XMLUtil.getAttributeValue(element, "name");
			forwardBean.setForwardName(value);

			value = XMLUtil.getAttributeValue(element, "forwardStyle");
			forwardBean.setForwardStyle(value);

			value = XMLUtil.getElementValue(element, "condition");
			forwardBean.setCondition(value);

			value = XMLUtil.getElementValue(element, "address");
			forwardBean.setForwardAddress(value);
			// URL parameters are parsed from the address text and stored beside it.
			forwardBean.setParams(URLParamsParser.getUrlParams(value));

			value = XMLUtil.getElementValue(element, "showMessage");
			// showMessage is true for "true" in any case or for "1"; a missing element gives
			// false.
			value = value == null ? "" : value.trim();
			forwardBean.setShowMessage(value.equalsIgnoreCase("true")
					|| value.equals("1"));

			value = XMLUtil.getElementValue(element, "successMessage");
			forwardBean.setSuccessMessage(value);
			value = XMLUtil.getElementValue(element, "errorMessage");
			forwardBean.setErrorMessage(value);
			forwardList.add(forwardBean);
		}
		return forwardList;
	}

	/**
	 * The pagination template is loaded once, when the class is initialized.
	 */
	private static String sql_pagination_tmpl = TemplatesLoader
			.getTemplate(TMPL.SQL_PAGINATION_TMPL);

	// fills the {$field} and {$sql} placeholders of the pagination template
	public static String getPageSql(String sql, String fieldName) {
		// Returns sql unchanged when the template is blank. {$field} is replaced only when
		// fieldName is non-blank; otherwise the placeholder stays in the text. The scan moves past
		// each inserted text, so placeholders inside it are not replaced again. Template "select *
		// from ({$sql}) t order by {$field}" with field "a" and sql "select a from x" gives
		// "select * from (select a from x) t order by a".
		int index = 0;
		String temlSql = sql_pagination_tmpl;
		if (temlSql == null || "".equals(temlSql.trim())) {
			return sql;
		}
		if (fieldName != null && !"".equals(fieldName.trim())) {
			while ((index = temlSql.indexOf("{$field}", index)) != -1) {
				temlSql = temlSql.substring(0, index) + fieldName
						+ temlSql.substring(index + "{$field}".length(),
								temlSql.length());
				index += fieldName.length();
			}
		}
		index = 0;
		// Every {$sql} occurrence is replaced, so a template may embed the query more than once.
		while ((index = temlSql.indexOf("{$sql}", index)) != -1) {
			temlSql = temlSql.substring(0, index) + sql
					+ temlSql.substring(index + "{$sql}".length(), temlSql
							.length());
			index += sql.length();
		}
		return temlSql;
	}

	/**
	 * True for null, a blank string or the literal "null" in any case, so " NULL " counts as null.
	 */
	public static boolean isNull(String value) {
		if (value == null) {
			return true;
		} else if ("".equals(value.trim()) || "null".equalsIgnoreCase(value.trim())) {
			return true;
		} else {
			return false;
		}
	}

}
