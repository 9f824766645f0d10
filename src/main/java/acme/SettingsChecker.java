package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.SQLException;

/**
 * Checks the settings read from the .conf files: the database settings (a connection is opened), the
 * requirement connectors and the bug-tracking connectors.
 */
public class SettingsChecker {

	public static final short OK = 1;
	/** the settings file could not be read */
	public static final short FATAL_ERROR = 2;
	/** the settings were read but do not work */
	public static final short INCORRECT_SETTINGS = 3;

	/**
	 * @return OK when xstudio.conf was read and its database answers
	 */
	public static short checkApplicationSettings() {
		if ((AppContext.appConfig == null) || !AppContext.appConfig.isValid()) {
			return FATAL_ERROR;
		}
		try {
			DbAccess.getConnection();
			return OK;
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[settings      ]  ", "cannot connect to the database: " + e.getMessage());
			return INCORRECT_SETTINGS;
		}
	}

	/**
	 * @return OK when requirement.conf names at least one connector; sets AppContext.requirementConnectorTypes
	 */
	public static short checkRequirementSettings() {
		if ((AppContext.requirementConfig == null) || (AppContext.requirementConfig.nbConnectors < 0)) {
			return FATAL_ERROR;
		}
		AppContext.requirementConnectorTypes = connectorTypes(AppContext.requirementConfig.requirementSelection);
		return (AppContext.requirementConfig.nbConnectors == 0) ? INCORRECT_SETTINGS : OK;
	}

	/**
	 * @return OK when bugtracking.conf names at least one connector and the server of each Mantis (SOAP) connector
	 * answers its engine's version call (the client's other engines have no call that tells); sets AppContext.bugTrackingType
	 */
	public static short checkBugTrackingSettings() {
		if ((AppContext.bugTrackingConfig == null) || (AppContext.bugTrackingConfig.nbConnectors < 0)) {
			return FATAL_ERROR;
		}
		AppContext.bugTrackingType = connectorTypes(AppContext.bugTrackingConfig.bugTrackingSelection);
		for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++) {
			if ((AppContext.bugTrackingType[i] == 11) && (new MantisSoapEngine(i).checkConnection() != BusyIndicator.SUCCESS)) {
				return INCORRECT_SETTINGS;
			}
		}
		return (AppContext.bugTrackingConfig.nbConnectors == 0) ? INCORRECT_SETTINGS : OK;
	}

	/** the desktop client's code of each other system whose engine it builds (DataAccessFacade.getEngine): Mantis 11, GitLab 16 */
	private static final java.util.Map<String, Integer> TYPES = java.util.Map.of("Mantis (SOAP)", 11, "GitLab (REST)", 16);

	/**
	 * @return 1 for each "Integrated" connector (the database's own), 2 for a "Generic" one (the database keeps
	 * the other system's ids), the desktop client's code (TYPES) for another system, 0 for a system its code does
	 * not name; AuthUtils builds a connector engine for the types other than 1 and 2
	 */
	private static int[] connectorTypes(String[] selections) {
		int[] types = new int[selections.length];
		for (int i = 0; i < selections.length; i++) {
			types[i] = selections[i].equalsIgnoreCase("Integrated") ? 1 : selections[i].equalsIgnoreCase("Generic") ? 2 : TYPES.getOrDefault(selections[i], 0);
		}
		return types;
	}
}
