/*
 * Runs plain SQL strings through DBTool's update, query and getStatement on the default pool, and
 * counts server connections to check that the update methods of DBTool, DBTool0926, DBTool20171212
 * and DBTool20171218 give their connections back. PLAIN_T is created once per class and dropped
 * after it.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.database.DBTool0926;
import com.solririx.mydbc.database.DBTool20171212;
import com.solririx.mydbc.database.DBTool20171218;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plain SQL on the default connection. */
public class PlainSqlTest {

	@BeforeClass
	public static void createTable() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS PLAIN_T", "CREATE TABLE PLAIN_T (ID INT)");
	}

	@AfterClass
	public static void dropTable() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS PLAIN_T");
	}

	@Test
	public void plainUpdatesAreCommittedAndSeenByTheNextQuery() throws Exception {
		DBTool dbTool = new DBTool();
		// an operation first uses the pooled connection, and leaves auto-commit off on it
		Map params = new HashMap();
		params.put("id", new String[] { "1" });
		dbTool.execute(Collections.singletonList(SqlBean.getInstance("insert into PLAIN_T(ID) values($id)")), params, false);

		// The plain update still commits even though the operation before it left auto-commit off
		// on the pooled connection.
		assertEquals(1, dbTool.update("INSERT INTO PLAIN_T VALUES (2)"));
		try (Connection con = TestDb.connect("test")) {
			assertEquals(1, dbTool.update(con, "INSERT INTO PLAIN_T VALUES (3)"));
		}
		assertArrayEquals(new int[] { 1, 1 }, dbTool.update(Arrays.asList("INSERT INTO PLAIN_T VALUES (4)",
				"INSERT INTO PLAIN_T VALUES (5)")));
		dbTool.getStatement().executeUpdate("INSERT INTO PLAIN_T VALUES (6)");

		// All six rows are seen through a separate connection, so each way of writing committed.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), TestDb.column("SELECT ID FROM PLAIN_T ORDER BY ID"));
		ResultSet rs = dbTool.query("SELECT COUNT(*) FROM PLAIN_T");
		rs.next();
		assertEquals(6, rs.getInt(1));

		// A failing update gives -1 and a failing query gives null, rather than an exception.
		assertEquals(-1, dbTool.update("INSERT INTO NO_SUCH_TABLE VALUES (1)"));
		assertNull(dbTool.query("SELECT FROM"));
	}

	@Test
	public void plainUpdatesGiveTheirConnectionsBack() throws Exception {
		List<String> sqls = Arrays.asList("UPDATE PLAIN_T SET ID = ID");
		DBTool dbTool = new DBTool();
		DBTool0926 tool0926 = new DBTool0926();
		DBTool20171212 tool1212 = new DBTool20171212();
		DBTool20171218 tool1218 = new DBTool20171218();
		try (Connection watch = TestDb.connect("test")) {
			int open = 0;
			// The count is taken once the first round has opened the pool's connections; the five
			// later rounds must not raise it.
			for (int i = 0; i < 6; i++) {
				// the first round opens the pool's connection
				open = i == 1 ? TestDb.connectionsMade(watch) : open;
				dbTool.update(sqls.get(0));
				dbTool.update(sqls);
				tool0926.update(sqls.get(0));
				tool0926.update(sqls);
				tool1212.update(sqls.get(0));
				tool1212.update(sqls);
				tool1218.update(sqls.get(0));
				tool1218.update(sqls);
			}
			assertEquals(open, TestDb.connectionsMade(watch));
		}
	}
}
