package com.zenrano.xcommon.type.descriptor;

/**
 * A named value, e.g. an argument of a web service call.
 */
public class CNameAndValueDescriptor {

	public String name;
	public String value;

	public CNameAndValueDescriptor(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
