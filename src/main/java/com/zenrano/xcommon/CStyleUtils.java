package com.zenrano.xcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scales the styles of the user interface to the screen and to the user's font size.
 */
public class CStyleUtils {

	/**
	 * @return the CSS with each font size in points multiplied by the scale and by the font size over 12 (the
	 * size the CSS is written for)
	 */
	public static String scaleCss(float scale, int fontSize, String css) {
		Matcher sizes = Pattern.compile("(\\d+)pt").matcher(css);
		StringBuffer scaled = new StringBuffer();
		while (sizes.find()) {
			sizes.appendReplacement(scaled, Math.round(Integer.parseInt(sizes.group(1)) * scale * fontSize / 12f) + "pt");
		}
		sizes.appendTail(scaled);
		return scaled.toString();
	}

	/**
	 * @return the XML of a form or a table's presentation with its sizes (the attributes preferedSize, minimumSize,
	 * maximumSize, width and height) multiplied by the scale
	 */
	public static String scaleFormSizes(float scale, String xml) {
		Matcher sizes = Pattern.compile("((?:preferedSize|minimumSize|maximumSize|width|height)\\s*=\\s*\")(\\d+)(\")").matcher(xml);
		StringBuffer scaled = new StringBuffer();
		while (sizes.find()) {
			sizes.appendReplacement(scaled, sizes.group(1) + Math.round(Integer.parseInt(sizes.group(2)) * scale) + sizes.group(3));
		}
		sizes.appendTail(scaled);
		return scaled.toString();
	}
}
