/*
 * Builds a fresh entry set on each call by copying the entries into a TreeMap, so callers iterate
 * a snapshot in key order instead of the hash order of Properties.
 */
package com.zenrano.xcommon;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Properties that are listed, and so stored, in the order of their names.
 */
public class CSortedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		// Keys are ordered by their natural ordering, so they must be mutually comparable, as
		// String keys are.
		TreeMap<Object, Object> sorted = new TreeMap<Object, Object>();
		for (Map.Entry<Object, Object> entry : super.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		// The LinkedHashSet keeps the TreeMap's order; removing from this copy leaves the
		// properties unchanged.
		return Collections.synchronizedSet(new LinkedHashSet<Map.Entry<Object, Object>>(sorted.entrySet()));
	}
}
