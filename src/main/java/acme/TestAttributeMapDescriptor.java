package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.HashMap;

/**
 * The attributes of a test, by name (CTestAttribute).
 */
public class TestAttributeMapDescriptor extends CDescriptor {

	public HashMap values;

	public TestAttributeMapDescriptor(HashMap values) {
		this.values = values;
	}
}
