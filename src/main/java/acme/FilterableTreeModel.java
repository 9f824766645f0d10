package acme;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of a client's tree that can hide nodes: with a filter set (SelectedNodesFilter), a node the filter does not
 * keep is not shown, nor its children; without one, every node is.
 */
public class FilterableTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	private SelectedNodesFilter filter;

	public FilterableTreeModel(TreeNode root) {
		super(root);
	}

	public void setFilter(SelectedNodesFilter filter) {
		this.filter = filter;
		reload();
	}

	public void clearFilter() {
		filter = null;
		reload();
	}

	@Override
	public int getChildCount(Object parent) {
		if (filter == null) {
			return super.getChildCount(parent);
		}
		int count = 0;
		for (int i = 0; i < super.getChildCount(parent); i++) {
			if (filter.accept(super.getChild(parent, i))) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (filter == null) {
			return super.getChild(parent, index);
		}
		for (int i = 0, shown = -1; i < super.getChildCount(parent); i++) {
			Object child = super.getChild(parent, i);
			if (filter.accept(child) && (++shown == index)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (filter == null) {
			return super.getIndexOfChild(parent, child);
		}
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i) == child) {
				return i;
			}
		}
		return -1;
	}
}
