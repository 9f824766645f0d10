package acme;

/**
 * The place of the defect and asset filters of the test tree (Actions.showDefectFilter, showAssetFilter): the tree and
 * the filter nodes the filter applies to (Actions.filterTestsByDefects, filterTestsByAssets) and the filter tabs
 * whose control is enabled again when the filter's settings are closed.
 */
public interface FilterContext {

	FilterTreeHost getFilterHost();

	FilterTabsHost getTabsHost();
}
