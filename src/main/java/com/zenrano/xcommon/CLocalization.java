package com.zenrano.xcommon;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The terms of the user interface in one language: the resource bundle named by the product
 * (<product>_<language>_<country>.properties on the classpath). A term that the bundle lacks reads as
 * its key followed by its arguments.
 */
public class CLocalization {

	private ResourceBundle bundle;

	public CLocalization(String product, String language, String country) {
		try {
			bundle = ResourceBundle.getBundle(product, new Locale(language, country));
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	/**
	 * @return the term, its {0}, {1}, ... replaced by the arguments
	 */
	public String getTerm(String key, String... arguments) {
		if ((bundle != null) && bundle.containsKey(key)) {
			return java.text.MessageFormat.format(bundle.getString(key), (Object[]) arguments);
		}
		return (arguments.length == 0) ? key : key + " " + String.join(" ", arguments);
	}
}
