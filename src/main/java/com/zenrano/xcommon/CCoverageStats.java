package com.zenrano.xcommon;

import java.util.Iterator;
import java.util.Vector;

/**
 * The results of the test cases that cover an item (a specification): one result code a test case (0 not
 * executed, 1 success, 2 failure, 3 indefinite, 4 not executable).
 */
public class CCoverageStats implements Iterable<Short> {

	private final Vector<Short> results = new Vector<Short>();

	public void addResult(short result) {
		results.add(result);
	}

	public Iterator<Short> iterator() {
		return results.iterator();
	}
}
