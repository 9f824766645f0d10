package acme;

/**
 * The settings of the link filter by specifications (Actions.showFilterSpecSettings): the specifications chosen.
 */
public class FilterSpecSettingsPanel extends FilterItemsPanel {

	public FilterSpecSettingsPanel(FilterTreeHost host) {
		super(host, (short) 5);
	}

	@Override
	void close(boolean committed) {
		Actions.disposeFilterSpecSettings(committed, host.getTabsHost());
	}
}
