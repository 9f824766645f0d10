package com.zenrano.xcommon.utils;

import java.util.Vector;

/**
 * Conversions between collections and strings.
 */
public class CConversionUtils {

	/**
	 * @return the elements joined with the delimiter ("" for an empty vector)
	 */
	public static String vectorToDelimitedString(Vector<String> vector, String delimiter) {
		return String.join(delimiter, vector);
	}
}
