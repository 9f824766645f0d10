package acme;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The search of a node of a panel's tree (Actions.showSearchChooser): submit lists the nodes of the scope's type (all
 * types for 0) whose names hold the text given (any case); a click on one selects it in the tree and closes the
 * chooser.
 */
public class SearchChooser extends ToolDialogPanel {

	private final SearchContext context;
	private final short scope;
	private final JTextField textField = new JTextField(30);
	private final JPanel results = new JPanel(new GridLayout(0, 1));

	public SearchChooser(SearchContext context, short scope) {
		super(1 | 2);
		this.context = context;
		this.scope = scope;
		form.addRow(AppContext.terms.getTerm("label.Name"), textField);
		setContent(new JScrollPane(results));
	}

	@Override
	public void submit() {
		String text = textField.getText().trim().toLowerCase();
		FactTreeBase tree = context.getTreeFactory();
		results.removeAll();
		for (Enumeration e = tree.getRoot().preorderEnumeration(); e.hasMoreElements();) {
			AppTreeNode node = (AppTreeNode) e.nextElement();
			FactNodeData data = (FactNodeData) node.getUserObject();
			if (((scope == 0) || (data.getType() == scope)) && data.getName().toLowerCase().contains(text)) {
				SearchMenuItem item = new SearchMenuItem(node, tree, data.getName().equalsIgnoreCase(text));
				item.addActionListener(a -> Actions.disposeSearchChooser());
				results.add(item);
			}
		}
		results.revalidate();
		results.repaint();
	}

	@Override
	public void cancel() {
		Actions.disposeSearchChooser();
	}
}
