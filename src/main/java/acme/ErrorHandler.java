package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads what the database answers for AppContext: the time tags (see DbAccess.CommonQueries.getTimeTags).
 * Keeps the errors the client met (handleError: when and where), and reads ids and images out of XML and HTML.
 */
public class ErrorHandler {

	private static final Vector<String> errors = new Vector<String>();

	/** records the error the caller met (the caller has traced what it was) */
	public static void handleError() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		errors.add(CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance()) + " " + caller.getClassName() + "." + caller.getMethodName()
				+ ":" + caller.getLineNumber());
	}

	/** @return the errors recorded, oldest first */
	public static Vector<String> getErrors() {
		return errors;
	}

	/** @return the ids (the id attributes) of the XML elements */
	public static Vector<Integer> toIdVector(NodeList objects) {
		Vector<Integer> ids = new Vector<Integer>();
		for (int i = 0; i < objects.getLength(); i++) {
			ids.add(Integer.valueOf(((Element) objects.item(i)).getAttribute("id")));
		}
		return ids;
	}

	/** @return the images embedded in the HTML as data URLs (src="data:image/...;base64,..."), in order */
	public static Vector<String> extractEmbeddedImages(String html) {
		Vector<String> images = new Vector<String>();
		Matcher matcher = Pattern.compile("src=\"(data:image/[^\"]*)\"").matcher((html == null) ? "" : html);
		while (matcher.find()) {
			images.add(matcher.group(1));
		}
		return images;
	}

	/** @return the name of each time tag, by id */
	public static Hashtable<Integer, String> parseTimeTagsFirst(String timeTagsXml) {
		Hashtable<Integer, String> names = new Hashtable<Integer, String>();
		NodeList timeTags = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(timeTagsXml), "//timetag");
		for (int i = 0; i < timeTags.getLength(); i++) {
			names.put(Integer.valueOf(((Element) timeTags.item(i)).getAttribute("id")), ((Element) timeTags.item(i)).getAttribute("name"));
		}
		return names;
	}

	/** @return the id of each time tag, by name */
	public static Hashtable<String, Integer> parseTimeTagsSecond(String timeTagsXml) {
		Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
		parseTimeTagsFirst(timeTagsXml).forEach((id, name) -> ids.put(name, id));
		return ids;
	}
}
