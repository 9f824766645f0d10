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

	public CBugTrackingConfProperties(String aPropertiesFileName) {
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			properties.load(inputStream);
			bugTrackingSelection = loadSelections(properties, selectionPropertyName);
			nbConnectors = bugTrackingSelection.length;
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
}
