/*
 * SqlBean holds one configured SQL statement together with the settings that steer how it is run:
 * batching, escaping, table splitting, paging, caching, condition replacement and reference
 * mapping. getInstance builds a bean from raw SQL text. It escapes the text through SQLParser,
 * stores the result, and takes the query columns as returnVar. It keeps the columns containing '#'
 * as refVar, then derives requestVar from the SQL and returnVar. Most other fields are set one by
 * one afterwards. Several getters work out their answer on each call instead of returning the
 * field, notably isExecute, isBatch, isCaiid and isEscape. Comma-separated lists built by the
 * append methods are searched by exact string match.
 */
package com.solririx.mydbc.bean;

import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.SQLParser;

import java.util.ArrayList;
import java.util.List;

public class SqlBean {
	private String name;//sql标识
	/**
	 * Each row is read as {condition, replacement}. The array form of setReplace appends rows and
	 * the String form overwrites them.
	 */
	private String replace[][];//替换#var#类型变量的值，通过值查询sql后，再构造查询对象;
	private String sql;//配置文件中定义的原始sql
	private String returnVar[];//配置文件中定义的原始sql，查询后返回给调用的变量，@{var......}
	private String requestVar[];//配置文件中定义的原始sql，查询后参数变量，#var
	private String refVar[];
	private boolean batch;//标识是执行executeBatch()还是execute()，与inBatch任一为true时执行executeBatch()
	private String beanClass;//标识是否通过返回的结果去构造beanClass,得到一个对象的list/set
	/**
	 * Null or empty text returns a bean with every field at its default and sql null. The SQL is
	 * escaped before it is stored, so sql, returnVar and requestVar all come from the escaped
	 * text.
	 */
	public static SqlBean getInstance(String xmlSql){
		//0.初始化sqlBean对象
		SqlBean sqlBean = new SqlBean();
		if(xmlSql==null||"".equals(xmlSql)){
			return sqlBean;
		}
		xmlSql = SQLParser.escape(xmlSql);
		sqlBean.setSql(xmlSql);
		//1.将配置文件中的sql或配置项中返回变量解析到sqlBean.returnVar中
		String[] xmlSqlReturnVars = SQLParser.getQueryColumns(sqlBean.getDbType(),sqlBean.getDbName(),xmlSql);
		sqlBean.setReturnVar(xmlSqlReturnVars);
	
		//只保留含#的变量，存入sqlBean.refVar
		xmlSqlReturnVars = sqlBean.getReturnVar();
		// If getQueryColumns gives null, refVar stays null rather than an empty array. Otherwise
		// order is kept, so {"a","#b#","c"} gives refVar {"#b#"}.
		if(xmlSqlReturnVars!=null){
			List<String> varsList = new ArrayList<String>();
			for(int m=0;m<xmlSqlReturnVars.length;m++){
				if(xmlSqlReturnVars[m].indexOf("#")!=-1){
					varsList.add(xmlSqlReturnVars[m]);
				}
			}
			int msize = varsList.size();
			xmlSqlReturnVars = new String[msize];
			for(int m=0;m<msize;m++){
				xmlSqlReturnVars[m] = varsList.get(m);
			}
			sqlBean.setRefVar(xmlSqlReturnVars);
			varsList.clear();
			varsList=null;
		}
		
		//2.将配置文件中的sql中请求参数解析到sqlBean.requestVar中

		sqlBean.setRequestVar(SQLParser.getRequestVars(xmlSql,sqlBean.getReturnVar()) );
		return sqlBean;	
	}
	
	
	private String cacheName = "";
	private String cacheScope = "";
	private boolean isPage;//标识是否执行分页查询
	private String pageField;//分页查询的@{var}字段
	private String isEscape;//标识是否对sql中变量进行特殊字符转义
	
	private String sqlDbType=null;
	private boolean execute=false;
	/**
	 * The result is recomputed on every call and written over the field, so a value stored through
	 * setExecute never reaches this getter. A null or blank sqlDbType falls back to
	 * DBConsts.DB_TYPE and gives true unless that constant is empty. Otherwise the trimmed value
	 * must equal DB_TYPE, ignoring case.
	 */
	public boolean isExecute() {
		String v = getSqlDbType();
		v= (v!=null&&!"".equals(v.trim()))?v:DBConsts.DB_TYPE;
		this.execute = ("".equals(v)||!DBConsts.DB_TYPE.equalsIgnoreCase(v.trim()))
		?false:true;
		return this.execute;
	}
	public void setExecute(boolean execute) {
		this.execute = execute;
	}
	public String getSqlDbType() {
		return sqlDbType;
	}
	public void setSqlDbType(String sqlDbType) {
		this.sqlDbType = sqlDbType;
	}
	private String dbType = null;
	public String getDbType() {
		return dbType;
	}
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	private String dbName = null;
	private String caiidName;//标识是否为分表sql
	private String caiidTable;//分表的表名
	private String caiidKey;//分表字段
	private boolean randomCaiid;//是否取随机的分表
	private int caiidLen;//分表长度
	private int caiidNum;//分表个数
	private String caiidVar;//分表字段变量
	private String oldCaiidVar;//历史数据分表字段变量
	
