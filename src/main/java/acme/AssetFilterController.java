package acme;

/**
 * The settings of the asset filter of the test tree (Actions.showAssetFilter): the assets chosen, whose tests the
 * filter keeps (Actions.filterTestsByAssets).
 */
public class AssetFilterController extends FilterItemsPanel {

	private final FilterContext context;

	public AssetFilterController(FilterContext context) {
		super(context.getFilterHost(), (short) 37);
		this.context = context;
	}

	@Override
	void close(boolean committed) {
		Actions.disposeAssetFilter(committed, context.getTabsHost());
	}
}
