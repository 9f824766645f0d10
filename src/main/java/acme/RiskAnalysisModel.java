package acme;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The risk analysis of a project: the risk is the product of four factors, each from 1 (low) to 4 (high): the
 * amount of data sets the project handles, the impact of its failures, its operations' criticity and the lack of
 * fallbacks.
 */
public class RiskAnalysisModel extends RiskModel {

	private final JSpinner[] factors = new JSpinner[4];
	private final JLabel risk = new JLabel();

	public RiskAnalysisModel(FactNodeData project, short datasets, short impacts, short operations, short fallbacks) {
		super(project);
		String[] labels = { "label.Datasets", "label.Impacts", "label.Operations", "label.Fallbacks" };
		short[] values = { datasets, impacts, operations, fallbacks };
		for (int i = 0; i < factors.length; i++) {
			factors[i] = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(4, (int) values[i])), 1, 4, 1));
			factors[i].setName(labels[i]);
			factors[i].addChangeListener(event -> showRisk());
			form.add(new JLabel(AppContext.terms.getTerm(labels[i])));
			form.add(factors[i]);
		}
		form.add(new JLabel(AppContext.terms.getTerm("label.Risk")));
		form.add(risk);
		showRisk();
	}

	private void showRisk() {
		risk.setText("" + getRisk());
	}

	@Override
	protected int getRisk() {
		int product = 1;
		for (JSpinner factor : factors) {
			product *= (Integer) factor.getValue();
		}
		return product;
	}

	@Override
	protected void dispose() {
		Actions.disposeRiskAnalysis();
	}
}
