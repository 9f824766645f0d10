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
}
