package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * The add timetag dialog (Actions.showAddTimetagDialog): a time tag (a named revision of the data, table_tag) is
 * made with the name given, marking the data and links that the current time tag (AppContext.currentRevision)
 * marks; the client's time tags (AppContext.timeTagsFirst, timeTagsSecond) are read anew.
 */
public class TimetagAddModel extends CampaignSessionContext {

	/** the marks of the time tags: the tables of the data rows and of the links that a time tag marks, and their id column */
	static final String[][] MARKS = { { "table_sut_data_tag", "data_id" }, { "table_req_int_data_tag", "data_id" }, { "table_spec_data_tag", "data_id" },
			{ "table_test_data_tag", "data_id" }, { "table_case_data_tag", "data_id" }, { "table_rcase_data_tag", "data_id" },
			{ "table_def_int_data_tag", "data_id" }, { "table_asset_data_tag", "data_id" }, { "table_sut_req_tag", "link_id" },
			{ "table_req_spec_tag", "link_id" }, { "table_req_test_tag", "link_id" }, { "table_spec_test_tag", "link_id" } };

	private final FormPanel formPanel;
	private final ControlBar buttonPanel;

	public TimetagAddModel() {
		buttonPanel = new ControlBar(1L + 2L, this);

		// One mandatory string item with id 0, the name; submit reads it back through that id.
		String data = "<form><formItem type=\"string\" id=\"0\" name=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Name"))
				+ "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/></form>";
		Node formNode = CXmlDocumentFactory.createXMLDoc(data).getFirstChild();
		formPanel = new FormPanel(this, null, formNode);

		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(formPanel.getPanel(), BorderLayout.CENTER);
		core.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel add tag ]  ", "disposing all internal components of TimetagAddModel...");
		formPanel.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel add tag ]  ", "cancel pressed");
		cleanup();
		Actions.disposeAddTimetagDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel add tag ]  ", "submit pressed");
		// An empty name and a name another time tag has are refused; on error the dialog stays open.
		String name = formPanel.getValue(0).trim();
		if (name.length() == 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		if (!DbAccess.query("SELECT tag_id FROM table_tag WHERE tag_name=?", name).isEmpty()) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Name_already_used", name),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		int id = ItemKind.nextId("table_tag", "tag_id");
		if (DbAccess.update("INSERT INTO table_tag (tag_id, tag_name) VALUES (?, ?)", id, name) < 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Creation_failed", name), 0);
			return;
		}
		// the new time tag marks what the current one marks
		for (String[] marks : MARKS) {
			DbAccess.update("INSERT INTO " + marks[0] + " (" + marks[1] + ", tag_id) SELECT " + marks[1] + ", ? FROM " + marks[0] + " WHERE tag_id=?", id, AppContext.currentRevision);
		}
		readTimetags();
		cleanup();
		Actions.disposeAddTimetagDialog();
	}

	/** reads the client's time tags anew (as at its start) */
	static void readTimetags() {
		String content = DbAccess.getCommonQueries().getTimeTags();
		AppContext.timeTagsFirst = ErrorHandler.parseTimeTagsFirst(content);
		AppContext.timeTagsSecond = ErrorHandler.parseTimeTagsSecond(content);
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}

	public FormPanel getFormPanel() {
		return formPanel;
	}
}
