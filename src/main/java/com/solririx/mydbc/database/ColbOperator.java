/*
 * Writes text into an Oracle CLOB column after running the SQL statement a ClobBean carries.
 * execute sends statements that begin with "insert" to insertClob and all others to updateClob.
 * Both run the statement, select the CLOB column with the same Statement, and stream the content
 * into each CLOB returned. Any exception is printed and reported as false.
 */
package com.solririx.mydbc.database;

import com.solririx.mydbc.bean.ClobBean;

import java.io.BufferedWriter;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sql.CLOB;

public class ColbOperator {
	
	public static void main(String [] args){
		
	}
	
	/**
	 * A null bean counts as success. The prefix test ignores case and leading spaces, so "  INSERT
	 * INTO t ..." goes to insertClob, while any other statement, such as a MERGE, goes to
	 * updateClob.
	 */
	public boolean execute(Statement stmt,ClobBean clobBean){
		if(clobBean==null) return true;
		String sql=clobBean.getSql();
		if(sql.trim().toLowerCase().startsWith("insert")){
			return insertClob(stmt,clobBean);
		}else{
			return updateClob(stmt,clobBean);
		}
	}
	
	/**
	 * Runs the insert statement, then writes the content into the CLOB column of the row with the
	 * primary key value the insert gave, or, when it gave none, with the highest primary key.
	 */
	private boolean insertClob(Statement stmt,ClobBean clobBean){
		String table=clobBean.getTable();
		String primaryKey=clobBean.getPrimaryKey();
		String clobColumn=clobBean.getClobColumn();
		clobColumn=(clobColumn==null)?"":clobColumn.trim();
		String sql=clobBean.getSql();
		String content=clobBean.getContent();
		try{
			stmt.executeUpdate(sql);
			
			ResultSet rs = null;
			String keyValue=clobBean.getPrimaryKeyValue();
			keyValue=(keyValue==null)?"":keyValue.trim();
			// With no key value given, the newest row is taken to be the one with the highest key.
			// On an empty table MAX gives NULL, getInt reads that as 0, and the key becomes "0".
			if("".equals(keyValue)){
				sql="SELECT max("+primaryKey+") as maxid FROM "+table;
				rs = stmt.executeQuery(sql);
				int maxid=0;
				if(rs.next()){
					maxid = rs.getInt("maxid");				
				}
				keyValue=maxid+"";
			}
			// a key as written in the insert is already a quoted literal
			keyValue=keyValue.startsWith("'")?keyValue:"'"+keyValue+"'";
			// With key 42 the query ends "WHERE id='42' FOR UPDATE". Locking the row this way
			// gives a CLOB locator that can be written.
			sql="SELECT "+clobColumn+" FROM "+table+" WHERE "+primaryKey+"="+keyValue+" FOR UPDATE";
			rs = stmt.executeQuery(sql);
			java.sql.Clob clobObj=null;CLOB clob=null;
			BufferedWriter out =null;
			// Every matching row receives the whole content.
			while(rs.next()){
				clobObj=rs.getClob(clobColumn);
				if("oracle.sql.CLOB".equals(clobObj.getClass().getName())){
					clob=(oracle.sql.CLOB)clobObj;
				}else if("weblogic.jdbc.wrapper.Clob_oracle_sql_CLOB".equals(clobObj.getClass().getName())){
					// unwrap the WebLogic wrapper to reach the Oracle CLOB
					java.lang.reflect.Method method=clobObj.getClass().getMethod("getVendorObj");
					clob=(oracle.sql.CLOB)method.invoke(clobObj);					
				}
				out = new BufferedWriter(clob.getCharacterOutputStream());
				out.write(content);
		    	// Closing flushes the BufferedWriter. Without it, buffered text would never reach
		    	// the CLOB.
		    	out.close();
		    	out=null;
			}
			if(rs!=null) {				
				rs.close();
				rs=null;
			}
			return true;
		}catch(Exception ex){
			// The first statement may already have run before the failure.
			ex.printStackTrace();
			return false;
		}
	}
	
	private boolean updateClob(Statement stmt,ClobBean clobBean){
		if(clobBean==null) return true;
		String table=clobBean.getTable();
		String clobColumn=clobBean.getClobColumn();
		clobColumn=(clobColumn==null)?"":clobColumn.trim();
		String sql=clobBean.getSql();
		String content=clobBean.getContent();
		String condition=clobBean.getCondition();
		try{
			// Prints the statement to standard output before running it.
			System.out.println("updateClob:"+sql);
			stmt.executeUpdate(sql);
			
			// The condition is appended as it stands, so it must carry its own WHERE keyword, for
			// example "WHERE id=5".
			sql="SELECT "+clobColumn+" FROM "+table+" "+condition;
			ResultSet rs = stmt.executeQuery(sql);
			java.sql.Clob clobObj=null;CLOB clob=null;
			BufferedWriter out =null;
			while(rs!=null&&rs.next()){
				clobObj=rs.getClob(clobColumn);
				if("oracle.sql.CLOB".equals(clobObj.getClass().getName())){
					clob=(oracle.sql.CLOB)clobObj;
				}else if("weblogic.jdbc.wrapper.Clob_oracle_sql_CLOB".equals(clobObj.getClass().getName())){
					// unwrap the WebLogic wrapper to reach the Oracle CLOB
					java.lang.reflect.Method method=clobObj.getClass().getMethod("getVendorObj");
					clob=(oracle.sql.CLOB)method.invoke(clobObj);					
				}
				out = new BufferedWriter(clob.getCharacterOutputStream());
				out.write(content);
				out.close();
		    	out=null;
			}
			if(rs!=null) {
				rs.close();
				rs=null;
			}
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	
}
