package acme;

/**
 * The data of a node of the document tree (tree 10): a folder or a document (30) with its lock state: whether
 * it is locked, by which user and its lock flag.
 */
public class DocumentData extends FactNodeData {

	public boolean locked;
	public int lockedBy;
	public int count;
	public short lockFlag;

	public DocumentData(short type, int id, String name) {
		super(type, id, name);
	}

	public DocumentData(short type, int id, String name, boolean locked, int lockedBy, int count, short lockFlag) {
		super(type, id, name);
		this.locked = locked;
		this.lockedBy = lockedBy;
		this.count = count;
		this.lockFlag = lockFlag;
	}

	public DocumentData copyEntry() {
		return copyStateTo(new DocumentData(type, id, name, locked, lockedBy, count, lockFlag));
	}

	@Override
	public boolean isLocked() {
		return locked;
	}
}
