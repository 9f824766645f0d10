package acme;

/**
 * A step tree: the steps of a test case's procedure (StepData), with the buttons that edit them (StepButtons).
 */
public class StepActionController extends FactTreeBase {

	public StepActionController(TreeContainer holder) {
		setUpTree(holder, new StepButtons(this));
	}

	/** the titles of the tree table's columns: the step, its number */
	@Override
	public String[] getColumnNames() {
		return new String[] { AppContext.terms.getTerm("label.Step"), AppContext.terms.getTerm("label.Number") };
	}

	@Override
	public StepButtons getButtons() {
		return (StepButtons) buttons;
	}
}
