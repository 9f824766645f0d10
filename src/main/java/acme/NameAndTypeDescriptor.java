package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A name and a type, e.g. an asset and its asset type.
 */
public class NameAndTypeDescriptor extends CDescriptor {

	public String name;
	public short type;

	public NameAndTypeDescriptor(String name, short type) {
		this.name = name;
		this.type = type;
	}
}
