/*
 * Reads operation definitions from XML configuration files into static in-memory maps and answers
 * lookups of them by name and version. On the first lookup, getOperationConfig calls loadConfig,
 * which finds the files through getConfigPaths and getConfigFiles, resets the three maps in
 * initConfigMap and parses each file with loadOperationsConfig into OperationBean objects with
 * SqlBean and ForwardBean children. cacheOperationConfig indexes each bean under its name, alias
 * name and publish name, each keyed again by version. Lookups try the name map, then the
 * publish-name map, then the alias map. After the first load, files are read again only while
 * CONFIG_DYNAMIC_RELOAD is "true".
 */
package com.solririx.mydbc.repository;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.CaiidTool;
import com.solririx.mydbc.database.SQLParser;
import com.solririx.mydbc.database.URLParamsParser;
import com.solririx.utils.PathFetcher;
import com.solririx.utils.TMPL;
import com.solririx.utils.TemplatesLoader;
import com.solririx.utils.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import tools.tool;

/**
 * 解析操作xml配置文件,生成OperationBean并缓存
 */
public class OperationConfigRepository {
    private static Logger log = Logger.getLogger();
    /**
     * Maps operation name to version to bean. Entries are added only by cacheOperationConfig, and
     * initConfigMap recreates the map. It stays null until a load finds at least one configuration
     * file, and getOperationConfig uses that null to tell that nothing has been loaded yet.
     */
    private static Map<String, Map<String, OperationBean>> versionOperationConfigMap = null;
    /**
     * Same two-level layout as versionOperationConfigMap, keyed by the aliasName attribute;
     * getOperationConfig searches it last.
     */
    private static Map<String, Map<String, OperationBean>> aliasOperationConfigMap = null;
    /**
     * Same layout, keyed by the publishName attribute; searched second, between the name map and
     * the alias map.
     */
    private static Map<String, Map<String, OperationBean>> publishOperationConfigMap = null;
    /**
     * Set by the first loadConfig call before any file is looked for. Later calls therefore skip
     * loading, even when that first call found no files, unless CONFIG_DYNAMIC_RELOAD is "true".
     */
    private static boolean isLoaded = false;
    /**
     * Read once when the class is initialised; the constructor may replace it with the default
     * directory.
     */
    private static String config_dir = tool.getProperty("mydbc-config.properties", "MYDBC_CONFIG_RELATIVE_DIR");
    private static final String SQL_FILTER_STRING=tool.getProperty("mydbc-config.properties", "SQL_FILTER_STRING");

    /**
     * Given to operations that have no version attribute and used by the one-argument lookup, so
     * both sides meet on the same inner key.
     */
    private static final String DEFAULT_VERSION = "V1.0";// 默认版本

    /**
     * The constructor only normalises the static config_dir, turning a null or empty value into
     * the default directory. getConfigPaths relies on this: it creates an instance before
     * config_dir is read as the next argument, because Java evaluates arguments left to right.
     */
    public OperationConfigRepository() {
        // 未配置相对目录时使用默认目录
        config_dir = config_dir != null && !"".equals(config_dir) ? config_dir : "/config/mydbc/";
    }

    public static void main(String[] args) {

    }

    /**
     * 根据action/function得到配置信息对象
     * 
     * @param operationName
     * @return
     */
    public static OperationBean getOperationConfig(String operationName) {
        // Delegates to the synchronized overload, so lookups through either method share one lock.
        return getOperationConfig(operationName, DEFAULT_VERSION);
    }

    /**
     * 根据action/function和版本得到配置信息对象
     * 
     * @param operationName
     * @param version
     * @return
     */
    public static synchronized OperationBean getOperationConfig(String operationName, String version) {
        // A null name map means no load has produced maps yet. loadConfig may still return without
        // creating them when no configuration file is found; in that case every lookup below
        // yields null.
        if (versionOperationConfigMap == null) {
            loadConfig();
        }

        // 读版本的配置
        OperationBean operation = getOperationConfig(versionOperationConfigMap, operationName, version);
        if (operation == null) {
            // 读发布名称的配置
            operation = getOperationConfig(publishOperationConfigMap, operationName, version);
        }
        if (operation == null) {
            // 读别名的配置
            operation = getOperationConfig(aliasOperationConfigMap, operationName, version);
        }

        String reload = tool.getProperty("mydbc-config.properties", "CONFIG_DYNAMIC_RELOAD");
        // A miss, or CONFIG_DYNAMIC_RELOAD set to "true" (any case), triggers loadConfig and a
        // second lookup in the same order. After its first call loadConfig reads the files again
        // only while CONFIG_DYNAMIC_RELOAD is "true".
        if (operation == null || "true".equalsIgnoreCase(reload)) {
            loadConfig();
            // 读版本的配置
            operation = getOperationConfig(versionOperationConfigMap, operationName, version);
            if (operation == null) {
                // 读发布名称的配置
                operation = getOperationConfig(publishOperationConfigMap, operationName, version);
            }
            if (operation == null) {
                // 读别名的配置
                operation = getOperationConfig(aliasOperationConfigMap, operationName, version);
            }
        }

        // Null when no map holds the name with exactly this version. Versions are compared as
        // plain strings, so "V1.0" and "v1.0" are different keys.
        return operation;
    }

