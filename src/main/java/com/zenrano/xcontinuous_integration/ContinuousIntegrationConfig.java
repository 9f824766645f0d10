package com.zenrano.xcontinuous_integration;

import acme.ActionParser;

/**
 * The settings of a continuous integration run, read from the command line by CContinuousIntegrationMain
 * and used by ContinuousIntegrationRunner (one name for each value).
 */
public class ContinuousIntegrationConfig {

	public static int campaignId;
	/** --agents id:nbInstances:sync,...: the agent ids, their numbers of instances and synchronizations, aligned */
	public static String agentIds = "";
	public static String nbInstances = "";
	public static String synchronizations = "";
	public static int sutId;
	/** --configurations categoryId:configurationId,...: the category ids and their configuration ids, aligned */
	public static String categories = "";
	public static String configurations = "";
	/** null: named "ci_" and the time */
	public static String sessionName;
	/** the session's owner (0 or less: user 10) */
	public static int operatorId;
	/** 0 any agent of the pool, 1 all of them, 2 the first available */
	public static int agentsPick = 1;
	/** the users following the session (user ids, comma separated) */
	public static String ccEmailUserIds = "";
	public static int monitoringAgentId;
	public static int monitoringConfId;
	/** what to do with a test whose parent failed or is unknown (ActionParser) */
	public static int ifParentFailed = ActionParser.parse("EXECUTE");
	public static int ifParentUnknown = ActionParser.parse("EXECUTE");
	public static boolean checkAgentOnline;
	/** wait for the end of the session, at most synchronousTimeout seconds */
	public static boolean synchronous;
	public static long synchronousTimeout = Integer.MAX_VALUE;
	public static boolean generateReport;
	/** EXT_type: XML, XLS, HTML or PDF, then the transform's name (e.g. HTML_summary) */
	public static String reportTransform = "";
	public static String reportStyle = "ZenraNo";
	public static String reportOutputPath = "";
	public static String reportName = "report";
	public static boolean reportIncludesAttachments;
	/** the overloaded test attributes and params as JSON ({"list":{"object":[...]}}), and their numbers */
	public static String jsonAttributes = "";
	public static int attributeCount;
	public static String jsonParams = "";
	public static int paramCount;
	/** the value of the session's form (none is given on the command line) */
	public static String formValue;
	/** the schedule the session belongs to (0: none) */
	public static int scheduleId;
}
