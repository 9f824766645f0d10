/*
 * Feeds FilterChooser the test attributes. attributeTerms, codes and label share one index order,
 * which the chooser relies on when it pairs a term with its values.
 */
package acme;

/**
 * The settings of the test tree's preset filter (Actions.showFilterTestAttributesSettings): conditions on the tests'
 * status and type.
 */
public class FilterTestAttributesPanel extends FilterAttributesPanel {

	public FilterTestAttributesPanel(FilterSettingsContext context) {
		super(context);
	}

	@Override
	String[] attributeTerms() {
		// The chooser strips "label." and lowercases the rest, so "label.Type" names a condition
		// "type = <value label>".
		return new String[] {"label.Status", "label.Type"};
	}

	@Override
	Short[] codes(int attribute) {
		// Only index 0 means status; any other index, including -1 with no selection, gives type
		// codes, just as label falls to type labels.
		return (attribute == 0) ? TestSearchFields.statusCodes : TestSearchFields.typeCodes;
	}

	@Override
	String label(int attribute, short code) {
		return (attribute == 0) ? TestFieldLabels.getStatusLabel(code) : TestFieldLabels.getTypeLabel(code);
	}

	@Override
	void openChooser() {
		Actions.showFilterTestChooser(this);
	}

	@Override
	void addExpression() {
		Actions.showAddTestExpression(tree);
	}

	@Override
	void editExpression() {
		Actions.showEditTestExpression(tree);
	}

	@Override
	void close(boolean committed) {
		Actions.disposeFilterTestAttributesSettings(committed, context.getTabsHost());
	}
}
