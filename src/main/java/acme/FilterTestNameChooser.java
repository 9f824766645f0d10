package acme;

/**
 * The filter of a panel's test tree by name (Actions.showFilterTestNameChooser): the tests whose names hold the name
 * given (any case) are checked in the tree.
 */
public class FilterTestNameChooser extends SearchNameChooser {

	public FilterTestNameChooser(SearchContext context) {
		super(context, "test");
	}

	@Override
	boolean showsFirst() {
		return false;
	}

	@Override
	public void cancel() {
		Actions.disposeFilterTestNameChooser();
	}
}
