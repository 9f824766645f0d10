package acme;

/**
 * The data of a node of a step tree: its step type (1 root, 14 operator, 16 step, 17 parameters, 18 parameter,
 * 19 expression, 20 check) and, for an operator, its result.
 */
public class StepData extends FactNodeData {

	protected StepResult result;

	public StepData(short type, int id, String name, StepResult result) {
		super(type, id, name);
		this.result = result;
	}

	public int getStepType() {
		return type;
	}

	public StepResult getResult() {
		return result;
	}

	/** a new item of a test case's procedure (StepEditor: 16 step, 18 parameter, 20 check), its text shown as its name */
	public StepData(short type, String text) {
		this(type, 0, text, null);
	}

	/** @return the item's text (a step's, a parameter's, a check's) */
	public String getData() {
		return name;
	}

	public void setData(String data) {
		name = data;
	}
}
