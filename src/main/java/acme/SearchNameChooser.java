package acme;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * The search by name in a panel's tree (Actions.showSearchNameChooser): the nodes of the kind given (its type's name,
 * as FactNodeData.typeName gives it: "test", "requirement", ...; every kind for another text) whose names hold the
 * name given (any case) are checked in the tree, and the first one is selected. Submit closes the chooser (cancel).
 */
public class SearchNameChooser extends ToolDialogPanel {

	private final SearchContext context;
	private final String kind;
	private final JTextField nameField = new JTextField(30);

	public SearchNameChooser(SearchContext context, String kind) {
		super(1 | 2);
		this.context = context;
		this.kind = kind;
		form.addRow(AppContext.terms.getTerm("label.Name"), nameField);
	}

	/** @return the nodes of the tree of the kind whose names hold the text */
	Vector<AppTreeNode> findNodes(String text) {
		Vector<AppTreeNode> nodes = new Vector<AppTreeNode>();
		boolean anyKind = !isKind(kind);
		for (Enumeration e = context.getTreeFactory().getRoot().preorderEnumeration(); e.hasMoreElements();) {
			AppTreeNode node = (AppTreeNode) e.nextElement();
			FactNodeData data = (FactNodeData) node.getUserObject();
			if ((anyKind || FactNodeData.typeName(data.getType()).equals(kind)) && !node.isRoot() && data.getName().toLowerCase().contains(text)) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	private static boolean isKind(String kind) {
		for (short type = 1; type < 39; type++) {
			if (FactNodeData.typeName(type).equals(kind)) {
				return true;
			}
		}
		return false;
	}

	/** checks the nodes in the tree, by type */
	void check(Vector<AppTreeNode> nodes) {
		FactTreeBase tree = context.getTreeFactory();
		for (AppTreeNode node : nodes) {
			Vector ids = new Vector();
			ids.add(((FactNodeData) node.getUserObject()).getId());
			tree.setSelectAndFilterState(((FactNodeData) node.getUserObject()).getType(), ids, (short) 2);
		}
		tree.refreshModel();
	}

	@Override
	public void submit() {
		Vector<AppTreeNode> nodes = findNodes(nameField.getText().trim().toLowerCase());
		cancel();
		check(nodes);
		if (!nodes.isEmpty() && showsFirst()) {
			context.getTreeFactory().selectNode(nodes.get(0), true);
		}
	}

	/** @return whether the first node found is selected (else they are only checked) */
	boolean showsFirst() {
		return true;
	}

	@Override
	public void cancel() {
		Actions.disposeSearchNameChooser();
	}
}
