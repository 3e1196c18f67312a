/*
 * Runs configured operations through DBTool against a live ITEM table and checks both the
 * ResultBean and the rows read back through TestDb. Each test builds request-style parameters,
 * looks an operation up by name in OperationConfigRepository and runs it on a fresh DBTool. The
 * @Before method rebuilds ITEM empty before every test, so a test that needs rows calls addItems
 * first; @AfterClass drops the table. DBConsts fields are static and shared by the whole JVM, so a
 * value set here stays for later tests unless reset, as the timing test does in its finally block.
 * DBTool20171218, SQLMerger and CopyOfSQLMerger are run beside DBTool on the same operations or
 * SQL.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.CopyOfSQLMerger;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.database.DBTool20171218;
import com.solririx.mydbc.database.ResultParser;
import com.solririx.mydbc.database.SQLMerger;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.repository.RequestParamsRepository;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Operations run through DBTool against the database. */
public class DBToolTest {

	/**
	 * Target of the itemBeans operation: rows are filled into these private fields, which
	 * rowsBecomeBeansThroughTheBeanMap reads directly since there are no accessors;
	 * OperationConfigTest also expects findItem's bean class to be this nested class.
	 */
	public static class ItemBean {
		private int id;
		private String name;
		private BigDecimal price;
		private Date created;
	}

