/*
 * Gathers the string constants the mydbc layer shares: property keys, XML element and attribute
 * names, SQL keywords and punctuation, database type names and template markers. A few fields are
 * read from mydbc-config.properties while the class initializes, in textual order. The static
 * block runs after DB_TYPE, ESCAPE_QUOTATIOIN and IN_VALUES_ALLOW_LENGTH are read and replaces
 * missing values with defaults. The TIME_TESTER, USE_SINGLE_CAIID and IS_AUTO_COMMINT settings
 * come after the block and are derived straight into booleans.
 */
package com.solririx.mydbc.consts;

import com.solririx.utils.PropertiesUtil;

import tools.tool;

/**
 * <p>Title: DBConsts</p>
 * <p>Description:Mydbc constants</p>
 */
public final class DBConsts {

	/**
	 * The value is the constant's own name, so this is a key, not a path to a file.
	 */
	public final static String DB_PROPERTY_FILE = "DB_PROPERTY_FILE";
	
	 
	 /**
	  * Every setting read further down, including the boolean switches, comes from this properties
	  * file.
	  */
	 public static final String MYDBC_CONFIG_FILE_NAME = "mydbc-config.properties";	

	/**
	 * This is an empty string, not Java null; the static block assigns it to ESCAPE_QUOTATIOIN
	 * when that property is absent.
	 */
	public final static String NULL = "";

	public final static String BLANK = " ";

	public final static String DOT = ".";

	public final static String WELL = "#";

	public final static String DOLLAR = "$";

	public final static String COMMA = ",";

	/**
	 * These constants up to CONFIG_DYNAMIC_RELOAD are key names, each spelled the same as its
	 * constant.
	 */
	public final static String MYDBC_CONFIG_RELATIVE_DIR = "MYDBC_CONFIG_RELATIVE_DIR";

	public final static String OPERATION_CONF_PATH = "OPERATION_CONF";

	public final static String TABLE_CONF_PATH = "TABLE_CONF";

	public final static String BEAN_CONF_PATH = "BEAN_CONF_PATH";
	
	public final static String JNDI_NAME ="JNDI_NAME";
	
	public final static String JDBC_NAME ="JDBC_NAME";
	
	public final static String JNDI_PROVIDER_URL ="JNDI_PROVIDER_URL";
	
	public final static String CONFIG_DYNAMIC_RELOAD ="CONFIG_DYNAMIC_RELOAD";

	/**
	 * From here to NOT_ESCAPGE_VAR the values are camel-case attribute names, and the comparisons
	 * that use them are case-sensitive.
	 */
	public final static String OPERATION = "operation";

	public final static String TABLE = "table";

	public final static String ID = "id";

	public final static String NAME = "name";
	
	public final static String ALIAS_NAME = "aliasName";
	
	public final static String PUBLISH_NAME = "publishName"; 

	public final static String VERSION = "version";

	public final static String BUSINESS_CLASS = "businessClass";

	public final static String INVOKE_METHOD = "invokeMethod";

	public final static String BEFORE_INVOKE = "beforeInvoke";

	public final static String AFTER_INVOKE = "afterInvoke";

	public final static String FORWARD = "forward";

	public final static String FORWARD_STYLE = "forwardStyle";

	public final static String ADDRESS = "address";

	public final static String METHOD = "method";

	public final static String EXE_ORDER = "exeOrder";

	public final static String REMARK = "remark";

	public final static String CONDITION = "condition";

	public final static String CACHE_PARAMS = "cacheParams";

	public final static String CACHE_SCOPES = "cacheScopes";

	public final static String SHOW_MESSAGE = "showMessage";

	public final static String SUCCESS_MESSAGE = "successMessage";

	public final static String ERROR_MESSAGE = "errorMessage";

	public final static String VALIDATE_TOKEN = "validateToken";
	
	public final static String LOAD_CACHE_FORM = "loadCacheForm";

	public final static String MESSAGE = "message";

	public static final String SQL = "sql";

	public static final String CONTENT = "content";

	public static final String IS_BATCH = "isBatch";

	public static final String IS_PAGE = "isPage";

	public static final String PARSE_IN_VALUE = "parseInVar";

	public static final String IS_ESCAPE = "isEscape";

