package acme;

/**
 * The report of campaign sessions (report templates "report"): the session, the sessions of the campaign, of the
 * campaigns of the folder and its sub-folders, or all of them, each as the report generator makes it (TreeGenerator:
 * the session, its SUT, the counts by result and each testcase's latest result).
 */
public class CampaignReportChooser extends ItemReportChooser {

	public CampaignReportChooser(CampaignSessionContext context) {
		super(context, "report", "summary (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 9) ? "campaign_session_id=" + item.getId() : (item.getType() == 8) ? "campaign_id=" + item.getId()
				: "campaign_id IN (SELECT campaign_id FROM table_camp WHERE " + inFolder("folder_id", item) + ")";
		StringBuilder xml = new StringBuilder();
		for (Object[] session : DbAccess.query("SELECT campaign_session_id, campaign_id FROM table_sess WHERE " + condition + " ORDER BY campaign_session_id")) {
			ReportTreeNode campaignNode = new ReportTreeNode();
			campaignNode.setUserObject(new TreeNodeObject((short) 8, DbAccess.toInt(session[1]), ""));
			ReportTreeNode sessionNode = new ReportTreeNode();
			sessionNode.setUserObject(new TreeNodeObject((short) 9, DbAccess.toInt(session[0]), ""));
			campaignNode.add(sessionNode);
			TreeGenerator generator = new TreeGenerator(sessionNode);
			generator.generate();
			xml.append(generator.getXml());
		}
		return xml.toString();
	}

	@Override
	protected void dispose() {
		Actions.disposeCampaignReportChooser();
	}
}
