/*
 * Feeds FilterChooser the requirement attributes by index. attributeTerms, codes and label must
 * list them in the same order, because the chooser passes its combo box's selected index to each
 * of them.
 */
package acme;

/**
 * The settings of the requirement tree's preset filter (Actions.showFilterReqAttributesSettings): conditions on the
 * requirements' status, priority and type.
 */
public class FilterReqAttributesPanel extends FilterAttributesPanel {

	public FilterReqAttributesPanel(FilterSettingsContext context) {
		super(context);
	}

	@Override
	String[] attributeTerms() {
		// The chooser drops "label." and lowercases the rest, so "label.Priority" makes the
		// condition "priority = <value label>".
		return new String[] {"label.Status", "label.Priority", "label.Type"};
	}

	@Override
	Short[] codes(int attribute) {
		// Index 0 means status and 1 means priority; any other index, including -1 when nothing is
		// selected, yields type codes.
		return (attribute == 0) ? ApiScheduleOperations.statusCodes : (attribute == 1) ? ApiScheduleOperations.priorityCodes : ApiScheduleOperations.typeCodes;
	}

	@Override
	String label(int attribute, short code) {
		return (attribute == 0) ? HtmlFormatter.getStatusLabel(code) : (attribute == 1) ? HtmlFormatter.getPriorityLabel(code) : HtmlFormatter.getTypeLabel(code);
	}

	@Override
	void openChooser() {
		Actions.showFilterReqChooser(this);
	}

	@Override
	void addExpression() {
		Actions.showAddReqExpression(tree);
	}

	@Override
	void editExpression() {
		Actions.showEditReqExpression(tree);
	}

	@Override
	void close(boolean committed) {
		Actions.disposeFilterReqAttributesSettings(committed, context.getTabsHost());
	}
}
