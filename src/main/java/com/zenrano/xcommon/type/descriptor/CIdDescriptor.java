package com.zenrano.xcommon.type.descriptor;

/**
 * An id read from the database.
 */
public class CIdDescriptor {

	public int id;

	public CIdDescriptor(int id) {
		this.id = id;
	}
}
