package acme;

/**
 * The settings of the link filter by SUTs (Actions.showFilterSutSettings): the SUTs chosen.
 */
public class FilterSutSettingsPanel extends FilterItemsPanel {

	public FilterSutSettingsPanel(FilterTreeHost host) {
		super(host, (short) 11);
	}

	@Override
	void close(boolean committed) {
		Actions.disposeFilterSutSettings(committed, host.getTabsHost());
	}
}
