package com.zenrano.xcommon;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * The terms of an application in a language, read from /localization/&lt;application&gt;_&lt;language&gt;_&lt;country&gt;.properties
 * on the classpath (American English when the language has none). A term's {0}, {1} take its arguments; a
 * term that the file lacks reads as its key's last part, with spaces for the underscores.
 */
public class CLocalization {

	private final String language;
	private final Properties terms = new Properties();

	public CLocalization(String application, String language, String country) {
		this.language = language;
		InputStream in = CLocalization.class.getResourceAsStream("/localization/" + application + "_" + language + "_" + country + ".properties");
		if (in == null) {
			in = CLocalization.class.getResourceAsStream("/localization/" + application + "_en_US.properties");
		}
		if (in != null) {
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				terms.load(reader);
			} catch (Exception e) {
				System.err.println("cannot read the terms of " + application + ": " + e.getMessage());
			}
		}
	}

	public String getLanguage() {
		return language;
	}

	/** @return the locale of the terms' language (date choosers show their month and day names in it) */
	public Locale getLocale() {
		return new Locale(language);
	}

	public String getTerm(String key, String... arguments) {
		String term = terms.getProperty(key);
		if (term == null) {
			term = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ').trim();
		}
		for (int i = 0; i < arguments.length; i++) {
			// an element's key stands for its term (getTerm("window_title._Search", "element.tests"))
			term = term.replace("{" + i + "}", arguments[i].matches("element\\.\\w+") ? getTerm(arguments[i]) : arguments[i]);
		}
		return term;
	}
}
