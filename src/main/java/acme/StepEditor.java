package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The editor of an item of a test case's procedure tree (a step, a parameter, a check): its form, whose submit adds
 * the item to the tree (a new one) or changes the selected item (an existing one). An item without text is refused.
 * The rich-text editors (behind the RICH_TEXT_ON_TESTCASE_PROCEDURE licence) keep the text as HTML, the plain ones
 * as plain text.
 */
public abstract class StepEditor extends CampaignSessionContext {

	/** the editor's form: its field, and the component that has the focus (its submit button, pressed by Enter) */
	public static class Form extends JPanel {

		private static final long serialVersionUID = 1L;
		private final JButton focusComponent;

		Form(String label, JComponent field, JButton focusComponent) {
			super(new BorderLayout(5, 5));
			this.focusComponent = focusComponent;
			add(new JLabel(label), BorderLayout.NORTH);
			add(field, BorderLayout.CENTER);
		}

		public JButton getFocusComponent() {
			return focusComponent;
		}
	}

	protected final FactTreeBase tree;
	/** the item's text when it is edited, null for a new item */
	protected final String data;
	protected final ControlBar buttonBar;
	private Form form;

	protected StepEditor(FactTreeBase tree, String data) {
		this.tree = tree;
		this.data = data;
		buttonBar = new ControlBar(0x1 | 0x2, this);
	}

	/** builds the form of the field (made by the subclass) */
	protected void buildForm(String labelKey, JComponent field) {
		form = new Form(AppContext.terms.getTerm(labelKey), field, buttonBar.getSubmitButton());
		core = new JPanel(new BorderLayout(5, 5));
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public Form getForm() {
		return form;
	}

	public ControlBar getButtonPanel() {
		return buttonBar;
	}

	/** @return the item's text as entered */
	protected abstract String getText();

	/** @return the item's text without its markup (for the check that it is not empty) */
	protected String getPlainText() {
		return getText();
	}

	/** @return the type of the item's node: 16 step, 18 parameter, 20 check */
	protected abstract short getNodeType();

	/** closes the editor's dialog (through its Actions dispose method) */
	protected abstract void dispose();

	/** @return the node selected in the tree, null when none is */
	static AppTreeNode selectedNode(FactTreeBase tree) {
		java.util.Vector nodes = tree.getSelectedNodes();
		return ((nodes == null) || nodes.isEmpty()) ? null : (AppTreeNode) nodes.get(0);
	}

	/** puts the new item's node in the tree: under the selected node (the root when none is selected) */
	protected void place(AppTreeNode node) {
		if (selectedNode(tree) == null) {
			tree.addChildToRoot(node);
		} else {
			tree.addChildToSelected(node);
		}
	}

	@Override
	public void submit() {
		String text = getText();
		if (getPlainText().trim().isEmpty()) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_data"), AppContext.terms.getTerm("error.content.Empty_" + itemName()),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (data != null) {
			((StepData) tree.getSelectedNode().getUserObject()).setData(text);
			tree.refreshModel();
		} else {
			place(new AppTreeNode(new StepData(getNodeType(), text)));
		}
		dispose();
	}

	private String itemName() {
		return (getNodeType() == 16) ? "step" : (getNodeType() == 18) ? "parameter" : "check";
	}

	@Override
	public void cancel() {
		dispose();
	}
}
