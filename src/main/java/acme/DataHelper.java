package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The current agent: the machine the client runs on, registered as an agent (table_agent) under its host name, so
 * that campaign sessions can be run on it.
 */
public class DataHelper {

	/**
	 * @return the id of the agent named after this machine, null when none is registered
	 */
	public static String getCurrentAgentId() {
		return DataAccessFacade.text("SELECT MIN(agent_id) FROM table_agent WHERE agent_name=?", getHostName());
	}

	/**
	 * Registers this machine as an agent.
	 * @return its id, null when the row can't be written
	 */
	public static String createCurrentAgent() {
		String lastAgentId = DataAccessFacade.text("SELECT COALESCE(MAX(agent_id), 0) FROM table_agent");
		if (lastAgentId == null) {
			return null;
		}
		int agentId = Integer.parseInt(lastAgentId) + 1;
		return (DbAccess.update("INSERT INTO table_agent (agent_id, agent_name) VALUES (?, ?)", agentId, getHostName()) == 1) ? "" + agentId : null;
	}

	/**
	 * @return the name of the agent, null when there is no such agent
	 */
	public static String getAgentName(String agentId) {
		return DataAccessFacade.text("SELECT agent_name FROM table_agent WHERE agent_id=?", agentId);
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	// --- wh: the client's start ---
	/**
	 * Sets the caches of the logged-in user's session anew: the items loaded for the former session are dropped, and
	 * the companies, test categories and folders the trees may show are the ones the user's teams are given (with the
	 * user's own folders and the folders above them), as the server gives them; a profile without a name has all the
	 * rights.
	 */
	public static void initCaches() {
		AppContext.getEntityCache().clear();
		String userId = AppContext.currentUserId;
		Vector<Integer> teams = DataAccessFacade.reader().getUserTeams(userId);
		AppContext.fullAccess = teams.isEmpty() || (DataAccessFacade.reader().getProfileName(userId, "" + teams.get(0)).length() == 0);
		AppContext.allowedCompanyIds = parseIds(DataAccessFacade.reader().getCompanyIdsForUser(userId));
		AppContext.allowedTestSetIds = parseIds(DataAccessFacade.reader().getCategoryIdsForUser(userId));
		Vector<Integer> folderIds = parseIds(DataAccessFacade.reader().getFolderIdsForUser(userId));
		folderIds.addAll(parseIds(DataAccessFacade.reader().getDefaultFolderIds(userId)));
		folderIds.add(Integer.valueOf(DataAccessFacade.reader().getDefaultFolderId(userId)));
		HashMap<Integer, CIdDescriptor> parents = DataAccessFacade.database().queryIdDescriptors((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
		AppContext.allowedFolderIds = new Vector<Integer>();
		for (Integer folderId : folderIds) {
			// the folder and those above it, up to the trees' own root folders (ids up to 13)
			for (Integer id = folderId; (id != null) && (id > 13) && !AppContext.allowedFolderIds.contains(id); id = (parents.get(id) == null) ? null : parents.get(id).id) {
				AppContext.allowedFolderIds.add(id);
			}
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "full access: " + AppContext.fullAccess + ", folders: " + AppContext.allowedFolderIds);
	}

	private static Vector<Integer> parseIds(String idsXml) {
		Vector<Integer> ids = new Vector<Integer>();
		NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(idsXml), "//@id");
		for (int i = 0; i < items.getLength(); i++) {
			ids.add(Integer.valueOf(items.item(i).getNodeValue()));
		}
		return ids;
	}

	/** @return the name of each item (DataAccessFacade.itemsXml), by id */
	public static Hashtable<Integer, String> parseNameMap(String itemsXml) {
		Hashtable<Integer, String> names = new Hashtable<Integer, String>();
		NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(itemsXml), "//item");
		for (int i = 0; i < items.getLength(); i++) {
			names.put(Integer.valueOf(((Element) items.item(i)).getAttribute("id")), ((Element) items.item(i)).getAttribute("name"));
		}
		return names;
	}

	/** @return the id of each item, by name */
	public static Hashtable<String, Integer> parseIndexMap(String itemsXml) {
		Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
		parseNameMap(itemsXml).forEach((id, name) -> ids.put(name, id));
		return ids;
	}

	/** @return the days of each user (items of a user's id and a day: one item a day), by user */
	public static Hashtable<Integer, Vector<Integer>> parseWeekendMap(String itemsXml) {
		Hashtable<Integer, Vector<Integer>> days = new Hashtable<Integer, Vector<Integer>>();
		NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(itemsXml), "//item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			days.computeIfAbsent(Integer.valueOf(item.getAttribute("id")), id -> new Vector<Integer>()).add(Integer.valueOf(item.getAttribute("name")));
		}
		return days;
	}

	/**
	 * The spell checker of the editors in the user's language: the program has none (no spell checker library, and
	 * no editor of the client checks its text), so the editors stay unchecked; the start says so in its trace.
	 */
	public static void installSpellChecker(String language) {
		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "no spell checker for the language " + language + ": the editors' text is not checked");
	}

	/**
	 * Finds the PDF converter (wkhtmltopdf) on this machine: in the program's path.
	 * @return its folder, null when there is none
	 */
	public static String installPdfConverter() {
		for (String folder : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			if (new File(folder, "wkhtmltopdf").canExecute() || new File(folder, "wkhtmltopdf.exe").canExecute()) {
				return folder;
			}
		}
		return null;
	}
}
