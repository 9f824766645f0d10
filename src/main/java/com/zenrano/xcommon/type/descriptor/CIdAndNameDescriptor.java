package com.zenrano.xcommon.type.descriptor;

/**
 * An id and a name, e.g. a folder's parent and the folder's name.
 */
public class CIdAndNameDescriptor extends CDescriptor {

	public int id;
	public String name;

	public CIdAndNameDescriptor(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
