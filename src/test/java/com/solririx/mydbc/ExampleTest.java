/*
 * Runs the two example entry points against the test database and checks the rows they leave:
 * Example.main writes two notes, and DBTool.main adds a new INFORMATION row. NOTE is dropped after
 * the class.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.dbpool.CopyOfDBConnection;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

import example.Example;

/** The example's program, and DBTool.main on the example's configuration. */
public class ExampleTest {

	@AfterClass
	public static void dropNotes() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS NOTE");
	}

	@Test
	public void theExampleAddsAndListsItsNotes() throws Exception {
		Example.main(new String[0]);
		assertEquals(Arrays.asList("First note", "It's the second"), TestDb.column("SELECT TITLE FROM NOTE ORDER BY ID"));
	}

	@Test
	public void dbToolMainStoresItsDraftWithTheWholeContent() throws Exception {
		// schema.sql is imported first so INFORMATION exists; the MAX(ID) read beforehand lets the
		// check require a row with a new ID.
		new CopyOfDBConnection().importSQL("example/schema.sql");
		List<String> before = TestDb.column("SELECT MAX(ID) FROM INFORMATION");
		DBTool.main(new String[0]);
		List<String> draft = TestDb.column("SELECT CONCAT(ID, ' ', STATUS, ' ', CHAR_LENGTH(CONTENT), ' ', RIGHT(CONTENT, 11))"
				+ " FROM INFORMATION ORDER BY ID DESC LIMIT 1");
		// The newest row must be a DRAFT whose content has 6000 to 6999 characters and ends with
		// the given eleven characters (RIGHT(CONTENT, 11)).
		assertTrue(draft + " after " + before, draft.get(0).matches("\\d+ DRAFT 6\\d{3} 旨在为公司储备人才。 ")
				&& !draft.get(0).startsWith(before.get(0) + " "));
	}
}
