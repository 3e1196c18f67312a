/*
 * Tests, against a live MySQL server, where DBTool's connections come from. The sources are a JNDI
 * DataSource bound before DBConnection's startup callback, the db.properties pool for a name JNDI
 * lacks, and a pool built from a DatasourceBean. It also tests CopyOfDBConnection's line-by-line
 * import of a SQL file, including its connection use and its false result on failure.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.dbpool.CopyOfDBConnection;
import com.solririx.mydbc.dbpool.DBConnection;
import com.solririx.mydbc.dbpool.DatasourceBean;
import com.solririx.utils.PropertiesUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** DBConnection's JNDI and pool connections, DatasourceBean pools, SQL import. */
public class DBConnectionTest {

	@BeforeClass
	public static void createDatabases() throws Exception {
		TestDb.exec("CREATE DATABASE IF NOT EXISTS mydbc2", "CREATE DATABASE IF NOT EXISTS mydbc_ds");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		TestDb.exec("DROP DATABASE IF EXISTS mydbc_ds", "DROP TABLE IF EXISTS IMPORT_T");
	}

	/**
	 * Names the database the connection is on, which tells which source supplied it.
	 */
	private static String database(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void afterTheContainerStartsEveryInstanceGetsJndiConnections() throws Exception {
		// the container's naming, with a MySQL DataSource on mydbc2 under JNDI_NAME
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		// An in-memory naming context, shared so that a later InitialContext sees the binding made
		// here.
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		// The DataSource is made and configured through reflection, so the test names no MySQL
		// driver class at compile time.
		DataSource dataSource = (DataSource) Class.forName("com.mysql.cj.jdbc.MysqlDataSource").newInstance();
		dataSource.getClass().getMethod("setURL", String.class).invoke(dataSource, "jdbc:mysql://127.0.0.1:3306/mydbc2");
		dataSource.getClass().getMethod("setUser", String.class).invoke(dataSource, "root");
		// Bound under the JNDI_NAME found in mydbc-config.properties.
		new InitialContext().bind(PropertiesUtil.getProperty("mydbc-config.properties", "JNDI_NAME"), dataSource);

		// The startup callback is called directly, with a null event, after the binding exists.
		new DBConnection().contextInitialized(null);
		DBTool dbTool = new DBTool();
		assertEquals("mydbc2", database(dbTool.getConnection()));
		// a name JNDI does not hold falls back to the db.properties pool of that name
		assertEquals("test", database(dbTool.getConnection("mysql")));
	}

	@Test
	public void aDatasourceBeanGetsAPoolOfItsOwn() throws Exception {
		DatasourceBean bean = new DatasourceBean();
		bean.setDbType("mysql");
		bean.setDbName("mydbc_ds");
		bean.setDbDriver("com.mysql.cj.jdbc.Driver");
		bean.setHostIp("127.0.0.1");
		bean.setHostPort("3306");
		bean.setDbAccount("root");
		bean.setDbPwd("");
		DBTool dbTool = new DBTool();
		dbTool.setDatasourceBean(bean);
		// The query runs on the bean's pool, so DATABASE() reports mydbc_ds.
		ResultSet rs = dbTool.query("SELECT DATABASE()");
		rs.next();
		assertEquals("mydbc_ds", rs.getString(1));

		// freed, it goes back to its own pool, neither closed nor given to the default pool
		Connection con = dbTool.getConnection(bean);
		dbTool.freeConnection(con);
		assertFalse(con.isClosed());
		// The same connection comes back, so the bean's pool keeps freed connections for reuse.
		assertSame(con, dbTool.getConnection(bean));
	}

	@Test
	public void eachLineOfASqlFileIsRun() throws Exception {
		File file = File.createTempFile("import", ".sql");
		file.deleteOnExit();
		// A blank line sits between statements, and the file starts with a drop so the import can
		// be repeated.
		Files.write(file.toPath(), Arrays.asList("DROP TABLE IF EXISTS IMPORT_T", "", "CREATE TABLE IMPORT_T (ID INT)",
				"INSERT INTO IMPORT_T VALUES (1), (2)"));
		try (Connection watch = TestDb.connect("test")) {
			assertTrue(new CopyOfDBConnection().importSQL(file.getPath()));
			// The first import may open a connection; the second must open none.
			int open = TestDb.connectionsMade(watch);
			assertTrue(new CopyOfDBConnection().importSQL(file.getPath()));
			assertEquals(open, TestDb.connectionsMade(watch));
		}
		assertEquals(Arrays.asList("1", "2"), TestDb.column("SELECT ID FROM IMPORT_T ORDER BY ID"));

		// a failing line or a missing file is told to the caller
		Files.write(file.toPath(), Arrays.asList("INSERT INTO IMPORT_T VALUES (3)", "INSERT INTO NO_SUCH_TABLE VALUES (4)"));
		// The second line names a table that does not exist, so the import reports false.
		assertFalse(new CopyOfDBConnection().importSQL(file.getPath()));
		assertFalse(new CopyOfDBConnection().importSQL(file.getPath() + ".missing"));
	}
}
