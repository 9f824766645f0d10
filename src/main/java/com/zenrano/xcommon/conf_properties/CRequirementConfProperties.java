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

	public CRequirementConfProperties(String aPropertiesFileName) {
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			properties.load(inputStream);
			requirementSelection = CBugTrackingConfProperties.loadSelections(properties, selectionPropertyName);
			nbConnectors = requirementSelection.length;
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
}
