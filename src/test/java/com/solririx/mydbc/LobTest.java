package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Job 12: values over 1000 characters are written whole by the lob operator of DB_TYPE. */
public class LobTest {

	@BeforeClass
	public static void createTables() throws Exception {
		dropTables();
		// the MySQL operator writes to the table named in upper case, the SQL Server one as named
		TestDb.exec("CREATE TABLE LOB_T (ID INT PRIMARY KEY, BODY LONGTEXT)",
				"CREATE TABLE lob_s (ID INT PRIMARY KEY, BODY LONGTEXT)");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS LOB_T", "DROP TABLE IF EXISTS lob_s");
	}

	private static String text(String unit) {
		StringBuilder text = new StringBuilder();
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
		String first = text("长文本 it's \\ long; ");
		assertTrue(new DBTool().execute(OperationConfigRepository.getOperationConfig("writeLob"), params("1", first),
				false).isSuccess());
		assertEquals(Arrays.asList(first), TestDb.column("SELECT BODY FROM LOB_T WHERE ID = 1"));

		String second = text("second ");
		assertTrue(new DBTool().execute(OperationConfigRepository.getOperationConfig("rewriteLob"), params("1", second),
				false).isSuccess());
		assertEquals(Arrays.asList(second), TestDb.column("SELECT BODY FROM LOB_T WHERE ID = 1"));
	}

	@Test
	public void theSqlServerOperatorWritesTheSameWay() throws Exception {
		DBConsts.DB_TYPE = "SQLSERVER";
		try {
			String first = text("sql server ");
			new DBTool().execute(Collections.singletonList(SqlBean.getInstance("insert into lob_s(ID, BODY) values($id, $body)")),
					params("2", first), false);
			assertEquals(Arrays.asList(first), TestDb.column("SELECT BODY FROM lob_s WHERE ID = 2"));

			String second = text("again ");
			new DBTool().execute(Collections.singletonList(SqlBean.getInstance("update lob_s set BODY = $body where ID = $id")),
					params("2", second), false);
			assertEquals(Arrays.asList(second), TestDb.column("SELECT BODY FROM lob_s WHERE ID = 2"));
		} finally {
			DBConsts.DB_TYPE = "MYSQL";
		}
	}
}
