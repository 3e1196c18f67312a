/*
 * Stand-in for the outside logging library com.abcer.log: a small working replacement
 * with only the members mydbc calls, handing on to java.util.logging.
 */
package com.abcer.log;

public class Logger {
	private static final Logger LOGGER = new Logger();

	private final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("mydbc");

	public static Logger getLogger() {
		return LOGGER;
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}
}