	public static final String IS_ESCAPE_QUOTATION = "isEscapeQuotation";

	public static final String ESCAPE_QUOTATION_AVRS = "escapeQuotationVars";

	public static final String ESCAPE_QUOTATION_AVR = "escapeQuotationVar";

	public static final String IS_PUBLISH = "isPublish";

	public static final String PUBLISH_PROPERTIES = "publishProperties";

	public static final String HOLD_PROPERTIES = "holdProperties";

	public static final String CAIID_TABLE = "caiidTable";

	public static final String CAIID_KEY = "caiidKey";

	public static final String CAIID_NAME = "caiidName";

	public static final String CAIID_VAR = "caiidVar";

	public static final String CAIID_OLD_VAR = "oldCaiidVar";

	public static final String CAIID_NUM = "caiidNum";

	public static final String CAIID_RANDOM = "randomCaiid";

	public static final String CAIID_LEN = "caiidLen";

	public static final String REF_NAME = "refNames";

	public static final String REF_COL = "refCols";

	public static final String TEST = "test";

	public static final String PAGE_FIELD = "pageField";

	public static final String REPLACE = "replace";

	public static final String MATCH = "match";

	public static final String RVALUE = "value";
	
	/**
	 * Has the same value as BEAN_CLASS further down, so either constant matches the same
	 * "beanClass" attribute.
	 */
	public static final String BEAN_CLASS_SQLBEAN = "beanClass";
	
	public static final String PARAM_NAME = "paramName" ;	
	public static final String CACHE_NAME = "cacheName" ;	
	public static final String CACHE_SCOPE = "cacheScope" ;	
	public static final String CACHE_TYPE = "cacheType" ;	
	public static final String DEFAULT_VALUE  = "defaultValue" ;
	
	public static final String LOB_KEY_NAME = "lobKeyName" ;
	public static final String LOB_KEY_VAR = "lobKeyVar" ;
	
	/**
	 * The value is spelled "notEescape" with a doubled e, so configuration text has to use that
	 * spelling to match.
	 */
	public static final String NOT_ESCAPGE_VARS ="notEescapeVars";
	public static final String NOT_ESCAPGE_VAR ="notEescapeVar";

	/**
	 * SQL keywords are lowercase and carry no surrounding spaces, so the caller adds the
	 * separators.
	 */
	public static final String SELECT_SQL = "select";

	public static final String INSERT_SQL = "insert";

	public static final String UPDATE_SQL = "update";

	public static final String INTO_SQL = "into";

	public static final String SET_SQL = "set";

	/**
	 * Same character as COMMA, kept separate for use when building SQL text.
	 */
	public static final String COMMA_SQL = ",";

	public static final String QUOTATION_SQL = "'";
	
	public static final String EQUEAL_SQL = "=";

	public static final String LEFT_BRACKET = "(";

	public static final String RIGHT_BRACKET = ")";
	
	public static final String LEFT_MBRACKET = "[";

	public static final String RIGHT_MBRACKET = "]";

	public static final String PERCENT = "%";

	/**
	 * Unlike the other SQL pieces, this one includes a leading and a trailing space, so it can be
	 * placed directly between two tokens.
	 */
	public static final String AS_SQL = " as ";

	public static final String STAR_SQL = "*";
	
	public static final String FROM_SQL = "from";
	
	public static final String WHERE_SQL = "where";
		
	/**
	 * Oracle's function that inserts an empty CLOB locator into a column.
	 */
	public static final String CLOB_SQL = "EMPTY_CLOB()";
	
	public static final String TRUE_BOOLEN = "true";
	public static final String FALSE_BOOLEN = "false";
	
	public static final String SQL_FILTER_STRING = "SQL_FILTER_STRING";
	
	public final static String DEF_MYDBC_CONF_DIR = "config";

	/**
	 * Resolves to "config/bean-map.xml" when the class is compiled.
	 */
	public final static String DEF_BEANMAP_CONF_FILE_NAME = 
		DEF_MYDBC_CONF_DIR+"/bean-map.xml";
	
	public final static String CLASSES_DIR = "/WEB-INF/";
	
	public final static String SEPARATOR = "/";
	
