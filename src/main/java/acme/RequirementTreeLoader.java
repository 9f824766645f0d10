package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the requirement tree from what DbAccess.getTreeQueries().prepareRequirementTree() read.
 */
public class RequirementTreeLoader {

	/** @param owner the component the client shows the tree in (none for the reports) */
	public RequirementTreeLoader(Object owner) {
	}

	/**
	 * @param depth how deep the client loads the tree; the reports load it whole
	 */
	public void load(short depth, ReportTreeNode root, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
		DbAccess.TreeQueries.build(DbAccess.getTreeQueries().requirementTree, (short) 4, root, nodes, index);
	}
}
