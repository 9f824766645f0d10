package acme;

/**
 * What a licence key holds: the plug-in it is for, its kind (TRIAL or registered), its end date
 * ("yyyy-MM-dd"), the time left from a moment, the servers and databases it is for (";" lists), the
 * version, the most users, and its company, holder and contact.
 */
public interface LicenseData {

	String getPluginType();

	String getKind();

	String getEndDate();

	String getRemainingTime(long fromMillis);

	long getRemainingDays(long fromMillis);

	String getServers();

	String getDatabases();

	String getVersion();

	String getMaxUsers();

	String getCompany();

	String getHolder();

	String getContact();
}
