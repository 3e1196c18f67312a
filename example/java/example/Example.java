/*
 * Runs an end-to-end use of the library. CopyOfDBConnection first imports example/schema.sql, so
 * the tables exist before DBTool runs the addNotes operation and then the listNotes operation,
 * each looked up by name in OperationConfigRepository. The update counts and the found list are
 * read back by operation name and printed.
 */
package example;

import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.dbpool.CopyOfDBConnection;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's part: the schema is imported, then two operations of
 * config/mydbc/example-operations.xml run through DBTool with request-style parameters.
 */
public class Example {
	public static void main(String[] args) {
		new CopyOfDBConnection().importSQL("example/schema.sql");

		// One raw map feeds both operations, and each value is a String array, as request
		// parameters come.
		Map parameters = new HashMap();
		parameters.put("title", new String[] { "First note", "It's the second" });
		parameters.put("author", new String[] { "ann", "ann" });

		DBTool dbTool = new DBTool();
		ResultBean added = dbTool.execute(OperationConfigRepository.getOperationConfig("addNotes"), parameters, false);
		System.out.println("rows added: " + Arrays.toString(added.getUpdateResults("addNotes")));

		ResultBean found = dbTool.execute(OperationConfigRepository.getOperationConfig("listNotes"), parameters, false);
		System.out.println("notes of ann: " + found.getListResult("listNotes"));
	}
}
