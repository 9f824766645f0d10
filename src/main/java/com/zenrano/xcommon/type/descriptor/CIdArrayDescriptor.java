package com.zenrano.xcommon.type.descriptor;

import java.util.ArrayList;

/**
 * A list of ids, e.g. the tests linked to an issue.
 */
public class CIdArrayDescriptor {

	public ArrayList<Integer> idArray = new ArrayList<Integer>();

	public CIdArrayDescriptor() {
	}

	public CIdArrayDescriptor(ArrayList idArray) {
		this.idArray = idArray;
	}

	@Override
	public String toString() {
		return "(ids:" + idArray + ")";
	}
}
