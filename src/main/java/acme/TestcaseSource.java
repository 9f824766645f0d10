package acme;

/**
 * The item panel of a test case (test tree): the test case the copy action takes.
 */
public class TestcaseSource extends ItemPanel {

	public TestcaseSource(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
