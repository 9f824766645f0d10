package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A test (a row of the test tree's query: name, test case count, priority, lock flag, status, executability,
 * type): description holds its test case count, comment its lock flag and state its executability.
 */
public class TestData extends CDescriptor {

	public String name;
	public int description;
	public short priority;
	public short comment;
	public short status;
	public short state;
	public int typeId;

	public TestData(String name, int testcaseCount, short priority, short locked, short status, short executability, int typeId) {
		this.name = name;
		this.description = testcaseCount;
		this.priority = priority;
		this.comment = locked;
		this.status = status;
		this.state = executability;
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", priority:" + priority + ", status:" + status + ")";
	}
}
