package com.solririx.mydbc.database;

import com.solririx.mydbc.consts.DBConsts;

/**
 * Measures the steps of a run; its lines are printed only when TIME_TESTER is true.
 */
public class TimeTester {
	private String name;
	private long begin;
	private long last;

	public TimeTester(String name) {
		this.name = name;
		start();
	}

	public void start() {
		begin = last = System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds since the last mark
	 */
	public long test(String label) {
		long now = System.currentTimeMillis();
		long used = now - last;
		last = now;
		print(label + ":" + used + "ms");
		return used;
	}

	public void end() {
		print("total:" + (System.currentTimeMillis() - begin) + "ms");
	}

	private void print(String text) {
		if (DBConsts.isTimeTester) {
			System.out.println("[" + name + "] " + text);
		}
	}
}
