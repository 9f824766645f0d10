package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The base of the report choosers of the items of a tree (campaign sessions, test plans, SUTs, requirements,
 * specifications, tasks), as the defect report's (ReportPanel): a form of the report's type (a template of the
 * prefix; the Excel export, when the chooser has one), format (HTML, or converted into DOCX or PDF with their licences),
 * style, attachments and name; submit asks for the folder, gathers the item's data (buildXml), transforms it and opens
 * the report. A chooser whose templates cannot be had is cancelled as it is built.
 */
public abstract class ItemReportChooser extends CampaignSessionContext {

	static final String EXCLUDE = "^export|resources|css|images|xsl$";

	protected final CampaignSessionContext context;
	private final String prefix;
	private final String includePattern;
	private final File templateDir;
	private FormPanel form;
	private ControlBar buttons;
	private boolean cancelled = false;

	protected ItemReportChooser(CampaignSessionContext context, String prefix, String defaultType) {
		super((context == null) ? null : context.getTreeTableNode());
		this.context = context;
		this.prefix = prefix;
		this.includePattern = "^(" + prefix + ".*\\x2exslt)|(lib\\x2exslt)|(items\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)|(.*\\x2ehtml)$";
		templateDir = ReportTransformer.prepareTemplates(EXCLUDE, includePattern);
		if (templateDir == null) {
			cancelled = true;
			return;
		}
		FactNodeData item = (FactNodeData) treeTableNode.getUserObject();
		String strXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
				+ "<formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.Report_type") + "\" value=\"" + defaultType + "\" readOnly=\"false\">"
				+ ReportTransformer.getReportChoices(prefix, templateDir.getAbsolutePath(), !exportsExcel()) + "</formItem>"
				+ "<formItem type=\"string_choice\" id=\"20\" name=\"" + AppContext.terms.getTerm("label.Output_format") + "\" value=\"HTML\" readOnly=\"false\">"
				+ "<choice value=\"HTML\"/><choice value=\"DOCX\"/><choice value=\"PDF\"/></formItem>"
				+ "<formItem type=\"string_choice\" id=\"4\" name=\"" + AppContext.terms.getTerm("label.Style") + "\" value=\"ZenraNo\" readOnly=\"false\">"
				+ ReportTransformer.getStyleChoices(templateDir.getAbsolutePath()) + "</formItem>"
				+ "<formItem type=\"boolean\" id=\"9\" name=\"" + AppContext.terms.getTerm("label.Include_attachments") + "\" value=\"true\" readOnly=\"false\"/>"
				+ "<formItem type=\"string\" id=\"2\" name=\"" + AppContext.terms.getTerm("label.Report_filename") + "\" value=\""
				+ CTextUtils.escapeAttributeString(CTextUtils.escapeFileName(prefix + "_" + CTextUtils.removeNonAsciiCharacters(item.getName()) + "_"
						+ CCalendarUtils.calendarToSimpleString(CCalendarUtils.getTimezonedInstance())))
				+ "\" readOnly=\"false\" mandatory=\"true\"/></form>";
		form = new FormPanel(null, null, CXmlDocumentFactory.createXMLDoc(strXML).getFirstChild());
		buttons = new ControlBar(0L + 1L + 2L, this);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(new ReportChooser(AppContext.terms.getTerm("label.Choose_a_report")).getPanel(), BorderLayout.NORTH);
		topPanel.add(new GraphOption(AppContext.licenseFeatures.get("GRAPH_IN_REPORTS") == null, AppContext.terms.getTerm("ads.info.graph_in_reports", AppContext.adsParameter)).getPanel(),
				BorderLayout.CENTER);
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(topPanel, BorderLayout.NORTH);
		core.add(form.getPanel(), BorderLayout.CENTER);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return the data of the report on the item (the children of the data's root element) */
	protected abstract String buildXml(FactNodeData item);

	/** @return the chooser offers the Excel export of the item (the report type "Complete (XLS)") */
	protected boolean exportsExcel() {
		return false;
	}

	/** @return the Excel export of the item written into the file, none when it could not be written */
	protected File exportToExcel(File file, FactNodeData item) {
		return null;
	}

	/** closes the chooser's dialog (its Actions.dispose... method) */
	protected abstract void dispose();

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "canceling...");
		dispose();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "submitting " + prefix + " report...");
		String type = form.getValue(0);
		String name = form.getValue(2);
		if (name.length() == 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		File destinationFolder = ReportTransformer.chooseDestinationFolder(core.getParent(), true);
		if (destinationFolder == null) {
			cancelled = true;
			return;
		}
		dispose();
		BusyIndicator.setBusy(true);
		String extension = type.substring(type.indexOf("(") + 1, type.indexOf(")"));
		if (extension.equals("XLS")) {
			File excel = exportToExcel(new File(destinationFolder, name + ".xls"), (FactNodeData) treeTableNode.getUserObject());
			BusyIndicator.setBusy(false);
			if (excel != null) {
				CUtils.openBrowser(excel.toURI());
			}
			return;
		}
		String fullPath = ReportTransformer.transform((context instanceof ReportSource) ? (ReportSource) context : null, templateDir, destinationFolder, EXCLUDE, includePattern,
				prefix, buildXml((FactNodeData) treeTableNode.getUserObject()), type.substring(0, type.indexOf("(") - 1), form.getValue(4), extension, name, "",
				form.getValue(9).equals("1"), "graphInReportsEnabled=\"" + (AppContext.licenseFeatures.get("GRAPH_IN_REPORTS") != null) + "\" includeAttachments=\""
						+ form.getValue(9).equals("1") + "\" xstudioWebBaseUrl=\"" + AppContext.xstudioWebBaseUrl + "\"");
		BusyIndicator.setBusy(false);
		if (fullPath == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "problem detected during transformation!");
			return;
		}
		File file = new File(fullPath + "." + extension.toLowerCase());
		String format = form.getValue(20).toLowerCase();
		if (extension.equalsIgnoreCase("html") && format.equals("docx")) {
			if (AppContext.licenseFeatures.get("REPORT_DOCX") != null) {
				ReportTransformer.convertToDocx(fullPath);
				file = new File(fullPath + ".docx");
			} else {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "Conversion to DOCX format not authorized in COMMUNITY EDITION!");
			}
		} else if (extension.equalsIgnoreCase("html") && format.equals("pdf")) {
			if ((AppContext.licenseFeatures.get("REPORT_PDF") != null) && (AppContext.wkhtmlToPdfFolder != null)) {
				ReportTransformer.convertToPdf(fullPath);
				file = new File(fullPath + ".pdf");
			} else {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "Conversion to PDF format not authorized in COMMUNITY EDITION!");
			}
		}
		CUtils.openBrowser(file.toURI());
	}

	public ControlBar getButtonBar() {
		return buttons;
	}

	public FormPanel getForm() {
		return form;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** @return the folder and its sub-folders' ids, as an SQL list */
	protected static String folders(int folderId) {
		return ItemCharts.folderList(folderId);
	}

	/**
	 * @param items the query of the items (id, name, folder, status, priority)
	 * @param links the query of an item's links (type, id, name), its id each of its parameters
	 * @return &lt;item id name folder status priority&gt;&lt;link type id name/&gt;...&lt;/item&gt;... of the items
	 */
	protected static String itemsXml(String items, String links) {
		StringBuilder xml = new StringBuilder();
		for (Object[] item : DbAccess.query(items)) {
			xml.append("<item id=\"" + DbAccess.toText(item[0]) + "\" name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(item[1])) + "\" folder=\""
					+ CTextUtils.escapeAttributeString(DbAccess.toText(item[2])) + "\" status=\"" + DbAccess.toText(item[3]) + "\" priority=\"" + DbAccess.toText(item[4]) + "\">");
			Object[] ids = new Object[links.length() - links.replace("?", "").length()];
			java.util.Arrays.fill(ids, item[0]);
			Vector<Object[]> itemLinks = DbAccess.query(links, ids);
			for (Object[] link : itemLinks) {
				xml.append("<link type=\"" + link[0] + "\" id=\"" + DbAccess.toText(link[1]) + "\" name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(link[2])) + "\"/>");
			}
			xml.append("</item>");
		}
		return xml.toString();
	}

	/** @return the condition on the column folder_id of the item (a folder or task folder: its sub-folders too; a project: its task folders; the root: all) */
	protected static String inFolder(String column, FactNodeData item) {
		if (item.getType() == 26) {
			// no folder is 0: the list is never empty
			Vector<Integer> folders = new Vector<Integer>(java.util.List.of(0));
			for (Object[] row : DbAccess.query("SELECT folder_id FROM table_folder WHERE project_id=?", item.getId())) {
				folders.add(DbAccess.toInt(row[0]));
			}
			return column + " IN " + folders.toString().replace('[', '(').replace(']', ')');
		}
		return ((item.getType() == 3) || (item.getType() == 29)) ? column + " IN " + folders(item.getId()) : "1=1";
	}
}
