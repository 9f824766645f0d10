package acme;

import javax.swing.JComboBox;

/**
 * The chooser of a condition of a preset filter's settings (FilterAttributesPanel): an attribute and one of its values;
 * submit adds the expression "attribute = value" to the settings' tree and closes the chooser.
 */
public abstract class FilterChooser extends ToolDialogPanel {

	private final FilterAttributesPanel settings;
	private final JComboBox<String> attributeBox;
	private final JComboBox<String> valueBox = new JComboBox<String>();

	protected FilterChooser(FilterAttributesPanel settings) {
		super(1 | 2);
		this.settings = settings;
		attributeBox = XmlImportModel.termBox(settings.attributeTerms());
		attributeBox.addActionListener(e -> fillValues());
		form.addRow(AppContext.terms.getTerm("label.Attribute"), attributeBox);
		form.addRow(AppContext.terms.getTerm("label.Value"), valueBox);
		fillValues();
	}

	private void fillValues() {
		valueBox.removeAllItems();
		for (Short code : settings.codes(attributeBox.getSelectedIndex())) {
			valueBox.addItem(settings.label(attributeBox.getSelectedIndex(), code));
		}
	}

	@Override
	public void submit() {
		int attribute = attributeBox.getSelectedIndex();
		if (valueBox.getSelectedIndex() >= 0) {
			settings.addCondition(new FilterData((short) 15, settings.attributeTerms()[attribute].substring("label.".length()).toLowerCase() + " = " + valueBox.getSelectedItem()));
		}
		cancel();
	}
}
