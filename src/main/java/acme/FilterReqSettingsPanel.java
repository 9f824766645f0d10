package acme;

/**
 * The settings of the link filter by requirements (Actions.showFilterReqSettings): the requirements chosen.
 */
public class FilterReqSettingsPanel extends FilterItemsPanel {

	public FilterReqSettingsPanel(FilterTreeHost host) {
		super(host, (short) 4);
	}

	@Override
	void close(boolean committed) {
		Actions.disposeFilterReqSettings(committed, host.getTabsHost());
	}
}