	/**
	 * All four checks must pass. The name and variable must be non-blank, sql must be non-blank,
	 * and sql must contain caiidVar as an untrimmed substring.
	 */
	public boolean isCaiid(){
		String caiidName = this.getCaiidName();
		if(caiidName==null||"".equals(caiidName.trim())){
			return false;
		}
		String caiidVar = this.getCaiidVar();
		if(caiidVar==null||"".equals(caiidVar.trim())){
			return false;
		}
		String sql = this.getSql();
		if(sql==null||"".equals(sql.trim())){
			return false;
		}
		if(sql.indexOf(caiidVar)==-1){
			return false;
		}
		
		return true;
	}
	/**
	 * This is stricter than isCaiid(). The argument and the configured caiidVar must both be
	 * non-blank and not the text "null", and they must be exactly equal with no trimming, so "id "
	 * does not match "id".
	 */
	public boolean isCaiid(String caiidVar){
		if(caiidVar==null||"".equals(caiidVar.trim())||"null".equalsIgnoreCase(caiidVar.trim())){
			return false;
		}
		String configuredVar = this.getCaiidVar();
		if(configuredVar==null||"".equals(configuredVar.trim())||"null".equalsIgnoreCase(configuredVar.trim())){
			return false;
		}
		if(!caiidVar.equals(configuredVar)){
			return false;
		}
		String caiidName = this.getCaiidName();
		if(caiidName==null||"".equals(caiidName.trim())){
			return false;
		}
		String sql = this.getSql();
		if(sql==null||"".equals(sql.trim())){
			return false;
		}
		if(sql.indexOf(caiidVar)==-1){
			return false;
		}
		
		return true;
	}
	public String getCaiidVar() {
		return caiidVar;
	}
	public void setCaiidVar(String caiidVar) {
		this.caiidVar = caiidVar;
	}
	public boolean isRandomCaiid() {
		return randomCaiid;
	}
	public void setRandomCaiid(boolean randomCaiid) {
		this.randomCaiid = randomCaiid;
	}
	public int getCaiidLen() {
		return caiidLen;
	}
	public void setCaiidLen(int caiidLen) {
		this.caiidLen = caiidLen;
	}

	public int getCaiidNum() {
		return caiidNum;
	}
	public void setCaiidNum(int caiidNum) {
		// Values of 0 or below are stored as 1, so callers never see a split count under 1.
		this.caiidNum = (caiidNum>1)?caiidNum:1;//不能小于1,中间不能有0,否则对应的表也不存在
	}
	public String getCaiidKey() {
		return caiidKey;
	}
	public void setCaiidKey(String caiidKey) {
		this.caiidKey = caiidKey;
	}
	public String getCaiidTable() {
		return caiidTable;
	}
	public void setCaiidTable(String caiidTable) {
		this.caiidTable = caiidTable;
	}
	public String getCaiidName() {
		return caiidName;
	}
	public void setCaiidName(String caiidName) {
		this.caiidName = caiidName;
	}
	/**
	 * A null or blank value reads back as the literal "oldCaiidVar", so this getter never returns
	 * null.
	 */
	public String getOldCaiidVar() {
		return (oldCaiidVar!=null&&!"".equals(oldCaiidVar.trim()))
			?oldCaiidVar:"oldCaiidVar";
	}
	public void setOldCaiidVar(String oldCaiidVar) {
		this.oldCaiidVar = oldCaiidVar;
	}
	
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	/**
	 * 获得数据库的名称：dbType.dbName；dbName为空时返回dbType，dbType为空时返回dbName
	 */
	
	public String getDatabaseName(){
		String databaseName = null;
		if(this.dbName==null||"".equals(this.dbName.trim())){
			return this.dbType;
		}
		if(this.dbType==null||"".equals(this.dbType.trim())){
			return this.dbName;
		}
		databaseName = this.dbType + "." + this.dbName;
		return databaseName;
	}
	
