package acme;

/**
 * Stand-in for the licence key reader. The keys are the vendor's signed keys, and their format and the
 * vendor's signature check are not part of this repository: this reader finds no key valid, so the licence
 * check stays in force and the program runs in its free tier (AuthUtils.checkLicense).
 */
public class LicenseParser {

	private final String key;

	public LicenseParser(String key) {
		this.key = key;
	}

	/** @return false: no key can be verified here */
	public boolean isValid() {
		return false;
	}

	/** @return nothing, since no key is valid */
	public LicenseData getData() {
		return null;
	}
}
