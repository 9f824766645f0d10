package acme;

/**
 * The actions the command line names for a test whose parent test failed or is unknown.
 */
public class ActionParser {

	/**
	 * @return 1 for EXECUTE, 2 for SET_AS_FAILED, 3 for DO_NOT_EXECUTE, 0 for any other text
	 */
	public static int parse(String action) {
		switch (action) {
		case "EXECUTE":
			return 1;
		case "SET_AS_FAILED":
			return 2;
		case "DO_NOT_EXECUTE":
			return 3;
		default:
			return 0;
		}
	}
}
