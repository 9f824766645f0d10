package acme;

/**
 * The item panel of a test case (test tree): the test case the copy action takes; below its details, the defects
 * linked to the executions where it failed (TestcaseDefectsPanel).
 */
public class TestcaseSource extends ItemPanel {

	public TestcaseSource(TreeNode node, TreeContainer container) {
		super(node, container);
		showBelow(AppContext.terms.getTerm("element.Defects"), new TestcaseDefectsPanel(getId()).getCore());
	}
}
