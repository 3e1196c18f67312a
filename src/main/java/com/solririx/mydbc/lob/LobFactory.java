/*
 * Returns the LOB writer for DBConsts.DB_TYPE, compared case-insensitively; ORACLE, SQLSERVER and
 * MYSQL are known, and any other value gives null.
 */
package com.solririx.mydbc.lob;

import com.solririx.mydbc.consts.DBConsts;

public class LobFactory {	
	public static LobOperator getLobOperator(){	
		if("ORACLE".equalsIgnoreCase(DBConsts.DB_TYPE)){
			return new OracleLobOperator();
		}else if("SQLSERVER".equalsIgnoreCase(DBConsts.DB_TYPE)){
			return new SQLServerLobOperator();
		}else if("MYSQL".equalsIgnoreCase(DBConsts.DB_TYPE)){
			return new MysqlLobOperator();
		}else{
			return null;
		}
	}
	
	public static void main(String[] args){
		LobFactory.getLobOperator();
	}
}
