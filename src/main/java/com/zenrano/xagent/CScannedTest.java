package com.zenrano.xagent;

import java.util.LinkedHashMap;

/**
 * A test found by a launcher's physical scan: its name, the path relative to the test root
 * (with the scan's separator), the same path with "/" separators, and its testcases.
 */
public class CScannedTest {

	private String name;
	private String relativePath;
	private String canonicalPath;
	private String content;
	private LinkedHashMap<Integer, String> scannedTestcases = new LinkedHashMap<Integer, String>();

	public CScannedTest(String name, String relativePath, String canonicalPath, String content) {
		this.name = name;
		this.relativePath = relativePath;
		this.canonicalPath = canonicalPath;
		this.content = content;
	}

	public CScannedTest(String name, String canonicalPath) {
		this(name, canonicalPath, canonicalPath, null);
	}

	public String getName() {
		return name;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getCanonicalPath() {
		return canonicalPath;
	}

	public void addScannedTestcase(int index, String name) {
		scannedTestcases.put(index, name);
	}

	public LinkedHashMap<Integer, String> getScannedTestcases() {
		return scannedTestcases;
	}

	public boolean equals(Object o) {
		return (o instanceof CScannedTest) && ((CScannedTest) o).canonicalPath.equals(canonicalPath) && ((CScannedTest) o).name.equals(name);
	}

	public int hashCode() {
		return (canonicalPath + "/" + name).hashCode();
	}
}