    /**
     * Two-step lookup: the outer map by operation name, then the inner map by version. A null or
     * empty outer map, or an unknown name, gives null rather than an exception.
     */
    @SuppressWarnings("unchecked")
    private static OperationBean getOperationConfig(Map<String, Map<String, OperationBean>> configMap, String operationName, String version) {
        if (configMap == null || configMap.isEmpty()) {
            return null;
        }

        Object obj = configMap.get(operationName);
        Map<String, OperationBean> tempMap = obj == null ? null : (Map<String, OperationBean>) obj;
        if (tempMap == null) {
            return null;
        }
        return tempMap.get(version);
    }

    /**
     * Indexes one bean in each of the three maps under each of its non-blank names, with its
     * version as the inner key. The first bean stored for a name and version is kept and later
     * beans with the same pair are ignored, so when two files define the same operation, the one
     * loaded earlier wins. Names are used untrimmed as keys. The maps must already exist;
     * loadConfig ensures this by calling initConfigMap before any parsing.
     */
    @SuppressWarnings("unchecked")
    public static void cacheOperationConfig(OperationBean operation) {
        if (operation == null) {
            return;
        }
        String name = operation.getName();
        String version = operation.getVersion();

        Map<String, OperationBean> tempMap = null;
        if (name != null && !"".equals(name.trim())) {
            tempMap = versionOperationConfigMap.get(name);
            if (tempMap == null) {
                tempMap = new HashMap<String, OperationBean>();
                tempMap.put(version, operation);
                versionOperationConfigMap.put(name, tempMap);
            } else if (!tempMap.containsKey(version)) {
                tempMap.put(version, operation);
            }
        }

        // The same bean object goes into every map it is entered in. An operation with a blank
        // name can still be found through its alias or publish name.
        name = operation.getAliasName();
        if (name != null && !"".equals(name.trim())) {
            tempMap = aliasOperationConfigMap.get(name);
            if (tempMap == null) {
                tempMap = new HashMap<String, OperationBean>();
                tempMap.put(version, operation);
                aliasOperationConfigMap.put(name, tempMap);
            } else if (!tempMap.containsKey(version)) {
                tempMap.put(version, operation);
            }
        }

        name = operation.getPublishName();
        if (name != null && !"".equals(name.trim())) {
            tempMap = publishOperationConfigMap.get(name);
            if (tempMap == null) {
                tempMap = new HashMap<String, OperationBean>();
                tempMap.put(version, operation);
                publishOperationConfigMap.put(name, tempMap);
            } else if (!tempMap.containsKey(version)) {
                tempMap.put(version, operation);
            }
        }
    }

    /**
     * 得到所有配置文件列表
     * 
     * @return
     */
    private static List<String> getConfigPaths() {
        // 取得配置文件路径
        String configPath = tool.getProperty("mydbc-config.properties", "OPERATION_CONF");
        List<String> fileList = new ArrayList<String>();
        // An explicit OPERATION_CONF path takes precedence; otherwise the location comes from
        // config_dir as resolved by PathFetcher, and an unresolved path gives an empty list.
        if (configPath == null || "".equals(configPath.trim())) {
            configPath = PathFetcher.getAbsolutePathByObject(new OperationConfigRepository(), config_dir, "");
            if (configPath == null) {
                return fileList;
            }
        }
        File file = new File(configPath);
        if (!file.exists()) {
            System.out.println("configPath !file.exists()");
            return fileList;
        }
        // A single file is accepted only if its path ends in .xml, in any case; a file with any
        // other ending gives an empty list.
        if (file.isFile() && configPath.toLowerCase().endsWith(".xml")) {
            fileList.add(configPath);
            return fileList;
        }
        // A directory is scanned recursively, and unlike the single-file case every regular file
        // found is returned, whatever its extension.
        if (file.isDirectory()) {// 如果是目录，取出目录下所有配置文件
            return getConfigFiles(configPath);
        }
        return fileList;
    }

