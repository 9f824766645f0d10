package acme;

/**
 * A test of the test tree (SprintNodeData) as the specification coverage reads it: how far its test cases are
 * written (the percent of them developed), how far it can be run (its validation status) and its duration (its
 * test case count).
 */
public class TestResultData extends SprintNodeData {

	public TestResultData(short type, int id, String name) {
		super(type, id, name);
	}

	/** @return the percent of the test's cases that are developed */
	public int getProgress() {
		return (testcaseCount > 0) ? (devCompletedCount * 100 / testcaseCount) : 0;
	}

	public short getExecutionProgress() {
		return getValidationStatus();
	}

	public int getDuration() {
		return testcaseCount;
	}
}
