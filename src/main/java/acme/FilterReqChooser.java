package acme;

/**
 * The chooser of a condition of the requirement tree's preset filter (Actions.showFilterReqChooser).
 */
public class FilterReqChooser extends FilterChooser {

	public FilterReqChooser(FilterReqAttributesPanel settings) {
		super(settings);
	}

	@Override
	public void cancel() {
		Actions.disposeFilterReqChooser();
	}
}
