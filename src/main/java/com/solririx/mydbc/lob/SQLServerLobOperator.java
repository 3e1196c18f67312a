/*
 * Writes a text value into a CLOB column on SQL Server in two steps: it runs the bean's own SQL as
 * a plain statement, then streams the content into the column with a prepared UPDATE. execute
 * sends statements that start with insert to insertClob and all others to updateClob. insertClob
 * finds the new row by a lob key, falling back to the primary key and then to the key the driver
 * generated. updateClob reuses the bean's condition text to choose the rows. Both methods print
 * any exception and return false.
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

/**
 * sql server  clob
 */
public class SQLServerLobOperator implements LobOperator {
	
	/**
	 * 说明:向数据库插入CLOB对象
	 * @param con
	 * @param clobBean
	 * @return
	 */
	private boolean insertClob( Connection con, ClobBean  clobBean){			
		String table 			= 	clobBean.getTable();
		String primaryKey 		= 	clobBean.getPrimaryKey();
		String primaryKeyValue 	= 	clobBean.getPrimaryKeyValue();
		
		String clobColumn 		=	clobBean.getClobColumn();
		// A null column name becomes an empty string, so building the UPDATE text below does not
		// throw.
		clobColumn = clobColumn==null?"":clobColumn.trim();	
		String sql 				=	clobBean.getSql();
		
		String content 			= 	clobBean.getContent();
		
		
		
		String lobKeyName  		= 	clobBean.getLobKeyName();
		
		// A blank lob key name falls back to the primary key, e.g. lobKeyName "  " with primaryKey
		// "ID" gives "ID"; the key value falls back the same way.
		lobKeyName = lobKeyName !=null && !"".equals(lobKeyName.trim())?lobKeyName.trim():primaryKey;
		
		String lobKeyValue  	= 	clobBean.getLobKeyValue();
		lobKeyValue = lobKeyValue !=null && !"".equals(lobKeyValue.trim())?lobKeyValue.trim():primaryKeyValue;
		
		ResultSet rs 			= 	null;
		Object generatedKey 			= 	"";
		try {		
			System.out.println("insertClob:"+sql);
			Statement stmt = con.createStatement();
			// Generated keys are requested so that an identity value can be read back when the
			// bean supplied no key value.
			stmt.executeUpdate( sql, Statement.RETURN_GENERATED_KEYS );		
			//the key given to this row: the largest key may be another client's row
			if(lobKeyValue==null || "".equals(lobKeyValue.trim())){
				// Only the first column of the first generated-key row is used.
				rs = stmt.getGeneratedKeys();
				if ( rs.next() )
				 {
					generatedKey = rs.getObject(1);				
				 }
				
				// The generated key replaces the value only when it is neither null nor an empty
				// string.
				lobKeyValue = generatedKey ==null || "".equals(generatedKey)?lobKeyValue:generatedKey.toString();
				
			}
			stmt.close();	
			
			// Without a key name and value the row cannot be addressed, so the method returns
			// false even though the insert has already run.
			if(lobKeyName==null || "".equals(lobKeyName.trim()) ){
				return false;
			}
			
			if(lobKeyValue==null || "".equals(lobKeyValue.trim()) ){
				return false;
			}
			
			
			String keyValue = lobKeyValue;
			String trimmedKeyValue = lobKeyValue.trim();
			// A value written as a quoted SQL literal is unquoted because it is bound as a
			// parameter, e.g. 'O''Brien' becomes O'Brien; the length check keeps a lone quote as
			// it is.
			if(trimmedKeyValue.length() > 1 && trimmedKeyValue.startsWith("'") && trimmedKeyValue.endsWith("'") ){
				keyValue = trimmedKeyValue.substring(1, trimmedKeyValue.length() - 1).replace("''", "'");
			}
			// Table, column and key name are joined into the SQL text; only the content and the
			// key value are bound.
			sql = "UPDATE "+table+ " SET "+clobColumn+"=? WHERE "+lobKeyName+"=?" ;
			
			
			System.out.println("insertClob:"+sql);
			
			PreparedStatement ps = con.prepareStatement(sql);
	        Reader contentReader = new BufferedReader(new StringReader(content));
	        // The stream length is the number of chars in the content; null content throws inside
	        // StringReader and ends in the catch block, which returns false.
	        ps.setCharacterStream(1, contentReader,content.length());
	        ps.setString(2, keyValue);
	        int  count =  ps.executeUpdate();
	        contentReader.close();
	        ps.close();
	        
	        if(count >-1)
	        {
	        	return true;
	        }
		} catch(Exception ex){
			ex.printStackTrace();
		} 
		return false;
		
	}
	
	
	private boolean updateClob( Connection con, ClobBean  clobBean){
		// A null bean means there is nothing to write, which counts as success.
		if(clobBean ==null){
			return true;
		}
		
		String table 			= 	clobBean.getTable();
		String clobColumn 		=	clobBean.getClobColumn();
		clobColumn = clobColumn==null?"":clobColumn.trim();	
		String sql 				=	clobBean.getSql();
		
		String content 			= 	clobBean.getContent();
		
		String condition 		= 	clobBean.getCondition();
		
		try {			
			System.out.println("updateClob:"+sql);
			Statement stmt = con.createStatement();
			stmt.executeUpdate( sql );		
			stmt.close();
			// The condition follows the placeholder as it stands, so it must carry its own WHERE,
			// e.g. " WHERE ID=5" gives "UPDATE T SET C=? WHERE ID=5".
			sql = "UPDATE "+table+ " SET "+clobColumn+"=? "+condition ;			
			
			System.out.println("updateClob:"+sql);
			
			PreparedStatement ps = con.prepareStatement(sql);
	        Reader contentReader = new BufferedReader(new StringReader(content));
	        ps.setCharacterStream(1, contentReader,content.length());
	        int  count =  ps.executeUpdate();
	        contentReader.close();
	        ps.close();
	        
	        if(count >-1)
	        {
	        	return true;
	        }
		} catch(Exception ex){
			ex.printStackTrace();
		} 
		return false;
	}
	
	
	
	@Override
	public boolean execute( Connection con, ClobBean  clobBean){
		if(clobBean ==null){
			return true;
		}
		String sql   = clobBean.getSql();
		
		// The text is lowercased, trimmed and stripped of spaces only for this test, e.g. "
		// Insert INTO t ..." becomes "insertintot..."; a null SQL throws here to the caller.
		sql = sql.toLowerCase();
		sql = sql.trim();
		sql = sql.replaceAll(" ","");
		if(sql.trim().startsWith("insert")){
			return 	insertClob(con, clobBean);
		}
		
		// Any other statement, an UPDATE or anything else, goes through the condition-based path.
		return 	updateClob(con, clobBean);
	}
}
