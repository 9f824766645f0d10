package com.zenrano.xcommon.type.descriptor;

/**
 * A name and a description, e.g. a test case's title and its steps.
 */
public class CNameAndDescriptionDescriptor extends CDescriptor {

	public String name;
	public String description;

	public CNameAndDescriptionDescriptor(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", description:" + description + ")";
	}
}
