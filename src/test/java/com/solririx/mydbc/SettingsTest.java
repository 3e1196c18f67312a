/*
 * Checks that each setting in mydbc-config.properties reaches the code that reads it. The first
 * test reads the example file through DBConsts, SQLParser.escape and SQLMerger.merge. The second
 * loads DBConsts in a separate class loader over other settings, to show the defaults used when
 * values are blank, zero, missing or not exactly true.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.database.SQLMerger;
import com.solririx.mydbc.database.SQLParser;

import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** mydbc-config.properties reaches the code that reads it. */
public class SettingsTest {

	@Test
	public void theExampleSettingsReachTheirReaders() {
		assertEquals("MYSQL", DBConsts.DB_TYPE);
		assertEquals(600, DBConsts.IN_VALUES_ALLOW_LENGTH);
		assertEquals("pageStart,pageSize", DBConsts.ESCAPE_QUOTATIOIN);
		// All three flags are expected false with the example settings.
		assertFalse(DBConsts.isTimeTester || DBConsts.useSingleCaiid || DBConsts.isAutoCommint);
		// SQL_FILTER_STRING
		assertEquals("select  1", SQLParser.escape("select\n\t1"));

		// SOURCE/TARGET_VALUE_ESCAPE, ESCAPE_QUOTATIOIN and CLOB_SQL in SQLMerger
		char[] longText = new char[1200];
		Arrays.fill(longText, 'x');
		Map params = new HashMap();
		params.put("a", new String[] { "it's a\\b" });
		params.put("b", new String[] { new String(longText) });
		params.put("pageSize", new String[] { "5" });
		SqlBean bean = SqlBean.getInstance("insert into SETTINGS_T(A, B, C) values($a, $b, $pageSize)");
		// merge returns an array of SQL strings, and the first one is checked. In it, a's quote
		// and backslash are doubled, the 1200-character b becomes 'NULL', and pageSize, which is
		// listed in ESCAPE_QUOTATIOIN, stays unquoted.
		String sql = new SQLMerger().merge(bean, params, new ResultBean())[0];
		assertTrue(sql, sql.endsWith("values('it''s a\\\\b', 'NULL', 5)"));
	}

	@Test
	public void missingOrBlankSettingsFallBackToTheirDefaults() throws Exception {
		// The loader's parent is the system loader's parent, so DBConsts loads afresh from the
		// library's jar and reads these lines, not the example file.
		try (URLClassLoader loader = TestDb.isolated(
				"DB_TYPE= \nIN_VALUES_ALLOW_LENGTH=0\nTIME_TESTER=TRUE\nUSE_SINGLE_CAIID=true\nIS_AUTO_COMMINT=yes\n")) {
			Class<?> consts = Class.forName(DBConsts.class.getName(), true, loader);
			// A blank DB_TYPE gives ORACLE, and a length of 0 gives 600. A missing
			// ESCAPE_QUOTATIOIN gives an empty string, TRUE and true both count as true, and yes
			// does not.
			assertEquals("ORACLE", consts.getField("DB_TYPE").get(null));
			assertEquals(600, consts.getField("IN_VALUES_ALLOW_LENGTH").getInt(null));
			assertEquals("", consts.getField("ESCAPE_QUOTATIOIN").get(null));
			assertTrue(consts.getField("isTimeTester").getBoolean(null));
			assertTrue(consts.getField("useSingleCaiid").getBoolean(null));
			assertFalse(consts.getField("isAutoCommint").getBoolean(null));
		}
	}
}
