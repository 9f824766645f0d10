package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The items that the client's dialogs move to another folder, empty out of a folder or delete: each kind with
 * its table, its id column, the column of its folder, the tree that shows it (the trees' numbers:
 * 1 users, 2 SUTs, 3 agents, 4 requirements, 5 specifications, 6 projects, 7 tests, 8 campaigns, 9 defects,
 * 10 documents, 11 SQL reports, 12 assets) and what a deletion takes with it: the items it holds (deleted in
 * turn with what they hold) and the rows it owns (links, data, executions, rights).
 * Folders (table_folder) hang under their parent folder (folder_id_2); the top folders of a tree hang under the
 * tree's root folder, a fixed id below 40, and in the user and SUT trees under a company (company_id), in the test
 * tree under a test category (category_id), for tasks under a project (project_id).
 */
public class ItemKind {

	/** the events written (ItemDialogPanel writes the same): an item made, changed (moved, sorted), copied, deleted */
	static final String EVENT_CREATED = "100", EVENT_MODIFIED = "101", EVENT_COPIED = "102", EVENT_DELETED = "110";

	/** the attachments of the items that have them (as DataAccessFacade.ContentManager keeps them): by node type, the table
	 *  (its revisions in the table of that name + "_data") and the item's column; a folder's are the documents */
	static final String[][] ATTACHMENTS = { { "2", "table_category_attach", "category_id" }, { "3", "table_folder_attach", "folder_id" },
			{ "4", "table_req_int_attach", "requirement_id" }, { "5", "table_spec_attach", "specification_id" }, { "6", "table_test_attach", "test_id" },
			{ "7", "table_case_attach", "case_id" }, { "9", "table_sess_attach", "campaign_session_id" }, { "10", "table_def_int_attach", "defect_id" } };

	/** the kinds by name (FactNodeData.typeName of a node's type, or the name of an item that is no node) */
	static final Hashtable<String, ItemKind> kinds = new Hashtable<String, ItemKind>();
	/** the root folder of each tree, by tree; the tasks' root folder (10) is the project tree's second */
	static final int[] ROOT_FOLDERS = { 0, 1, 2, 8, 3, 4, 9, 5, 6, 7, 11, 12, 13 };

	final String name;
	/** the node type of the kind's items (0: they are no nodes) */
	final short type;
	final String table, idColumn;
	/** null: the items are in no folder */
	final String folderColumn;
	final short tree;
	/** the items held: { kind name, query of their ids by the holder's id } */
	final Vector<String[]> held = new Vector<String[]>();
	/** the rows owned: statements that delete them by the owner's id */
	final Vector<String> owned = new Vector<String>();

	ItemKind(String name, int type, String table, String idColumn, String folderColumn, int tree) {
		this.name = name;
		this.type = (short) type;
		this.table = table;
		this.idColumn = idColumn;
		this.folderColumn = folderColumn;
		this.tree = (short) tree;
		kinds.put(name, this);
	}

	ItemKind holds(String kind, String query) {
		held.add(new String[] { kind, query });
		return this;
	}

	ItemKind owns(String... statements) {
		for (String statement : statements) {
			owned.add(statement);
		}
		return this;
	}

