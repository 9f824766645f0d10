package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The bug-tracking connectors (bugtracking.conf), numbered from 0: the system of each one
 * ("Integrated" for the bugs kept in the database, "None" for no bug tracking) and its colours of
 * statuses, severities and priorities.
 */
public class CBugTrackingConfProperties implements IConstants {

	private final String selectionPropertyName = "feature.bugtracking.selection";
	private final String statusColorsPropertyName = "feature.bugtracking.statuscolors";
	private final String severityColorsPropertyName = "feature.bugtracking.severitycolors";
	private final String priorityColorsPropertyName = "feature.bugtracking.prioritycolors";

	private CSortedProperties properties = new CSortedProperties();

	/** the system of each connector */
	public String[] bugTrackingSelection = new String[0];

	/** number of connectors, -1 when the file could not be read */
	public int nbConnectors = -1;

	/** each connector's server: its address, the paths of its issues and projects, the address pattern of
	 * an issue (feature.bugtracking.url, .urlissues, .urlprojects, .urlpattern) */
	public String[] urlXmlRpcServer = new String[0];
	public String[] urlXmlRpcServerPostfixIssues = new String[0];
	public String[] urlXmlRpcServerPostfixProjects = new String[0];
	public String[] urlPattern = new String[0];
	/** each connector's filters, custom argument and fields (.filterprojects, .filterstatus,
	 * .filterissuetypes, .filtercustomargument, .customfields) */
	public String[] filterProjects = new String[0];
	public String[] filterStatus = new String[0];
	public String[] filterIssueTypes = new String[0];
	public String[] filterCustomArgument = new String[0];
	public String[] customFields = new String[0];
	/** each connector's credentials: how it logs in (.authentication), user name and password (.username, .password) */
	public String[] authentication = new String[0];
	public String[] username = new String[0];
	private String[] password = new String[0];

	public CBugTrackingConfProperties(String aPropertiesFileName) {
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			properties.load(inputStream);
			bugTrackingSelection = loadSelections(properties, selectionPropertyName);
			nbConnectors = bugTrackingSelection.length;
			urlXmlRpcServer = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.url", nbConnectors);
			urlXmlRpcServerPostfixIssues = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.urlissues", nbConnectors);
			urlXmlRpcServerPostfixProjects = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.urlprojects", nbConnectors);
			urlPattern = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.urlpattern", nbConnectors);
			filterProjects = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.filterprojects", nbConnectors);
			filterStatus = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.filterstatus", nbConnectors);
			filterIssueTypes = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.filterissuetypes", nbConnectors);
			filterCustomArgument = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.filtercustomargument", nbConnectors);
			customFields = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.customfields", nbConnectors);
			authentication = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.authentication", nbConnectors);
			username = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.username", nbConnectors);
			password = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.password", nbConnectors);
			urlNewBug = CConfPropertiesUtils.getIndexedProperties(properties, "feature.bugtracking.urlnewbug", nbConnectors);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Getting properties file failed !!! " + e);
		}
	}

	/**
	 * @return the selections numbered from 0 up to the first one missing (at most 8)
	 */
	static String[] loadSelections(CSortedProperties properties, String selectionPropertyName) {
		Vector<String> selections = new Vector<String>();
		String label;
		while ((selections.size() < 8) && ((label = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName(selectionPropertyName, selections.size()))) != null)) {
			CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "====> Connector(" + selections.size() + "): " + label);
			selections.add(label.trim());
		}
		return selections.toArray(new String[0]);
	}

	private Hashtable<String, String> getColors(String propertyName, int index) {
		return CConfPropertiesUtils.toHashtable(properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName(propertyName, index)));
	}

	/** @return the colour of each bug status of the connector, by status name */
	public Hashtable<String, String> getStatusColorHashtable(int index) {
		return getColors(statusColorsPropertyName, index);
	}

	public Hashtable<String, String> getSeverityColorHashtable(int index) {
		return getColors(severityColorsPropertyName, index);
	}

	public Hashtable<String, String> getPriorityColorHashtable(int index) {
		return getColors(priorityColorsPropertyName, index);
	}

	/** @return the password of the connector's user */
	public String getPassword(int index) {
		return password[index];
	}

	// --- we: defects in the client ---
	/** each connector's page that creates a bug in its system (.urlnewbug; project_id, bug_description and
	 *  step_to_reproduce stand for the project, the description and the steps), opened in a browser */
	public String[] urlNewBug = new String[0];

	/** @return whether the connector's bugs are created from the client's own form, in its system (.synchronous) */
	public boolean isSynchronous(int index) {
		return Boolean.parseBoolean(properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName("feature.bugtracking.synchronous", index)));
	}
}
