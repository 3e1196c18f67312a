/*
 * Runs operations whose SQLs target two databases, the default test and mydbc2, each with its own
 * MULTI_T table. The tables are created once, emptied before every test and dropped after the
 * class in both databases, through TestDb.exec and execIn.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.database.DBTool20171218;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** An operation whose SQLs name different databases. */
public class MultiDbTest {

	@BeforeClass
	public static void createTables() throws Exception {
		TestDb.exec("CREATE DATABASE IF NOT EXISTS mydbc2", "DROP TABLE IF EXISTS MULTI_T", "CREATE TABLE MULTI_T (ID INT)");
		TestDb.execIn("mydbc2", "DROP TABLE IF EXISTS MULTI_T", "CREATE TABLE MULTI_T (ID INT)");
	}

	@Before
	public void emptyTables() throws Exception {
		TestDb.exec("DELETE FROM MULTI_T");
		TestDb.execIn("mydbc2", "DELETE FROM MULTI_T");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS MULTI_T");
		TestDb.execIn("mydbc2", "DROP TABLE IF EXISTS MULTI_T");
	}

	@Test
	public void eachSqlRunsOnThePoolOfItsOwnDatabase() throws Exception {
		Map params = new HashMap();
		params.put("id", new String[] { "7" });
		DBTool dbTool = new DBTool();
		// addEverywhere writes id 7 into both databases' MULTI_T from one call.
		assertTrue(dbTool.execute(OperationConfigRepository.getOperationConfig("addEverywhere"), params, false)
				.isSuccess());
		assertEquals(Arrays.asList("7"), TestDb.column("SELECT ID FROM MULTI_T"));
		assertEquals(Arrays.asList("7"), TestDb.columnIn("mydbc2", "SELECT ID FROM MULTI_T"));

		// each connection went back to its own pool: the default pool serves only `test`
		for (int i = 0; i < 2; i++) {
			ResultSet rs = dbTool.query("SELECT DATABASE()");
			rs.next();
			assertEquals("test", rs.getString(1));
		}
	}

	@Test
	public void aSelectedValueFeedsASqlOnAnotherDatabase() throws Exception {
		TestDb.exec("INSERT INTO MULTI_T VALUES (40)");
		// copyEverywhere reads the 40 in test and writes 41 into mydbc2, taking no parameters.
		assertTrue(new DBTool().execute(OperationConfigRepository.getOperationConfig("copyEverywhere"), new HashMap(),
				false).isSuccess());
		assertEquals(Arrays.asList("41"), TestDb.columnIn("mydbc2", "SELECT ID FROM MULTI_T WHERE ID > 40"));

		// the 20171218 copy commits each database's SQL before its connection goes back
		TestDb.exec("INSERT INTO MULTI_T VALUES (50)");
		// With 50 added, the second run writes 51 into mydbc2, and the earlier 41 is still there.
		new DBTool20171218().execute(OperationConfigRepository.getOperationConfig("copyEverywhere"), new HashMap(), false);
		assertEquals(Arrays.asList("41", "51"), TestDb.columnIn("mydbc2", "SELECT ID FROM MULTI_T WHERE ID > 40 ORDER BY ID"));
	}
}
