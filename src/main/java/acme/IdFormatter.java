package acme;

/**
 * The conversions between the ways a client object is named: its type's name ("test"), the key of its node in a
 * tree ("test_5", FactNodeData.buildKey), and the id a user types to go to it ("T_5", Actions.forceDisplay).
 */
public class IdFormatter {

	/** the prefix of each node type in the ids Actions.forceDisplay takes, by node type (none for the others) */
	private static final String[] DISPLAY_PREFIXES = new String[41];
	static {
		DISPLAY_PREFIXES[2] = "CT_";
		DISPLAY_PREFIXES[3] = "FL_";
		DISPLAY_PREFIXES[4] = "R_";
		DISPLAY_PREFIXES[5] = "S_";
		DISPLAY_PREFIXES[6] = "T_";
		DISPLAY_PREFIXES[7] = "TC_";
		DISPLAY_PREFIXES[8] = "C_";
		DISPLAY_PREFIXES[9] = "CS_";
		DISPLAY_PREFIXES[10] = "D_";
		DISPLAY_PREFIXES[11] = "SU_";
		DISPLAY_PREFIXES[12] = "US_";
		DISPLAY_PREFIXES[13] = "CM_";
		DISPLAY_PREFIXES[24] = "AG_";
		DISPLAY_PREFIXES[25] = "SC_";
		DISPLAY_PREFIXES[26] = "PR_";
		DISPLAY_PREFIXES[27] = "TA_";
		DISPLAY_PREFIXES[28] = "SP_";
		DISPLAY_PREFIXES[30] = "DO_";
		DISPLAY_PREFIXES[33] = "UG_";
		DISPLAY_PREFIXES[34] = "SR_";
		DISPLAY_PREFIXES[35] = "ES_";
		DISPLAY_PREFIXES[37] = "A_";
		DISPLAY_PREFIXES[38] = "RT_";
	}

	/** @return the start of the node keys of this type: "test_" (a root's key starts with "root_") */
	public static String getPrefix(short type) {
		return FactNodeData.typeName(type) + "_";
	}

	/** @return the node type of this type's name ("test" gives 6), 0 for a name of no type */
	public static short parseNodeType(String typeName) {
		for (short type = 1; type < DISPLAY_PREFIXES.length; type++) {
			if (FactNodeData.typeName(type).equals(typeName)) {
				return type;
			}
		}
		return 0;
	}

	/**
	 * @return the id Actions.forceDisplay takes for the node of this key: "T_5" for "test_5"; a root's key
	 *         ("root_7", the number its tree's type) gives "Z_7"; null for a key of a type that cannot be shown
	 */
	public static String toNodeKey(String nodeKey) {
		int separator = (nodeKey == null) ? -1 : nodeKey.lastIndexOf('_');
		if (separator <= 0) {
			return null;
		}
		short type = parseNodeType(nodeKey.substring(0, separator));
		String number = nodeKey.substring(separator + 1);
		if (type == 1) {
			return "Z_" + number;
		}
		return ((type > 0) && (DISPLAY_PREFIXES[type] != null)) ? DISPLAY_PREFIXES[type] + number : null;
	}

	/** @return the type of attachment owner of a node of this type: attachments are held by the node's type */
	public static short toOwnerType(short nodeType) {
		return nodeType;
	}
}
