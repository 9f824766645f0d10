package com.zenrano.xcommon.utils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * General helpers shared by the launchers and the applications.
 */
public class CUtils {

	private static final String[] RESULT_NAMES = {"NOT_EXECUTED", "SUCCESS", "FAILURE", "INDEFINITE", "NOT_EXECUTABLE", null, "UNKNOWN", null, "INFO"};
	private static final String[] RESULT_USER_NAMES = {"not executed", "success", "failure", "indefinite", "not executable", null, "unknown", null, "info"};

	/**
	 * @return the folder the program runs in
	 */
	public static String getCurrentLocation() {
		return new File("").getAbsolutePath();
	}

	/**
	 * @return the name of the executable on this system ("java" becomes "java.exe" on Windows)
	 */
	public static String getExecutableName(String name) {
		return isWindows() ? name + ".exe" : name;
	}

	/**
	 * @return the name of the script on this system ("testrunner" becomes "testrunner.bat" on Windows, "testrunner.sh" elsewhere)
	 */
	public static String getBatchName(String name) {
		return isWindows() ? name + ".bat" : name + ".sh";
	}

	/**
	 * @return the classpath delimiter of this system (';' on Windows, ':' elsewhere)
	 */
	public static char getClasspathDelimiterChar() {
		return File.pathSeparatorChar;
	}

