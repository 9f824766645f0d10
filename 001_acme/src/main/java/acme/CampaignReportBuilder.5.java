package acme;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the defect and calendar trees that live in AppContext. It loads descriptor maps with SQL
 * and hands them to node builders that walk the maps.
 */
public class CampaignReportBuilder implements DefectTreeSource,
		ReportExportable, DescriptorCacheable, Auditable, IConstants,
		IConstantsResults {

	public HashMap defectFolders;
	public HashMap defectIndex;
	HashMap folderIndex;
	HashMap devCompletedCounts;
	private final boolean enabled = false;
	private boolean dirty = false;

	/**
	 * Rebuilds the defect tree from scratch. The node tables and root are replaced before loading,
	 * so nodes from an earlier build are dropped. If the defect tracker is disabled, the tree
	 * holds only the root.
	 */
	public void buildDefectTree(boolean showClosed, boolean inBackground) {
		dirty = showClosed;

		// Events are suppressed only for a foreground build with suppressEvents on.
		if (!inBackground && AppContext.suppressEvents)
			EventSuppressor.setSuppressed(true);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "calling getDefectTree()...");

		AppContext.defectNodes = new Hashtable();
		AppContext.defectFolderNodes = new Hashtable();
		AppContext.defectTreeRoot = new AppTreeNode(new DefectData(
				(short) 1, 9, AppContext.localization
						.getTerm("element.root")));
		addTreeNode((short) 9, AppContext.defectTreeRoot);

		// folder_id stays the first sort key in both modes, so a folder's defects stay in
		// consecutive rows. Sort mode 1 orders them by id instead of by name.
		String orderBy1 = "ORDER BY folder_id, defect_name";

		if (AppContext.defectSortMode == 1)
			orderBy1 = "ORDER BY folder_id, defect_id";

		if (AppContext.defectTrackerEnabled) {
			// Only the first configured tracker type is used. A type outside 1 to 16 leaves the
			// tree with just the root.
			switch (AppContext.defectTrackerTypes[0]) {
			case 1: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting integrated defect tree "
										+ (inBackground ? "in background..."
												: "in main thread...")
										+ " showClosed=" + showClosed);

				HashMap mapFolders = loadDescriptorMap(
						(short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
								.replaceFirst("#root_folder_id#", "7"));
				// The LEFT JOIN keeps folders that have no subfolders; their child id column comes
				// back null.
				HashMap mapFolderGroups = loadDescriptorMap(
						(short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
				HashMap mapFolderDefects;
				// With showClosed off, defects are restricted to the current revision and rows
				// with status 50 are excluded.
				if (showClosed)
					mapFolderDefects = loadDescriptorMap(
							(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#"
									.replaceFirst("#sort_clause#",
											orderBy1));
				else
					mapFolderDefects = loadDescriptorMap(
							(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, table_def_int.defect_id FROM table_def_int, table_def_int_data, table_def_int_data_tag, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #condition_current_revision_defint# AND table_def_int_data.status!=50 #sort_clause#"
									.replaceAll(
											"#condition_current_revision_defint#",
											RevisionCondition
													.buildCondition(AppContext.revisionId
															+ ""))
									.replaceFirst("#sort_clause#", orderBy1));

				// The revision condition is spliced in right after an existing predicate, so it
				// has to start with its own AND. The 1=1 gives it something to follow. replaceAll
				// is used so that every occurrence of the placeholder is substituted.
				HashMap mapDefectInfo = loadDescriptorMap(
						(short) 1009,
						"SELECT table_def_int.defect_id, defect_name, status, severity, priority, locked FROM table_def_int, table_def_int_data, table_def_int_data_tag WHERE 1=1 #condition_current_revision_defint#"
								.replaceAll(
										"#condition_current_revision_defint#",
										RevisionCondition.buildCondition(AppContext.revisionId
												+ "")));
				// DISTINCT collapses repeated defect/test pairs coming from several executions of
				// the same test.
				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));
				addRootFolderNodes(mapFolders, mapFolderGroups, mapFolderDefects,
						mapDefectInfo, mapTracedDefects, AppContext.defectTreeRoot);

				break;
			}
			case 2: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting generic defect tree "
										+ (inBackground ? "in background..."
												: "in main thread..."));

				HashMap mapFolders = loadDescriptorMap(
						(short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
								.replaceFirst("#root_folder_id#", "7"));
				HashMap mapFolderGroups = loadDescriptorMap(
						(short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
				HashMap mapFolderDefects = loadDescriptorMap(
						(short) 1003,
						"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id");
				// External ids are loaded in descending order.
				HashMap mapExtIds = loadDescriptorMap(
						(short) 1000,
						"SELECT defect_id, external_id FROM table_def_generic ORDER BY external_id DESC");
				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));

				addRootDefectNodes(mapFolders, mapFolderGroups, mapFolderDefects,
						mapExtIds, mapTracedDefects, AppContext.defectTreeRoot);

				break;
			}
			// All other tracker types delegate the tree fill to the data access manager, so this
			// class issues no folder or defect query for them.
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting external defect tree "
										+ (inBackground ? "in background..."
												: "in main thread...")
										+ " showClosed=" + showClosed);

				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));

				fillTree(AppContext.defectTreeRoot, showClosed,
						mapTracedDefects);
				break;
			}
			}
		}

		if (AppContext.suppressEvents)
			EventSuppressor.setSuppressed(false);
	}

	public void fillTree(AppTreeNode parent, boolean showClosed,
			HashMap mapTracedDefects) {

		DataAccessManager manager = DataAccessManager.getInstance(0);
		manager.fillDefectTree(parent, showClosed, mapTracedDefects);
	}

	/**
	 * Unlike the defect tree, this always suppresses events, whatever suppressEvents says, and
	 * always re-enables them at the end.
	 */
	public void buildCalendarTree() {

		EventSuppressor.setSuppressed(true);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "calling getCalendarTree()...");

		AppContext.calendarNodes = new Hashtable();
		AppContext.calendarFolderNodes = new Hashtable();

		AppContext.calendarTreeRoot = new AppTreeNode(new CalendarRootElement(
				(short) 1, 0, 0, AppContext.localization
						.getTerm("element.root")));
		addTreeNode((short) 16, AppContext.calendarTreeRoot);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "getting calendar tree in main thread...");

		HashMap mapUsers = loadDescriptorMap((short) 1020,
				"SELECT user_id, user_name, user_enabled, ldap, user_email FROM table_user");
		HashMap mapSprintFolders = loadDescriptorMap(
				(short) 1001,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
						.replaceFirst("#root_folder_id#", "9"));
		HashMap mapSprintFolderGroups = loadDescriptorMap(
				(short) 1003,
				"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
		HashMap mapProjects = loadDescriptorMap(
				(short) 1003,
				"SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id #sort_clause#"
						.replaceFirst("#sort_clause#", "ORDER BY folder_id, project_name"));
		HashMap mapSprints = loadDescriptorMap(
				(short) 1003,
				"SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id #sort_clause#"
						.replaceFirst("#sort_clause#",
								"ORDER BY project_id, sprint_name"));
		HashMap mapUserSprints = queryUserSprintCalendars(
				(short) 1021,
				"SELECT user_id, table_sprint.sprint_id, sprint_name, status, start_date, stop_date, availability FROM table_sprint, table_sprint_developer WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id ORDER BY user_id, table_sprint.sprint_id");
		HashMap mapUserAbscenses = loadDescriptorMap(
				(short) 1022,
				"SELECT user_id, type, start_date, stop_date, status FROM table_absence ORDER BY user_id, start_date");
		// Holidays are reached through the user's country, so a user whose country has no holiday
		// rows gets none.
		HashMap mapUserHolidays = loadDescriptorMap(
				(short) 1023,
				"SELECT user_id, start_date, stop_date FROM table_user, table_country, table_holiday WHERE table_user.country_id=table_country.country_id AND table_country.country_id=table_holiday.country_id ORDER BY user_id, start_date");

		addCalendarUserNodes(mapUsers, mapSprintFolders,
				mapSprintFolderGroups, mapProjects, mapSprints,
				mapUserSprints, mapUserAbscenses, mapUserHolidays,
				AppContext.calendarTreeRoot);

		EventSuppressor.setSuppressed(false);
	}

	private Hashtable loadSprintAvailability(String sprintId, String user_id) {

		return loadAvailabilityByDate(
				"SELECT start_date, stop_date, availability "
						+ " FROM table_sprint, table_sprint_developer"
						+ " WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id"
						+ " AND table_sprint_developer.sprint_id=#sprint_id# AND user_id=#user_id#"
								.replaceFirst("#sprint_id#", sprintId)
								.replaceFirst("#user_id#", user_id));

	}

	/**
	 * Appends one SprintNodeData node per row directly under treeRoot. Only function id 1081 is
	 * handled. The query must return seven columns in the order used below.
	 */
	private void queryTestCases(short functionId, String request,
			AppTreeNode treeRoot) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			switch (functionId) {
			case 1081: {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[sql query eng ]  ",
						"executing query FUNCTION_GETTESTCASES...");
				results = stmt.executeQuery(request);
				while (results.next()) {
					int index = 1;
					SprintNodeData nd = new SprintNodeData(
							(short) 7, results.getInt(index++),
							results.getString(index++),
							results.getInt(index++), results.getInt(index++),
							results.getInt(index++), results.getShort(index++));
					// Java evaluates arguments left to right, so index has walked columns 1 to 6
					// in order above. The lock flag is column 7, and value 38 marks the node
					// locked.
					if (results.getShort(index++) == 38)
						nd.setLocked();
					treeRoot.add(new AppTreeNode(nd));
				}
				break;
			}
			default: {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[thread utils  ]  ", "SQL Function Id " + functionId
								+ " not found !");
			}
			}

			// The result set and statement are closed here and again in finally. A second close on
			// an already closed JDBC object is a no-op.
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + request);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (NumberFormatException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "invalid convertion string -> int...");
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally
		// The connection is returned to the pool after finally, so it is released on the error
		// paths too.
		AppContext.connectionPool.freeConnection(conn);
	}

	/**
	 * Collects step, parameter and check descriptions from the XML held in column 1 of each row.
	 * Rows whose XML does not parse, or that have no root node, are skipped. Only function id 1082
	 * is handled; any other id is traced and nothing is read.
	 */
	private void queryTestPlanSentences(short functionId, String request) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			switch (functionId) {
			case 1082: {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[sql query eng ]  ",
						"executing query FUNCTION_GETTESTPLANSENTENCES...");
				results = stmt.executeQuery(request);
				while (results.next()) {
					Document doc = CXmlDocumentFactory.createXMLDoc(results
							.getString(1));
					if (doc == null)
						continue;
					Node objNode = doc.getFirstChild();
					if (objNode == null)
						continue;

					// Steps are matched only as direct children of the root element. Parameters
					// and checks are matched at any depth.
					NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(
							objNode, "object[@type='step']");
					// Every matched element needs a description attribute. If it is absent,
					// getNamedItem returns null, and the resulting exception ends the whole row
					// loop in the generic handler.
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.stepSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());

					list = CXmlDocumentFactory.getNodeObjListFromXPath(objNode,
							"descendant::object[@type='parameter']");
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.parameterSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());

					list = CXmlDocumentFactory.getNodeObjListFromXPath(objNode,
							"descendant::object[@type='check']");
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.checkSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());
				}

				// The three sentence maps are rebuilt as sorted TreeMaps only after all rows are
				// read. An exception in the loop skips this step and leaves them unsorted.
				AppContext.stepSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.stepSentences));
				AppContext.parameterSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.parameterSentences));
				AppContext.checkSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.checkSentences));

				break;
			}
			default: {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[thread utils  ]  ", "SQL Function Id " + functionId
								+ " not found !");
			}
			}

			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + request);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally
		AppContext.connectionPool.freeConnection(conn);
	}

	/**
	 * Maps each day of a range to its availability, one entry per day with the start and stop days
	 * included. For example, a three-day range with availability 80 gives three keys, each mapped
	 * to 80. The table is empty when there is no row, when availability is 0 or less, or when the
	 * stop date is before the start date. On any exception the table holds whatever was added
	 * before the failure.
	 */
	private Hashtable loadAvailabilityByDate(String query) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;
		Hashtable hTable = new Hashtable();

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			results = stmt.executeQuery(query);
			// Only the first row is read. If the query matches several rows, the rest are ignored.
			if (results.next()) {
				String startDate = results.getString(1);
				String stopDate = results.getString(2);

				// JDBC getShort returns 0 for SQL NULL, so a missing availability is treated like
				// zero and yields an empty table.
				Short shAvai = results.getShort(3);

				if (shAvai.shortValue() > 0) {
					Calendar calStart = CCalendarUtils
							.getTimezonedInstance();

					calStart.setTime(CCalendarUtils
							.stringToCalendar(startDate).getTime());

					// one entry per day from start date to stop date, inclusive
					while (calStart.compareTo(CCalendarUtils
							.stringToCalendar(stopDate)) <= 0)
					{
						hTable.put(CCalendarUtils
								.calendarToSimpleString(calStart), shAvai);
						calStart.add(Calendar.DATE, 1);
					}
				}
			}

			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + query);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally

		AppContext.connectionPool.freeConnection(conn);
		return hTable;
	}

	/**
	 * Adds one node per company and, under it, one node per root folder. The recursive build of
	 * each folder is left to addUserGroupsAndUsers. Without full access, only companies and
	 * folders in the allowed id sets are shown.
	 */
	private void addCompanyNodes(HashMap mapCompanies, HashMap mapCompanyFolders,
			HashMap mapRootFolders, HashMap mapFolderGroups,
			HashMap mapFolderContents, HashMap mapContentDetails,
			HashMap mapContentLinks, AppTreeNode root) {

		for (Iterator itCompanies = mapCompanies.keySet().iterator(); itCompanies
				.hasNext();) {
			Integer company_id = (Integer) itCompanies.next();
			if (!AppContext.hasFullAccess()
					&& !AppContext.allowedCompanyIds.contains(company_id.intValue()))
				continue;
			// Companies with id 1 or less are never shown. The same rule applies to folders below.
			if (company_id.intValue() <= 1)
				continue;

			CNameDescriptor nd = (CNameDescriptor) mapCompanies.get(company_id);
			AppTreeNode companyNode = new AppTreeNode(
					new RequirementNodeData((short) 13,
							company_id.intValue(), nd.name));
			root.add(companyNode);
			addTreeNode((short) 1, companyNode);

			// The company node is already attached at this point, so a company with no folder
			// entry still appears as an empty leaf.
			CIdArrayDescriptor d = (CIdArrayDescriptor) mapCompanyFolders
					.get(company_id);
			if (d == null)
				continue;

			CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
					"[thread utils  ]  ", "company: " + nd.name);

			for (Iterator itFolders = d.idArray.iterator(); itFolders.hasNext();) {
				Integer folder_id = (Integer) itFolders.next();
				if (folder_id.intValue() <= 1)
					continue;
				if (!AppContext.hasFullAccess()
						&& !AppContext.allowedFolderIds.contains(folder_id.intValue()))
					continue;

				CNameAndIdArrayDescriptor ndRootFolder = (CNameAndIdArrayDescriptor) mapRootFolders
						.get(folder_id);
				// A folder id that has no entry in mapRootFolders is silently skipped.
				if (ndRootFolder == null)
					continue;
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[thread utils  ]  ", "   rootFolder: "
								+ ndRootFolder);
				AppTreeNode rootFolderNode = new AppTreeNode(
						new RequirementNodeData((short) 3,
								folder_id.intValue(), ndRootFolder.name));
				companyNode.add(rootFolderNode);
				addTreeNode((short) 1, rootFolderNode);

				addUserGroupsAndUsers(mapRootFolders, mapFolderGroups,
						mapFolderContents, mapContentDetails, mapContentLinks,
						folder_id.intValue(), ndRootFolder, rootFolderNode);
			}// for folders
		}// for company
	}

}
