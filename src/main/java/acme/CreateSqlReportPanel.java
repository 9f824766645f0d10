package acme;

import com.zenrano.xcommon.utils.CSqlUtils;

/**
 * Dialog panel that creates a SQL report (table_sqlreport: a name and the query it runs) in the folder of the
 * SQL report tree the dialog is opened from; the query must be one a user may run (a SELECT with no statement
 * of the blacklist).
 */
public class CreateSqlReportPanel extends ItemDialogPanel {

	public CreateSqlReportPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt sqlr]  ");
		form.addText("label.Name", "", false);
		form.addText("label.Sql_query", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		String query = form.getValue(1);
		int folderId = checkedFolder(name, "table_sqlreport", "sqlreport_name");
		if (folderId < 0) {
			return false;
		}
		if (!CSqlUtils.isAuthorizedUserSqlQuery(query)) {
			showError("error.title.Invalid_query", "error.content.Unauthorized_query", "error.resolution.Set_select_query");
			return false;
		}
		int id = writer().newId("table_sqlreport", "sqlreport_id", 1);
		if (writer().insert("table_sqlreport", "sqlreport_id, folder_id, sqlreport_name, sqlreport_query", id, folderId, name, query) != 1) {
			return failed();
		}
		writeEvent((short) 34, id, EVENT_CREATED, name);
		refreshTree((short) 11);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateSqlReportDialog();
	}
}
