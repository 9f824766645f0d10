package com.zenrano.xcommon.utils;

/**
 * Traces of the applications.
 */
public class CTraceUtils {

	/**
	 * Prints the message after its header when the trace is enabled and its level is within the threshold
	 * (errors, level 1, go to the error output).
	 */
	public static void trace(short level, short threshold, boolean enabled, String header, String message) {
		if (enabled && (level <= threshold)) {
			((level == 1) ? System.err : System.out).println(header + message);
		}
	}
}
