/*
 * Runs the shared tree base as tree type 5 and can replace a node's cell text with a result string
 * derived from that node's coverage statistics. This happens only when results are switched on and
 * the map holds statistics for the node.
 */
package acme;

import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xcommon.CCoverageStats;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Hashtable;

/**
 * The specification tree (tree 5: folders and specifications; ReleaseNodeData). It can show the results of
 * its specifications' test cases (setShowResults, setNodeResults: CCoverageStats by node).
 */
public class ObjectTreeController extends FactTreeBase {

	private boolean showResults;
	private Hashtable nodeResults = new Hashtable();

	public ObjectTreeController(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 5;
	}

	public void setShowResults(boolean showResults) {
		this.showResults = showResults;
	}

	/**
	 * Replacing the map refreshes the model so the cells redraw with the new results;
	 * setShowResults alone does not refresh.
	 */
	public void setNodeResults(Hashtable nodeResults) {
		this.nodeResults = nodeResults;
		refreshModel();
	}

	@Override
	public Object getColumnValue(AppTreeNode node, int column) {
		// The column is not consulted: every column of a node with statistics shows the same
		// result string.
		CCoverageStats coverage = (CCoverageStats) nodeResults.get(node);
		if (!showResults || (coverage == null)) {
			return super.getColumnValue(node, column);
		}
		return CUtils.resultToUserString(CLauncherUtils.testcasesResultsToTestResult(coverage,
				AppContext.userPreferences.notExecutableSignificantResultInTestcases));
	}
}
