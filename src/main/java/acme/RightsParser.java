package acme;

/**
 * A profile's rights as the database keeps them: "profile name|modules:actions|digest", where modules and
 * actions are comma-separated ids and the digest is AuthUtils.sha256Hex of "profile name|modules:actions".
 * Rights written otherwise (such as the vendor's encoded full-rights string) give no rights.
 */
public class RightsParser {

	private String profile;
	private String rights;
	private String digest;

	public RightsParser(String record) {
		String[] parts = (record == null) ? new String[0] : record.split("\\|", -1);
		if (parts.length == 3) {
			profile = parts[0];
			rights = parts[1];
			digest = parts[2];
		}
	}

	public boolean isForProfile(String name) {
		return (profile == null) || profile.equals(name);
	}

	/** @return true when the rights are two comma-separated lists of ids, split by ':' */
	public boolean isFormatValid() {
		return (rights != null) && rights.matches("[0-9,]*:[0-9,]*");
	}

	public boolean isDigestValid() {
		return (rights != null) && AuthUtils.sha256Hex(profile + "|" + rights).equals(digest);
	}

	/** @return "modules:actions", "" when the record could not be read */
	public String getRights() {
		return (rights == null) ? "" : rights;
	}
}
