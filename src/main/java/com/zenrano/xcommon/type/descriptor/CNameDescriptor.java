package com.zenrano.xcommon.type.descriptor;

/**
 * A name read from the database.
 */
public class CNameDescriptor extends CDescriptor {

	public String name;

	public CNameDescriptor(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "(name:" + name + ")";
	}
}
