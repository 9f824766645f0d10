package acme;

/**
 * The specification tree's node data (SpecificationData) under the name its loaders build it.
 */
public class ReleaseNodeData extends SpecificationData {

	public ReleaseNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	public ReleaseNodeData(short type, int id, String name, short category, short level, double weight, Object testIds, short status) {
		super(type, id, name, category, level, weight, testIds, status);
	}

	public ReleaseNodeData copyRelease() {
		return copyFiguresTo(new ReleaseNodeData(type, id, name, category, level, weight, testIds, status));
	}
}
