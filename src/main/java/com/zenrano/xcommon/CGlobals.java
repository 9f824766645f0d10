package com.zenrano.xcommon;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Values shared by the applications.
 */
public class CGlobals {

	/** the names of the plug-ins that a licence can be for (IConstants.PLUGIN_NAME_...) */
	public static final Vector<String> pluginNameVector = new Vector<String>();

	static {
		for (Field field : IConstants.class.getFields()) {
			try {
				if (field.getName().startsWith("PLUGIN_NAME_") && !"".equals(field.get(null))) {
					pluginNameVector.add((String) field.get(null));
				}
			} catch (IllegalAccessException e) {
				// the constants are public
			}
		}
	}
}
