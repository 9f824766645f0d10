package acme;

/**
 * Checks the ids that the web client sends (requirementId, bugId, userId, ...): the database's ids are whole
 * numbers.
 */
public class IdValidator {

	/**
	 * @param label the id's name, as the message gives it
	 * @return null when the id is a whole number, else the message to answer (plain text)
	 */
	public static String validate(String label, String id) {
		if ((id != null) && id.matches("[0-9]{1,9}")) {
			return null;
		}
		return "invalid " + label + ": " + id;
	}
}
