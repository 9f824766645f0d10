package acme;

import com.zenrano.xcommon.utils.CSqlUtils;

/**
 * Dialog panel that creates a SQL report (table_sqlreport, its data of the current revision: the query it runs) in the folder of the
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
		if (!insertVersioned("sqlreport", "sqlreport_id", id, "folder_id, sqlreport_name", new Object[] { folderId, name }, "sqlreport_query", query)) {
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
