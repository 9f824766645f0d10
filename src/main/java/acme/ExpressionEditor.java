package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of an expression of a filter tree (the base of TestExpressionEditor and RequirementExpressionEditor):
 * an attribute of the items, a comparison and a value ("priority &gt;= 2"). Submit adds the expression (node of type
 * 15) under the selected operator, or changes the selected expression; an expression without a value is refused.
 */
public abstract class ExpressionEditor extends CampaignSessionContext {

	static final String[] COMPARISONS = { "=", "!=", "<", "<=", ">", ">=", "contains" };

	protected final FactTreeBase tree;
	protected final String expression;
	private final JComboBox<String> attribute;
	private final JComboBox<String> comparison = new JComboBox<String>(COMPARISONS);
	private final JTextField value = new JTextField(20);
	private final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);
	private final StepEditor.Form form;

	/**
	 * @param attributes the attributes of the items that an expression compares
	 * @param expression the expression edited, null for a new one
	 */
	protected ExpressionEditor(FactTreeBase tree, String[] attributes, String expression) {
		this.tree = tree;
		this.expression = expression;
		attribute = new JComboBox<String>(attributes);
		attribute.setName("attribute");
		comparison.setName("comparison");
		value.setName("value");
		if (expression != null) {
			String[] parts = expression.trim().split("\\s+", 3);
			attribute.setSelectedItem(parts[0]);
			comparison.setSelectedItem((parts.length > 1) ? parts[1] : "=");
			value.setText((parts.length > 2) ? parts[2] : "");
		}
		JPanel fields = new JPanel(new GridLayout(0, 3, 5, 5));
		fields.add(attribute);
		fields.add(comparison);
		fields.add(value);
		form = new StepEditor.Form(AppContext.terms.getTerm("label.Expression"), fields, buttonBar.getSubmitButton());
		core = new JPanel(new BorderLayout(5, 5));
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public StepEditor.Form getForm() {
		return form;
	}

	public ControlBar getButtonPanel() {
		return buttonBar;
	}

	/** closes the editor's dialog (through its Actions dispose method) */
	protected abstract void dispose();

	@Override
	public void submit() {
		if (value.getText().trim().isEmpty()) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_data"), AppContext.terms.getTerm("error.content.Empty_expression"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		String text = attribute.getSelectedItem() + " " + comparison.getSelectedItem() + " " + value.getText().trim();
		if (expression != null) {
			((FilterData) tree.getSelectedNode().getUserObject()).setExpression(text);
			tree.refreshModel();
		} else if (StepEditor.selectedNode(tree) == null) {
			tree.addChildToRoot(new AppTreeNode(new FilterData((short) 15, text)));
		} else {
			tree.addChildToSelected(new AppTreeNode(new FilterData((short) 15, text)));
		}
		tree.expandAll(false);
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}
}
