package acme;

import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The settings of a preset filter of a tree (the tests' or the requirements' attributes): its conditions, each an
 * attribute's value (a FilterData: the attribute's rank from 1 as type, the value's code as id, their labels as name).
 * Add opens the chooser of a condition (FilterTestChooser, FilterReqChooser), remove drops the one chosen; submit
 * gives the conditions to the filter (FilterSettingsContext.setFilterConditions) and closes the settings, which
 * enables the filter's tab again.
 */
public abstract class FilterAttributesPanel extends ToolDialogPanel {

	protected final FilterSettingsContext context;
	private final DefaultListModel<FilterData> conditions = new DefaultListModel<FilterData>();
	private final JList<FilterData> list = new JList<FilterData>(conditions);

	protected FilterAttributesPanel(FilterSettingsContext context) {
		super(1 | 2);
		this.context = context;
		JButton add = new JButton(AppContext.terms.getTerm("button.Add"));
		add.addActionListener(e -> openChooser());
		JButton remove = new JButton(AppContext.terms.getTerm("button.Remove"));
		remove.addActionListener(e -> {
			if (list.getSelectedIndex() >= 0) {
				conditions.remove(list.getSelectedIndex());
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(add);
		buttons.add(remove);
		form.addRow(AppContext.terms.getTerm("label.Conditions"), buttons);
		list.setCellRenderer((l, value, index, selected, focus) -> new javax.swing.DefaultListCellRenderer().getListCellRendererComponent(l,
				value.getName(), index, selected, focus));
		setContent(new JScrollPane(list));
	}

	/** @return the terms of the attributes' names */
	abstract String[] attributeTerms();

	/** @return the codes of the attribute's values (the attribute's rank from 0) */
	abstract Short[] codes(int attribute);

	/** @return the label of the attribute's value */
	abstract String label(int attribute, short code);

	/** opens the chooser of a condition */
	abstract void openChooser();

	/** closes the settings (Actions' dispose), the tab enabled again when committed */
	abstract void close(boolean committed);

	public void addCondition(FilterData condition) {
		conditions.addElement(condition);
	}

	public Vector<FilterData> getConditions() {
		return new Vector<FilterData>(Collections.list(conditions.elements()));
	}

	@Override
	public void submit() {
		context.setFilterConditions(getConditions());
		close(true);
	}

	@Override
	public void cancel() {
		close(false);
	}
}
