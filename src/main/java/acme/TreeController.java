package acme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reacts to the user on a tree's table: a click on a node's check box checks or unchecks the node with its
 * subtree (when the tree lets that type be checked: its primary types, or any type without them) and updates its
 * ancestors; selecting a row makes its node the chosen node and tells the event bus.
 */
public class TreeController {

	private final FactTreeBase tree;

	public TreeController(FactTreeBase tree) {
		this.tree = tree;
	}

	public void attach(final TreeTable table) {
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				int row = table.rowAtPoint(event.getPoint());
				if ((row >= 0) && (table.columnAtPoint(event.getPoint()) == 0) && table.isOnCheckBox(row, event.getX())) {
					toggle((AppTreeNode) table.getModel().getValueAt(row, 0));
					table.repaint();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (!event.getValueIsAdjusting() && !EventSuppressor.isSuppressed()) {
					AppTreeNode node = tree.getSelectedNode();
					tree.setChosenNode(node);
					if ((node != null) && AppContext.eventsEnabled && AppContext.listenerRegistered) {
						AppContext.eventBus.publish(new TreeSelectionEvent2(tree.getTreeType(), (FactNodeData) node.getUserObject()));
					}
				}
			}
		});
	}

	/** checks an unchecked (or partly checked) node, unchecks a checked one */
	public void toggle(AppTreeNode node) {
		FactNodeData data = (FactNodeData) node.getUserObject();
		if ((tree.getPrimaryTypes() != null) && !tree.getPrimaryTypes().contains(Short.valueOf(data.getType()))) {
			return;
		}
		tree.setNodeState(node, (data.getSelectState() == 2) ? (short) 1 : (short) 2);
		tree.checkParentSelectState((AppTreeNode) node.getParent());
	}
}