	private boolean isEscapeQuotation = false;//是否对sql中变量的单引号也进行转义
	private String notEescapeVars;
	public String getNotEscapeVars() {
		return notEescapeVars;
	}
	/**
	 * Null is stored as "", so getNotEscapeVars returns "" rather than null after this setter
	 * runs.
	 */
	public void setNotEscapeVars(String eescapeVars) {
		this.notEescapeVars = (eescapeVars!=null)?eescapeVars:"";
	}
	/**
	 * Blank arguments are ignored. Appending "a" and then "b" to an empty list gives "a,b", and a
	 * duplicate is appended again without a check.
	 */
	public void appendNotEscapeVar(String var){
		if(var!=null&&!"".equals(var.trim())){
			if(this.notEescapeVars!=null&&!"".equals(this.notEescapeVars)){
				this.notEescapeVars += ","+var;
			}else{
				this.notEescapeVars = var;
			}
		}
	}
	private String lobKeyName = "";//把大字段作为key的字段，在lobmap中获取对应的值
	/**
	 * This only holds the flag; nothing in this class reads it.
	 */
	private boolean parseInVar = true;//把inVar变量值，作为几个单独的bindvar处理    =false,把inVar当做一个整体的变量进行处理
	public boolean isParseInVar() {
		return parseInVar;
	}
	public void setParseInVar(boolean parseInVar) {
		this.parseInVar = parseInVar;
	}
	/**
	 * This is the comma list that appendinVar builds and isInVar(String) searches.
	 */
	private String inVar = "";//把此变量的值，作为几个单独的bindvar处理，多个用逗号分隔
	private boolean inBatch=false;//标识需要批处理
	public boolean isInBatch() {
		return inBatch;
	}
	public void setInBatch(boolean inBatch) {
		this.inBatch = inBatch;
	}
	public String getLobKeyName() {
		return lobKeyName;
	}
	public void setLobKeyName(String lobKeyName) {
		this.lobKeyName = lobKeyName;
	}
	public String getLobKeyVar() {
		return lobKeyVar;
	}
	public void setLobKeyVar(String lobKeyVar) {
		this.lobKeyVar = lobKeyVar;
	}
	private String lobKeyVar = "";//指定大字段变量,多个用逗号分隔
	private String escapeQuotationVars;//指定转义的变量,多个用逗号分隔
	public boolean isEscapeQuotation() {
		return isEscapeQuotation;
	}
	public void setEscapeQuotation(boolean isEscapeQuotation) {
		this.isEscapeQuotation = isEscapeQuotation;
	}
	public void appendEscapeQuotationVar(String var){
		if(var!=null&&!"".equals(var.trim())){
			if(this.escapeQuotationVars!=null&&!"".equals(this.escapeQuotationVars)){
				this.escapeQuotationVars += ","+var;
			}else{
				this.escapeQuotationVars = var;
			}
		}
	}
	public String getEscapeQuotationVars() {
		return escapeQuotationVars;
	}
	public void setEscapeQuotationVars(String escapeQuotationVars) {
		this.escapeQuotationVars = escapeQuotationVars;
	}
	public String[] getRequestVar() {
		return requestVar;
	}
	public void setRequestVar(String[] requestVar) {
		this.requestVar = requestVar;
	}

