package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A document's lock state: its name, whether it is locked, by which user, and its lock flag.
 */
public class DocumentDescriptor extends CDescriptor {

	public String name;
	public boolean locked;
	public int lockedBy;
	public short lockFlag;

	public DocumentDescriptor(String name, boolean locked, int lockedBy, short lockFlag) {
		this.name = name;
		this.locked = locked;
		this.lockedBy = lockedBy;
		this.lockFlag = lockFlag;
	}
}
