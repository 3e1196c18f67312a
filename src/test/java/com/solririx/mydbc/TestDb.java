package com.solririx.mydbc;

import com.solririx.utils.PropertiesUtil;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** Plain JDBC on the example's databases, for setting up and reading back tables. */
public class TestDb {
	private static final String URL = PropertiesUtil.getProperty("db.properties", "mysql.url");

	public static Connection connect(String database) throws SQLException {
		// a table a broken test leaves locked fails its DROP in seconds, not after a year
		return DriverManager.getConnection(URL.replace("/test?", "/" + database + "?")
				+ "&sessionVariables=lock_wait_timeout=10", "root", "");
	}

	public static void exec(String... sqls) throws SQLException {
		execIn("test", sqls);
	}

	public static void execIn(String database, String... sqls) throws SQLException {
		try (Connection con = connect(database); Statement stmt = con.createStatement()) {
			for (String sql : sqls) {
				stmt.execute(sql);
			}
		}
	}

	/** The first column of each row, as text. */
	public static List<String> column(String sql) throws SQLException {
		return columnIn("test", sql);
	}

	public static List<String> columnIn(String database, String sql) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (Connection con = connect(database); Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	/** How many connections the server has been asked for so far, read on the caller's connection. */
	public static int connectionsMade(Connection watch) throws SQLException {
		try (Statement stmt = watch.createStatement();
				ResultSet rs = stmt.executeQuery("SHOW GLOBAL STATUS LIKE 'Connections'")) {
			rs.next();
			return rs.getInt(2);
		}
	}

	/**
	 * A class loader of the library alone (and JDOM), with a new folder first on its class path
	 * holding a mydbc-config.properties of the given lines.
	 */
	public static URLClassLoader isolated(String settings) throws Exception {
		File dir = Files.createTempDirectory("mydbc-settings").toFile();
		dir.deleteOnExit();
		File file = new File(dir, "mydbc-config.properties");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write(settings);
		}
		return new URLClassLoader(new URL[] { dir.toURI().toURL(),
				PropertiesUtil.class.getProtectionDomain().getCodeSource().getLocation(),
				Element.class.getProtectionDomain().getCodeSource().getLocation() },
				ClassLoader.getSystemClassLoader().getParent());
	}
}
