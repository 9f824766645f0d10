package acme;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The tests' attributes (params: the sessions' parameters), each of a value type (1 boolean, 2 integer, 3 string),
 * listed with the buttons that add, edit and delete them; the ones chosen in the list are those the edit and delete
 * actions take.
 */
public class AttributeDeleteTarget extends ItemPanel {

	private static final String[] VALUE_TYPES = { "boolean", "integer", "string" };

	private final boolean params;

	/** the tests' attributes, or the sessions' parameters */
	public AttributeDeleteTarget(boolean params) {
		super();
		this.params = params;
		reload();
		showTable(AppContext.terms.getTerm(params ? "label.Parameters" : "label.Attributes"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("button.Add", () -> {
			if (params) {
				Actions.showAddParamDialog(this);
			} else {
				Actions.showAddAttributeDialog(this);
			}
		}));
		buttons.add(button("button.Edit", () -> {
			if (params) {
				Actions.showEditParamDialog(this);
			} else {
				Actions.showEditAttributeDialog(this);
			}
		}));
		buttons.add(button("button.Delete", () -> {
			if (params) {
				Actions.showDeleteParamDialog(this);
			} else {
				Actions.showDeleteAttributeDialog(this);
			}
		}));
		core.add(buttons, java.awt.BorderLayout.NORTH);
	}

	/** lists the attributes (or parameters) anew from the database */
	public void reload() {
		String kind = params ? "param" : "attr";
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < VALUE_TYPES.length; i++) {
			sql.append((i > 0) ? " UNION ALL " : "").append("SELECT ").append(kind).append('_').append(VALUE_TYPES[i]).append("_id, ").append(i + 1).append(", ")
					.append(kind).append('_').append(VALUE_TYPES[i]).append("_name, '").append(VALUE_TYPES[i]).append("' FROM table_").append(kind).append('_')
					.append(VALUE_TYPES[i]);
		}
		table.load(new String[] { AppContext.terms.getTerm("label.Name"), AppContext.terms.getTerm("label.Type") }, sql + " ORDER BY 3");
	}

	private static JButton button(String term, Runnable action) {
		JButton button = new JButton(AppContext.terms.getTerm(term));
		button.addActionListener(e -> action.run());
		return button;
	}
}
