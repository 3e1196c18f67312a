package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.repository.DBMetaDataRepository;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tables, columns and primary keys read from the database's metadata. */
public class MetaDataTest {

	@BeforeClass
	public static void createTable() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS META_T", "CREATE TABLE META_T (ID INT PRIMARY KEY, TITLE VARCHAR(20), BODY TEXT)",
				"DROP TABLE IF EXISTS META_U", "CREATE TABLE META_U (ID INT, NOTE TEXT)");
	}

	@AfterClass
	public static void dropTable() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS META_T", "DROP TABLE IF EXISTS META_U");
	}

	@Test
	public void theConfiguredDatabasesTablesColumnsAndKeysAreKnown() {
		// an operation without a dbName asks under its dbType alone
		assertTrue(Arrays.asList(DBMetaDataRepository.getTables("mysql", "")).contains("META_T"));
		assertEquals("id,title,body", DBMetaDataRepository.getColumns("mysql", "", "meta_t"));
		assertEquals("id", DBMetaDataRepository.getPrimaryKey("mysql", "", "meta_t"));

		// a select * lists the table's columns; loading another database keeps the first one's
		assertArrayEquals(new String[] { "id", "title", "body" },
				SqlBean.getInstance("select * from META_T where ID = $id").getReturnVar());
		assertEquals("id", DBMetaDataRepository.getPrimaryKey("mysql", null, "meta_t"));

		// over two tables each column is named with its table
		assertArrayEquals(new String[] { "meta_t.id", "meta_t.title", "meta_t.body", "meta_u.id", "meta_u.note" },
				SqlBean.getInstance("select * from META_T, META_U where META_T.ID = META_U.ID").getReturnVar());
	}
}
