package acme;

/**
 * An item whose defects the defect report covers (Actions.showDefectReportChooserFromContext): the root of a
 * tree (GlobalReportData), the report covering all the defects.
 */
public class DefectReportContext extends ItemPanel {

	public DefectReportContext(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