	/**
	 * Runs before every test, so each test starts with an empty ITEM table whatever an earlier
	 * test inserted.
	 */
	@Before
	public void createItems() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS ITEM",
				"CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(100), PRICE DECIMAL(10,2), CREATED DATETIME)");
	}

	@AfterClass
	public static void dropItems() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS ITEM");
	}

	/** Request-style parameters: name, then its values separated by commas. */
	private static Map params(String... pairs) {
		// Each value is split on commas with limit -1, so trailing empty parts are kept: "1,2,3"
		// gives three values, and "" gives one empty value, which is how the tests pass an empty
		// key. pairs must have an even length, or pairs[i + 1] goes out of bounds.
		Map params = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1].split(",", -1));
		}
		return params;
	}

	private static ResultBean run(String operation, boolean isMap, String... pairs) {
		// The operation is looked up by name alone; isMap picks the column-wise result shape,
		// where each column name maps to its list of values.
		return new DBTool().execute(OperationConfigRepository.getOperationConfig(operation), params(pairs), isMap);
	}

	private static void addItems() throws Exception {
		// Five rows, IDs 1 to 5; only pen (ID 1) has a CREATED value and the price 2.50, which the
		// bean test compares exactly.
		TestDb.exec("INSERT INTO ITEM VALUES (1, 'pen', 2.50, '2024-05-06 07:08:09'), (2, 'ink', 12, NULL),"
				+ " (3, 'pencil', 1, NULL), (4, 'paper', 5, NULL), (5, 'desk', 90, NULL)");
	}

	@Test
	public void insertsUpdatesAndDeletesAreCountedAndCommitted() throws Exception {
		// Three ids and three names give one insert per pair and so one count per row; the quote
		// and the backslash must read back unchanged.
		ResultBean added = run("addItems", false, "id", "1,2,3", "name", "pen,it's,back\\slash");
		assertTrue(added.isSuccess());
		assertArrayEquals(new int[] { 1, 1, 1 }, added.getUpdateResults("addItems"));
		assertEquals(Arrays.asList("pen", "it's", "back\\slash"), TestDb.column("SELECT NAME FROM ITEM ORDER BY ID"));

		// price is left out of quotes (escapeQuotationVars), so it is read as an expression
		ResultBean changed = run("changeItem", false, "id", "2", "price", "10 * 2", "name", "ink", "oldName", "it's");
		// getUpdateResult with a name reads the count of that named SQL; here rename matched the
		// one row named it's.
		assertEquals(1, changed.getUpdateResult("rename"));
		// PRICE is DECIMAL(10,2), so 10 * 2, evaluated by the database, reads back as 20.00.
		assertEquals(Arrays.asList("20.00"), TestDb.column("SELECT PRICE FROM ITEM WHERE ID = 2"));

		// on a caller's own connection, which is neither closed nor handed to the pool
		try (Connection con = TestDb.connect("test")) {
			assertEquals(1, new DBTool().execute(con, OperationConfigRepository.getOperationConfig("deleteItems"),
					params("ids", "3"), false).getUpdateResult());
			DBTool dbTool = new DBTool();
			// Three pooled connections are taken to show that none is the caller's own, then each
			// is freed so the pool gets it back.
			List<Connection> pooled = Arrays.asList(dbTool.getConnection(), dbTool.getConnection(), dbTool.getConnection());
			assertFalse(con.isClosed() || pooled.contains(con));
			for (Connection each : pooled) {
				dbTool.freeConnection(each);
			}
		}
		// IDs 1 to 3 were inserted and 3 was deleted on the caller's connection, so only 1 and 2
		// remain.
		assertEquals(Arrays.asList("1", "2"), TestDb.column("SELECT ID FROM ITEM ORDER BY ID"));
	}

	@Test
	public void aSelectGivesRowsAsMapsOrColumnsAsLists() throws Exception {
		addItems();
		ResultBean rows = run("searchItems", false, "key", "pe", "cheap", "0", "kind", "x", "id", "2");
		assertEquals(3, rows.getListResult("search").size());
		assertEquals("paper", rows.getSingleValue("search", "name"));
		assertEquals(4, rows.getTotalCount("search", "id"));
		assertEquals("ink", ((Map) rows.getListFirstResult("named")).get("NAME"));

		// Same parameters with isMap true: the rows come back as a column-name-to-values map,
		// keeping the row order.
		ResultBean columns = run("searchItems", true, "key", "pe", "cheap", "0", "kind", "x", "id", "2");
		assertEquals(Arrays.asList("4", "3", "1"), columns.getMapResult("search").get("ID"));
	}

	@Test
	public void conditionsKeepOrDropPartsOfTheSql() throws Exception {
		addItems();
		// With named set to 0 the named SQL does not run, so its result is null rather than an
		// empty list.
		ResultBean cheap = run("searchItems", false, "key", "", "cheap", "1", "named", "0", "kind", "y");
		assertEquals(Arrays.asList("4", "3", "1"), columns(cheap.getListResult("search"), "ID"));
		assertNull(cheap.getListResult("named"));

		// Setting named to 1 with name pen narrows the search to ID 1, so a condition nested
		// inside a kept part takes effect.
		ResultBean nested = run("searchItems", false, "key", "", "cheap", "1", "named", "1", "name", "pen");
		assertEquals(Arrays.asList("1"), columns(nested.getListResult("search"), "ID"));
	}

	/**
	 * Picks one column out of rows held as maps, keeping row order; the tests compare these values
	 * with strings.
	 */
	private static List<Object> columns(List rows, String column) {
		Object[] values = new Object[rows.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Map) rows.get(i)).get(column);
		}
		return Arrays.asList(values);
	}

	@Test
	public void aRequestsInListIsRunInStatementsOfTheAllowedLength() throws Exception {
		addItems();
		// With the allowed length at 8, the four ids are run as two deletes whose counts are 3 and
		// 1; the field keeps this value for later tests.
		DBConsts.IN_VALUES_ALLOW_LENGTH = 8;
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("ids", "1", "2", "3", "4");
		OperationBean op = OperationConfigRepository.getOperationConfig("deleteItems");
		// The mock request carries ids as one multi-valued parameter, which
		// RequestParamsRepository turns into the operation's parameter map.
		ResultBean deleted = new DBTool().execute(op, new RequestParamsRepository().getParamsMap(request, op), false);
		assertArrayEquals(new int[] { 3, 1 }, deleted.getUpdateResults("deleteItems"));
		assertEquals(Arrays.asList("5"), TestDb.column("SELECT ID FROM ITEM"));
	}

	@Test
	public void valuesLeftUnescapedAndUnquotedStandAsGiven() throws Exception {
		// saveRaw neither escapes nor quotes name, so the literal 'a''b' goes into the SQL as
		// written and the database reads the doubled quote as one.
		run("saveRaw", false, "id", "6", "name", "'a''b'");
		assertEquals(Arrays.asList("a'b"), TestDb.column("SELECT NAME FROM ITEM WHERE ID = 6"));
	}

	@Test
	public void aSelectedValueFeedsTheNextSql() throws Exception {
		addItems();
		// copyLast selects a value from ITEM and uses it in its insert; with rows 1 to 5 the copy
		// lands at ID 105, and a second copy at 205.
		assertTrue(run("copyLast", false, "name", "copy").isSuccess());
		assertEquals(Arrays.asList("copy"), TestDb.column("SELECT NAME FROM ITEM WHERE ID = 105"));

		// the 20171218 copy frees the connection once, after its reference SQL too
		new DBTool20171218().execute(OperationConfigRepository.getOperationConfig("copyLast"), params("name", "again"), false);
		assertEquals(Arrays.asList("again"), TestDb.column("SELECT NAME FROM ITEM WHERE ID = 205"));
		// Two getConnection calls with no free in between must give different connection objects,
		// checked right after the DBTool20171218 run.
		DBTool dbTool = new DBTool();
		Connection first = dbTool.getConnection();
		assertNotSame(first, dbTool.getConnection());

		// a reference kept in the select list, whatever the case of its FROM
		SqlBean select = SqlBean.getInstance("select max(ID#x) as M FROM ITEM");
		// ID#x in the select list stays as written in the merged SQL even though the parameters
		// hold a value under that exact name; the merged SQL is the first element of the returned
		// array.
		assertEquals("select max(ID#x) as M FROM ITEM", new SQLMerger().merge(select, params("ID#x", "5"), new ResultBean())[0]);
		assertEquals("select max(ID#x) as M FROM ITEM",
				new CopyOfSQLMerger().merge(null, select, params("ID#x", "5"), new ResultBean())[0]);
	}

	@Test
	public void rowsThatCannotBeReadWholeFailTheOperation() throws Exception {
		addItems();
		// java.lang.Integer has a bean map but cannot be made without an argument
		ResultBean result = run("integerBeans", false);
		// A null result and an unsuccessful one are both accepted.
		assertTrue(result == null || !result.isSuccess());

		try (Connection con = TestDb.connect("test"); Statement stmt = con.createStatement()) {
			// Parsing a result set closed beforehand must throw SQLException for both a List
			// target and a Map target.
			ResultSet closed = stmt.executeQuery("SELECT ID FROM ITEM");
			closed.close();
			for (Object rows : new Object[] { new ArrayList(), new HashMap() }) {
				try {
					ResultParser.parserResultSet(closed, SqlBean.getInstance("select ID from ITEM"), rows, new HashMap());
					fail();
				} catch (SQLException expected) {
				}
			}
		}
	}

	@Test
	public void aFailingStatementRollsBackTheOperation() throws Exception {
		// brokenAdd fails partway; with auto-commit left off, nothing it wrote stays and ITEM is
		// still empty.
		ResultBean result = run("brokenAdd", false, "id", "9", "name", "lost");
		assertTrue(result == null || !result.isSuccess());
		assertEquals(Collections.emptyList(), TestDb.column("SELECT ID FROM ITEM"));
	}

	@Test
	public void withAutoCommitEachSqlIsCommittedAsItRuns() throws Exception {
		DBTool dbTool = new DBTool();
		dbTool.setAutoCommint(true);
		ResultBean added = dbTool.execute(OperationConfigRepository.getOperationConfig("addItems"),
				params("id", "1,2", "name", "a,b"), false);
		assertTrue(added.isSuccess());
		assertArrayEquals(new int[] { 1, 1 }, added.getUpdateResults("addItems"));

		ResultBean broken = dbTool.execute(OperationConfigRepository.getOperationConfig("brokenAdd"),
				params("id", "9", "name", "kept"), false);
		assertFalse(broken.isSuccess());
		assertEquals(Arrays.asList("1", "2", "9"), TestDb.column("SELECT ID FROM ITEM ORDER BY ID"));

		// DBTool20171218 takes the same auto-commit setting and must also succeed.
		DBTool20171218 copy = new DBTool20171218();
		copy.setAutoCommint(true);
		assertTrue(copy.execute(OperationConfigRepository.getOperationConfig("addItems"), params("id", "3", "name", "c"),
				false).isSuccess());
	}

	@Test
	public void aPagedSelectReturnsThePageAskedFor() throws Exception {
		addItems();
		// pageStart 2 and pageSize 2 become limit 2, 2 in the paging template, skipping IDs 1 and
		// 2 and giving 3 and 4.
		ResultBean page = run("pageItems", false, "pageStart", "2", "pageSize", "2");
		assertEquals(Arrays.asList("3", "4"), columns(page.getListResult("page"), "ID"));
	}

	@Test
	public void rowsBecomeBeansThroughTheBeanMap() throws Exception {
		addItems();
		// Column values are converted to the field types: DECIMAL(10,2) gives BigDecimal 2.50
		// (equals also compares scale), DATETIME gives a java.sql.Timestamp, and a NULL CREATED
		// stays null.
		List beans = run("itemBeans", false).getListResult("beans");
		ItemBean pen = (ItemBean) beans.get(0);
		assertEquals(1, pen.id);
		assertEquals("pen", pen.name);
		assertEquals(new BigDecimal("2.50"), pen.price);
		assertEquals(java.sql.Timestamp.valueOf("2024-05-06 07:08:09"), pen.created);
		assertNull(((ItemBean) beans.get(1)).created);
	}

	@Test
	public void formatTwoMethodsAndSqlBeanListsRun() throws Exception {
		// The first method of v2Items is add, run directly as a MethodV2Bean without its
		// operation.
		MethodV2Bean add = (MethodV2Bean) OperationConfigV2Repository.getOperationConfig("v2Items")
				.getMethodBeanList().get(0);
		assertTrue(new DBTool().execute(add, params("id", "11", "name", "a''b"), false).isSuccess());

		// A bare SqlBean list runs without any operation; its result is stored under the SQL text,
		// as the lookup by that same string shows.
		List sqls = Collections.singletonList(SqlBean.getInstance("select NAME from ITEM where ID = $id"));
		ResultBean found = new DBTool().execute(sqls, params("id", "11"), false);
		assertEquals("a'b", found.getSingleValue("select NAME from ITEM where ID = $id", "NAME"));
	}

	@Test
	public void resultsKeepTheOrderInWhichTheSqlsRan() throws Exception {
		addItems();
		// IDs 3 and 4 share the name same, so rename changes two rows, while the unnamed
		// getUpdateResult reads 1, the count of the change to ID 1.
		TestDb.exec("UPDATE ITEM SET NAME = 'same' WHERE ID IN (3, 4)");
		ResultBean changed = run("changeItem", false, "id", "1", "price", "3", "name", "new", "oldName", "same");
		assertEquals(1, changed.getUpdateResult());
		assertEquals(2, changed.getUpdateResult("rename"));

		// Only odd IDs 1, 3 and 5 remain, so twelve ids give twelve counts in input order, 1 for
		// each existing id and 0 for the rest, also with isMap true.
		TestDb.exec("DELETE FROM ITEM WHERE MOD(ID, 2) = 0");
		ResultBean renamed = run("renameItems", true, "id", "1,2,3,4,5,6,7,8,9,10,11,12", "name", "x");
		assertArrayEquals(new int[] { 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0 }, renamed.getUpdateResults("renameItems"));
	}

	@Test
	public void timingsArePrintedOnlyWhenTimeTesterIsOn() throws Exception {
		// System.out is swapped for a buffer and restored in finally, together with isTimeTester,
		// so later tests see neither change.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run("itemBeans", false);
			assertFalse(printed.toString().contains("[DBTool]"));
			DBConsts.isTimeTester = true;
			run("itemBeans", false);
			assertTrue(printed.toString().contains("[DBTool] total:"));
		} finally {
			DBConsts.isTimeTester = false;
			System.setOut(out);
		}
	}
}
