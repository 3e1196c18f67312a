/*
 * Tests CaiidTool, SingleCaiidTool and the DBTool classes against a live MySQL test database.
 * SEQ_T is seeded with 41, so a counter set on its ID column first gives 42. The tests check how
 * counters start, how clear() trims their tables, that repeated requests open no new connections,
 * and that configured inserts get fresh ids. They also cover the CAIID_TABLES mode that
 * DBConsts.useSingleCaiid switches on.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.CaiidTool;
import com.solririx.mydbc.database.CopyOfSQLMerger;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.database.DBTool0926;
import com.solririx.mydbc.database.DBTool20171212;
import com.solririx.mydbc.database.SingleCaiidTool;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Generated ids from CAIID_<NAME> tables, or from CAIID_TABLES. */
public class CaiidTest {
	/**
	 * Every table any test makes; all are dropped before and after the class, so a failed run
	 * leaves nothing to skew the next.
	 */
	private static final String[] TABLES = { "ORDERS", "SEQ_T", "CAIID_ORDERIDS", "CAIID_TICKETS", "CAIID_SEQ",
			"CAIID_TABLES", "CAIID_FRESH", "CAIID_COUNTED", "CAIID_EMPTIED" };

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
		TestDb.exec("CREATE DATABASE IF NOT EXISTS mydbc2");
		// The mydbc2 database is made if absent, so its tables can be dropped without error.
		TestDb.execIn("mydbc2", "DROP TABLE IF EXISTS SEQ_T", "DROP TABLE IF EXISTS CAIID_TABLES");
	}

	@Test
	public void idsRiseAboveTheLargestKeyAndClearKeepsOnlyTheLast() throws Exception {
		// a CAIID table left by an earlier run is raised to the table's largest key
		TestDb.exec("CREATE TABLE CAIID_SEQ (CAIID NUMERIC NOT NULL PRIMARY KEY)", "INSERT INTO CAIID_SEQ VALUES (0)");
		// The leftover row holds 0 while SEQ_T's largest ID is 41, so the first id is 42 and a
		// batch of two gives 43 and 44.
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "seq");
		assertEquals("42", CaiidTool.getCaiid("mysql", null, "seq"));
		assertArrayEquals(new String[] { "43", "44" }, CaiidTool.getCaiid("mysql", null, "seq", 2));

		CaiidTool.clear();
		// After clear() the counter table keeps only its last value, 44.
		assertEquals(Arrays.asList("44"), TestDb.column("SELECT CAIID FROM CAIID_SEQ"));

		// a new CAIID table starts above the rows its table already has
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "fresh");
		// Both counters read SEQ_T, so each starts at 42 on its own.
		assertEquals("42", CaiidTool.getCaiid("mysql", null, "fresh"));
	}

	@Test
	public void eachIdRequestGivesItsConnectionBack() throws Exception {
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "counted");
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "emptied");
		TestDb.exec("DELETE FROM CAIID_EMPTIED");
		SingleCaiidTool.setCaiid("mysql", null, "ORDERS", "ID", "countedSingle");
		try (Connection watch = TestDb.connect("test")) {
			int open = 0;
			for (int i = 0; i < 6; i++) {
				// the first round opens the pool's connection
				open = i == 1 ? TestDb.connectionsMade(watch) : open;
				assertEquals(2, SingleCaiidTool.getCaiid("mysql", null, "countedSingle", 2).length);
				assertNotNull(SingleCaiidTool.getCaiid("mysql", null, "countedSingle"));
				assertNotNull(CaiidTool.getCaiid("mysql", null, "counted"));
				assertEquals(2, CaiidTool.getCaiid("mysql", null, "counted", 2).length);
				// An unregistered name gives null, not an exception.
				assertNull(CaiidTool.getCaiid("mysql", null, "notRegistered", 2));
				assertNotNull(new DBTool0926().getCaiid("addOrders", "addOrder", "counted"));
				assertNotNull(new DBTool20171212().getCaiid("addOrders", "addOrder", "counted"));
				CaiidTool.clear();
			}
			assertEquals(open, TestDb.connectionsMade(watch));
		}
	}

	@Test
	public void theOldCopiesLeaveTheCallersConnectionAsItWas() throws Exception {
		CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "counted");
		try (Connection con = TestDb.connect("test")) {
			// Given the caller's connection, the first call leaves auto-commit on; once the test
			// turns it off, the second call leaves it off.
			assertNotNull(new DBTool0926().getCaiid(con, "addOrders", "addOrder", "counted"));
			assertTrue(con.getAutoCommit());
			con.setAutoCommit(false);
			assertNotNull(new DBTool20171212().getCaiid(con, "addOrders", "addOrder", "counted"));
			assertFalse(con.getAutoCommit());
		}
	}

	@Test
	public void aConfiguredInsertGetsAFreshIdForEachRow() throws Exception {
		Map params = new HashMap();
		params.put("name", new String[] { "a", "b" });
		// code gets one blank value, and id gets the caller's own two ids, which the configured
		// insert replaces.
		params.put("code", new String[] { "" });
		String[] given = { "x", "y" };
		params.put("id", given);
		DBTool dbTool = new DBTool();
		assertTrue(dbTool.execute(OperationConfigRepository.getOperationConfig("addOrders"), params, false).isSuccess());
		// ORDERS is created empty for the class, so the addOrders ids run 1 and 2 and the next
		// request gives 3.
		assertEquals(Arrays.asList("1", "2"), TestDb.column("SELECT ID FROM ORDERS WHERE NAME IN ('a', 'b') ORDER BY NAME"));
		// the caller's own ids are kept under oldCaiidVar, not the ids made for the first row
		assertSame(given, params.get("oldCaiidVar"));
		assertEquals("3", dbTool.getCaiid("addOrders", "addOrder", "orderIds"));
		// and so does the older merger
		params.put("id", given);
		new CopyOfSQLMerger().merge(null, (SqlBean) OperationConfigRepository.getOperationConfig("addOrders")
				.getSqlBeanList().get(0), params, new ResultBean());
		assertSame(given, params.get("oldCaiidVar"));

		// a random id of caiidLen characters
		dbTool.execute(OperationConfigRepository.getOperationConfig("addTickets"), params, false);
		List<String> codes = TestDb.column("SELECT NAME FROM ORDERS WHERE ID = '1' AND NAME NOT IN ('a', 'b')");
		// Exactly one new row with ID 1 is expected, and its NAME must be eight lowercase hex
		// characters.
		assertTrue(codes.toString(), codes.size() == 1 && codes.get(0).matches("[0-9a-f]{8}"));
	}

	@Test
	public void withUseSingleCaiidEveryCounterIsARowOfCaiidTables() throws Exception {
		// A static switch, set back in finally so the other tests run with it off.
		DBConsts.useSingleCaiid = true;
		try {
			CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "single");
			assertEquals("42", CaiidTool.getCaiid("mysql", null, "single"));
			assertArrayEquals(new String[] { "43", "44" }, CaiidTool.getCaiid("mysql", null, "single", 2));
			// The counter's row is keyed by its name in upper case.
			assertEquals(Arrays.asList("44"), TestDb.column("SELECT CAIID FROM CAIID_TABLES WHERE CAIIDNAME = 'SINGLE'"));

			// clear() empties the caches: setCaiid registers the name again, from its row
			SingleCaiidTool.clear();
			CaiidTool.setCaiid("mysql", null, "SEQ_T", "ID", "single");
			// Registered again, the counter resumes from its stored 44.
			assertEquals("45", CaiidTool.getCaiid("mysql", null, "single"));

			// two callers at once never get the same id
			final Set<String> ids = Collections.synchronizedSet(new HashSet<String>());
			Thread[] callers = new Thread[2];
			for (int t = 0; t < callers.length; t++) {
				callers[t] = new Thread(() -> {
					for (int i = 0; i < 50; i++) {
						ids.add(CaiidTool.getCaiid("mysql", null, "single"));
					}
				});
				callers[t].start();
			}
			for (Thread caller : callers) {
				caller.join();
			}
			// Two threads of 50 calls each must give 100 distinct, non-null ids.
			assertEquals(100, ids.size());
			assertFalse(ids.contains(null));

			// another database gets a CAIID_TABLES of its own
			TestDb.exec("CREATE DATABASE IF NOT EXISTS mydbc2");
			TestDb.execIn("mydbc2", "DROP TABLE IF EXISTS CAIID_TABLES", "DROP TABLE IF EXISTS SEQ_T",
					"CREATE TABLE SEQ_T (ID INT)", "INSERT INTO SEQ_T VALUES (7)");
			CaiidTool.setCaiid("mysql", "mydbc2", "SEQ_T", "ID", "other");
			// mydbc2's SEQ_T holds 7, so the first id there is 8.
			assertEquals("8", CaiidTool.getCaiid("mysql", "mydbc2", "other"));
		} finally {
			DBConsts.useSingleCaiid = false;
		}
	}
}
