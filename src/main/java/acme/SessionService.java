package acme;

import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * The campaign sessions of the CI command line: made, given their agents, configurations, attributes, params and
 * followers, armed and followed on the server (ApiClient, one command of the same name each); their reports are
 * made here, by the report generator (ReportGenerator) on the database of the settings.
 */
public class SessionService {

	/** @return the answer's value of the key as an int, -1 if the server refused */
	private static int intOf(JSONObject answer, String key) {
		return "success".equals(answer.optString("result")) ? answer.optInt(key, -1) : -1;
	}

	/**
	 * Makes a session of the campaign (status as given, e.g. "1" new). The form (JSON), the description, the code
	 * before the status and the schedule are not kept: the database has no place for them.
	 * @return the new session's id, -1 if the server refused (e.g. the campaign does not exist)
	 */
	public static int insertCampaignSession(String campaignId, String name, String formJson, String description, String code, String status, String sutId,
			String scheduleId, String ownerId) {
		return intOf(ApiClient.request("insertCampaignSession", null, "campaignId", campaignId, "name", name, "status", status, "sutId", sutId, "ownerId", ownerId),
				"id");
	}

	/**
	 * Gives the session instances of the agents: nbInstances[k] instances of agentIds[k], of synchronization
	 * synchronizations[k] (0 none, 1 on tests, 2 on testcases, 3 in a row), all lists comma separated. The last
	 * argument is not read.
	 * @return the number of instances made, -1 if the server refused
	 */
	public static int affectSessionAgents(String sessionId, String agentIds, String nbInstances, String synchronizations, String unused) {
		return intOf(ApiClient.request("affectSessionAgents", null, "sessionId", sessionId, "agentIds", agentIds, "nbInstances", nbInstances,
				"synchronizations", synchronizations), "count");
	}

	/** @return the number of configurations given to the session (one per category), -1 if the server refused */
	public static int insertCampaignSessionConfigurations(String sessionId, String categories, String configurations) {
		return intOf(ApiClient.request("insertCampaignSessionConfigurations", null, "sessionId", sessionId, "categories", categories, "configurations",
				configurations), "count");
	}

	/** @param json {"list":{"object":[{"typeAttr","id","value","testId"}, ...]}} @return the number kept, -1 if refused */
	public static int insertSessionAttributes(String sessionId, String json) {
		return intOf(ApiClient.request("insertSessionAttributes", json, "sessionId", sessionId), "count");
	}

	/** @param json {"list":{"object":[{"typeAttr","id","value"}, ...]}} @return the number kept, -1 if refused */
	public static int insertSessionParams(String sessionId, String json) {
		return intOf(ApiClient.request("insertSessionParams", json, "sessionId", sessionId), "count");
	}

	/** @param followers user ids, comma separated @return the number of followers, -1 if refused */
	public static int updateSessionFollowers(String sessionId, String followers) {
		return intOf(ApiClient.request("updateSessionFollowers", null, "sessionId", sessionId, "followers", followers), "count");
	}

	/** sets the session's status: 1 new, 3 paused, 4 complete, 5 armed @return 1, -1 if refused */
	public static int setSessionStatus(String sessionId, String status) {
		return "success".equals(ApiClient.request("setSessionStatus", null, "sessionId", sessionId, "status", status).optString("result")) ? 1 : -1;
	}

	/** @return the session's status ("4": complete), "" if the server refused */
	public static String getSessionStatus(String sessionId) {
		return ApiClient.request("getSessionStatus", null, "sessionId", sessionId).optString("status");
	}

	public static void generateXmlReport(String campaignType, String sessionType, String sessionId, String type, File output) {
		generateReport(campaignType, sessionType, sessionId, type, "xml", "ZenraNo", output);
	}

	public static void generateXlsReport(String campaignType, String sessionType, String sessionId, String type, File output) {
		generateReport(campaignType, sessionType, sessionId, type, "xls", "ZenraNo", output);
	}

	public static void generateHtmlReport(String campaignType, String sessionType, String sessionId, String type, String style, File output) {
		generateReport(campaignType, sessionType, sessionId, type, "html", style, output);
	}

	public static void generatePdfReport(String campaignType, String sessionType, String sessionId, String type, String style, File output) {
		generateReport(campaignType, sessionType, sessionId, type, "pdf", style, output);
	}

	/**
	 * Makes the session's report (campaignType, sessionType: the node types of the campaign and the session, 8 and
	 * 9) with export/xsl/report[extension]_[type].xslt in the folder named as the output
	 * file without its extension ([name]/[name].[extension], with its css), then puts it in the output file: the
	 * folder zipped for html, the report itself otherwise.
	 */
	private static void generateReport(String campaignType, String sessionType, String sessionId, String type, String extension, String style, File output) {
		String excludePattern = "^export|resources|css|images|xsl$";
		String includePattern = "^(report.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)|(.*\\x2ehtml)|(.*\\x2exml)|(.*\\x2edocx)|(.*\\x2epdf)|(.*\\x2ecsv)$";
		String name = CFileUtils.getBasename(output);
		File folder = new File(output.getParentFile(), name);
		DbAccess.getCommonQueries().loadTestTypes();
		String campaignId = DbAccess.getCommonQueries().getCampaignIdOfSession(sessionId);
		ReportTreeNode campaignNode = new ReportTreeNode();
		campaignNode.setUserObject(new TreeNodeObject(Short.parseShort(campaignType), (campaignId == null) ? -1 : Integer.parseInt(campaignId), "campaign"));
		ReportTreeNode sessionNode = new ReportTreeNode();
		sessionNode.setUserObject(new TreeNodeObject(Short.parseShort(sessionType), Integer.parseInt(sessionId), "session"));
		campaignNode.add(sessionNode);
		TreeGenerator treeGen = new TreeGenerator(sessionNode);
		treeGen.generate();
		String settings = "domain=\"4\" graphInReportsEnabled=\"true\" specificationInLifecycle=\"" + AppContext.appConfig.isSpecificationInLifecycleEnabled()
				+ "\" includeAttachments=\"true\" codebase=\"" + AppContext.codebase + "\" xstudioWebBaseUrl=\"" + AppContext.xstudioWebBaseUrl + "\"";
		File report = ReportGenerator.generateReport(treeGen, ReportGenerator.extractResources(excludePattern, includePattern), folder, excludePattern, includePattern,
				"report", DbAccess.getSessionQueries().getSessionName(sessionId, AppContext.sessionNameFormat), type, style, extension, name, "", true, settings);
		try {
			if ((report != null) && extension.equals("html")) {
				zip(folder, output);
			} else if (report != null) {
				Files.copy(report.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[report        ]  ", "cannot write " + output + ": " + e);
			// a partial output is no report: the caller checks the output's size
			output.delete();
		}
	}

	private static void zip(File folder, File output) throws Exception {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder.toPath())) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output))) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file).toString()));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
	}
}
