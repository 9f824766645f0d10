package acme;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;

/**
 * Turns the text of an issue's description into HTML for the forms: special characters are escaped
 * and line breaks become &lt;br/&gt;. The format code says what the text was written in (16 GitLab's
 * markdown, 11 Mantis' plain text); both are shown as text.
 */
public class TextEncoder {

	public static String encode(short format, String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "\n").replace("\n", "<br/>");
	}

	// --- we: defects in the client ---
	/**
	 * @return the tracker's new-bug page (the template of bugtracking.conf's urlnewbug) for the project, the
	 * description and the steps to reproduce (pseudo-HTML, sent as plain text): project_id stands for the project
	 * (trackers 3, 11 and 14: only after an equals sign), bug_description and step_to_reproduce for the texts
	 */
	public static String encodeCreateBugUrl(int trackerType, String url, String projectKey, String description, String steps) {
		if ((trackerType == 3) || (trackerType == 11) || (trackerType == 14)) {
			url = url.replace("=project_id", "=" + CTextUtils.escapeURLString(projectKey));
		} else {
			url = url.replace("project_id", CTextUtils.escapeURLString(projectKey));
		}
		return url.replace("bug_description", CTextUtils.escapeURIParameters(CConversionUtils.pseudoHtmlToPlainTextFormatting(description)))
				.replace("step_to_reproduce", CTextUtils.escapeURIParameters(CConversionUtils.pseudoHtmlToPlainTextFormatting(steps)));
	}

	/**
	 * @return the name of a defect's status (ApiCampaignOperations.statusCodes: new, assigned, acknowledged, resolved,
	 * closed)
	 */
	public static String getStatusLabel(short code) {
		return label(code, ApiCampaignOperations.statusCodes, new String[] { "label.New", "label.Assigned", "label.Acknowledged", "label.Resolved", "label.Closed" });
	}

	/** @return the name of a defect's priority (high, normal and low as the connectors map theirs; the others by code) */
	public static String getPriorityLabel(short code) {
		return label(code, ApiCampaignOperations.priorityCodes, new String[] { "label.High", "label.Normal", "label.Low", "label.Priority_40", "label.Priority_50" });
	}

	/** @return the name of a defect's severity (its type: blocking, major, minor, trivial, other, as the connectors map theirs) */
	public static String getTypeLabel(short code) {
		return label(code, ApiCampaignOperations.typeCodes, new String[] { "label.Blocking", "label.Major", "label.Minor", "label.Trivial", "label.Other" });
	}

	private static String label(short code, Short[] codes, String[] terms) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return AppContext.terms.getTerm(terms[i]);
			}
		}
		return "" + code;
	}
}