	static {
		new ItemKind("company", 13, "table_company", "company_id", null, 1)
				.holds("folder", "SELECT folder_id FROM table_folder WHERE company_id=?")
				.owns("DELETE FROM table_usergroup_company WHERE company_id=?");
		new ItemKind("category", 2, "table_category", "category_id", null, 7)
				.holds("folder", "SELECT folder_id FROM table_folder WHERE category_id=?")
				.holds("configuration", "SELECT configuration_id FROM table_conf WHERE category_id=?")
				.owns("DELETE FROM table_usergroup_category WHERE category_id=?", "DELETE FROM table_sess_conf WHERE category_id=?",
						"DELETE FROM table_sch_conf WHERE category_id=?");
		new ItemKind("user", 12, "table_user", "user_id", "folder_id", 1)
				.owns("DELETE FROM table_user_role WHERE user_id=?", "DELETE FROM table_user_folder WHERE user_id=?",
						"DELETE FROM table_comment_notif WHERE user_id=?", "DELETE FROM table_sess_follower WHERE user_id=?",
						"DELETE FROM table_def_int_assigned_to WHERE assigned_to=?", "DELETE FROM table_absence WHERE user_id=?",
						"DELETE FROM table_project_manager WHERE user_id=?", "DELETE FROM table_sprint_developer WHERE user_id=?",
						"UPDATE table_sprint_task SET assigned_to=NULL WHERE assigned_to=?", "UPDATE table_folder_attach SET locked_by=NULL WHERE locked_by=?");
		new ItemKind("usergroup", 33, "table_usergroup", "usergroup_id", "folder_id", 1)
				.owns("DELETE FROM table_user_role WHERE usergroup_id=?", "DELETE FROM table_usergroup_company WHERE usergroup_id=?",
						"DELETE FROM table_usergroup_category WHERE usergroup_id=?", "DELETE FROM table_usergroup_folder WHERE usergroup_id=?",
						"DELETE FROM table_usergroup_req_folder WHERE usergroup_id=?", "DELETE FROM table_usergroup_def_folder WHERE usergroup_id=?");
		new ItemKind("userprofile", 0, "table_userprofile", "userprofile_id", null, 1)
				.owns("DELETE FROM table_user_role WHERE userprofile_id=?");
		new ItemKind("sut", 11, "table_sut", "sut_id", "folder_id", 2)
				.owns("DELETE FROM table_sut_data_tag WHERE data_id IN (SELECT data_id FROM table_sut_data WHERE sut_id=?)", "DELETE FROM table_sut_data WHERE sut_id=?",
						"DELETE FROM table_sut_req_tag WHERE link_id IN (SELECT link_id FROM table_sut_req WHERE sut_id=?)", "DELETE FROM table_sut_req WHERE sut_id=?");
		new ItemKind("agent", 24, "table_agent", "agent_id", "folder_id", 3);
		new ItemKind("requirement", 4, "table_req_int", "requirement_id", "folder_id", 4)
				.owns("DELETE FROM table_req_int_data_tag WHERE data_id IN (SELECT data_id FROM table_req_int_data WHERE requirement_id=?)",
						"DELETE FROM table_req_int_data WHERE requirement_id=?",
						"DELETE FROM table_sut_req_tag WHERE link_id IN (SELECT link_id FROM table_sut_req WHERE requirement_id=?)", "DELETE FROM table_sut_req WHERE requirement_id=?",
						"DELETE FROM table_req_spec_tag WHERE link_id IN (SELECT link_id FROM table_req_spec WHERE requirement_id=?)", "DELETE FROM table_req_spec WHERE requirement_id=?",
						"DELETE FROM table_req_test_tag WHERE link_id IN (SELECT link_id FROM table_req_test WHERE requirement_id=?)", "DELETE FROM table_req_test WHERE requirement_id=?");
		new ItemKind("specification", 5, "table_spec", "specification_id", "folder_id", 5)
				.owns("DELETE FROM table_spec_data_tag WHERE data_id IN (SELECT data_id FROM table_spec_data WHERE specification_id=?)",
						"DELETE FROM table_spec_data WHERE specification_id=?",
						"DELETE FROM table_req_spec_tag WHERE link_id IN (SELECT link_id FROM table_req_spec WHERE specification_id=?)", "DELETE FROM table_req_spec WHERE specification_id=?",
						"DELETE FROM table_spec_test_tag WHERE link_id IN (SELECT link_id FROM table_spec_test WHERE specification_id=?)", "DELETE FROM table_spec_test WHERE specification_id=?");
		new ItemKind("project", 26, "table_project", "project_id", "folder_id", 6)
				.holds("sprint", "SELECT sprint_id FROM table_sprint WHERE project_id=?")
				.holds("folder", "SELECT folder_id FROM table_folder WHERE project_id=?")
				.owns("DELETE FROM table_project_manager WHERE project_id=?");
		new ItemKind("task", 27, "table_task", "task_id", "folder_id", 6)
				.owns("DELETE FROM table_sprint_task WHERE task_id=?");
		new ItemKind("sprint", 28, "table_sprint", "sprint_id", null, 6)
				.owns("DELETE FROM table_sprint_task WHERE sprint_id=?", "DELETE FROM table_sprint_developer WHERE sprint_id=?");
		new ItemKind("test", 6, "table_test", "test_id", "folder_id", 7)
				.holds("testcase", "SELECT case_id FROM table_case WHERE test_id=?")
				.owns("DELETE FROM table_test_data_tag WHERE data_id IN (SELECT data_id FROM table_test_data WHERE test_id=?)", "DELETE FROM table_test_data WHERE test_id=?",
						"DELETE FROM table_req_test_tag WHERE link_id IN (SELECT link_id FROM table_req_test WHERE test_id=?)", "DELETE FROM table_req_test WHERE test_id=?",
						"DELETE FROM table_spec_test_tag WHERE link_id IN (SELECT link_id FROM table_spec_test WHERE test_id=?)", "DELETE FROM table_spec_test WHERE test_id=?",
						"DELETE FROM table_camp_test WHERE test_id=?", "DELETE FROM table_sess_attribute WHERE test_id=?",
						"DELETE FROM table_test_attr_boolean WHERE test_id=?", "DELETE FROM table_test_attr_integer WHERE test_id=?",
						"DELETE FROM table_test_attr_string WHERE test_id=?",
						"DELETE FROM table_test_exec_def WHERE test_exec_id IN (SELECT test_exec_id FROM table_test_exec WHERE test_id=?)",
						"DELETE FROM table_test_exec WHERE test_id=?");
		new ItemKind("testcase", 7, "table_case", "case_id", null, 7)
				.owns("DELETE FROM table_exec WHERE case_id=?", "DELETE FROM table_exec_step WHERE case_id=?",
						"DELETE FROM table_case_data_tag WHERE data_id IN (SELECT data_id FROM table_case_case_data WHERE case_id=?)",
						"DELETE FROM table_case_data WHERE data_id IN (SELECT data_id FROM table_case_case_data WHERE case_id=?)",
						"DELETE FROM table_case_case_data WHERE case_id=?");
		new ItemKind("reusabletestcase", 38, "table_rcase", "rcase_id", "folder_id", 12)
				.holds("testcase", "SELECT case_id FROM table_case WHERE rcase_id=?")
				.owns("DELETE FROM table_rcase_data_tag WHERE data_id IN (SELECT data_id FROM table_rcase_rcase_data WHERE rcase_id=?)",
						"DELETE FROM table_rcase_data WHERE data_id IN (SELECT data_id FROM table_rcase_rcase_data WHERE rcase_id=?)",
						"DELETE FROM table_rcase_rcase_data WHERE rcase_id=?");
		new ItemKind("campaign", 8, "table_camp", "campaign_id", "folder_id", 8)
				.holds("session", "SELECT campaign_session_id FROM table_sess WHERE campaign_id=?")
				.holds("schedule", "SELECT schedule_id FROM table_sch WHERE campaign_id=?")
				.owns("DELETE FROM table_camp_test WHERE campaign_id=?");
		new ItemKind("session", 9, "table_sess", "campaign_session_id", null, 8)
				.owns("DELETE FROM table_exec WHERE campaign_session_id=?", "DELETE FROM table_exec_step WHERE campaign_session_id=?",
						"DELETE FROM table_instance WHERE campaign_session_id=?", "DELETE FROM table_sess_conf WHERE campaign_session_id=?",
						"DELETE FROM table_sess_attribute WHERE campaign_session_id=?", "DELETE FROM table_sess_param WHERE campaign_session_id=?",
						"DELETE FROM table_sess_follower WHERE campaign_session_id=?",
						"DELETE FROM table_test_exec_def WHERE test_exec_id IN (SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id=?)",
						"DELETE FROM table_test_exec WHERE campaign_session_id=?");
		new ItemKind("schedule", 25, "table_sch", "schedule_id", null, 8)
				.owns("DELETE FROM table_sch_conf WHERE schedule_id=?", "UPDATE table_sess SET schedule_id=NULL WHERE schedule_id=?");
		new ItemKind("exploratorysession", 35, "table_expl", "expl_id", "folder_id", 8)
				.owns("DELETE FROM table_expl_def WHERE expl_id=?");
		new ItemKind("defect", 10, "table_def_int", "defect_id", "folder_id", 9)
				.owns("DELETE FROM table_def_int_data_tag WHERE data_id IN (SELECT data_id FROM table_def_int_data WHERE defect_id=?)",
						"DELETE FROM table_def_int_data WHERE defect_id=?", "DELETE FROM table_def_int_assigned_to WHERE defect_id=?",
						"DELETE FROM table_test_exec_def WHERE defect_id=? AND conn_index=0", "DELETE FROM table_expl_def WHERE defect_id=? AND conn_index=0");
		new ItemKind("document", 30, "table_folder_attach", "attachment_id", "folder_id", 10)
				.owns("DELETE FROM table_folder_attach_data WHERE attachment_id=?");
		new ItemKind("sqlreport", 34, "table_sqlreport", "sqlreport_id", "folder_id", 11)
				.owns("DELETE FROM table_sqlreport_data_tag WHERE data_id IN (SELECT data_id FROM table_sqlreport_data WHERE sqlreport_id=?)",
						"DELETE FROM table_sqlreport_data WHERE sqlreport_id=?");
		new ItemKind("asset", 37, "table_asset", "asset_id", "folder_id", 12)
				.owns("DELETE FROM table_asset_data_tag WHERE data_id IN (SELECT data_id FROM table_asset_data WHERE asset_id=?)", "DELETE FROM table_asset_data WHERE asset_id=?");
		new ItemKind("configuration", 0, "table_conf", "configuration_id", null, 0)
				.owns("DELETE FROM table_conf_param WHERE configuration_id=?", "DELETE FROM table_sess_conf WHERE configuration_id=?",
						"DELETE FROM table_sch_conf WHERE configuration_id=?");
		new ItemKind("monitoringconfiguration", 0, "table_monitoring_conf", "monitoring_conf_id", null, 3)
				.owns("DELETE FROM table_monitoring_process WHERE monitoring_conf_id=?", "DELETE FROM table_monitoring_disk WHERE monitoring_conf_id=?",
						"DELETE FROM table_monitoring_oid WHERE monitoring_conf_id=?");
		// a test attribute (a session parameter) is of one of three value types, each with its table and its ids: a kind a type
		for (String valueType : new String[] { "boolean", "integer", "string" }) {
			new ItemKind("attribute_" + valueType, 0, "table_attr_" + valueType, "attr_" + valueType + "_id", null, 7)
					.owns("DELETE FROM table_test_attr_" + valueType + " WHERE attr_" + valueType + "_id=?",
							"DELETE FROM table_sess_attribute WHERE attribute_id=? AND attribute_type='" + valueType + "'");
			new ItemKind("param_" + valueType, 0, "table_param_" + valueType, "param_" + valueType + "_id", null, 7)
					.owns("DELETE FROM table_sess_param WHERE param_id=? AND param_type='" + valueType + "'");
		}
		new ItemKind("customfield", 0, "table_custom_field", "custom_field_id", null, 0);
		new ItemKind("absence", 0, "table_absence", "absence_id", null, 0);
		new ItemKind("holiday", 0, "table_holiday", "holiday_id", null, 0);
		// an item takes its attachments with it
		for (ItemKind kind : kinds.values()) {
			String[] attachments = attachments(kind.type);
			if (attachments != null) {
				kind.owns("DELETE FROM " + attachments[1] + "_data WHERE attachment_id IN (SELECT attachment_id FROM " + attachments[1] + " WHERE " + attachments[2] + "=?)",
						"DELETE FROM " + attachments[1] + " WHERE " + attachments[2] + "=?");
			}
		}
	}

