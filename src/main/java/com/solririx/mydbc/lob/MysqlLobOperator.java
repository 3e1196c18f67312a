/*
 * Writes a ClobBean's text into a MySQL row in two steps: the bean's own SQL runs first, then an
 * UPDATE sets the CLOB column from a bound character stream. execute sends insert statements to
 * insertClob, which finds the row by key, and everything else to updateClob, which uses the bean's
 * condition. Both return false on any exception.
 */
package com.solririx.mydbc.lob;

import com.solririx.mydbc.bean.ClobBean;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MysqlLobOperator implements LobOperator {
	/**
	 * The table as the SQL names it, whose case counts where table names are case-sensitive.
	 */
	private static String tableAsWritten(String sql, String table) {
		// Matches the name case-insensitively as a whole word, so table orders in SQL INSERT INTO
		// Orders gives Orders; when the SQL never names it, the bean's name is kept.
		Matcher matcher = Pattern.compile("(?i)\\b" + Pattern.quote(table) + "\\b").matcher(sql);
		return matcher.find() ? matcher.group() : table;
	}

	private boolean insertClob(Connection con,ClobBean clobBean){ 
		
		String table=clobBean.getTable();
		table=(table==null)?"":tableAsWritten(clobBean.getSql(), table);
		String primaryKey=clobBean.getPrimaryKey();
		String primaryKeyValue=clobBean.getPrimaryKeyValue();
		String clobColumn=clobBean.getClobColumn();
		clobColumn=(clobColumn==null)?"":clobColumn.trim();		
		String sql=clobBean.getSql();
		String content=clobBean.getContent();		
		String lobKeyName=clobBean.getLobKeyName();
		// A blank key name falls back to the primary key, and a blank key value falls back to the
		// primary key value.
		lobKeyName=(lobKeyName==null || "".equals(lobKeyName.trim()))?primaryKey:lobKeyName.trim();
		String lobKeyValue=clobBean.getLobKeyValue();
		lobKeyValue=(lobKeyValue==null || "".equals(lobKeyValue.trim()))?primaryKeyValue:lobKeyValue.trim();
		ResultSet rs = null;
		Object generatedKey="";
		try{
		 	System.out.println("insertClob:"+sql);
	        Statement stmt=con.createStatement();      
	        stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
	        if(lobKeyValue==null || "".equals(lobKeyValue.trim()))
	        {
	        	// the key given to this row: the largest key may be another client's row
	        	rs = stmt.getGeneratedKeys();
	        	// Only the first generated key is read; if none comes back, lobKeyValue stays
	        	// blank and the check below returns false.
	        	while(rs.next()){
	        		 generatedKey=rs.getObject(1);
	        		break;
	        	}
	        	 lobKeyValue=(generatedKey==null || "".equals(generatedKey))?lobKeyValue:generatedKey.toString();	        	
	        }
	        stmt.close();
	        if(lobKeyName==null || "".equals(lobKeyName.trim()) ||lobKeyValue==null || "".equals(lobKeyValue.trim())){
	        	return false;
	        }
	        // A value already in single quotes is used as given; any other is quoted, so 42
	        // becomes WHERE id='42'.
	        if(lobKeyValue.trim().startsWith("'")&& lobKeyValue.trim().endsWith("'")){
	        	sql="UPDATE "+table+" SET "+ clobColumn+"=? WHERE "+ lobKeyName+"="+lobKeyValue;
	        }else{
	        	sql="UPDATE "+table+" SET "+ clobColumn+"=? WHERE "+ lobKeyName+"='"+lobKeyValue+"'";
	        }
	        System.out.println("insertClob:"+sql);       
	        PreparedStatement ps=con.prepareStatement(sql);	    
	        Reader contentReader = new BufferedReader(new StringReader(content));
	        // The text is bound as a stream of content.length() characters; a null content ends in
	        // the catch and returns false.
	        ps.setCharacterStream(1, contentReader, content.length());	      
	        int count = ps.executeUpdate();
			contentReader.close();
	        ps.close();  
	        // executeUpdate gives zero or more, so this is true even when no row matched the key.
	        if(count >-1 ){
	        	return true;
	        }else {
	        	return false;
	        }	      	
	          
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
	}
	
	private boolean updateClob(Connection con,ClobBean clobBean){ 
		// A null bean counts as success with nothing written.
		if( clobBean==null ) {return true;}String table=clobBean.getTable();
		table=(table==null)?"":tableAsWritten(clobBean.getSql(), table);
		String clobColumn=clobBean.getClobColumn();
		clobColumn=(clobColumn==null)?"":clobColumn.trim();		
		String sql=clobBean.getSql();
		String content=clobBean.getContent(); 
		String condition=clobBean.getCondition();
		try{
			System.out.println("updateClob:"+sql);
	        Statement stmt=con.createStatement();      
	        stmt.executeUpdate(sql);
	        stmt.close();
	        //更新时，条件应该由用户写入，系统不能自行判断
	        sql = "UPDATE "+table+" SET "   +clobColumn + "=? "+condition;
	        System.out.println("updateClob:"+sql);       
	        PreparedStatement ps=con.prepareStatement(sql);	    
	        Reader contentReader = new BufferedReader(new StringReader(content));
	        ps.setCharacterStream(1, contentReader, content.length());
	        int count = ps.executeUpdate();
			contentReader.close();
	        ps.close();
	        if(count >-1 ){
	        	return true;
	        }else {
	        	return false;
	        }	    	
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
	}

	@Override
	public boolean execute(Connection con,ClobBean clobBean) {
		// Lowercasing and dropping spaces serve only the prefix test, so leading blanks or
		// capitals still pick insertClob; every other statement goes to updateClob.
		if( clobBean==null ) {return true;}
		String sql=clobBean.getSql();
		sql=sql.toLowerCase();
		sql=sql.trim();
		sql=sql.replaceAll(" ","");
		System.out.println("execute:"+sql);
		if(sql.trim().startsWith("insert")){
			return insertClob(con,clobBean);
		}else{
			return updateClob( con, clobBean);
		}	
			
	}

  
}
