package acme;

/**
 * The item panel of a folder (of any tree; a task folder in the project tree): the folder's name and details, the
 * project folder it belongs to (the top folder of its branch, which a connector's tree maps to a project of the
 * connector's server), and its documents (the folder's attachments, shown in the document tree).
 */
public class FolderNode extends ItemPanel implements ReportSource {

	public FolderNode(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** @return the panel of the project folder of this folder's branch */
	public FolderNode getSession() {
		return getProjectNode();
	}

	/** @return this folder, as the project it is (of a connector's server) */
	public FolderNode getProject() {
		return this;
	}

	/** @return the panel of the top folder of this folder's branch (the folder itself at the top) */
	public FolderNode getProjectNode() {
		TreeNode top = (TreeNode) treeTableNode;
		for (javax.swing.tree.TreeNode node = top.getParent(); node instanceof TreeNode; node = node.getParent()) {
			FactNodeData data = (FactNodeData) ((TreeNode) node).getUserObject();
			if ((data != null) && (data.getType() == getNodeData().getType())) {
				top = (TreeNode) node;
			}
		}
		return (top == treeTableNode) ? this : new FolderNode(top, container);
	}

	/** @return the folder above this one, or this folder at the top of its tree */
	@Override
	public FolderNode getParentFolder() {
		FolderNode parent = super.getParentFolder();
		return (parent == null) ? this : parent;
	}

	/** @return the folder's project id (index 0) or project name (index 1) */
	public String getProjectId(int index) {
		return (index == 0) ? "" + getId() : getName();
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public ProgressCharts getProgressCharts() {
		return new ProgressCharts(this);
	}

	public AllResultsCharts getAllResultsCharts() {
		return new AllResultsCharts(this);
	}

	public DefectCharts getDefectCharts() {
		return new DefectCharts(this);
	}

	public ActiveDefectCharts getActiveDefectCharts() {
		return new ActiveDefectCharts(this);
	}

	public CoverageCharts getCoverageCharts() {
		return new CoverageCharts(this, 2);
	}

	public CoverageCharts getRequirementCoverageCharts() {
		return new CoverageCharts(this, 4);
	}

	public CoverageCharts getSpecificationCoverageCharts() {
		return new CoverageCharts(this, 5);
	}

	public ItemStatistics getRequirementStatistics() {
		return new ItemStatistics(this, ItemStatistics.REQUIREMENTS);
	}

	public ItemStatistics getSpecificationStatistics() {
		return new ItemStatistics(this, ItemStatistics.SPECIFICATIONS);
	}

	public ItemStatistics getTestStatistics() {
		return new ItemStatistics(this, ItemStatistics.TESTS);
	}

	public LatestResults getTestResults() {
		return new LatestResults(this, LatestResults.TESTS);
	}

	public LatestResults getTestcaseResults() {
		return new LatestResults(this, LatestResults.TESTCASES);
	}

	public LatestResults getStepResults() {
		return new LatestResults(this, LatestResults.STEPS);
	}

	public ExploratorySessionCharts getExploratorySessionCharts() {
		return new ExploratorySessionCharts(this);
	}
}
