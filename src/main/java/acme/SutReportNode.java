package acme;

/**
 * The node a SUT report is made for.
 */
public class SutReportNode extends ReportTreeNode {

	private static final long serialVersionUID = 1L;

	public SutReportNode(Sut sut) {
		setUserObject(sut);
	}
}
