/*
 * Tests the connection managers against the pools named in db.properties. A closed connection
 * handed back is not reused, and a pool's limit makes a timed request fail. The pools close only
 * after every getInstance caller has released, and CopyOfDBConnectionManager starts from a
 * properties file with no drivers line.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.dbpool.CopyOfDBConnectionManager;
import com.solririx.mydbc.dbpool.DBConnectionManager;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

/**
 * The db.properties pools. Each test gives back the manager it takes, so the last
 * release of each test closes the pools' free connections.
 */
public class ConnectionManagerTest {

	@Test
	public void aClosedConnectionIsPassedOver() throws Exception {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		try {
			Connection closed = manager.getConnection("mysql");
			closed.close();
			// The closed connection is freed as if it were good; the next request must skip it and
			// give a valid one.
			manager.freeConnection("mysql", closed);
			Connection con = manager.getConnection("mysql");
			assertNotSame(closed, con);
			assertTrue(con.isValid(1));
			manager.freeConnection("mysql", con);
		} finally {
			manager.release();
		}
	}

	@Test
	public void aPoolHandsOutNoMoreThanItsMaxconn() throws Exception {
		TestDb.exec("CREATE DATABASE IF NOT EXISTS mydbc2");
		DBConnectionManager manager = DBConnectionManager.getInstance();
		try {
			Connection first = manager.getConnection("mysql.mydbc2");
			Connection second = manager.getConnection("mysql.mydbc2");
			// Two are already out and none is freed, so the test expects a 200 ms wait to end in
			// null, meaning mysql.mydbc2 allows two at once.
			assertNull(manager.getConnection("mysql.mydbc2", 200));
			manager.freeConnection("mysql.mydbc2", first);
			// The connection just freed is the one handed out again.
			assertSame(first, manager.getConnection("mysql.mydbc2", 200));
			manager.freeConnection("mysql.mydbc2", first);
			manager.freeConnection("mysql.mydbc2", second);
		} finally {
			manager.release();
		}
	}

	@Test
	public void thePoolsCloseWhenTheLastClientReleases() throws Exception {
		DBConnectionManager first = DBConnectionManager.getInstance();
		DBConnectionManager second = DBConnectionManager.getInstance();
		Connection con = first.getConnection("mysql");
		first.freeConnection("mysql", con);
		first.release();
		// Only one of the two getInstance callers has released, so the free connection must still
		// be open.
		assertFalse(con.isClosed());
		second.release();
		assertTrue(con.isClosed());

		CopyOfDBConnectionManager copy = CopyOfDBConnectionManager.getInstance();
		con = copy.getConnection("mysql");
		assertTrue(con.isValid(1));
		copy.freeConnection("mysql", con);
		copy.release();
		assertTrue(con.isClosed());
	}

	@Test
	public void theCopyStartsWithoutADriversLine() throws Exception {
		// A separate class loader whose config names nodrivers.properties, written below with a
		// URL line only, so the class initialises afresh there.
		try (URLClassLoader loader = TestDb.isolated("DB_PROPERTY_FILE=nodrivers.properties\n")) {
			Files.write(new File(new File(loader.getURLs()[0].toURI()), "nodrivers.properties").toPath(),
					Arrays.asList("mysql.url=jdbc:mysql://127.0.0.1:3306/test"));
			assertNotNull(Class.forName(CopyOfDBConnectionManager.class.getName(), true, loader)
					.getMethod("getInstance").invoke(null));
		}
	}
}