	public String[] getReturnVar() {
		return returnVar;
	}
	public void setReturnVar(String[] returnVar) {
		this.returnVar = returnVar;
	}

	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	/**
	 * This returns true when either batch or inBatch is set, so clearing batch alone does not turn
	 * batching off.
	 */
	public boolean isBatch() {
		if(batch||isInBatch()){
			return true;
		}else{
			return false;
		}
	}
	public void setBatch(boolean batch) {
		this.batch = batch;
	}
	/**
	 * Only some fields are printed. A null returnVar or requestVar prints its header with no
	 * entries after it.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("\nsql:").append(this.sql);
		sb.append("\nreturnVar");
		int len = this.returnVar==null?0:this.returnVar.length;
		for(int i=0;i<len;i++){
			sb.append("\nreturnVar[").append(i)
			.append("]=").append(this.returnVar[i]);
		}
		sb.append("\nrequestVar");
		len = this.requestVar==null?0:this.requestVar.length;
		for(int i=0;i<len;i++){
			sb.append("\nrequestVar[").append(i)
			.append("]=").append(this.requestVar[i]);
		}
		sb.append("\ndbType:").append(this.dbType);
		sb.append("\ndbName:").append(this.dbName);
		sb.append("\nbatch:").append(this.batch);
		sb.append("\nisPage:").append(this.isPage);
		sb.append("\n beanClass:").append(this.beanClass);
		sb.append("\n caiidTable:").append(this.caiidTable);
		sb.append("\n caiidKey:").append(this.caiidKey);
		sb.append("\n caiidName:").append(this.caiidName);
		sb.append("\n caiidLen:").append(this.caiidLen);
		sb.append("\n caiidVar:").append(this.caiidVar);
		sb.append("\n caiidNum:").append(this.caiidNum);
		return sb.toString();
	}
	public String getBeanClass() {
		return beanClass;
	}
	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}
	/**
	 * A blank name is replaced by the current sql and stored. Later calls keep that text even if
	 * sql changes afterwards.
	 */
	public String getName() {
		if(name==null||"".equals(name.trim())){
			name = getSql();
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String[][] getReplace() {
		return replace;
	}
	
	/**
	 * 追加多个动态替换sql的条件
	 */
	
	public void setReplace(String[][] replace) {
		if(replace==null||replace.length==0){
			return ;
		}
		if(this.replace==null||this.replace.length==0){
			this.replace=replace;
			return;
		}
		//变化后的元素数量
		int totalLength = this.replace.length + replace.length;
		String[][] tempReplace= new String[totalLength][2];
		for(int i=0;i<this.replace.length;i++){
			tempReplace[i][0] = this.replace[i][0];
			tempReplace[i][1] = this.replace[i][1];
		}
		for(int i=this.replace.length,k=0;i<totalLength&&k<replace.length;i++,k++){
			tempReplace[i][0] = replace[k][0];
			tempReplace[i][1] = replace[k][1];
		}
		this.replace=tempReplace;
	}
	/**
	 * This overwrites any earlier rows rather than appending to them, and blank input leaves an
	 * empty array. Because split(":", -1) keeps every piece, "a:b:c" gives a three-element row,
	 * and only its first two entries survive a later merge by the array form of setReplace.
	 */
	public void setReplace(String replace) {
		if(replace==null||"".equals(replace.trim())){
			this.replace= new String[0][2];
			return ;
		}
		if(replace.indexOf("|")!=-1){
			String[] temp =  replace.split("\\|");
			this.replace = new String[temp.length][2];
			for(int i=0;i<temp.length;i++){
				if(temp[i].indexOf(":")==-1){
					this.replace[i][0] = temp[i];
					this.replace[i][1] = "";
				}else{
					// Each '|' item splits on ':' into {condition, replacement} with no trimming,
					// so "A : 1=1 | B" gives {"A ", " 1=1 "} and {" B", ""}, and "C:" gives {"C", ""}.
					this.replace[i] = temp[i].split(":", -1);
				}
			}
		}else{
			// Without '|' exactly one row is produced, and it is the whole string when there is no
			// ':'.
			this.replace = new String[1][2];
			if(replace.indexOf(":")==-1){
				this.replace[0][0] = replace;
				this.replace[0][1] = "";
			}else{
				this.replace[0] = replace.split(":", -1);
			}
		}
	}
	public String getCacheName() {
		return cacheName;
	}
	public String getCacheScope() {
		return cacheScope;
	}
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}
	public void setCacheScope(String cacheScope) {
		this.cacheScope = cacheScope;
	}
	/**
	 * This prints the rows parsed from a sample string. Entities such as &gt; stay as written
	 * because nothing here unescapes them.
	 */
	public static void main(String[] args) {
		String replace="PUBLISHDATETIME&gt;='' : 1=1 | PUBLISHDATETIME&lt;='' : 1=1";
		SqlBean sql = new SqlBean();
		
		sql.setReplace(replace);
		String temp[][]=sql.getReplace();
		System.out.println("temp.length="+temp.length);
		for(int i=0;i<temp.length;i++){
			System.out.println("---------------------");
			for(int j=0;j<temp[i].length;j++ ){
				System.out.println(temp[i][j]);
			}
		}
	}
	public String[] getRefVar() {
		return refVar;
	}
	public void setRefVar(String[] refVar) {
		this.refVar = refVar;
	}

	public boolean isPage() {
		return isPage;
	}
	public void setPage(boolean isPage) {
		this.isPage = isPage;
	}
	public String getPageField() {
		return pageField;
	}
	public void setPageField(String pageField) {
		this.pageField = pageField;
	}
	
	/**
	 * Null, blank or "true" (any case, trimmed) means escape. Any other text, such as "false" or
	 * "yes", returns false.
	 */
	public boolean isEscape() {
		return (isEscape==null||"".equals(isEscape.trim())
				||"true".equalsIgnoreCase(isEscape.trim()))
				?true:false;
	}
	public void setEscape(String isEscape) {
		this.isEscape = isEscape;
	}
	public void appendinVar(String var){
		if(var!=null&&!"".equals(var.trim())){
			if(this.inVar!=null&&!"".equals(this.inVar)){
				this.inVar += ","+var;
			}else{
				this.inVar = var;
			}
		}
	}
	private boolean isInVar=false;
	public void setIsInVar(boolean isInVar) {
		this.isInVar = isInVar;
	}
	public boolean isInVar() {
		return isInVar;
	}
	/**
	 * Every '$' is stripped from the argument and it is trimmed, but the list items are not
	 * trimmed. So "$id$" matches the list "name,id" but not "name, id". Equality with the whole
	 * list is checked before splitting, so a one-item list matches without the loop.
	 */
	public boolean isInVar(String var) {
		if(var==null){
			return false;
		}
		var = var.replaceAll("\\$", "");
		var = var.trim();
		if(inVar==null||"".equals(inVar)){
			return false;
		}
		if(inVar.equals(var)){
			return true;
		}
		String[] inVarArray = inVar.split(",");
		if(inVarArray==null||inVarArray.length==0){
			return false;
		}
		String tempVar = null;
		for(int i=0;i<inVarArray.length;i++){
			tempVar=inVarArray[i];
			if(var.equals(tempVar)){
				return true;
			}
		}
		return false;
	}
	/**
	 * This is filled by the first isNotEscape call that sees a non-empty list and is then reused
	 * while non-empty. appendNotEscapeVar and setNotEscapeVars do not rebuild it.
	 */
	private String[] notEescapeVarArray=null;
	/**
	 * The argument is normalised as in isInVar(String): '$' removed and trimmed. An empty or null
	 * list returns false before the cache is touched.
	 */
	public boolean isNotEscape(String var) {
		if(var==null){
			return false;
		}
		var = var.replaceAll("\\$", "");
		var = var.trim();
		if(notEescapeVars==null||"".equals(notEescapeVars)){
			return false;
		}
		//首次调用时拆分并缓存notEescapeVars
		if(notEescapeVarArray==null||notEescapeVarArray.length==0){
			notEescapeVarArray=notEescapeVars.split(",");
		}

		if(notEescapeVarArray==null||notEescapeVarArray.length==0){
			return false;
		}
		String tempVar = null;
		for(int i=0;i<notEescapeVarArray.length;i++){
			tempVar=notEescapeVarArray[i];
			if(var.equals(tempVar)){
				return true;
			}
		}
		return false;
	}
	
	
	private String cacheType;
	public String getCacheType() {
		return cacheType;
	}
	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}
	private boolean publish;
	public String getPublishProperties() {
		return publishProperties;
	}
	public void setPublishProperties(String publishProperties) {
		this.publishProperties = publishProperties;
	}
	public boolean isPublish() {
		return publish;
	}
	public void setPublish(boolean publish) {
		this.publish = publish;
	}
	private String publishProperties;
	private String holdProperties;
	public String getHoldProperties() {
		return holdProperties;
	}
	public void setHoldProperties(String holdProperties) {
		this.holdProperties = holdProperties;
	}
	public String[] getRefNames() {
		return refNames;
	}
	public void setRefNames(String[] refNames) {
		this.refNames = refNames;
	}
	public String[] getRefCols() {
		return refCols;
	}
	public void setRefCols(String[] refCols) {
		this.refCols = refCols;
	}
	
