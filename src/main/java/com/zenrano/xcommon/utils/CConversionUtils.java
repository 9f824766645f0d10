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

	/**
	 * @return the numbers the strings hold, in order (an empty vector for null)
	 */
	public static Vector<Integer> vectorStringToVectorInt(Vector<String> vector) {
		Vector<Integer> numbers = new Vector<Integer>();
		if (vector != null) {
			for (String text : vector) {
				numbers.add(Integer.valueOf(text.trim()));
			}
		}
		return numbers;
	}
}
