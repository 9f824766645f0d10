package com.zenrano.xcommon.type.descriptor;

import java.util.ArrayList;

/**
 * A name and a list of ids, e.g. a folder and its sub-folders.
 */
public class CNameAndIdArrayDescriptor extends CDescriptor {

	public String name;
	public ArrayList idArray;

	public CNameAndIdArrayDescriptor(String name, ArrayList idArray) {
		this.name = name;
		this.idArray = idArray;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", ids:" + idArray + ")";
	}
}
