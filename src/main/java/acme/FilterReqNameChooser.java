package acme;

/**
 * The filter of a panel's requirement tree by name (Actions.showFilterReqNameChooser): the requirements whose names
 * hold the name given (any case) are checked in the tree.
 */
public class FilterReqNameChooser extends SearchNameChooser {

	public FilterReqNameChooser(SearchContext context) {
		super(context, "requirement");
	}

	@Override
	boolean showsFirst() {
		return false;
	}

	@Override
	public void cancel() {
		Actions.disposeFilterReqNameChooser();
	}
}
