package acme;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Sets a project's risk by hand (from 0 to 256, the range of the risk analysis' products).
 */
public class ManualRiskModel extends RiskModel {

	private final JSpinner risk;

	public ManualRiskModel(FactNodeData project, int initialRisk) {
		super(project);
		risk = new JSpinner(new SpinnerNumberModel(Math.max(0, Math.min(256, initialRisk)), 0, 256, 1));
		risk.setName("risk");
		form.add(new JLabel(AppContext.terms.getTerm("label.Risk")));
		form.add(risk);
	}

	@Override
	protected int getRisk() {
		return (Integer) risk.getValue();
	}

	@Override
	protected void dispose() {
		Actions.disposeManualRisk();
	}
}
