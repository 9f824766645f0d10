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
		fontSize = number("font.size", 12);
		batchFailedTestXmlExportDestinationFolder = properties.getProperty("batch.failedtest.xml.export.destination.folder", "");
		batchFailedTestXmlExportScriptPath = properties.getProperty("batch.failedtest.xml.export.script.path", "");
		showRealtimeProgressDetails = Boolean.parseBoolean(properties.getProperty("show.realtime.progress.details"));
		defaultForcedLauncherConfigurationName = properties.getProperty("default.forced.launcher.configuration.name");
		defaultForcedLauncherLauncherName = properties.getProperty("default.forced.launcher.launcher.name");
		String[] requirementEnabled = read(properties, "thirdparty.requirement.enabled");
		String[] bugTrackingEnabled = read(properties, "thirdparty.bugtracking.enabled");
		for (int i = 0; i < MAX_CONNECTORS; i++) {
			thirdPartyRequirementUserBasedSettingsEnabled[i] = Boolean.parseBoolean(requirementEnabled[i]);
			thirdPartyBugTrackingUserBasedSettingsEnabled[i] = Boolean.parseBoolean(bugTrackingEnabled[i]);
		}
		readClientPreferences();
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

	// --- wd: the runs of campaign sessions ---
	/** the folder where a session is exported for a program of the user, and the command that runs it (%path_xml_file%: the export) */
	private final String batchFailedTestXmlExportDestinationFolder;
	private final String batchFailedTestXmlExportScriptPath;
	/** a session's progress details window shows when it starts (show.realtime.progress.details = true) */
	private final boolean showRealtimeProgressDetails;
	/** the configuration and the launcher (jar) first chosen to force on a session's tests, null for none */
	public String defaultForcedLauncherConfigurationName;
	public String defaultForcedLauncherLauncherName;

	public boolean isShowRealtimeProgressDetails() {
		return showRealtimeProgressDetails;
	}

	public String getBatchFailedTestXmlExportDestinationFolder() {
		return batchFailedTestXmlExportDestinationFolder;
	}

	public String getBatchFailedTestXmlExportScriptPath() {
		return batchFailedTestXmlExportScriptPath;
	}
	// --- wh: the client's start and exit ---
	/** the main window's last place and size, and its split panes' dividers (-1: the panes' own), saved by the exit */
	public int lastLocationX, lastLocationY, lastDimensionWidth, lastDimensionHeight;
	public int lastDividerLocationSut, lastDividerLocationRequirement, lastDividerLocationSpecification, lastDividerLocationTest,
			lastDividerLocationCampaign, lastDividerLocationDefect, lastDividerLocationProject, lastDividerLocationUser, lastDividerLocationAgent,
			lastDividerLocationDocument, lastDividerLocationSqlReport;
	/** the session's defaults: the SUT, user and agent (ids, 0: none; the forced launcher and its configuration: wd's) */
	public int defaultSutId, defaultUserId, defaultAgentId;
	/** the trees show the coverage and quality of their items, as figures or as numbers */
	public boolean coverageInSutTreeEnabled, coverageNumbersInSutTreeEnabled, qualityNumbersInSutTreeEnabled, coverageInRequirementTreeEnabled,
			coverageNumbersInRequirementTreeEnabled, coverageInSpecificationTreeEnabled, coverageNumbersInSpecificationTreeEnabled;
	// --- the numbers the specification and document trees show, the results panels' automatic metrics ---
	public boolean specificationNumbersInSpecificationTreeEnabled, attachmentNumbersInAttachmentTreeEnabled;

	/** @return up to how many result items a results panel computes its metrics by itself (more: on demand) */
	public int getMaxResultsItemsAutoGenerated() {
		return number("results.autogenerated.max", 500);
	}

	private void readClientPreferences() {
		lastLocationX = number("last.location.x", 10);
		lastLocationY = number("last.location.y", 10);
		lastDimensionWidth = number("last.dimension.width", 1024);
		lastDimensionHeight = number("last.dimension.height", 768);
		lastDividerLocationSut = number("last.divider.location.sut", -1);
		lastDividerLocationRequirement = number("last.divider.location.requirement", -1);
		lastDividerLocationSpecification = number("last.divider.location.specification", -1);
		lastDividerLocationTest = number("last.divider.location.test", -1);
		lastDividerLocationCampaign = number("last.divider.location.campaign", -1);
		lastDividerLocationDefect = number("last.divider.location.defect", -1);
		lastDividerLocationProject = number("last.divider.location.project", -1);
		lastDividerLocationUser = number("last.divider.location.user", -1);
		lastDividerLocationAgent = number("last.divider.location.agent", -1);
		lastDividerLocationDocument = number("last.divider.location.document", -1);
		lastDividerLocationSqlReport = number("last.divider.location.sqlreport", -1);
		defaultSutId = number("default.sut.id", 0);
		defaultUserId = number("default.user.id", 0);
		defaultAgentId = number("default.agent.id", 0);
		coverageInSutTreeEnabled = flag("tree.sut.coverage", true);
		coverageNumbersInSutTreeEnabled = flag("tree.sut.coverage.numbers", false);
		qualityNumbersInSutTreeEnabled = flag("tree.sut.quality.numbers", false);
		coverageInRequirementTreeEnabled = flag("tree.requirement.coverage", true);
		coverageNumbersInRequirementTreeEnabled = flag("tree.requirement.coverage.numbers", false);
		coverageInSpecificationTreeEnabled = flag("tree.specification.coverage", true);
		coverageNumbersInSpecificationTreeEnabled = flag("tree.specification.coverage.numbers", false);
		specificationNumbersInSpecificationTreeEnabled = flag("tree.specification.numbers", true);
		attachmentNumbersInAttachmentTreeEnabled = flag("tree.attachment.numbers", true);
	}

	private int number(String name, int byDefault) {
		try {
			return Integer.parseInt(properties.getProperty(name, "" + byDefault).trim());
		} catch (NumberFormatException e) {
			return byDefault;
		}
	}

	/** @return the value, now also the preference's */
	private int put(String name, int value) {
		properties.setProperty(name, "" + value);
		return value;
	}

	public void setLastLocationX(int x) { lastLocationX = put("last.location.x", x); }
	public void setLastLocationY(int y) { lastLocationY = put("last.location.y", y); }
	public void setLastDimensionWidth(int width) { lastDimensionWidth = put("last.dimension.width", width); }
	public void setLastDimensionHeight(int height) { lastDimensionHeight = put("last.dimension.height", height); }
	public void setLastDividerLocationSut(int location) { lastDividerLocationSut = put("last.divider.location.sut", location); }
	public void setLastDividerLocationRequirement(int location) { lastDividerLocationRequirement = put("last.divider.location.requirement", location); }
	public void setLastDividerLocationSpecification(int location) { lastDividerLocationSpecification = put("last.divider.location.specification", location); }
	public void setLastDividerLocationTest(int location) { lastDividerLocationTest = put("last.divider.location.test", location); }
	public void setLastDividerLocationCampaign(int location) { lastDividerLocationCampaign = put("last.divider.location.campaign", location); }
	public void setLastDividerLocationDefect(int location) { lastDividerLocationDefect = put("last.divider.location.defect", location); }
	public void setLastDividerLocationProject(int location) { lastDividerLocationProject = put("last.divider.location.project", location); }
	public void setLastDividerLocationUser(int location) { lastDividerLocationUser = put("last.divider.location.user", location); }
	public void setLastDividerLocationAgent(int location) { lastDividerLocationAgent = put("last.divider.location.agent", location); }
	public void setLastDividerLocationDocument(int location) { lastDividerLocationDocument = put("last.divider.location.document", location); }
	public void setLastDividerLocationSqlReport(int location) { lastDividerLocationSqlReport = put("last.divider.location.sqlreport", location); }
	public int getLastDividerLocationSut() { return lastDividerLocationSut; }
	public int getLastDividerLocationRequirement() { return lastDividerLocationRequirement; }
	public int getLastDividerLocationSpecification() { return lastDividerLocationSpecification; }
	public int getLastDividerLocationTest() { return lastDividerLocationTest; }
	public int getLastDividerLocationCampaign() { return lastDividerLocationCampaign; }
	public int getLastDividerLocationDefect() { return lastDividerLocationDefect; }
	public int getLastDividerLocationProject() { return lastDividerLocationProject; }
	public int getLastDividerLocationUser() { return lastDividerLocationUser; }
	public int getLastDividerLocationAgent() { return lastDividerLocationAgent; }
	public int getLastDividerLocationDocument() { return lastDividerLocationDocument; }
	public int getLastDividerLocationSqlReport() { return lastDividerLocationSqlReport; }
	public void setDefaultSutId(int id) { defaultSutId = put("default.sut.id", id); }
	public void setDefaultUserId(int id) { defaultUserId = put("default.user.id", id); }
	public void setDefaultAgentId(int id) { defaultAgentId = put("default.agent.id", id); }

	public void setDefaultForcedLauncherLauncherName(String name) {
		defaultForcedLauncherLauncherName = name;
		if (name == null) {
			properties.remove("default.forced.launcher.launcher.name");
		} else {
			properties.setProperty("default.forced.launcher.launcher.name", name);
		}
	}

	public void setDefaultForcedLauncherConfigurationName(String name) {
		defaultForcedLauncherConfigurationName = name;
		if (name == null) {
			properties.remove("default.forced.launcher.configuration.name");
		} else {
			properties.setProperty("default.forced.launcher.configuration.name", name);
		}
	}

	/**
	 * Saves the preferences as the user's (the settings text kept with the user).
	 */
	public void saveProperties() throws java.io.IOException {
		java.io.StringWriter text = new java.io.StringWriter();
		properties.store(text, null);
		acme.DataAccessFacade.writer().setUserPreferences(userId, text.toString());
	}
	// --- we: defects in the client ---
	/** the user may change a defect's identifier in the other system (defect.externalid.edition = true) */
	private boolean defectExternalIdEditionEnabled;

	public boolean isDefectExternalIdEditionEnabled() {
		return defectExternalIdEditionEnabled;
	}
}
