package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads what the database answers for AppContext: the time tags (see DbAccess.CommonQueries.getTimeTags).
 */
public class ErrorHandler {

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
