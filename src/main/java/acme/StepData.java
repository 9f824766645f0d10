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
}