	/**
	 * Null, blank or "null" input leaves the previous refCols unchanged. Only the outer text is
	 * trimmed, so "a, b" stores {"a"," b"}.
	 */
	public void setRefCols(String refColStr) {
		if(refColStr==null||"".equals(refColStr.trim())||"null".equalsIgnoreCase(refColStr.trim())){
			return ;
		}
		refColStr = refColStr.trim();
		this.refCols = refColStr.split(",");
	}
	/**
	 * This follows the same rules as setRefCols(String): invalid input keeps the old array and
	 * items are not trimmed.
	 */
	public void setRefNames(String refNameStr) {
		if(refNameStr==null||"".equals(refNameStr.trim())||"null".equalsIgnoreCase(refNameStr.trim())){
			return ;
		}
		refNameStr = refNameStr.trim();
		this.refNames = refNameStr.split(",");
	}
	private String[] refNames=null;
	private String[] refCols=null;
	/**
	 * Both arrays must be set, be the same length and hold at least one entry. Two columns with
	 * three names give false.
	 */
	public boolean isRef() {
		if(getRefCols()==null||getRefNames()==null){
			return false;
		}
		if(getRefCols().length!=getRefNames().length){
			return false;
		}
		if(getRefCols().length>0){
			return true;
		} else{
			return false;
		}
	}
	private String test=null;

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}
}
