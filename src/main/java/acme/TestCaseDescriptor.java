package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A test case (a row: index, name, developed, authored, lock flag): its order is its index, its status whether it
 * is developed (1) and its priority whether it is authored (1).
 */
public class TestCaseDescriptor extends CDescriptor {

	public int order;
	public String name;
	public int status;
	public int priority;
	public short locked;

	public TestCaseDescriptor(int order, String name, int developed, int authored, short locked) {
		this.order = order;
		this.name = name;
		this.status = developed;
		this.priority = authored;
		this.locked = locked;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", index:" + order + ")";
	}
}