	/** @return the table of the attachments of the items of the type and the items' column, null when they have none */
	static String[] attachments(short ownerType) {
		for (String[] attachments : ATTACHMENTS) {
			if (attachments[0].equals("" + ownerType)) {
				return attachments;
			}
		}
		return null;
	}

	/**
	 * Deletes the attachment of an item of the type, with its revisions.
	 * @return the number of the attachment's rows deleted (1), -1 when the deletion failed
	 */
	static int deleteAttachment(short ownerType, int attachmentId) {
		String table = attachments(ownerType)[1];
		DbAccess.update("DELETE FROM " + table + "_data WHERE attachment_id=?", attachmentId);
		return DbAccess.update("DELETE FROM " + table + " WHERE attachment_id=?", attachmentId);
	}

	/** @return the kind of that name, null for none */
	static ItemKind get(String name) {
		return kinds.get(name);
	}

	/** @return the kind of the node's items, null for a folder or a node of no kind here */
	static ItemKind of(FactNodeData data) {
		return kinds.get(FactNodeData.typeName(data.getType()));
	}

	/**
	 * Deletes the item with the items it holds and the rows it owns.
	 * @return the number of the item's rows deleted (1), 0 when it is no more, -1 when the deletion failed
	 */
	int delete(int id) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[item kind     ]  ", "deleting " + name + " #" + id + "...");
		for (String[] kind : held) {
			for (Object[] row : DbAccess.query(kind[1], id)) {
				if ("folder".equals(kind[0])) {
					deleteFolder(DbAccess.toInt(row[0]));
				} else {
					get(kind[0]).delete(DbAccess.toInt(row[0]));
				}
			}
		}
		for (String statement : owned) {
			DbAccess.update(statement, id);
		}
		return DbAccess.update("DELETE FROM " + table + " WHERE " + idColumn + "=?", id);
	}

	/**
	 * Puts the item in the folder.
	 * @return the number of rows changed (1), -1 when the change failed
	 */
	int moveTo(int id, int folderId) {
		return DbAccess.update("UPDATE " + table + " SET " + folderColumn + "=? WHERE " + idColumn + "=?", folderId, id);
	}

	/** @return the root folder (a fixed id below 40) the folder hangs under, through its parents; 0 for none */
	static int rootFolderOf(int folderId) {
		int id = folderId;
		for (int depth = 0; (id >= 40) && (depth < 1000); depth++) {
			Vector<Object[]> rows = DbAccess.query("SELECT folder_id_2 FROM table_folder WHERE folder_id=?", id);
			if (rows.isEmpty()) {
				return 0;
			}
			id = DbAccess.toInt(rows.get(0)[0]);
		}
		return (id < 40) ? id : 0;
	}

	/** @return the tree of a root folder, 0 for none */
	static short treeOfRootFolder(int rootFolderId) {
		if (rootFolderId == 10) {
			return 6;
		}
		for (short tree = 1; tree < ROOT_FOLDERS.length; tree++) {
			if (ROOT_FOLDERS[tree] == rootFolderId) {
				return tree;
			}
		}
		return 0;
	}

	/**
	 * Deletes what the folder holds: its subfolders with what they hold and the items of its tree that are in it.
	 * @return the number of items and folders deleted
	 */
	static int emptyFolder(int folderId) {
		return emptyFolder(folderId, treeOfRootFolder(rootFolderOf(folderId)));
	}

	private static int emptyFolder(int folderId, short tree) {
		int count = 0;
		for (Object[] row : DbAccess.query("SELECT folder_id FROM table_folder WHERE folder_id_2=?", folderId)) {
			count += deleteFolder(DbAccess.toInt(row[0]), tree);
		}
		for (ItemKind kind : kinds.values()) {
			if ((kind.folderColumn != null) && (kind.tree == tree)) {
				for (Object[] row : DbAccess.query("SELECT " + kind.idColumn + " FROM " + kind.table + " WHERE " + kind.folderColumn + "=?", folderId)) {
					if (kind.delete(DbAccess.toInt(row[0])) > 0) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Deletes the folder with what it holds, its documents (attachments) and the rights given on it.
	 * @return the number of items and folders deleted, the folder included
	 */
	static int deleteFolder(int folderId) {
		return deleteFolder(folderId, treeOfRootFolder(rootFolderOf(folderId)));
	}

	private static int deleteFolder(int folderId, short tree) {
		int count = emptyFolder(folderId, tree);
		DbAccess.update("DELETE FROM table_usergroup_folder WHERE folder_id=?", folderId);
		DbAccess.update("DELETE FROM table_user_folder WHERE folder_id=?", folderId);
		DbAccess.update("DELETE FROM table_folder_attach_data WHERE attachment_id IN (SELECT attachment_id FROM table_folder_attach WHERE folder_id=?)", folderId);
		DbAccess.update("DELETE FROM table_folder_attach WHERE folder_id=?", folderId);
		return count + Math.max(0, DbAccess.update("DELETE FROM table_folder WHERE folder_id=?", folderId));
	}

	/** @return true when the folder is the other or one of its subfolders */
	static boolean isWithin(int folderId, int otherId) {
		int id = folderId;
		for (int depth = 0; (id >= 40) && (depth < 1000); depth++) {
			if (id == otherId) {
				return true;
			}
			Vector<Object[]> rows = DbAccess.query("SELECT folder_id_2 FROM table_folder WHERE folder_id=?", id);
			if (rows.isEmpty()) {
				return false;
			}
			id = DbAccess.toInt(rows.get(0)[0]);
		}
		return id == otherId;
	}

	/** @return the id that follows the greatest of the table's ids */
	static int nextId(String table, String idColumn) {
		Vector<Object[]> rows = DbAccess.query("SELECT MAX(" + idColumn + ") FROM " + table);
		return (rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0])) + 1;
	}

	/** records what the user did to an item: object type (a node type), its id, event type (EVENT_...), details */
	static void addEvent(int objectType, int objectId, String eventType, String details) {
		DataAccessFacade.eventWriter().addEvent("" + objectType, "" + objectId, CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance()),
				"" + AppContext.currentUserId, eventType, details);
	}

	/** shows the tree anew, as the database now holds it (through the main window, when there is one) */
	static void reloadTree(short tree) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[item kind     ]  ", "reloading tree " + tree + "...");
		if ((AppContext.mainFrame != null) && (tree > 0)) {
			AppContext.mainFrame.reloadTree(tree);
		}
	}
}
