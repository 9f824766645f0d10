package acme;

/**
 * A step tree: the steps of a test case's procedure (StepData), with the buttons that edit them (StepButtons).
 */
public class StepActionController extends FactTreeBase {

	public StepActionController(TreeContainer holder) {
		setUpTree(holder, new StepButtons(this));
	}

	@Override
	public StepButtons getButtons() {
		return (StepButtons) buttons;
	}
}
