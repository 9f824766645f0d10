package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CLocalization;

/**
 * Localization helpers.
 */
public class CLocalizationUtils {

	/**
	 * @return the terms of the application in the locale, written as language_COUNTRY ("fr_FR"); a locale
	 * without a country takes the language's own ("fr" is fr_FR)
	 */
	public static CLocalization localToLocalization(String application, String locale) {
		String[] parts = locale.split("_");
		return new CLocalization(application, parts[0].toLowerCase(), (parts.length > 1) ? parts[1].toUpperCase() : parts[0].toUpperCase());
	}
}
