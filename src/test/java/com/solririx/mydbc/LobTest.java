/*
 * Checks that values longer than 1000 characters reach the database whole on insert and update,
 * first under DB_TYPE MYSQL and then SQLSERVER. LOB_T (with a NOTE column) and the lower-case
 * lob_set are created once per class and dropped after it. Each write goes through a configured
 * operation or the write helper, and each value is read back with TestDb.column.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Values over 1000 characters are written whole by the lob operator of DB_TYPE. */
public class LobTest {

	@BeforeClass
	public static void createTables() throws Exception {
		dropTables();
		// the operators write to the table as the SQL names it: here names are case-sensitive
		TestDb.exec("CREATE TABLE LOB_T (ID INT PRIMARY KEY, BODY LONGTEXT, NOTE VARCHAR(20))",
				"CREATE TABLE lob_set (ID INT PRIMARY KEY, BODY LONGTEXT)");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS LOB_T", "DROP TABLE IF EXISTS lob_set");
	}

	/**
	 * Runs one SQL given as text on a fresh DBTool, with id and body as its only parameters.
	 */
	private static ResultBean write(String sql, String id, String body) {
		return new DBTool().execute(Collections.singletonList(SqlBean.getInstance(sql)), params(id, body), false);
	}

	private static String text(String unit) {
		StringBuilder text = new StringBuilder();
		// Repeats unit until the length passes 1000, so each result is over the threshold: the
		// 7-character "second " stops after 143 copies, at 1001 characters.
		while (text.length() <= 1000) {
			text.append(unit);
		}
		return text.toString();
	}

	private static Map params(String id, String body) {
		Map params = new HashMap();
		params.put("id", new String[] { id });
		params.put("body", new String[] { body });
		return params;
	}

	@Test
	public void mysqlLongTextIsWrittenWholeOnInsertAndUpdate() throws Exception {
		// The body mixes non-ASCII text, a quote, a backslash and a semicolon, and all must read
		// back unchanged.
		String first = text("长文本 it's \\ long; ");
		assertTrue(new DBTool().execute(OperationConfigRepository.getOperationConfig("writeLob"), params("1", first),
				false).isSuccess());
		assertEquals(Arrays.asList(first), TestDb.column("SELECT BODY FROM LOB_T WHERE ID = 1"));

		String second = text("second ");
		assertTrue(new DBTool().execute(OperationConfigRepository.getOperationConfig("rewriteLob"), params("1", second),
				false).isSuccess());
		assertEquals(Arrays.asList(second), TestDb.column("SELECT BODY FROM LOB_T WHERE ID = 1"));

		// a lower-case table, whose name holds "set"
		assertTrue(write("insert into lob_set(ID, BODY) values($id, $body)", "3", first).isSuccess());
		// The table name lob_set holds "set" right before the SET keyword, and the update must
		// still write the body.
		assertTrue(write("update lob_set set BODY = $body where ID = $id", "3", second).isSuccess());
		assertEquals(Arrays.asList(second), TestDb.column("SELECT BODY FROM lob_set WHERE ID = 3"));

		// the key found after a quoted value holding a comma
		Map params = params("4", first);
		params.put("note", new String[] { "a, b" });
		// Columns come as BODY, NOTE, ID and the note value holds a comma, so the id column is
		// found after a quoted comma.
		assertTrue(new DBTool().execute(Collections.singletonList(SqlBean.getInstance(
				"insert into LOB_T(BODY, NOTE, ID) values($body, $note, $id)")), params, false).isSuccess());
		assertEquals(Arrays.asList(first), TestDb.column("SELECT BODY FROM LOB_T WHERE ID = 4"));

		// without a column list there is no column to write to: the insert fails and is undone
		assertFalse(write("insert into LOB_T values($id, $body, 'n')", "5", first).isSuccess());
		assertEquals(Collections.emptyList(), TestDb.column("SELECT ID FROM LOB_T WHERE ID = 5"));
	}

	@Test
	public void theSqlServerOperatorWritesTheSameWay() throws Exception {
		// DB_TYPE is static; the finally block puts MYSQL back for later tests.
		DBConsts.DB_TYPE = "SQLSERVER";
		try {
			String first = text("sql server ");
			// The result is not asserted; reading the row back is the check.
			write("insert into lob_set(ID, BODY) values($id, $body)", "2", first);
			assertEquals(Arrays.asList(first), TestDb.column("SELECT BODY FROM lob_set WHERE ID = 2"));

			String second = text("again ");
			write("update lob_set set BODY = $body where ID = $id", "2", second);
			assertEquals(Arrays.asList(second), TestDb.column("SELECT BODY FROM lob_set WHERE ID = 2"));
		} finally {
			DBConsts.DB_TYPE = "MYSQL";
		}
	}
}
