package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;

import java.io.StringReader;

/**
 * A user's own settings of the requirement and bug-tracking connectors (the preferences text kept with the
 * user, in the form of a settings file): for connector i, whether they apply
 * (thirdparty.requirement.enabled.i = true), and the project, status and issue type filters, the custom
 * argument, the user name and password and the custom fields (thirdparty.requirement.filterprojects.i, ...;
 * thirdparty.bugtracking.* the same), and the client's own choices (the order of its button bars' buttons).
 * A setting that the text lacks reads as null (false).
 */
public class CUserPreferencesConfProperties {

	/** connectors that the settings files can name */
	private static final int MAX_CONNECTORS = 8;

	public final String userId;

	public boolean[] thirdPartyRequirementUserBasedSettingsEnabled = new boolean[MAX_CONNECTORS];
	public String[] thirdPartyRequirementFilterProjects;
	public String[] thirdPartyRequirementFilterStatus;
	public String[] thirdPartyRequirementFilterIssueTypes;
	public String[] thirdPartyRequirementFilterCustomArgument;
	public String[] thirdPartyRequirementUsername;
	public String[] thirdPartyRequirementPassword;
	public String[] thirdPartyRequirementCustomFields;

	public boolean[] thirdPartyBugTrackingUserBasedSettingsEnabled = new boolean[MAX_CONNECTORS];
	public String[] thirdPartyBugTrackingFilterProjects;
	public String[] thirdPartyBugTrackingFilterStatus;
	public String[] thirdPartyBugTrackingFilterIssueTypes;
	public String[] thirdPartyBugTrackingFilterCustomArgument;
	public String[] thirdPartyBugTrackingUsername;
	public String[] thirdPartyBugTrackingPassword;
	public String[] thirdPartyBugTrackingCustomFields;

	/** the client's button bars show submit before cancel and exit (submit.button.first = true) */
	private final boolean submitButtonFirst;

	public CUserPreferencesConfProperties(String userId, String preferences) {
		this.userId = userId;
		CSortedProperties properties = new CSortedProperties();
		try {
			properties.load(new StringReader(preferences));
		} catch (Exception e) {
			// not in the form of a settings file: no setting
		}
		thirdPartyRequirementFilterProjects = read(properties, "thirdparty.requirement.filterprojects");
		thirdPartyRequirementFilterStatus = read(properties, "thirdparty.requirement.filterstatus");
		thirdPartyRequirementFilterIssueTypes = read(properties, "thirdparty.requirement.filterissuetypes");
		thirdPartyRequirementFilterCustomArgument = read(properties, "thirdparty.requirement.filtercustomargument");
		thirdPartyRequirementUsername = read(properties, "thirdparty.requirement.username");
		thirdPartyRequirementPassword = read(properties, "thirdparty.requirement.password");
		thirdPartyRequirementCustomFields = read(properties, "thirdparty.requirement.customfields");
		thirdPartyBugTrackingFilterProjects = read(properties, "thirdparty.bugtracking.filterprojects");
		thirdPartyBugTrackingFilterStatus = read(properties, "thirdparty.bugtracking.filterstatus");
		thirdPartyBugTrackingFilterIssueTypes = read(properties, "thirdparty.bugtracking.filterissuetypes");
		thirdPartyBugTrackingFilterCustomArgument = read(properties, "thirdparty.bugtracking.filtercustomargument");
		thirdPartyBugTrackingUsername = read(properties, "thirdparty.bugtracking.username");
		thirdPartyBugTrackingPassword = read(properties, "thirdparty.bugtracking.password");
		thirdPartyBugTrackingCustomFields = read(properties, "thirdparty.bugtracking.customfields");
		submitButtonFirst = Boolean.parseBoolean(properties.getProperty("submit.button.first"));
		String[] requirementEnabled = read(properties, "thirdparty.requirement.enabled");
		String[] bugTrackingEnabled = read(properties, "thirdparty.bugtracking.enabled");
		for (int i = 0; i < MAX_CONNECTORS; i++) {
			thirdPartyRequirementUserBasedSettingsEnabled[i] = Boolean.parseBoolean(requirementEnabled[i]);
			thirdPartyBugTrackingUserBasedSettingsEnabled[i] = Boolean.parseBoolean(bugTrackingEnabled[i]);
		}
		defectExternalIdEditionEnabled = Boolean.parseBoolean(properties.getProperty("defect.externalid.edition"));
	}

	private static String[] read(CSortedProperties properties, String name) {
		String[] values = new String[MAX_CONNECTORS];
		for (int i = 0; i < MAX_CONNECTORS; i++) {
			values[i] = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName(name, i));
		}
		return values;
	}

	public String getThirdPartyRequirementPassword(int index) {
		return thirdPartyRequirementPassword[index];
	}

	public String getThirdPartyBugTrackingPassword(int index) {
		return thirdPartyBugTrackingPassword[index];
	}

	public boolean isSubmitButtonFirst() {
		return submitButtonFirst;
	}

	// --- we: defects in the client ---
	/** the user may change a defect's identifier in the other system (defect.externalid.edition = true) */
	private boolean defectExternalIdEditionEnabled;

	public boolean isDefectExternalIdEditionEnabled() {
		return defectExternalIdEditionEnabled;
	}
}
