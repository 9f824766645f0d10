package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;

import java.io.StringReader;

/**
 * A user's own settings of the requirement and bug-tracking connectors (the preferences text kept with the
 * user, in the form of a settings file): for connector i, whether they apply
 * (thirdparty.requirement.enabled.i = true), and the project, status and issue type filters, the custom
 * argument, the user name and password and the custom fields (thirdparty.requirement.filterprojects.i, ...;
 * thirdparty.bugtracking.* the same), and the client's own choices (the order of its button bars' buttons).
 * A setting that the text lacks reads as null.
 * Also the client's display preferences: how the trees show their figures (statistics on the root, folder and
 * category nodes, quality, progress, numbers), how results count, how many nodes a tree expands by itself, the
 * font size and how the dashboard sorts and ages its items; a preference that the text lacks takes its default.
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

	public boolean qualityInSutTreeEnabled;
	public boolean statisticsTestsOnRootNodeEnabled;
	public boolean statisticsTestsOnCategoryNodesEnabled;
	public boolean statisticsTestsOnFolderNodesEnabled;
	public boolean statisticsRequirementsOnRootNodeEnabled;
	public boolean statisticsRequirementsOnFolderNodesEnabled;
	public boolean statisticsSpecificationsOnRootNodeEnabled;
	public boolean statisticsSpecificationsOnFolderNodesEnabled;
	public boolean statisticsDefectsOnRootNodeEnabled;
	public boolean statisticsDefectsOnFolderNodesEnabled;
	public boolean progressInCampaignTreeEnabled;
	public boolean progressNumbersInCampaignTreeEnabled;
	public boolean userNumbersInUserTreeEnabled;
	public boolean defectNumbersInTestTreeEnabled;
	public boolean notExecutableSignificantResultInTestcases;
	public int fontSize;
	private final CSortedProperties properties = new CSortedProperties();

	public CUserPreferencesConfProperties(String userId, String preferences) {
		this.userId = userId;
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
		qualityInSutTreeEnabled = flag("tree.sut.quality", true);
		statisticsTestsOnRootNodeEnabled = flag("tree.test.statistics.root", true);
		statisticsTestsOnCategoryNodesEnabled = flag("tree.test.statistics.category", true);
		statisticsTestsOnFolderNodesEnabled = flag("tree.test.statistics.folder", true);
		statisticsRequirementsOnRootNodeEnabled = flag("tree.requirement.statistics.root", true);
		statisticsRequirementsOnFolderNodesEnabled = flag("tree.requirement.statistics.folder", true);
		statisticsSpecificationsOnRootNodeEnabled = flag("tree.specification.statistics.root", true);
		statisticsSpecificationsOnFolderNodesEnabled = flag("tree.specification.statistics.folder", true);
		statisticsDefectsOnRootNodeEnabled = flag("tree.defect.statistics.root", true);
		statisticsDefectsOnFolderNodesEnabled = flag("tree.defect.statistics.folder", true);
		progressInCampaignTreeEnabled = flag("tree.campaign.progress", true);
		progressNumbersInCampaignTreeEnabled = flag("tree.campaign.progress.numbers", false);
		userNumbersInUserTreeEnabled = flag("tree.user.numbers", true);
		defectNumbersInTestTreeEnabled = flag("tree.test.defect.numbers", false);
		notExecutableSignificantResultInTestcases = flag("result.testcase.notexecutable.significant", false);
		fontSize = Integer.parseInt(properties.getProperty("font.size", "12"));
		String[] requirementEnabled = read(properties, "thirdparty.requirement.enabled");
		String[] bugTrackingEnabled = read(properties, "thirdparty.bugtracking.enabled");
		for (int i = 0; i < MAX_CONNECTORS; i++) {
			thirdPartyRequirementUserBasedSettingsEnabled[i] = Boolean.parseBoolean(requirementEnabled[i]);
			thirdPartyBugTrackingUserBasedSettingsEnabled[i] = Boolean.parseBoolean(bugTrackingEnabled[i]);
		}
		defectExternalIdEditionEnabled = Boolean.parseBoolean(properties.getProperty("defect.externalid.edition"));
	}

	private boolean flag(String name, boolean byDefault) {
		return Boolean.parseBoolean(properties.getProperty(name, "" + byDefault));
	}

	/** @return how many days a completed item stays on the dashboard (0: no limit) */
	public int getMaxAgeCompletedItemsInDashboard() {
		return Integer.parseInt(properties.getProperty("dashboard.completed.maxage", "0"));
	}

	/** @return how many nodes a tree expands by itself at most */
	public int getMaxNumberSelectedNodesAutoExpanded() {
		return Integer.parseInt(properties.getProperty("tree.autoexpanded.max", "100"));
	}

	/** @return whether a not executable result replaces an earlier one in a test case's history */
	public boolean isNotExecutableSignificantResultInHistory() {
		return flag("result.history.notexecutable.significant", false);
	}

	/** @return whether the progress and quality figures leave the not executable results out */
	public boolean doesIgnoreNotExecutableInProgressAndQuality() {
		return flag("result.notexecutable.ignored", false);
	}

	/** @return whether a SUT's effort weighs its requirements by their status */
	public boolean isCoverageRequirementStatusEnabled() {
		return flag("coverage.requirement.status", false);
	}

	/** @return whether a requirement's coverage weighs its specifications or tests by their status */
	public boolean isCoverageSpecificationStatusEnabled() {
		return flag("coverage.specification.status", false);
	}

	/** @return whether a specification's coverage weighs its tests by their progress */
	public boolean isCoverageTestStatusAndExecutabilityEnabled() {
		return flag("coverage.test.status", false);
	}

	/** @return how the dashboard sorts the defects to fix: "Per id" or "Per priority then status" */
	public String getDashboardBugToFixSorting() {
		return properties.getProperty("dashboard.bugs.tofix.sorting", "Per id");
	}

	/** @return how the dashboard sorts the defects to verify: "Per id" or "Per priority then status" */
	public String getDashboardBugToVerifySorting() {
		return properties.getProperty("dashboard.bugs.toverify.sorting", "Per id");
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

	/** @return whether the client's button bars show submit before cancel and exit (submit.button.first = true) */
	public boolean isSubmitButtonFirst() {
		return flag("submit.button.first", false);
	}

	// --- we: defects in the client ---
	/** the user may change a defect's identifier in the other system (defect.externalid.edition = true) */
	private boolean defectExternalIdEditionEnabled;

	public boolean isDefectExternalIdEditionEnabled() {
		return defectExternalIdEditionEnabled;
	}
}
