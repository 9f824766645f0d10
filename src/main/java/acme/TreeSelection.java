package acme;

import java.util.Vector;

/**
 * A node the user selected in one of the main window's trees: its data and its tree (getId: the tree's type), as
 * the selection history keeps it (History: the back and forward of Actions.openSelectedTreeNodeA and B).
 */
public class TreeSelection {

	private final FactNodeData node;
	private final short treeType;

	public TreeSelection(FactNodeData node, short treeType) {
		this.node = node;
		this.treeType = treeType;
	}

	public FactNodeData getNode() {
		return node;
	}

	/** the type of the tree the node was selected in */
	public short getId() {
		return treeType;
	}

	/**
	 * The nodes the user selected, in order, and the place of the one shown: going back or forward moves the
	 * place; a new selection drops the selections after the place.
	 */
	public static class History {

		private final Vector<TreeSelection> selections = new Vector<TreeSelection>();
		private int current = -1;

		/** records a selection after the one shown (a selection of the node shown is not recorded again) */
		public synchronized void add(TreeSelection selection) {
			if ((current >= 0) && selections.get(current).getNode().equals(selection.getNode())) {
				return;
			}
			while (selections.size() > current + 1) {
				selections.remove(selections.size() - 1);
			}
			selections.add(selection);
			current = selections.size() - 1;
		}

		/** @return the selection before the one shown, which becomes the one shown (none at the first) */
		public synchronized TreeSelection getPreviousSelection() {
			if (current <= 0) {
				return null;
			}
			return selections.get(--current);
		}

		/** @return the selection after the one shown, which becomes the one shown (none at the last) */
		public synchronized TreeSelection getNextSelection() {
			if (current >= selections.size() - 1) {
				return null;
			}
			return selections.get(++current);
		}
	}
}
