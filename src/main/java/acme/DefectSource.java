package acme;

/**
 * The item panel of a defect the run-defect action takes (Actions.showRunDefectDialog): every defect panel.
 */
public class DefectSource extends DefectDeleteTarget {

	public DefectSource(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
