package acme;

/**
 * The report of SUTs (report templates "sut"): the SUT, those of the folder and its sub-folders, or all of them,
 * each as the report generator makes it (XmlProvider: the counts by result and the requirements with their
 * specifications, tests and testcases' latest results on the SUT).
 */
public class SutReportChooser extends ItemReportChooser {

	public SutReportChooser(CampaignSessionContext context) {
		super(context, "sut", "summary (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 11) ? "sut_id=" + item.getId() : inFolder("folder_id", item);
		// the trees the SUT's data is read from, loaded as the report generator loads them (CReportGeneratorMain.generateSutReport)
		DbAccess.getTreeQueries().prepareTestTree();
		new TestTreeLoader(null).load((short) 1, (short) 7, (short) 7, AppContext.getTestTreeRoot(), AppContext.getTestTreeNodes(), AppContext.getTestTreeIndex());
		DbAccess.getTreeQueries().prepareSpecificationTree();
		new SpecificationTreeLoader(null).load((short) 6, AppContext.getSpecificationTreeRoot(), AppContext.getSpecificationTreeNodes(), AppContext.getSpecificationTreeIndex());
		DbAccess.getTreeQueries().prepareRequirementTree();
		new RequirementTreeLoader(null).load((short) 6, AppContext.getRequirementTreeRoot(), AppContext.getRequirementTreeNodes(), AppContext.getRequirementTreeIndex());
		DbAccess.getTreeQueries().prepareSutTree();
		new SutTreeLoader(null).load((short) 7, AppContext.getSutTreeRoot(), AppContext.getSutTreeNodes(), AppContext.getSutTreeIndex());
		StringBuilder xml = new StringBuilder();
		for (Object[] sut : DbAccess.query("SELECT sut_id FROM table_sut WHERE " + condition + " ORDER BY sut_name")) {
			xml.append(XmlProvider.getInstance().getXml(DbAccess.toText(sut[0]), AppContext.reportParameter));
		}
		return xml.toString();
	}

	@Override
	protected void dispose() {
		Actions.disposeSutReportChooser();
	}
}
