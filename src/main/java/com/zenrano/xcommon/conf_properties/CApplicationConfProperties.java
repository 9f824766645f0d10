package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * The application settings (xstudio.conf): the database, the REST API, the attachments storage and the
 * traces. A setting that the file lacks reads as "".
 */
public class CApplicationConfProperties implements IConstants {

	private CSortedProperties properties;

	/** the database: server (host name or address), port, database name, user name and password */
	public String server;
	public String port;
	public String name;
	public String username;
	public String password;
	/** the database server as reached through an SSH tunnel, when one is used */
	public String sshTunnelingServer;

	public CApplicationConfProperties(String aPropertiesFileName) {
		CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "checking if property file \"" + aPropertiesFileName + "\" exists...");
		try (FileInputStream inputStream = new FileInputStream(aPropertiesFileName)) {
			CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "property file found in " + (new File(aPropertiesFileName)).getAbsolutePath());
			CSortedProperties loaded = new CSortedProperties();
			loaded.load(inputStream);
			properties = loaded;
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Getting properties file failed !!! " + e);
		}
		server = get("database.server");
		port = get("database.port");
		name = get("database.name");
		username = get("database.username");
		password = get("database.password");
		sshTunnelingServer = get("ssh.tunneling.server");
		readClientSettings();
	}

	private String get(String key) {
		return (properties == null) ? "" : properties.getProperty(key, "").trim();
	}

	/**
	 * @return true when the file was read
	 */
	public boolean isValid() {
		return properties != null;
	}

	/** @return "MySQL", "MariaDB", "Oracle" or "SQLServer" */
	public String getDatabaseType() {
		return get("database.type");
	}

	public short getServletTraceLevel() {
		try {
			return Short.parseShort(get("servlet.trace.level"));
		} catch (NumberFormatException e) {
			return 3;
		}
	}

	public String getRestApiBaseUrl() {
		return get("rest.api.baseurl");
	}

	/** @return "Database", "Samba file system (SMB)" or "Local file system" */
	public String getAttachmentsStorageType() {
		return get("attachments.storage.type");
	}

	public String getAttachmentsFileSystemPath() {
		return get("attachments.filesystem.path");
	}

	public String getAttachmentsFileSystemUsername() {
		return get("attachments.filesystem.username");
	}

	public String getAttachmentsFileSystemPassword() {
		return get("attachments.filesystem.password");
	}

	public boolean isSpecificationInLifecycleEnabled() {
		return Boolean.parseBoolean(get("specification.inlifecycle"));
	}

	public boolean isSshTunnelingEnabled() {
		return Boolean.parseBoolean(get("ssh.tunneling.enabled"));
	}

	/** @return the LDAP server of the users who log in through it, e.g. ldap://127.0.0.1:389 */
	public String getLdapConnectionUrl() {
		return get("ldap.url");
	}

	/** @return the failed logins after which a user is disabled, 0 for no limit */
	public int getMaxNumberFailedAuthentication() {
		return getInt("authentication.max.failures");
	}

	/** @return the days after which a password must be changed, 0 for never */
	public int getPasswordExpirationDelay() {
		return getInt("password.expiration.delay");
	}

	private int getInt(String key) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** @return the SMTP server through which the administrator is mailed ("" for none), its port and the sender's address */
	public String getSmtpServer() {
		return get("smtp.server");
	}

	public String getSmtpPort() {
		return get("smtp.port");
	}

	public String getSmtpSender() {
		return get("smtp.sender");
	}

	/** @return true when test results are sent to the Comet server */
	public boolean isCometIntegrationEnabled() {
		return Boolean.parseBoolean(get("comet.integration.enabled"));
	}

	/** @return the SMTP server's user name and password, and its secure connection ("SSL", "TLS" or "" for none) */
	public String getSmtpUsername() {
		return get("smtp.username");
	}

	public String getSmtpPassword() {
		return get("smtp.password");
	}

	public String getSmtpSecureConnection() {
		return get("smtp.secure.connection");
	}

	/** @return the user that the command line programs (the CI command line, the agent) log in to the REST API as, and the password */
	public String getRestApiUsername() {
		return get("rest.api.username");
	}

	public String getRestApiPassword() {
		return get("rest.api.password");
	}

	/** @return the class of the trigger the client loads (a com.zenrano.xtrigger.CTrigger), "" for none */
	public String getTriggerImplementation() {
		return get("trigger.implementation");
	}

	// --- wh: the desktop client's settings ---
	/** the connectors' servers are checked at the client's start (requirement.conf, bugtracking.conf) */
	public boolean checkConnectorRequirementServerSettings;
	public boolean checkConnectorBugTrackingServerSettings;
	/** the main window's last place and size (the user's preferences give them at the login) */
	public int lastLocationX = 10;
	public int lastLocationY = 10;
	public int lastDimensionWidth = 1024;
	public int lastDimensionHeight = 768;

	private void readClientSettings() {
		checkConnectorRequirementServerSettings = Boolean.parseBoolean(get("check.connector.requirement.server.settings"));
		checkConnectorBugTrackingServerSettings = Boolean.parseBoolean(get("check.connector.bugtracking.server.settings"));
	}

	/** changes a setting for the running program only (the file keeps its value) */
	private void set(String key, String value) {
		if (properties != null) {
			properties.setProperty(key, value);
		}
	}

	/** @return how the client loads its trees: "Per tab (each tab is loaded when needed)" or per item */
	public String getPreferredLoadingMethod() {
		return get("preferred.loading.method");
	}

	/** @return the client's own title and icon (a file of visuals/), "" for the program's */
	public String getAppTitle() {
		return get("app.title");
	}

	public String getCompanyIcon() {
		return get("company.icon");
	}

	public void setCompanyIcon(String icon) {
		set("company.icon", icon);
	}

	/** @return the certificates of the servers reached through SSL (REST API, LDAP, SMTP), "" for none */
	public String getCertificate() {
		return get("certificate");
	}

	public String getLdapCertificate() {
		return get("ldap.certificate");
	}

	public String getSmtpCertificate() {
		return get("smtp.certificate");
	}

	/** @return the Comet server's REST API and its key */
	public String getCometRestApiUrl() {
		return get("comet.rest.api.url");
	}

	public String getCometRestApiKey() {
		return get("comet.rest.api.key");
	}

	/** @return the editor of test case procedures the client opens: "Tree" or "Grid" */
	public String getDefaultTestcaseProcedureEditor() {
		return get("default.testcase.procedure.editor");
	}

	public void setDefaultTestcaseProcedureEditor(String editor) {
		set("default.testcase.procedure.editor", editor);
	}

	public boolean isRichTextOnTestcaseProcedureEnabled() {
		return Boolean.parseBoolean(get("richtext.testcase.procedure.enabled"));
	}

	public void setRichTextOnTestcaseProcedureEnabled(boolean enabled) {
		set("richtext.testcase.procedure.enabled", "" + enabled);
	}

	public boolean isHorizontallyScrollableTablesEnabled() {
		return Boolean.parseBoolean(get("horizontally.scrollable.tables.enabled"));
	}

	/** @return the test procedure editors complete the sentences typed */
	public boolean isTestplanAutocompletionEnabled() {
		return Boolean.parseBoolean(get("testplan.autocompletion.enabled"));
	}

	/** @return seconds between two pings of the database, of the requirement and of the bug-tracking connectors (0: none) */
	public int getTimeoutKeepaliveApplication() {
		return getInt("timeout.keepalive.application");
	}

	public int getTimeoutKeepaliveRequirement() {
		return getInt("timeout.keepalive.requirement");
	}

	public int getTimeoutKeepaliveBug() {
		return getInt("timeout.keepalive.bug");
	}

	/** @return seconds without activity after which the user is logged off (0: never) */
	public int getLogoutTimeout() {
		return getInt("logout.timeout");
	}

	/** @return the port on which the client takes the links to its items (0: none) */
	public int getProtocolHandlerPort() {
		return getInt("protocol.handler.port");
	}

	/** @return the risks from which a requirement's risk is moderate, high and maximum */
	public int getRiskLimitModerate() {
		return getInt("risk.limit.moderate");
	}

	public int getRiskLimitHigh() {
		return getInt("risk.limit.high");
	}

	public int getRiskLimitMaximum() {
		return getInt("risk.limit.maximum");
	}
}