    /**
     * 遍历某文件夹下所有文件
     * 
     * @param dirPath
     */
    private static List<String> getConfigFiles(String dirPath) {
        // Breadth-first walk: dirList is a FIFO queue of directories still to scan, so the files
        // directly in dirPath are listed before those in its subdirectories.
        LinkedList<File> dirList = new LinkedList<File>();
        List<String> fileList = new ArrayList<String>();
        File dir = new File(dirPath);
        File[] file = dir.listFiles();
        String filePath = null;
        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                dirList.add(file[i]);
            } else {
                filePath = file[i].getAbsolutePath();
                // The regex matches a single backslash, so Windows separators become forward
                // slashes; for example C:\conf\a.xml becomes C:/conf/a.xml.
                filePath = filePath.replaceAll("\\\\", "/");
                fileList.add(filePath);
            }
        }
        File tmp = null;
        while (!dirList.isEmpty()) {
            tmp = dirList.removeFirst();
            if (tmp.isDirectory()) {
                file = tmp.listFiles();
                // listFiles returns null for a directory that cannot be read; such directories are
                // skipped.
                if (file == null)
                    continue;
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
                // Reached only if a queued entry is no longer a directory when it is dequeued; its
                // path is added without separator conversion.
                fileList.add(tmp.getAbsolutePath());
            }
        }
        dirList.clear();
        dirList = null;
        return fileList;
    }

    /**
     * Each map is replaced by a new empty HashMap, so a reload drops every operation from earlier
     * loads instead of merging with them.
     */
    private static void initConfigMap() {
        tool.clear(versionOperationConfigMap);
        versionOperationConfigMap = new HashMap<String, Map<String, OperationBean>>();

        tool.clear(aliasOperationConfigMap);
        aliasOperationConfigMap = new HashMap<String, Map<String, OperationBean>>();

        tool.clear(publishOperationConfigMap);
        publishOperationConfigMap = new HashMap<String, Map<String, OperationBean>>();
    }

    /**
     * 加载operation配置文件,只加载一次；CONFIG_DYNAMIC_RELOAD为true时每次调用都重新加载
     */
    private static void loadConfig() {
        if (isLoaded && !"true".equalsIgnoreCase(tool.getProperty("mydbc-config.properties", "CONFIG_DYNAMIC_RELOAD"))) {
            return;
        }
        // Set before the files are looked for, so a first load that finds none is not retried
        // unless dynamic reload is on.
        isLoaded = true;
        // 取得文件路径列表
        List<String> fileList = getConfigPaths();
        // Returning here, before initConfigMap, leaves the existing maps untouched, so a reload
        // that finds no files keeps serving the previous configuration.
        if (fileList == null || fileList.size() == 0) {
            System.out.println("config file List==null||fileList.size()==0");
            return;
        }

        initConfigMap();
        String fileName = null;
        int size = fileList.size();
        // Files are parsed in list order. With first-wins caching, an operation repeated across
        // files keeps the definition from the earlier file.
        for (int i = 0; i < size; i++) {
            fileName = fileList.get(i);
            loadOperationsConfig(fileName);
        }
    }

    /**
     * 根据xml解析其中的操作配置并放入缓存
     */
    private static void loadOperationsConfig(String confPath) {
        if (confPath == null || "".equals(confPath.trim())) {
            log.info("confPath == null||\"\".equals(confPath.trim())");
            return;
        }

        // 取得根节点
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

        // Fallback database type, lowercased, for operations without a dbType; an empty DB_TYPE
        // gives an empty fallback.
        String globalType = DBConsts.DB_TYPE;
        globalType = globalType == null || "".equals(globalType.trim()) ? "" : globalType.toLowerCase();

        Element element = null;
        String value = null;

        OperationBean operation = null;
        String odbType = null;
        String odbName = null;
        for (int i = 0; i < len; i++) {
            element = (Element) elements.get(i);
            value = XMLUtil.getAttributeValue(element, "version");

            operation = new OperationBean();

            if (value == null || "".equals(value.trim()))
                value = DEFAULT_VERSION;
            operation.setVersion(value);

            value = XMLUtil.getAttributeValue(element, "name");
            operation.setName(value);

            value = XMLUtil.getAttributeValue(element, "aliasName");
            operation.setAliasName(value);

            value = XMLUtil.getAttributeValue(element, "publishName");
            operation.setPublishName(value);

            value = XMLUtil.getAttributeValue(element, "businessClass");
            operation.setBusinessClassName(value);

            value = XMLUtil.getAttributeValue(element, "invokeMethod");
            operation.setInvokeMethod(value);

            value = XMLUtil.getAttributeValue(element, "beforeInvoke");
            operation.setBeforeInvoke(value);

            value = XMLUtil.getAttributeValue(element, "afterInvoke");
            operation.setAfterInvoke(value);

            odbType = XMLUtil.getAttributeValue(element, "dbType");
            // The operation-level dbType and dbName resolved here become the defaults for each of
            // its sql children below.
            odbType = odbType == null || "".equals(odbType.trim()) ? globalType : odbType;
            operation.setDbType(odbType);

            odbName = XMLUtil.getAttributeValue(element, "dbName");
            odbName = odbName == null || "".equals(odbName.trim()) ? "" : odbName;
            operation.setDbName(odbName);

            value = XMLUtil.getAttributeValue(element, "forward");
            operation.setForward(value);

            value = XMLUtil.getAttributeValue(element, "cacheParams");
            operation.setCacheParams(value);

            value = XMLUtil.getAttributeValue(element, "cacheScopes");
            operation.setCacheScopes(value);

            value = XMLUtil.getAttributeValue(element, "showMessage");
            value = value == null ? "" : value.trim();
            // Only "true" in any case or "1" turns the message on; any other value, including an
            // absent attribute, gives false.
            operation.setShowMessage((value.equalsIgnoreCase("true") || value.equals("1")) ? true : false);

            value = XMLUtil.getAttributeValue(element, "successMessage");
            operation.setSuccessMessage(value);

            value = XMLUtil.getAttributeValue(element, "errorMessage");
            operation.setErrorMessage(value);

            value = XMLUtil.getAttributeValue(element, "validateToken");
            operation.setValidateToken(value);

            value = XMLUtil.getAttributeValue(element, "loadCacheForm");
            operation.setLoadCacheForm(value);

            // 得到当前operation下所有forward配置节点
            List forwordElements = XMLUtil.getElements(element, "forward");

            // 得到当前operation下所有sql配置节点
            List sqlElements = XMLUtil.getElements(element, "sql");
            if (sqlElements != null) {
                int len2 = sqlElements.size();

                SqlBean sqlBean = null;
                List sqlList = new ArrayList();
                boolean isBatch = false;
                boolean execute = false;
                boolean isPage = false;
                boolean isEscapeQuotation = true;
                boolean parseInVar = false;
                for (int j = 0; j < len2; j++) {
                    // element is reused for each sql child, which is why the forward list was
                    // taken from the operation element before this loop.
                    element = (Element) sqlElements.get(j);

                    sqlBean = new SqlBean();

                    value = XMLUtil.getAttributeValue(element, "name");
                    sqlBean.setName(value);

                    value = XMLUtil.getAttributeValue(element, "dbType");
                    value = value == null || "".equals(value.trim()) ? odbType : value;
                    sqlBean.setDbType(value);

                    value = XMLUtil.getAttributeValue(element, "dbName");
                    value = value == null || "".equals(value.trim()) ? odbName : value;
                    sqlBean.setDbName(value);

                    value = XMLUtil.getAttributeValue(element, "sqlDbType");
                    // A missing sqlDbType means the statement is written for the configured
                    // DB_TYPE.
                    value = value == null || "".equals(value.trim()) ? DBConsts.DB_TYPE : value;
                    sqlBean.setSqlDbType(value);

                    // A statement is marked executable only when its sqlDbType matches
                    // DBConsts.DB_TYPE ignoring case. SQL for other databases is therefore parsed
                    // and kept but flagged off. For example, with DB_TYPE "oracle", sqlDbType
                    // "mysql" gives false, while an absent attribute gives true.
                    execute = !"".equals(value) && DBConsts.DB_TYPE.equalsIgnoreCase(value.trim()) ? true : false;
                    sqlBean.setExecute(execute);

                    value = XMLUtil.getAttributeValue(element, "isBatch");
                    // Unlike several flags below that ignore case, isBatch accepts only the exact
                    // text "true" or "1" after trimming.
                    isBatch = !"".equals(value) && ("true".equals(value.trim()) || "1".equals(value.trim())) ? true : false;
                    sqlBean.setBatch(isBatch);

                    value = XMLUtil.getAttributeValue(element, "replace");
                    sqlBean.setReplace(value);

                    value = XMLUtil.getAttributeValue(element, "beanClass");
                    sqlBean.setBeanClass(value);

                    value = XMLUtil.getAttributeValue(element, "cacheName");
                    sqlBean.setCacheName(value);

                    value = XMLUtil.getAttributeValue(element, "cacheScope");
                    sqlBean.setCacheScope(value);

                    value = XMLUtil.getAttributeValue(element, "lobKeyName");
                    sqlBean.setLobKeyName(value);

                    value = XMLUtil.getAttributeValue(element, "lobKeyVar");
                    sqlBean.setLobKeyVar(value);

                    value = XMLUtil.getAttributeValue(element, "cacheType");
                    sqlBean.setCacheType(value);

                    value = XMLUtil.getAttributeValue(element, "notEescapeVars");
                    sqlBean.setNotEscapeVars(value);

                    value = XMLUtil.getAttributeValue(element, "escapeQuotationVars");
                    sqlBean.setEscapeQuotationVars(value);

                    value = XMLUtil.getAttributeValue(element, "isPublish");
                    sqlBean.setPublish(value != null && "true".equalsIgnoreCase(value.trim()));

                    value = XMLUtil.getAttributeValue(element, "publishProperties");
                    sqlBean.setPublishProperties(value);

                    value = XMLUtil.getAttributeValue(element, "holdProperties");
                    sqlBean.setHoldProperties(value);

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
                    sqlBean.setCaiidNum(tool.toInt(value));

                    value = XMLUtil.getAttributeValue(element, "randomCaiid");
                    sqlBean.setRandomCaiid(value != null && "true".equalsIgnoreCase(value.trim()));

                    value = XMLUtil.getAttributeValue(element, "caiidLen");
                    sqlBean.setCaiidLen(tool.toInt(value));

                    value = XMLUtil.getAttributeValue(element, "refNames");
                    sqlBean.setRefNames(value);

                    value = XMLUtil.getAttributeValue(element, "refCols");
                    sqlBean.setRefCols(value);

                    value = XMLUtil.getAttributeValue(element, "test");
                    sqlBean.setTest(value);

                    value = XMLUtil.getAttributeValue(element, "isPage");
                    // isPage needs exactly "true" after trimming; "TRUE" leaves paging off.
                    isPage = !"".equals(value) && "true".equals(value.trim()) ? true : false;
                    sqlBean.setPage(isPage);

                    value = XMLUtil.getAttributeValue(element, "parseInVar");
                    // parseInVar defaults to true: only the exact text "false" turns it off, and
                    // an empty attribute keeps it on.
                    parseInVar = "".equals(value) || !"false".equals(value.trim()) ? true : false;
                    sqlBean.setParseInVar(parseInVar);

                    value = XMLUtil.getAttributeValue(element, "isEscape");
                    sqlBean.setEscape(value);

                    value = XMLUtil.getAttributeValue(element, "isEscapeQuotation");
                    // Ends up false when the attribute is absent or is anything other than "true"
                    // in any case.
                    isEscapeQuotation = value != null && "true".equalsIgnoreCase(value.trim());
                    sqlBean.setEscapeQuotation(isEscapeQuotation);

                    value = XMLUtil.getValue(element);
                    value = value == null ? "" : value;
                    value = tool.fillLocation(value.toString());

                    // SQLParser is given this statement's database type and name before escape and
                    // the later parser calls. Both are reset to null at the end of the iteration,
                    // so no setting carries over to the next statement.
                    SQLParser.setDbType(sqlBean.getDbType());
                    SQLParser.setDbName(sqlBean.getDbName());
                    value = SQLParser.escape(value);

                    // Paged SQL is wrapped in the pagination template using the pageField
                    // attribute, and the wrapped text is then passed through escape again as a
                    // whole.
                    if (isPage) {
                        String pageField = XMLUtil.getAttributeValue(element, "pageField");
                        sqlBean.setPageField(pageField);
                        value = getPageSql(value, pageField);
                        value = SQLParser.escape(value);
                        isPage = false;
                    }

                    sqlBean.setSql(value);
                    // When the bean reports isCaiid, its table, key and name are registered with
                    // CaiidTool while the file is being loaded.
                    if (sqlBean.isCaiid()) {
                        CaiidTool.setCaiid(sqlBean.getDbType(), sqlBean.getDbName(), sqlBean.getCaiidTable(), sqlBean.getCaiidKey(), sqlBean.getCaiidName());
                    }

                    // Query columns are taken from the final SQL, after any paging, so for a paged
                    // statement they come from the wrapped text.
                    sqlBean.setReturnVar(SQLParser.getQueryColumns(sqlBean.getDbType(), sqlBean.getDbName(), value));

                    // 保留含#的变量

                    String vars[] = sqlBean.getReturnVar();

                    // refVar keeps only the returned names that contain '#', in their original
                    // order; for example, returned names ["ID", "A#B"] give refVar ["A#B"]. When
                    // getQueryColumns returns null, refVar is not set.
                    if (vars != null) {
                        List varsList = new ArrayList();
                        for (int k = 0; k < vars.length; k++) {
                            if (vars[k].indexOf("#") != -1) {
                                varsList.add(vars[k]);
                            }
                        }
                        int msize = varsList.size();
                        vars = new String[msize];
                        for (int k = 0; k < msize; k++) {
                            vars[k] = (String) varsList.get(k);
                        }
                        sqlBean.setRefVar(vars);
                        
                        varsList.clear();
                        varsList = null;
                    }
                    // Request variables are computed from the same final SQL together with the
                    // returned column list from getReturnVar.
                    sqlBean.setRequestVar(SQLParser.getRequestVars(value, sqlBean.getReturnVar()));
                    sqlList.add(sqlBean);

                    SQLParser.setDbType(null);
                    SQLParser.setDbName(null);
                }

                // setSqlBeanList is called only when the operation has a sql element list.
                operation.setSqlBeanList(sqlList);
            }

            // Forward children without a non-blank name are ignored. Each kept forward takes its
            // element text as the URL, the parameters URLParamsParser extracts from that URL, and
            // a message that defaults to an empty string. Each is passed to setForwardBean in
            // document order.
            if (forwordElements != null) {
                int forwardLen = forwordElements.size();
                String name;
                ForwardBean forwardBean = null;
                for (int n = 0; n < forwardLen; n++) {
                    element = (Element) forwordElements.get(n);
                    name = XMLUtil.getAttributeValue(element, "name");
                    if (name != null && !"".equals(name.trim())) {
                        if (name == null || "".equals(name.trim()))
                            continue;

                        forwardBean = new ForwardBean();
                        forwardBean.setName(name);

                        value = XMLUtil.getValue(element);
                        forwardBean.setUrl(value);
                        forwardBean.setParams(URLParamsParser.getUrlParams(value));
                        value = XMLUtil.getAttributeValue(element, "message");
                        forwardBean.setMessage(value == null ? "" : value);
                        operation.setForwardBean(forwardBean);
                    }
                }
            }

            // Every parsed operation is offered to the cache, even one without a name, since it
            // may still be reachable by its alias or publish name.
            cacheOperationConfig(operation);
        }
    }

    /**
     * Loaded once at class initialisation; getPageSql reads it on every call.
     */
    private static String sql_pagination_tmpl = TemplatesLoader.getTemplate(TMPL.SQL_PAGINATION_TMPL);

    /**
     * 取得分页的SQL(按分页标记组合SQL)
     * 
     * @return
     */
    public static String getPageSql(String sql, String fieldName) {
        // A missing or blank template turns paging off and returns the SQL unchanged.
        String temlSql = sql_pagination_tmpl;
        if (temlSql == null || "".equals(temlSql.trim())) {
            return sql;
        }
        int index = 0;

        // Each {$field} is replaced by fieldName, and the search resumes after the inserted text,
        // so a fieldName that contains the placeholder is not expanded again. A blank fieldName
        // leaves {$field} in the template as it is.
        if (fieldName != null && !"".equals(fieldName.trim())) {
            index = 0;

            while ((index = temlSql.indexOf("{$field}", index)) != -1) {
                temlSql = new StringBuilder(temlSql.substring(0, index)).append(fieldName).append(temlSql.substring(index + "{$field}".length(), temlSql.length())).toString();
                index = index + fieldName.length();
            }
        }
        index = 0;

        // Every {$sql} is then replaced with the statement in the same way. For a template "SELECT
        // * FROM ({$sql}) ORDER BY {$field}", sql "SELECT a FROM t" and field "a", the result is
        // "SELECT * FROM (SELECT a FROM t) ORDER BY a".
        while ((index = temlSql.indexOf("{$sql}", index)) != -1) {
            temlSql = new StringBuilder(temlSql.substring(0, index)).append(sql).append(temlSql.substring(index + "{$sql}".length(), temlSql.length())).toString();
            index = index + sql.length();
        }

        return temlSql;
    }
}
