package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;
import com.zenrano.xcommon.IConstants;

import java.io.FileInputStream;

/**
 * The licence keys (plugin.conf): one line license.plugin.&lt;plug-in name&gt; = &lt;key&gt; for each.
 */
public class CPluginConfProperties implements IConstants {

	private CSortedProperties properties;

	public CPluginConfProperties(String aPropertiesFileName) {
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			CSortedProperties loaded = new CSortedProperties();
			loaded.load(inputStream);
			properties = loaded;
		} catch (Exception e) {
			// no licence file: no licence
		}
	}

	/** @return the keys read, null when there is no file */
	public CSortedProperties getProperties() {
		return properties;
	}
}
