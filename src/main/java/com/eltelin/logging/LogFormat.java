package com.eltelin.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of the log recording: the day in the log file's name and the time before each line.
 */
public class LogFormat {
	/**
	 * A new formatter is made on each call because SimpleDateFormat instances are not thread-safe.
	 * The default time zone applies.
	 */
	public static String fileSuffix() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The log test expects this text followed by two spaces, for example "2024-01-31 08:05:09
	 * I/Tag(...)".
	 */
	public static String linePrefix() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
