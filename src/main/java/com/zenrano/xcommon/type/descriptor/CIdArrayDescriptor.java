package com.zenrano.xcommon.type.descriptor;

import java.util.ArrayList;

/**
 * A list of ids, e.g. the tests linked to an issue.
 */
public class CIdArrayDescriptor {

	public ArrayList<Integer> idArray = new ArrayList<Integer>();
}
