package acme;

/**
 * The settings of the defect filter of the test tree (Actions.showDefectFilter): the defects chosen, whose tests the
 * filter keeps (Actions.filterTestsByDefects).
 */
public class DefectFilterController extends FilterItemsPanel {

	private final FilterContext context;

	public DefectFilterController(FilterContext context) {
		super(context.getFilterHost(), (short) 10);
		this.context = context;
	}

	@Override
	void close(boolean committed) {
		Actions.disposeDefectFilter(committed, context.getTabsHost());
	}
}