	private static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	public static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return the elements of the second vector that the first holds too, in the second's order (elements compared by
	 * their text, so that an id held as an Integer and as a String is the same): [3, 5, 8] and [5, 8, 9] give [5, 8]
	 */
	public static java.util.Vector vectorIntersection(java.util.Vector first, java.util.Vector second) {
		java.util.HashSet<String> held = new java.util.HashSet<String>();
		for (Object element : first) {
			held.add(String.valueOf(element));
		}
		java.util.Vector intersection = new java.util.Vector();
		for (Object element : second) {
			if (held.contains(String.valueOf(element))) {
				intersection.add(element);
			}
		}
		return intersection;
	}

	/**
	 * Shows an error in a dialog, or on the error output when there is no display.
	 */
	public static void showErrorMessage(Component parent, String title, String content, String resolution, int type) {
		showErrorMessage(parent, title, content + "<br/><br/>" + resolution, type);
	}

	public static void showErrorMessage(Component parent, String title, String content, int type) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + content.replaceAll("<[^>]*>", " "));
		} else {
			JOptionPane.showMessageDialog(parent, "<html>" + content + "</html>", title, type);
		}
	}

	public static String resultToString(short result) {
		return ((result >= 0) && (result < RESULT_NAMES.length) && (RESULT_NAMES[result] != null)) ? RESULT_NAMES[result] : "UNKNOWN(" + result + ")";
	}

	public static String resultToUserString(short result) {
		return ((result >= 0) && (result < RESULT_USER_NAMES.length) && (RESULT_USER_NAMES[result] != null)) ? RESULT_USER_NAMES[result] : "unknown (" + result + ")";
	}

	/**
	 * Brings a settings file of the working folder up to date with the one shipped with the program
	 * (at the root of the classpath): a missing file is created from it, and the settings the file lacks
	 * are added at its end with their shipped values.
	 */
	public static void updateConf(String confFile) {
		try (InputStream shipped = CUtils.class.getResourceAsStream("/" + confFile)) {
			if (shipped == null) {
				return;
			}
			byte[] content = shipped.readAllBytes();
			File file = new File(confFile);
			if (!file.exists()) {
				Files.write(file.toPath(), content);
				return;
			}
			Properties defaults = new Properties();
			defaults.load(new java.io.ByteArrayInputStream(content));
			Properties current = new Properties();
			try (InputStream in = Files.newInputStream(file.toPath())) {
				current.load(in);
			}
			StringBuilder missing = new StringBuilder();
			for (String key : new java.util.TreeSet<String>(defaults.stringPropertyNames())) {
				if (current.getProperty(key) == null) {
					missing.append(System.lineSeparator()).append(key).append('=').append(defaults.getProperty(key));
				}
			}
			if (missing.length() > 0) {
				Files.write(file.toPath(), missing.append(System.lineSeparator()).toString().getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
			}
		} catch (IOException e) {
			System.err.println("cannot update " + confFile + ": " + e.getMessage());
		}
	}

	/**
	 * @return the result code of a verdict word as users write it (case ignored): success, pass, passed, ok give 1;
	 * failure, fail, failed, error, ko give 2; indefinite gives 3; skipped gives 4; info gives 8; any other word 6 (unknown)
	 */
	public static short resultUserStringToShort(String verdict) {
		switch (verdict.trim().toLowerCase()) {
			case "success": case "pass": case "passed": case "ok":
				return 1;
			case "failure": case "fail": case "failed": case "error": case "ko":
				return 2;
			case "indefinite":
				return 3;
			case "skipped":
				return 4;
			case "info":
				return 8;
			default:
				return 6;
		}
	}

	/**
	 * Opens the address in the system's browser (an error is printed where there is none).
	 */
	public static void openBrowser(URI uri) {
		try {
			Desktop.getDesktop().browse(uri);
		} catch (Exception e) {
			System.err.println("cannot open " + uri + " in a browser: " + e);
		}
	}

	/**
	 * @return the map's entries ordered by their values (Comparable), in a map that keeps that order
	 */
	public static java.util.Map sortMapByValue(java.util.Map map) {
		java.util.List<java.util.Map.Entry> entries = new java.util.ArrayList<java.util.Map.Entry>(map.entrySet());
		entries.sort((a, b) -> ((Comparable) a.getValue()).compareTo(b.getValue()));
		java.util.Map sorted = new java.util.LinkedHashMap();
		for (java.util.Map.Entry entry : entries) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sorted;
	}

	/** @return the elements in their natural order */
	public static java.util.Enumeration sortEnumeration(java.util.Enumeration enumeration) {
		java.util.List list = java.util.Collections.list(enumeration);
		java.util.Collections.sort(list);
		return java.util.Collections.enumeration(list);
	}

	/**
	 * Asks a question in a dialog with the given choices (the first one: yes, the second: no).
	 * @return the index of the choice, -1 when the dialog is closed; with no display, 1 (no)
	 */
	public static int showQuestionNoYesMessage(javax.swing.JPanel parent, String title, String content, String question, int type, Object[] options) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + content.replaceAll("<[^>]*>", " ") + " " + question + " -> no");
			return 1;
		}
		return JOptionPane.showOptionDialog(parent, "<html>" + content + "<br/><br/>" + question + "</html>", title, JOptionPane.YES_NO_OPTION, type,
				null, options, options[1]);
	}

	/** @return the map's entries ordered by their keys (Comparable) */
	public static java.util.Map sortMapByKey(java.util.Map map) {
		return new java.util.TreeMap(map);
	}

	/** @return the texts in alphabetical order (case ignored), in a new vector */
	public static java.util.Vector sortStringVector(java.util.Vector texts) {
		java.util.Vector sorted = new java.util.Vector(texts);
		sorted.sort((a, b) -> ((String) a).compareToIgnoreCase((String) b));
		return sorted;
	}

	/** @return the elements without their repeats, in the order of their first occurrence, in a new vector */
	public static java.util.Vector removeDuplicates(java.util.Vector elements) {
		return new java.util.Vector(new java.util.LinkedHashSet(elements));
	}

	/**
	 * Opens the file with the program the system associates with it (an error is printed where there is none).
	 */
	public static void openFile(java.io.File file) {
		try {
			Desktop.getDesktop().open(file);
		} catch (Exception e) {
			System.err.println("cannot open " + file + ": " + e);
		}
	}
	// --- we: defects in the client ---
	/**
	 * Opens the address (a URL given as text, such as a tracker's new-bug page) in the system's browser.
	 */
	public static void openBrowser(String url) {
		try {
			openBrowser(new URI(url));
		} catch (java.net.URISyntaxException e) {
			System.err.println("cannot open " + url + " in a browser: " + e);
		}
	}
}
