package com.zenrano.xcommon.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * String escaping helpers.
 */
public class CTextUtils {

	/**
	 * @return the text escaped for an XML attribute value (or element text)
	 */
	public static String escapeAttributeString(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * @return the text encoded for a URL (query parameter value)
	 */
	public static String escapeURLString(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * @return the text with a backslash before each regular expression metacharacter, so that it is read
	 * literally both as a pattern and as a replacement
	 */
	public static String escapeStringforRegex(String text) {
		return text.replaceAll("([\\\\^$.|?*+()\\[\\]{}])", "\\\\$1");
	}

	/**
	 * @return the text encoded for a URI query parameter value
	 */
	public static String escapeURIParameters(String text) {
		return escapeURLString(text);
	}

	/**
	 * @return the first length characters of the text (all of it when shorter)
	 */
	public static String left(String text, int length) {
		return (text.length() > length) ? text.substring(0, length) : text;
	}
}
