/*
 * Contract for running a ClobBean's statement and writing its CLOB text on a connection.
 */
package com.solririx.mydbc.lob;

import com.solririx.mydbc.bean.ClobBean;

import java.sql.Connection;

public interface LobOperator {
	public boolean execute(Connection con,ClobBean clobBean);
}
