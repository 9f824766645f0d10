package com.zenrano.xcommon.utils;

import org.json.JSONObject;
import org.json.JSONArray;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;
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
	 * @return the parts of the text between the delimiters, trimmed, without empty ones (none for an empty text)
	 */
	public static Vector<String> delimitedStringToStringVector(String text, String delimiter) {
		Vector<String> vector = new Vector<String>();
		if (text != null) {
			for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
				if (part.trim().length() > 0) {
					vector.add(part.trim());
				}
			}
		}
		return vector;
	}

	/**
	 * @return the integers of a comma-separated text ("1,2,3"), none for an empty text
	 */
	public static Vector<Integer> delimitedStringToIntegerVector(String text) {
		Vector<Integer> vector = new Vector<Integer>();
		for (String part : delimitedStringToStringVector(text, ",")) {
			vector.add(Integer.valueOf(part));
		}
		return vector;
	}

	/** @return the bytes read as UTF-8 text */
	public static String byteArrayToString(byte[] bytes) {
		return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * @return the text of a pseudo-HTML text (as issue trackers write descriptions): line breaks and
	 * paragraphs become new lines, other tags go, entities are decoded
	 */
	public static String pseudoHtmlToPlainTextFormatting(String html) {
		return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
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

	/** @return the XML document as JSON (org.json: an element's attributes and children become its members, values kept as text) */
	public static String xmlToJson(String xml) {
		return org.json.XML.toJSONObject(xml, true).toString();
	}

	/**
	 * @return the name of each object of the JSON array ({"id":..., "name":...}), by id
	 */
	public static Hashtable<Integer, String> jsonObjectsToIdNameHashtable(JSONArray objects) {
		Hashtable<Integer, String> names = new Hashtable<Integer, String>();
		for (int i = 0; i < objects.length(); i++) {
			names.put(objects.getJSONObject(i).getInt("id"), objects.getJSONObject(i).getString("name"));
		}
		return names;
	}

	/**
	 * @return the value as an array: itself if it is one, an array of it if it is an object (XML turned into JSON
	 * gives one element as an object), null for anything else
	 */
	public static JSONArray jsonConvertToArrayIfNeeded(Object value) {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		return (value instanceof JSONObject) ? new JSONArray().put(value) : null;
	}

	/**
	 * @return the percentage rounded half up to the given decimals, e.g. 66.666 with 2 gives "66.67"
	 */
	public static String roundPercentageToString(double percentage, int decimals) {
		return BigDecimal.valueOf(percentage).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	// --- wd: the SUTs of the statistics ---
	/**
	 * @return the attribute (a number) of each object (element with the attribute) of the XML: the ids of &lt;suts&gt;&lt;sut id=".."/&gt;...
	 */
	public static Vector<Integer> xmlObjectsToIntegerVector(String xml, String attribute) {
		Vector<Integer> values = new Vector<Integer>();
		org.w3c.dom.NodeList objects = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml), "//*[@" + attribute + "]");
		for (int i = 0; i < objects.getLength(); i++) {
			values.add(Integer.valueOf(((org.w3c.dom.Element) objects.item(i)).getAttribute(attribute)));
		}
		return values;
	}

	/**
	 * @return an SQL condition that the column is one of the ids: "column IN (1,2,3)", for Oracle (database type 2,
	 * which takes at most 1000 ids in a list) "column IN (...1000 ids) OR column IN (...)"; "1=0" when there is none
	 */
	public static String splitVectorIntegerToMultipleInClause(int databaseType, Vector ids, String column) {
		if (ids == null || ids.isEmpty()) {
			return "1=0";
		}
		int listSize = (databaseType == 2) ? 1000 : ids.size();
		StringBuilder clause = new StringBuilder();
		for (int i = 0; i < ids.size(); i += listSize) {
			clause.append((i > 0) ? " OR " : "").append(column).append(" IN (");
			for (int j = i; j < Math.min(ids.size(), i + listSize); j++) {
				clause.append((j > i) ? "," : "").append(Integer.parseInt("" + ids.get(j)));
			}
			clause.append(")");
		}
		return clause.toString();
	}

	/**
	 * @return the content with each image embedded as a data URL (src="data:image/...") given instead as a part of
	 * the e-mail it is sent in: src="cid:&lt;sessionId&gt;_&lt;its index&gt;", in the order of the images
	 */
	public static String replacePseudoImagesInEmailContent(String content, String sessionId) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("src=\"data:image/[^\"]*\"").matcher(content);
		StringBuffer replaced = new StringBuffer();
		int index = 0;
		while (matcher.find()) {
			matcher.appendReplacement(replaced, "src=\"cid:" + sessionId + "_" + (index++) + "\"");
		}
		matcher.appendTail(replaced);
		return replaced.toString();
	}

	/** @return the enumeration's elements in a vector */
	public static Vector enumerationToVector(java.util.Enumeration enumeration) {
		return new Vector(java.util.Collections.list(enumeration));
	}

	/** @return the values of the descriptors (CNameAndValueDescriptor) by name; of two of one name, the first */
	public static Hashtable nameAndValueDescriptorVectorToNameAndValueHashtable(Vector descriptors) {
		Hashtable values = new Hashtable();
		for (Object descriptor : descriptors) {
			com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor nameAndValue = (com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor) descriptor;
			if (!values.containsKey(nameAndValue.name) && (nameAndValue.value != null)) {
				values.put(nameAndValue.name, nameAndValue.value);
			}
		}
		return values;
	}
	// --- we: defects in the client ---
	/**
	 * @return the text of a pseudo-HTML text in Trac's wiki formatting (for the new-bug page of a tracker that reads
	 * it): bold in triple quotes, italics in double quotes, list items " * ", line breaks and paragraphs new lines,
	 * other tags go, entities are decoded
	 */
	public static String pseudoHtmlToTracFormatting(String html) {
		return pseudoHtmlToPlainTextFormatting(html.replaceAll("(?i)</?(b|strong)>", "'''").replaceAll("(?i)</?(i|em)>", "''")
				.replaceAll("(?i)<li>", " * ").replaceAll("(?i)</li>", "<br/>"));
	}
}
