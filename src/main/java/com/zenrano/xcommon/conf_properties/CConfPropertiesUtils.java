package com.zenrano.xcommon.conf_properties;

import java.util.Hashtable;

/**
 * Helpers of the settings files, which number the settings of each connector from 0.
 */
public class CConfPropertiesUtils {

	/**
	 * @return the name of the setting of the connector at that index, e.g. "feature.sso.selection.0"
	 */
	public static String getIndexedPropertyName(String name, int index) {
		return name + "." + index;
	}

	/**
	 * @return the table of a setting written as "name:value;name:value" (empty if the value is null)
	 */
	static Hashtable<String, String> toHashtable(String value) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (value != null) {
			for (String pair : value.split(";")) {
				int colon = pair.indexOf(':');
				if (colon > 0) {
					table.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
				}
			}
		}
		return table;
	}

	/**
	 * @return the setting of each of the connectors, "" where the file lacks it
	 */
	static String[] getIndexedProperties(java.util.Properties properties, String name, int nbConnectors) {
		String[] values = new String[Math.max(nbConnectors, 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = properties.getProperty(getIndexedPropertyName(name, i), "").trim();
		}
		return values;
	}
}
