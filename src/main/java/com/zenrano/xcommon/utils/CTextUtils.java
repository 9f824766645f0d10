package com.zenrano.xcommon.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * String escaping helpers.
 */
public class CTextUtils {

	/**
	 * @return the text escaped for an XML attribute value (or element text), its line breaks kept (an attribute read
	 * back turns a plain one into a space)
	 */
	public static String escapeAttributeString(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
				.replace("\n", "&#10;").replace("\r", "&#13;");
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

	/** @return the text escaped for a JSON string value ("" for null) */
	public static String escapeJsonValue(String text) {
		if (text == null) {
			return "";
		}
		String quoted = org.json.JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	/** @return the text encoded for a URI (query parameter value) */
	public static String escapeURIString(String text) {
		return escapeURLString(text);
	}

	/** @return the text for a CDATA section: "]]>" is split across two sections */
	public static String escapeStringForCDATA(String text) {
		return text.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * @return the name with the characters that names may not hold (&amp; ' " \\ &lt; &gt;) written as entities;
	 * rereplaceForbiddenCharacters gives the name back
	 */
	public static String replaceForbiddenCharacters(String text) {
		return text.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("\\", "&#92;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String rereplaceForbiddenCharacters(String text) {
		return text.replace("&gt;", ">").replace("&lt;", "<").replace("&#92;", "\\").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	/** @return the text without its invisible characters (control and format characters but tab, new line and return) */
	public static String removeInvisibleCharacters(String text) {
		return text.replaceAll("[\\p{Cc}\\p{Cf}&&[^\\t\\n\\r]]", "");
	}

	/** @return the text between the first start and the stop that follows it, "" when the text lacks them */
	public static String searchFirstInString(String text, String start, String stop) {
		int begin = text.indexOf(start);
		int end = (begin < 0) ? -1 : text.indexOf(stop, begin + start.length());
		return (end < 0) ? "" : text.substring(begin + start.length(), end);
	}

	/**
	 * @return a sentence as a label: its text without HTML tags, its spaces run together, cut to the length
	 */
	public static String sentenceToLabel(String sentence, int length) {
		String label = (sentence == null) ? "" : sentence.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		return left(label, length);
	}

	/** @return the index of the first match of the regular expression in the text, -1 when there is none */
	public static int indexOfRegex(String text, String regex) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(regex).matcher(text);
		return matcher.find() ? matcher.start() : -1;
	}

	/** @return the text without its characters outside ASCII (accents, symbols) */
	public static String removeNonAsciiCharacters(String text) {
		return text.replaceAll("[^\\x00-\\x7F]", "");
	}

	/** @return the text with the characters a file name cannot hold (\\ / : * ? " &lt; &gt; |) replaced by _ */
	public static String escapeFileName(String text) {
		return text.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** @return the text (its spaces around cut) without the double quotes around it: a CSV cell "12" gives 12 */
	public static String unDoubleQuote(String text) {
		String trimmed = text.trim();
		return ((trimmed.length() >= 2) && trimmed.startsWith("\"") && trimmed.endsWith("\"")) ? trimmed.substring(1, trimmed.length() - 1) : trimmed;
	}
}
