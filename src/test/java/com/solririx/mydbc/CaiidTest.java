package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.CaiidTool;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 10: generated ids from CAIID_<NAME> tables, or from CAIID_TABLES. */
public class CaiidTest {
	private static final String[] TABLES = { "ORDERS", "SEQ_T", "CAIID_ORDERIDS", "CAIID_TICKETS", "CAIID_SEQ",
			"CAIID_TABLES" };

	@BeforeClass
	public static void createTables() throws Exception {
		dropTables();
		TestDb.exec("CREATE TABLE ORDERS (ID VARCHAR(40), NAME VARCHAR(50))", "CREATE TABLE SEQ_T (ID INT)",
				"INSERT INTO SEQ_T VALUES (41)");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		for (String table : TABLES) {
			TestDb.exec("DROP TABLE IF EXISTS " + table);
		}
	}

	@Test
	public void idsRiseAboveTheLargestKeyAndClearKeepsOnlyTheLast() throws Exception {
		// a CAIID table left by an earlier run is raised to the table's largest key
		TestDb.exec("CREATE TABLE CAIID_SEQ (CAIID NUMERIC NOT NULL PRIMARY KEY)", "INSERT INTO CAIID_SEQ VALUES (0)");
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "seq");
		assertEquals("42", CaiidTool.getCaiid("mysql", null, "seq"));
		assertArrayEquals(new String[] { "43", "44" }, CaiidTool.getCaiid("mysql", null, "seq", 2));

		CaiidTool.clear();
		assertEquals(Arrays.asList("44"), TestDb.column("SELECT CAIID FROM CAIID_SEQ"));
	}

	@Test
	public void aConfiguredInsertGetsAFreshIdForEachRow() throws Exception {
		Map params = new HashMap();
		params.put("name", new String[] { "a", "b" });
		params.put("code", new String[] { "" });
		DBTool dbTool = new DBTool();
		assertTrue(dbTool.execute(OperationConfigRepository.getOperationConfig("addOrders"), params, false).isSuccess());
		assertEquals(Arrays.asList("1", "2"), TestDb.column("SELECT ID FROM ORDERS WHERE NAME IN ('a', 'b') ORDER BY NAME"));
		assertEquals("3", dbTool.getCaiid("addOrders", "addOrder", "orderIds"));

		// a random id of caiidLen characters
		dbTool.execute(OperationConfigRepository.getOperationConfig("addTickets"), params, false);
		List<String> codes = TestDb.column("SELECT NAME FROM ORDERS WHERE ID = '1' AND NAME NOT IN ('a', 'b')");
		assertTrue(codes.toString(), codes.size() == 1 && codes.get(0).matches("[0-9a-f]{8}"));
	}

	@Test
	public void withUseSingleCaiidEveryCounterIsARowOfCaiidTables() throws Exception {
		DBConsts.useSingleCaiid = true;
		try {
			CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "single");
			assertEquals("42", CaiidTool.getCaiid("mysql", null, "single"));
			assertArrayEquals(new String[] { "43", "44" }, CaiidTool.getCaiid("mysql", null, "single", 2));
			assertEquals(Arrays.asList("44"), TestDb.column("SELECT CAIID FROM CAIID_TABLES WHERE CAIIDNAME = 'SINGLE'"));
		} finally {
			DBConsts.useSingleCaiid = false;
		}
	}
}
