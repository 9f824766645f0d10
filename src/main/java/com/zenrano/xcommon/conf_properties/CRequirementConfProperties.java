package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.FileInputStream;
import java.util.Hashtable;

/**
 * The requirement connectors (requirement.conf), numbered from 0: the system of each one
 * ("Integrated" for the requirements kept in the database) and its colours of statuses and priorities.
 */
public class CRequirementConfProperties implements IConstants {

	private final String selectionPropertyName = "feature.requirement.selection";
	private final String statusColorsPropertyName = "feature.requirement.statuscolors";
	private final String priorityColorsPropertyName = "feature.requirement.prioritycolors";

	private CSortedProperties properties = new CSortedProperties();

	/** the system of each connector */
	public String[] requirementSelection = new String[0];

	/** number of connectors, -1 when the file could not be read */
	public int nbConnectors = -1;

	/** each connector's server: its address, the paths of its issues and projects, the address pattern of
	 * an issue (feature.requirement.url, .urlissues, .urlprojects, .urlpattern) */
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

	public CRequirementConfProperties(String aPropertiesFileName) {
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			properties.load(inputStream);
			requirementSelection = CBugTrackingConfProperties.loadSelections(properties, selectionPropertyName);
			nbConnectors = requirementSelection.length;
			urlXmlRpcServer = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.url", nbConnectors);
			urlXmlRpcServerPostfixIssues = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.urlissues", nbConnectors);
			urlXmlRpcServerPostfixProjects = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.urlprojects", nbConnectors);
			urlPattern = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.urlpattern", nbConnectors);
			filterProjects = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.filterprojects", nbConnectors);
			filterStatus = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.filterstatus", nbConnectors);
			filterIssueTypes = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.filterissuetypes", nbConnectors);
			filterCustomArgument = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.filtercustomargument", nbConnectors);
			customFields = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.customfields", nbConnectors);
			authentication = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.authentication", nbConnectors);
			username = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.username", nbConnectors);
			password = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.password", nbConnectors);
			urlNewRequirement = CConfPropertiesUtils.getIndexedProperties(properties, "feature.requirement.urlnewrequirement", nbConnectors);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Getting properties file failed !!! " + e);
		}
	}

	/** @return the colour of each requirement status of the connector, by status name */
	public Hashtable<String, String> getStatusColorHashtable(int index) {
		return CConfPropertiesUtils.toHashtable(properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName(statusColorsPropertyName, index)));
	}

	/** @return the colour of each requirement priority of the connector, by priority name */
	public Hashtable<String, String> getPriorityColorHashtable(int index) {
		return CConfPropertiesUtils.toHashtable(properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName(priorityColorsPropertyName, index)));
	}

	/** @return the password of the connector's user */
	public String getPassword(int index) {
		return password[index];
	}

	// --- the creation of a requirement in the connector's system (Actions.showCreateRequirementDialog) ---
	/** each connector's page that creates a requirement in its system (.urlnewrequirement; project_id stands for the
	 *  project), opened in a browser */
	public String[] urlNewRequirement = new String[0];

	/** @return whether the connector's requirements are created from the client's own form, in its system (.synchronous) */
	public boolean isSynchronous(int index) {
		return Boolean.parseBoolean(properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName("feature.requirement.synchronous", index)));
	}
}
