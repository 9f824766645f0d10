package acme;

/**
 * Keys of the tree nodes and cached entities: the entity type (3 folder, 4 requirement, 5 specification,
 * 6 test, 7 testcase, 11 SUT) and its id.
 */
public class EntityKeys {

	public static String buildKey(short type, int id) {
		return type + "_" + id;
	}
}
