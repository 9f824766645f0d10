package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Tells that a connector added a node to one of the desktop client's trees (type 4 requirements, 9 bugs)
 * or changed a node's status. The desktop client's tree views are not in the build: the notices are traced.
 */
public class TreeNotifier {

	public static void notifyNode(short treeType, TreeNode node) {
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree notifier ]  ", "tree " + treeType + ": node added " + node.getUserObject());
	}

	public static void updateStatus(TreeNodeData data) {
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree notifier ]  ", "status of " + data + ": " + data.statusStr);
	}
}
