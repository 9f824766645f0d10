package acme;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The test tree's node data (SprintNodeData) as the test tree loader builds it: a category or folder, a test
 * or a test case.
 */
public class TestExecutionData extends TestResultData {

	public TestExecutionData(short type, int id, String name) {
		super(type, id, name);
	}

	/**
	 * A test: its attributes by name, priority, status, linked defects, test case count, executability state,
	 * lock flag and type.
	 */
	public TestExecutionData(short type, int id, String name, short folderOrder, HashMap attributes, short priority, short status,
			ArrayList linkedIds, int testcaseCount, short state, short locked, int typeId) {
		super(type, id, name);
		this.order = folderOrder;
		this.attributes = attributes;
		this.priority = priority;
		this.status = status;
		this.linkedIds = linkedIds;
		this.testcaseCount = testcaseCount;
		this.state = state;
		this.locked = locked;
		this.typeId = typeId;
	}

	/** a test case: its index, whether it is developed and authored */
	public TestExecutionData(short type, int id, String name, int order, int devCompleted, int linkCount, int authCompleted) {
		super(type, id, name);
		this.order = order;
		this.devCompleted = devCompleted;
		this.linkedIdCount = linkCount;
		this.authCompleted = authCompleted;
	}

	@Override
	public SprintNodeData copySprint() {
		return copyTestTo(new TestExecutionData(type, id, name));
	}
}