	public static final String MAP = "map";
	public static final String BEAN = "bean";
	public static final String BEAN_CLASS = "beanClass";
	public static final String PROPERTY = "property";
	public static final String JAVA_TYPE = "javaType";
	public static final String COLUMN = "column";
	public static final String COL_TYPE = "colType";
	
	/**
	 * Literal markers inside template text, each with braces and a dollar sign.
	 */
	public static final String SQL_TEMPL_FLAG = "{$sql}";
	public static final String FIELD_TEMPL_FLAG = "{$field}";

	/**
	 * Not final because the static block may overwrite it after this read.
	 */
	public static String DB_TYPE = tool.getProperty(MYDBC_CONFIG_FILE_NAME, "DB_TYPE");
 	
	/**
	 * ORACLE also serves as the fallback for DB_TYPE when no type is configured.
	 */
	public static final String ORACLE = "ORACLE";
	public static final String SQL_SERVER = "SQLSERVER";
	public static final String MYSQL = "MYSQL";
		
	public static final String DBTYPE = "dbType";
	public static final String DBNAME = "dbName";
	
	
	public static final String SQL_DBTYPE = "sqlDbType";
	
	//mydbc-config.properties
	public static final String CONSOLE_VERSION = PropertiesUtil.getProperty(MYDBC_CONFIG_FILE_NAME, "CONSOLE_VERSION");
	/**
	 * The property key keeps this exact spelling, so the properties file must spell it the same
	 * way.
	 */
	public static String ESCAPE_QUOTATIOIN = PropertiesUtil.getProperty(MYDBC_CONFIG_FILE_NAME, "ESCAPE_QUOTATIOIN");
	
	//filter in values length.
	public static int IN_VALUES_ALLOW_LENGTH = tool.toInt(PropertiesUtil.getProperty(MYDBC_CONFIG_FILE_NAME, "IN_VALUES_ALLOW_LENGTH"));
	

	// defaults for missing or empty properties
	static {
		// The check uses a trimmed copy, but a non-blank value is kept untrimmed: " MYSQL " stays
		// " MYSQL ", while "" or "  " becomes "ORACLE".
		DB_TYPE = (DB_TYPE == null || "".equals(DB_TYPE.trim()))?ORACLE:DB_TYPE;
		// After this, the field is never null, so callers can call string methods on it directly.
		ESCAPE_QUOTATIOIN = (ESCAPE_QUOTATIOIN == null) ? NULL : ESCAPE_QUOTATIOIN;
		// Both -1 and 0 fall back to 600. Any other number, such as 1000 or -5, is kept as it is.
		IN_VALUES_ALLOW_LENGTH = (IN_VALUES_ALLOW_LENGTH == -1 || IN_VALUES_ALLOW_LENGTH == 0 )?600:IN_VALUES_ALLOW_LENGTH;
	}
	
	
	//for time test
	public static String TIME_TESTER = tool.getProperty(MYDBC_CONFIG_FILE_NAME, "TIME_TESTER");
	/**
	 * The match ignores case, so "TRUE" or "True" also turns this on; a missing key or any other
	 * text leaves it false.
	 */
	public static boolean isTimeTester = (TIME_TESTER != null && "true".equalsIgnoreCase(TIME_TESTER))?true:false;
	
	/**
	 * Read after the static block, so no default is applied here; the boolean below handles a
	 * missing key.
	 */
	public static String USE_SINGLE_CAIID = tool.getProperty(MYDBC_CONFIG_FILE_NAME,"USE_SINGLE_CAIID");
	/**
	 * Same rule as isTimeTester: only the text "true", in any letter case, turns it on.
	 */
	public static boolean useSingleCaiid =(USE_SINGLE_CAIID !=null && "true".equalsIgnoreCase(USE_SINGLE_CAIID))?true:false;
	
	
	//for auto commint
	public static String IS_AUTO_COMMINT = tool.getProperty(MYDBC_CONFIG_FILE_NAME,"IS_AUTO_COMMINT");
	/**
	 * The key and field keep the "COMMINT" spelling, so the properties file must use
	 * IS_AUTO_COMMINT. Only "true" in any letter case turns it on.
	 */
	public static boolean isAutoCommint =(IS_AUTO_COMMINT !=null && "true".equalsIgnoreCase(IS_AUTO_COMMINT))?true:false;
	
	
}
