package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The trees' "show only the selected nodes" (Actions.toggleSelectedNodesFilter): a node unchecked both by the user and
 * by the preset filters is hidden with its children; without the filter every node shows again.
 */
class FilterableTreeModelTest {

	@Test
	void hidesTheNodesNeitherTheUserNorAFilterChecked() {
		AppTreeNode root = new AppTreeNode(new FactNodeData((short) 1, 5, "tests"));
		AppTreeNode shop = node(root, 3, 40, "Shop", 3, 1);
		AppTreeNode login = node(shop, 6, 1, "Login", 2, 1);
		node(shop, 6, 2, "Logout", 1, 1);
		node(root, 3, 41, "Archive", 1, 1);
		AppTreeNode filtered = node(root, 6, 3, "Checkout", 1, 2);
		FilterableTreeModel model = new FilterableTreeModel(root);
		model.setFilter(new SelectedNodesFilter());
		assertEquals(2, model.getChildCount(root));
		assertEquals(shop, model.getChild(root, 0));
		assertEquals(filtered, model.getChild(root, 1));
		assertEquals(1, model.getIndexOfChild(root, filtered));
		assertEquals(1, model.getChildCount(shop));
		assertEquals(login, model.getChild(shop, 0));
		model.clearFilter();
		assertEquals(3, model.getChildCount(root));
		assertEquals(2, model.getChildCount(shop));
	}

	private static AppTreeNode node(AppTreeNode parent, int type, int id, String name, int selectState, int filterState) {
		FactNodeData data = new FactNodeData((short) type, id, name);
		data.setSelectState((short) selectState);
		data.setFilterState((short) filterState);
		AppTreeNode node = new AppTreeNode(data);
		parent.add(node);
		return node;
	}
}
