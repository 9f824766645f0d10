package acme;

/**
 * The result of a step: 0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable.
 */
public class StepResult {

	private final short resultCode;

	public StepResult(short resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
