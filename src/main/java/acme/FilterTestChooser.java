package acme;

/**
 * The chooser of a condition of the test tree's preset filter (Actions.showFilterTestChooser).
 */
public class FilterTestChooser extends FilterChooser {

	public FilterTestChooser(FilterTestAttributesPanel settings) {
		super(settings);
	}

	@Override
	public void cancel() {
		Actions.disposeFilterTestChooser();
	}
}
