/*
 * Loads format-1 operation definitions from the config folder's XML files through
 * OperationConfigRepository and checks the parsed beans: SQL text, database fields, flags,
 * replacements, variables and forwards. Lookups take a name and optionally a version, and the sql
 * helper picks one SqlBean by index. One test writes late.xml into the shared folder and deletes
 * it in finally; another points OPERATION_CONF at a temporary folder through a separate class
 * loader, leaving the already loaded repository class untouched.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.utils.PathFetcher;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

/** Operations of format 1, loaded from the XML files of the config folder. */
public class OperationConfigTest {

	/**
	 * The index counts the operation's SqlBeans in order; an unknown operation gives a null and so
	 * a NullPointerException here.
	 */
	private static SqlBean sql(String operation, String version, int index) {
		OperationBean op = OperationConfigRepository.getOperationConfig(operation, version);
		return (SqlBean) op.getSqlBeanList().get(index);
	}

	@Test
	public void anOperationIsLoadedWithItsSqlAndForwards() {
		OperationBean op = OperationConfigRepository.getOperationConfig("findItem", "V2.0");
		assertEquals("mysql", op.getDbType());
		assertEquals("mydbc2", op.getDbName());

		SqlBean find = (SqlBean) op.getSqlBeanList().get(0);
		// Trimmed because the stored SQL may carry surrounding whitespace; DIR and LIM stay as
		// placeholders, whose replacements getReplace lists.
		assertEquals("select ID, NAME as TITLE from ITEM where NAME = $name order by ID DIR LIM", find.getSql().trim());
		// The database name joins dbType and dbName with a dot.
		assertEquals("mysql.mydbc2", find.getDatabaseName());
		assertTrue(find.isBatch());
		assertFalse(find.isExecute());
		// LIM is replaced by an empty string.
		assertArrayEquals(new String[][] { { "DIR", "desc" }, { "LIM", "" } }, find.getReplace());
		assertTrue(find.isRef());
		assertArrayEquals(new String[] { "ID", "NAME" }, find.getRefCols());
		assertEquals("com.solririx.mydbc.DBToolTest$ItemBean", find.getBeanClass());
		assertEquals("$[a]==1", find.getTest());
		// returnVar uses the alias TITLE while refCols keeps the column name NAME; requestVar
		// lists the $ variables without the $.
		assertArrayEquals(new String[] { "ID", "TITLE" }, find.getReturnVar());
		assertArrayEquals(new String[] { "name" }, find.getRequestVar());

		ForwardBean done = op.getForwardBean("done");
		assertEquals("/item.jsp?id=$[id]&name=$[name]", done.getUrl());
		assertArrayEquals(new String[] { "id", "name" }, done.getParams());
		assertEquals("saved", done.getMessage());
	}

	@Test
	public void operationsAreFoundByNameAliasOrPublishNameAndVersion() {
		// V2.0 is fetched first so it can be compared with the unversioned lookup further down.
		OperationBean v2 = OperationConfigRepository.getOperationConfig("findItem", "V2.0");
		// with CONFIG_DYNAMIC_RELOAD=true each lookup reads the files again, so gets a new bean
		for (String name : new String[] { "itemAlias", "itemPublished" }) {
			OperationBean found = OperationConfigRepository.getOperationConfig(name, "V2.0");
			assertEquals("findItem", found.getName());
			assertEquals("V2.0", found.getVersion());
		}

		OperationBean v1 = OperationConfigRepository.getOperationConfig("findItem");
		assertNotSame(v2, v1);
		assertEquals("V1.0", v1.getVersion());
		assertEquals("other", ((SqlBean) v1.getSqlBeanList().get(0)).getDbType());

		// itemAlias resolves only together with version V2.0; alone it, like an unknown name,
		// gives null.
		assertNull(OperationConfigRepository.getOperationConfig("itemAlias"));
		assertNull(OperationConfigRepository.getOperationConfig("noSuchOperation"));
		// the folder is read recursively: format-2 files in v2/ are seen too
		assertEquals("2.0", OperationConfigRepository.getOperationConfig("items", "2.0").getVersion());
	}

	@Test
	public void withDynamicReloadAFileAddedAfterTheFirstLookupIsRead() throws Exception {
		assertNull(OperationConfigRepository.getOperationConfig("late"));
		// Written into the shared config folder and deleted in finally so other tests do not see
		// it.
		File file = new File(PathFetcher.getAbsolutePathByObject(this, "/config/mydbc/", ""), "late.xml");
		try (FileWriter out = new FileWriter(file)) {
			out.write("<operations><operation name=\"late\"><sql>select ID from ITEM</sql></operation></operations>");
		}
		try {
			assertNotNull(OperationConfigRepository.getOperationConfig("late"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void absentAttributesTakeTheirDefaults() {
		// The second SQL of changeItem, whose XML leaves these attributes unset.
		SqlBean rename = sql("changeItem", "V1.0", 1);
		assertEquals("mysql", rename.getDbType());
		assertEquals("", rename.getDbName());
		// getDbType is lower case while getSqlDbType is upper case.
		assertEquals("MYSQL", rename.getSqlDbType());
		assertTrue(rename.isExecute());
		assertFalse(rename.isBatch() || rename.isPage() || rename.isRef() || rename.isCaiid());
		assertTrue(rename.isParseInVar());
		assertTrue(rename.isEscape());
		assertFalse(rename.isEscapeQuotation());
		assertEquals(0, rename.getReplace().length);
	}

	@Test
	public void aPagedSqlIsWrappedInThePagingTemplate() {
		SqlBean page = sql("pageItems", "V1.0", 0);
		// pageItems' SQL after wrapping, with its paging variables as request variables.
		assertEquals("select ID, NAME from ITEM order by ID limit $pageStart, $pageSize", page.getSql());
		assertArrayEquals(new String[] { "pageStart", "pageSize" }, page.getRequestVar());
		assertArrayEquals(new String[] { "ID", "NAME" }, page.getReturnVar());
	}

	@Test
	public void operationConfNamesTheFolderToReadInstead() throws Exception {
		// Java's deleteOnExit removes entries in reverse order of registration, so the file goes
		// first, then sub, then dir, and each folder is already empty when it is deleted.
		File dir = Files.createTempDirectory("mydbc-operations").toFile();
		File sub = new File(dir, "sub");
		File file = new File(sub, "operations.xml");
		dir.deleteOnExit();
		sub.deleteOnExit();
		file.deleteOnExit();
		sub.mkdir();
		Files.write(file.toPath(), Collections.singletonList(
				"<operations><operation name=\"onlyHere\"><sql>select ID from ITEM</sql></operation></operations>"));
		// The isolated loader reads only these settings; OPERATION_CONF names the temporary
		// folder, with backslashes turned into forward slashes.
		try (URLClassLoader loader = TestDb.isolated("DB_TYPE=MYSQL\nSQL_FILTER_STRING=[\\\\r\\\\n]\nOPERATION_CONF="
				+ dir.getPath().replace('\\', '/') + "\n")) {
			// Class.forName with initialize true runs the isolated class's static setup, which
			// reads these settings.
			Method get = Class.forName(OperationConfigRepository.class.getName(), true, loader)
					.getMethod("getOperationConfig", String.class);
			assertNotNull(get.invoke(null, "onlyHere"));
		}
	}
}
