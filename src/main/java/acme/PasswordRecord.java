package acme;

/**
 * A user's password as the database keeps it: "version:user name:password:digest", the digest being
 * AuthUtils.sha256Hex of "version:user name:password" (version 1). A record written otherwise has no
 * password.
 */
public class PasswordRecord {

	public static final String VERSION = "1";

	private String version;
	private String username;
	private String password;
	private String digest;

	public PasswordRecord(String record) {
		if (record == null) {
			return;
		}
		int first = record.indexOf(':');
		int second = record.indexOf(':', first + 1);
		int last = record.lastIndexOf(':');
		if ((first > 0) && (second > first) && (last > second)) {
			version = record.substring(0, first);
			username = record.substring(first + 1, second);
			password = record.substring(second + 1, last);
			digest = record.substring(last + 1);
		}
	}

	/** @return the password, null when the record could not be read */
	public String getPassword() {
		return password;
	}

	public boolean isForUser(String name) {
		return (username != null) && username.equals(name);
	}

	public boolean isDigestValid() {
		return (digest != null) && digest.equals(AuthUtils.sha256Hex(version + ":" + username + ":" + password));
	}

	public boolean isVersionValid() {
		return VERSION.equals(version);
	}
}
