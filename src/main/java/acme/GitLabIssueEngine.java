/*
 * Connects the application's requirement tree to an issue tracker's REST API. retrieveIssues pages
 * through the issues endpoint and fetches each unseen project once. It fills the inherited cache
 * (project id to ProjectInfo) and projectIssues (project id string to a Hashtable of issue id to
 * IssueInfo), plus issueProjectIds and issueIids, which getUrl later uses to reach one issue.
 * initialize and appendIssues reload that data and render it as tree nodes or as JSON text,
 * attaching traceability links from the descriptor map. getEmptyForm and the two describe methods
 * build a creation form or create an issue by POST, and isAllowed checks for changes since a
 * timestamp while skipping projects the last retrieval rejected.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most lookups here read maps that only retrieveIssues (or issue creation, for the two id maps)
 * fills, so callers reach data through loadProjectIssues, initialize or appendIssues first.
 */
public class GitLabIssueEngine extends QueryEngine implements ExternalIssueConnector, ApiScheduleOperations {

	/**
	 * Single HTTP client for every call: issue listings use paths prefixed with baseUrl, while
	 * project lookups, single-issue reads and issue creation use paths starting with projects/.
	 */
	public final GitLabClient client;
	/**
	 * Issue id to CIdArrayDescriptor, replaced wholesale by getTraceabilityMap in initialize and
	 * appendIssues; the lock is taken on the map object held just before each reassignment.
	 */
	private HashMap descriptors = new HashMap();
	/**
	 * Prefix of the issue listing path, taken from the configured issues postfix; the listing URL
	 * is baseUrl + "/issues?simple=true" plus query arguments.
	 */
	private final String baseUrl;
	/**
	 * Project paths (path_with_namespace values) that retrieval accepts; an empty vector makes
	 * fetchProject accept every project.
	 */
	private final Vector filterProjects;
	/**
	 * Configured issue state, sent as &state=value when non-blank; a session attribute may replace
	 * it per retrieval.
	 */
	private final String filterStatus;
	private final String filterIssueTypes;
	/**
	 * Extra query arguments appended to the listing URL; retrieveIssues calls trim() on it before
	 * any null check, so it must not be null.
	 */
	private final String filterPostfix;
	/**
	 * Rebuilt by every loadIssueTypes call; the describe methods read it only for tracing.
	 */
	private Vector issueTypes;
	/**
	 * Global issue id to its project-scoped iid, which getUrl needs because single-issue requests
	 * address an issue as projects/{project}/issues/{iid}.
	 */
	private final Hashtable issueIids = new Hashtable();
	/**
	 * Global issue id to project id; like issueIids it is never cleared, so entries from earlier
	 * retrievals and created issues remain.
	 */
	private final Hashtable issueProjectIds = new Hashtable();
	/**
	 * Project ids rejected during the latest retrieval; null until retrieveIssues first runs, a
	 * case hasNewIssues treats as "nothing excluded".
	 */
	Vector unavailableProjects;

	/**
	 * Reads every setting from slot connectorIndex of the global configuration and passes "" as
	 * login name. The password is the user's login password only when authentication equals the
	 * shown literal, that password is non-null, and user-based settings are disabled or the
	 * per-user username is null or blank; in every other case it comes from
	 * getPassword(connectorIndex).
	 */
	public GitLabIssueEngine(int connectorIndex) {
		this(connectorIndex,
			AppContext.requirementConfig.urlXmlRpcServer[connectorIndex],
			AppContext.requirementConfig.urlXmlRpcServerPostfixIssues[connectorIndex],
			"",
			(AppContext.requirementConfig.authentication[connectorIndex].equals("User's login credentials (XStudio or LDAP/Active Directory)")
				&&	AppContext.loginPassword != null &&
				(!AppContext.userPreferences.thirdPartyRequirementUserBasedSettingsEnabled[connectorIndex] ||
				AppContext.userPreferences.thirdPartyRequirementUsername[connectorIndex] == null ||
				AppContext.userPreferences.thirdPartyRequirementUsername[connectorIndex].trim().length() <= 0)) ? AppContext.loginPassword : AppContext.requirementConfig.getPassword(connectorIndex),
			AppContext.requirementConfig.filterProjects[connectorIndex],
			AppContext.requirementConfig.filterStatus[connectorIndex],
			AppContext.requirementConfig.filterIssueTypes[connectorIndex],
			AppContext.requirementConfig.filterCustomArgument[connectorIndex]);
	}

	/**
	 * urlXmlRpcServer is the server address handed to the client, while
	 * urlXmlRpcServerPostfixIssues becomes baseUrl; the filters are stored for retrieveIssues and
	 * the project filter is split at once.
	 */
	public GitLabIssueEngine(int connectorIndex,
							String urlXmlRpcServer, String urlXmlRpcServerPostfixIssues,
							String userLoginName, String userPassword,
							String filterProjects, String filterStatus, String filterIssueTypes, String filterPostfix) {
		super();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "instantiate the GitLab engine " + urlXmlRpcServer + "...");
		// Inherited field; getUrl uses it later to pick this connector's URL pattern.
		this.connectorIndex = connectorIndex;
		this.baseUrl = urlXmlRpcServerPostfixIssues;
		// Splits at semicolons, e.g. "group/a;group/b" gives the vector [group/a, group/b] that
		// fetchProject compares with path_with_namespace.
		this.filterProjects			= CConversionUtils.delimitedStringToStringVector(filterProjects, ";");
		this.filterStatus			= filterStatus;
		this.filterIssueTypes		= filterIssueTypes;
		this.filterPostfix			= filterPostfix;
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "> url                           = " + urlXmlRpcServer + ".");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterProjectKeyVector = " + this.filterProjects + ".");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterStatusVector     = " + filterStatus + ".");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterIssueTypes       = " + filterIssueTypes + ".");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "If running from the REST API server, the filters can be overwritten on the fly");
		// The client is created last, after the filters are stored and traced, and holds the
		// server URL and the chosen password.
		client = new GitLabClient(connectorIndex, urlXmlRpcServer, userPassword);
	}

	////////////////////////////////////////////////
	// API implementation for API schedule
	////////////////////////////////////////////////
 	public short pollRecentChanges() {
		// Checks a one-minute window: the timestamp is the current UTC time minus 60000 ms.
		// isAllowed's answer is discarded, so SUCCESS only means the check ran without throwing.
		try {
			isAllowed(null, CCalendarUtils.getCurrentTimeMillisUTC() - 60000L);
			return BusyIndicator.SUCCESS;
		} catch (Throwable e) {
			// Any Throwable, including JSON parse errors or network failures raised through the
			// client, is printed and mapped to FAILURE.
			e.printStackTrace();
			return BusyIndicator.FAILURE;
		}
	}
	
	 ////////////////////////////////////////////////
	 // API implementation for third-party issues
	 ////////////////////////////////////////////////
	/**
	 * Builds the project and issue nodes under the given root node.
	 */
	@Override
	public void initialize(TreeNode root) {
		TreeNode child ;
		// The busy flag is set before any work and cleared in the finally block, so an exception
		// during loading still clears it.
		BusyIndicator.setBusy(true);
		try {
		// The global priority and status tables are reset to empty on every initialize call,
		// before the tree is rebuilt.
		AppContext.priorities = new Hashtable();
		AppContext.statuses = new Hashtable();
		//----------------------------------------------------
		// retrieve projects
		//----------------------------------------------------
		loadProjectIssues();
		// Node 0's traceability map supplies the link lists for every issue node below.
		synchronized(descriptors) {
			descriptors = DataAccessFacade.getInstance().getTraceabilityMap(0);
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "Projects actually accessible: " + this.cache);
		// When no project passed the filters or the tracker returned nothing, the root gets no
		// children.
		if (this.cache.size() > 0) {
			//----------------------------------------------------
			// for each project, retrieve issues
			//----------------------------------------------------
			Map.Entry entry;
			// Projects are visited in the order CUtils.sortMapByValue gives for the ProjectInfo
			// values, not in Hashtable order.
			Map sortedProjectVector = CUtils.sortMapByValue(this.cache);
			for (Iterator it = sortedProjectVector.entrySet().iterator(); it.hasNext(); ) {
				entry = (Map.Entry) it.next();
				int key = (Integer) entry.getKey();
				ProjectInfo pd = (ProjectInfo) entry.getValue();
				// Each project becomes a node of type 3 carrying the integer project id, its path
				// name and its key string.
				child = new TreeNode(new TreeNodeData((short) 3, key, pd.name, pd.key));
				root.add(child);
				// Refresh and notification run after each node is added, so the tree updates
				// project by project rather than once at the end.
				DataAccessFacade.refresh();
				TreeNotifier.notifyNode((short) 4, child);
				//----------------------------------------------
				// first-level nodes (issues for this project)
				//----------------------------------------------
				Hashtable projectIssuesHashtable = (Hashtable) this.projectIssues.get(pd.key);
				// Keys are global issue ids; sorting ascending and walking the array backwards
				// lists them descending, e.g. ids 5, 12, 9 are shown as 12, 9, 5.
				Integer[] projectIssuesIndexArray = (Integer[]) projectIssuesHashtable.keySet().toArray(new Integer[0]);
				Arrays.sort(projectIssuesIndexArray); 
				for (int i = projectIssuesIndexArray.length - 1; i >= 0 ; i--) { // display in reverse order - descending (latest first)
					IssueInfo id = (IssueInfo) projectIssuesHashtable.get(projectIssuesIndexArray[i]);
					// A missing descriptor leaves idList empty and linkCount 0.
					CIdArrayDescriptor cbd = (CIdArrayDescriptor) descriptors.get(id.id);
					//----------------------------------------------
					// compute the traceabilityList (idList actually)
					//----------------------------------------------
					ArrayList idList = new ArrayList();
					int linkCount = 0;
					if (cbd != null) {
						idList = cbd.idArray;
						if (idList.size() > 0) {
							// linkCount is 100 whenever at least one linked id exists and 0
							// otherwise; no finer count is computed here.
							linkCount = 100;
						}
					}
					////////////////////////////////////////////////////////////////////////
					// generate the issue node
					////////////////////////////////////////////////////////////////////////
					TreeNodeData fd = new TreeNodeData((short) 4, id.id, "[" + id.key + "] " + id.summary, id.status, id.priority, (short) linkCount, (short) 0, 0, idList, id.key, id.statusStr, id.priorityStr);
					// The node label is "[key] summary" with the iid as key, e.g. iid 42 and title
					// "Login fails" gives "[42] Login fails"; updateStatus runs on the data before
					// the node is created.
					TreeNotifier.updateStatus(fd);
					////////////////////////////
					// plug in the issue node
					////////////////////////////
					TreeNode child2 = new TreeNode(fd);
					child.add(child2);
					DataAccessFacade.refresh();
					TreeNotifier.notifyNode((short) 4, child2);
				}
			}
		}
		//------------------------
		// termination
		//------------------------
		} finally {
			BusyIndicator.setBusy(false);
		}
	}

	/**
	 * Appends project objects separated by commas but writes no enclosing brackets, so the caller
	 * owns the surrounding array. Issues are reloaded with this session's filters, and each
	 * project is written with its issues nested in "childs".
	 */
	@Override
	public void appendIssues(HttpSession session, int connectorNodeId, short connectorType, String connectorName, StringBuffer jsonConnectorOutput) {
		///////////////////////////////
		// user filtering
		///////////////////////////////
		Vector connectorFolderAccessRights = AuthUtils.getRequirementFolderRights(session, connectorNodeId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread utils  ]  ", "[" + ContextUtils.getUserName(session) + "] connectorFolderAccessRights=" + connectorFolderAccessRights);
		// Reloads through the session so filters stored in it replace the configured ones for this
		// request.
		retrieveIssues(session);
		synchronized(descriptors) {
			// Link lists come from the traceability map of this connector's node rather than node
			// 0.
			descriptors = DataAccessFacade.getInstance().getTraceabilityMap(connectorNodeId);
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "Projects actually accessible: " + this.cache);
		if (this.cache.size() > 0) {
			// ----------------------------------------------------
			// for each project, retrieve issues
			// ----------------------------------------------------
			Map.Entry entry;
			Map sortedProjectVector = CUtils.sortMapByValue(this.cache);
			boolean first = true;
			for (Iterator it = sortedProjectVector.entrySet().iterator(); it.hasNext(); ) {
				entry = (Map.Entry) it.next();
				int key = (Integer) entry.getKey();
				ProjectInfo pd = (ProjectInfo) entry.getValue();
				////////////////////////////////
				// user filtering
				////////////////////////////////
				if (connectorFolderAccessRights != null && !connectorFolderAccessRights.contains(key)) {
					// A null rights vector disables filtering; otherwise a project whose id is
					// absent is skipped before any comma is written, so skipped projects leave no
					// empty separators.
					continue;
				}
				////////////////////////////
				// remaining addition tasks
				////////////////////////////
				if (!first) {
					// A comma goes before every emitted project except the first, e.g. three
					// visible projects give {..},{..},{..}.
					jsonConnectorOutput.append(",");
				} else {
					first = false;
				}
				jsonConnectorOutput.append("{\"type\":\"fl\",");
				jsonConnectorOutput.append("\"cId\":" + connectorType + ",");
				jsonConnectorOutput.append("\"cIndex\":" + connectorNodeId + ",");
				jsonConnectorOutput.append("\"id\":" + key + ",");
				// The stored name is decoded with CollectionUtils.decodeName and then
				// JSON-escaped; the key is escaped directly.
				jsonConnectorOutput.append("\"name\":\"" + CTextUtils.escapeJsonValue(CollectionUtils.decodeName(pd.name)) + "\",");
				jsonConnectorOutput.append("\"key\":\"" + CTextUtils.escapeJsonValue(pd.key) + "\",");
				jsonConnectorOutput.append("\"childs\":[");
				// ----------------------------------------------
				// first-level nodes (issues for this project)
				// ----------------------------------------------
				Hashtable projectIssuesHashtable = (Hashtable) this.projectIssues.get(pd.key);
				// Same descending id order as the tree built by initialize.
				Integer[] projectIssuesIndexArray = (Integer[]) projectIssuesHashtable.keySet().toArray(new Integer[0]);
				Arrays.sort(projectIssuesIndexArray); 
				for (int i = projectIssuesIndexArray.length - 1; i >= 0 ; i--) { // display in reverse order - descending (latest first)
					IssueInfo id = (IssueInfo) projectIssuesHashtable.get(projectIssuesIndexArray[i]);
					CIdArrayDescriptor cbd = (CIdArrayDescriptor) descriptors.get(id.id);
					// ST receives the ArrayList's toString form, e.g. ids 3 and 7 give [3, 7],
					// which is a JSON array of numbers; no descriptor gives [].
					String idArrayStr = (cbd == null ? "[]" : cbd.idArray.toString());
					int linkCount = 0;
					if (cbd != null && cbd.idArray.size() > 0) {
						linkCount = 100;
					}
					////////////////////////////////////////////////////////////////////////
					// generate the issue node
					////////////////////////////////////////////////////////////////////////
					Object[] issueCounterResults = IssueCounter.count(
							(short) 20,
							(short) linkCount,
							cbd);
					// Status and priority are numeric codes written inside quotes, while risk,
					// freeze and nbR are fixed at 0, 0 and 1 and the three cnt arrays are always
					// empty.
					jsonConnectorOutput.append(
						"{\"type\":\"r\"," +
							"\"cId\":" + connectorType + "," +
							"\"cIndex\":" + connectorNodeId + "," +
							"\"id\":" + id.id + "," +
							"\"key\":\"" + CTextUtils.escapeJsonValue(id.key) + "\"," +
							"\"name\":\"" + CTextUtils.escapeJsonValue(CollectionUtils.decodeName(id.summary)) + "\"," +
							"\"status\":\"" + (id.status) + "\"," +
							"\"statusStr\":\"" + CTextUtils.escapeJsonValue(id.statusStr) + "\"," +
							"\"priority\":\"" + (id.priority) + "\"," +
							"\"priorityStr\":\"" + CTextUtils.escapeJsonValue(id.priorityStr) + "\"," +
							"\"risk\":" + 0 + "," +
							"\"freeze\":" + 0 + "," +
							"\"nbR\":" + 1 + "," +
							"\"nbS\":" + issueCounterResults[0] + "," +
							"\"nbT\":" + issueCounterResults[1] + "," +
							"\"pn1\":" + issueCounterResults[2] + "," +
							"\"pcn1\":" + issueCounterResults[3] + "," +
							"\"n1\":" + issueCounterResults[4] + "," +
							"\"ST\":" + idArrayStr + "," +
							"\"cntS\":[]," +
							"\"cntP\":[]," +
							"\"cntR\":[]" +
						"}");
						// The separator is written after every issue except the last one visited
						// (i == 0), i.e. the one with the lowest id.
						if (i > 0) {
							jsonConnectorOutput.append(",");
						}
				}
				// Removes a trailing comma, if one is there, before the childs array closes; for a
				// project without issues the buffer ends with "[" and is left as is.
				if (jsonConnectorOutput.charAt(jsonConnectorOutput.length() - 1) == ',') {
					jsonConnectorOutput.deleteCharAt(jsonConnectorOutput.length() - 1);
				}
				// Closes the childs array and the project object opened above.
				jsonConnectorOutput.append("]}");
			}
		}
	}	

	@Override
	public synchronized Hashtable getIssuesForProject(String projectKey) {
		// Delegates with no session, so no session filter applies; getProjectIssues itself
		// triggers no fetch.
		return this.getProjectIssues((HttpSession) null, projectKey);
	}

	/**
	 * Returns the cached Hashtable from the latest retrieval. projectKey must be a decimal id
	 * present in cache: a non-numeric key throws NumberFormatException, and an unknown id makes
	 * the .name access throw NullPointerException.
	 */
	public synchronized Hashtable getProjectIssues(HttpSession session, String projectKey) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving/refreshing all GitLab issues in project " + projectKey + "...");
		String projectName = ((ProjectInfo) this.cache.get(Integer.parseInt(projectKey))).name;		
		return (Hashtable) this.projectIssues.get(projectKey);
	}

	//---------------------------------------------------------------
	// Retrieve all issues
	//---------------------------------------------------------------
	@Override
	public void loadProjectIssues() {
		// A null session makes retrieval use only the configured project and status filters.
		retrieveIssues((HttpSession) null);
	}

	/**
	 * Rebuilds cache and projectIssues from scratch by paging through the issue listing. Session
	 * attributes may replace the project and status filters, and each project is fetched and
	 * checked the first time one of its issues appears. The per-issue id maps are added to but
	 * never cleared.
	 */
	public void retrieveIssues(HttpSession session) {
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving/refreshing all GitLab issues...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");
		///////////////////////////////////////////////
		// filters set in the session overwrite the configured ones
		///////////////////////////////////////////////
		Vector overwrittenFilterProjectKeyVector = new Vector(filterProjects);
		// The status filter starts from the configured value; the project filter is a copy, so a
		// session value never alters the field.
		String overwrittenFilterStatus = this.filterStatus;
		// A session value replaces a configured filter only when it is non-null and not blank
		// after trimming.
		if (session != null) {
			if (session.getAttribute("thirdparty.requirement.filter.projects") != null &&
					((String) session.getAttribute("thirdparty.requirement.filter.projects")).trim().length() > 0) {
				// The session value uses the same semicolon format, e.g. "group/a;group/c".
				overwrittenFilterProjectKeyVector = CConversionUtils.delimitedStringToStringVector((String) session.getAttribute("thirdparty.requirement.filter.projects"), ";");
			}
			if (session.getAttribute("thirdparty.requirement.filter.status") != null &&
					((String) session.getAttribute("thirdparty.requirement.filter.status")).trim().length() > 0) {
				overwrittenFilterStatus = (String) session.getAttribute("thirdparty.requirement.filter.status");
			}
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "overwrittenFilterProjectKeyVector = " + overwrittenFilterProjectKeyVector + ".");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "overwrittenFilterStatus = " + overwrittenFilterStatus);

		// Stays empty unless a status is set, e.g. status "opened" gives "&state=opened".
		String queryFilter = "";
		if (overwrittenFilterStatus != null && overwrittenFilterStatus.trim().length() > 0) {
			queryFilter += ("&state=" + overwrittenFilterStatus.trim());
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "filtering criteria \"" + queryFilter + "\"");
		}
        
        // The rejected-project list is rebuilt on every retrieval, so a project is re-checked
        // against the filter each time. Within one retrieval each rejected project is fetched only
        // once. cache and projectIssues are emptied too, so each retrieval lists only what the
        // tracker returns now.
        this.cache.clear();
        this.projectIssues.clear();
        unavailableProjects = new Vector();
		// Pages are numbered from 1.
		int pageIndex = 1;
		// 100 issues per request; a page holding fewer than this ends the loop.
		final int pageSize = 100;
		while (true) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "retrieving issues (pageIndex=" + pageIndex + " pageSize=" + pageSize + ")...");
			String pageConfig = "&per_page=" + pageSize + "&page=" + pageIndex;
			// A non-blank postfix such as "scope=all" becomes "&scope=all". With page 2 and status
			// opened the request becomes
			// baseUrl/issues?simple=true&scope=all&per_page=100&page=2&state=opened.
			String urlPostfix = filterPostfix.trim();
			if (urlPostfix != null && urlPostfix.length() > 0) {
				urlPostfix = "&" + urlPostfix;
			}
			String jsonContent = client.get(baseUrl + "/issues?simple=true" + urlPostfix + pageConfig + queryFilter);
			// A null or empty response stops paging but keeps whatever earlier pages already
			// registered.
			if (jsonContent == null || jsonContent.length() == 0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				break;
			}
			// Text that is not a JSON array makes the constructor throw JSONException, which
			// leaves this method uncaught.
			JSONArray jsonArray = new JSONArray(jsonContent);
			// An empty page also ends paging; this is how a total that is an exact multiple of 100
			// stops, e.g. 200 issues end on the empty third page.
			if (jsonArray != null && jsonArray.length() > 0) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "there are " + jsonArray.length() + " issues to retrieve");
			} else {
				break;
			}
			///////////////////////////////////////////////////////
			// register each issue of the page
			///////////////////////////////////////////////////////
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject issueElement = (JSONObject) jsonArray.get(i);
				int issueId = issueElement.getInt("id");
				/////////////////////////////////
				// check for existence of project
				/////////////////////////////////
				int projectId = issueElement.getInt("project_id");
				// Projects are resolved lazily, on the first issue that names them, so one project
				// request is made per new project per retrieval.
				if (this.cache.get(projectId) == null) {
					// projects already rejected are not fetched again
					if (this.unavailableProjects.contains(projectId)) {
						continue;
					}

					// fetchProject returns null both for an empty response and for a project
					// outside the filter; both cases mark the project rejected for the rest of
					// this retrieval.
					ProjectInfo pd = fetchProject(projectId, overwrittenFilterProjectKeyVector);
					if (pd == null) {
                        this.unavailableProjects.add(projectId);
                        continue;
					}

					// The same project is keyed by Integer in cache and by String in
					// projectIssues, e.g. 17 and "17"; every lookup must use the matching type.
					this.cache.put(projectId, pd);
					this.projectIssues.put("" + projectId, new Hashtable());
					if (this.cache.get(projectId) == null || this.projectIssues.get("" + projectId) == null) {
						continue;
					}
				}
				String projectName = ((ProjectInfo) this.cache.get(projectId)).name;
				// Only issues with a positive id are registered; others are skipped after their
				// project has been resolved.
				if (issueId > 0) {
					String status = issueElement.getString("state");
					String summary = issueElement.getString("title");
					// The iid numbers issues within a project and becomes the issue's displayed
					// key.
					int iid = issueElement.getInt("iid");
					
					// description is empty when user doesn't provide any
					String description = "";
					// When getString throws JSONException, e.g. for a missing key, the description
					// stays empty.
					try {description = issueElement.getString("description");} catch (JSONException ignore) {}
					
					issueElement.getString("severity");
									
					String authorName = "";
					JSONObject newtempNode = issueElement.getJSONObject("author");
					if(newtempNode!=null)
					{
					 authorName = newtempNode.getString("name");
					}
					
					
					// assignees are not existent or many
					StringBuffer assignees = new StringBuffer();
					// Assignee names are joined with ", ", e.g. two assignees give "A, B"; an
					// empty array gives "".
					JSONArray newtempNodeArray = issueElement.getJSONArray("assignees");
					if(newtempNodeArray != null && newtempNodeArray.length() > 0) {
						for(int j=0; j<newtempNodeArray.length(); j++) {
							assignees.append(((JSONObject) newtempNodeArray.get(j)).getString("name"));
							if (j < newtempNodeArray.length() - 1) {
								assignees.append(", ");
							}
						}
					}
					
					// The status code comes from getIssueTypeCode(state), e.g. "closed" gives 30,
					// while priority is fixed at -1 with text "-" because the listing is not read
					// for one.
					IssueInfo issueInfo = new IssueInfo(
							"" + iid, issueId, summary, description, authorName,
							assignees.toString(), getIssueTypeCode(status), status, (short) -1, "-",
							getPriorityCode("-"), "-", "" + iid, projectName);
					if (this.projectIssues.get("" + projectId) != null) {
						((Hashtable) this.projectIssues.get("" + projectId)).put(issueId, issueInfo);
					}
					// Registered for every issue so getUrl can later turn its global id into a
					// project id and iid.
					issueProjectIds.put(issueId, projectId);
					issueIids.put(issueId, iid);
				}
			}
			//-----------------------------------------
			// last page reached (result size < pageSize)
			//-----------------------------------------
			if (jsonArray.length() < pageSize) {
				// A short page is the last one, e.g. 250 issues come as pages of 100, 100 and 50,
				// and the loop stops after the third request.
				break;
			}
			//----------------------------------------------
			// retrieve the next page
			//----------------------------------------------
			pageIndex++;
		}

		// Runs once, after all pages have been read.
		printProjectIssues();
	}

	/**
	 * Reads project details with GET projects/{id} and accepts the project when the filter is
	 * empty or contains its path_with_namespace, e.g. filter [group/a] rejects group/b. The
	 * returned ProjectInfo uses the id as key and the path, passed through
	 * replaceForbiddenCharacters, as name.
	 */
	private ProjectInfo fetchProject(int projectId, Vector filterProjectKeyVector) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving project details...");
		String jsonContent = client.get("projects/" + projectId);
		if (jsonContent == null || jsonContent.length() == 0) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
			return null;
		}

		// A body that is not a JSON object throws JSONException out of this method and out of
		// retrieveIssues.
		JSONObject project = new JSONObject(jsonContent);

		String projectFullPath = project.getString("path_with_namespace");
		// Exact, case-sensitive match on the full path; a vector holding only "group" does not
		// accept "group/a".
		if (!filterProjectKeyVector.contains(projectFullPath) && !filterProjectKeyVector.isEmpty()) {
			return null;
		}

		return new ProjectInfo("" + projectId, CTextUtils.replaceForbiddenCharacters(projectFullPath), projectId);
	}

	@Override
	public String getIssueText(int issueId) {
		// Loads issues only when none are cached; otherwise it searches the data of the latest
		// retrieval.
		if (this.projectIssues == null || this.projectIssues.size() == 0) {
			this.loadProjectIssues();
		}
		// Scans every cached project, since the issue id alone does not say which project holds
		// it.
		Enumeration e = this.cache.keys();
		while (e.hasMoreElements()) {
			Object projectKey = e.nextElement();
			// Each cache key has a matching projectIssues entry, because retrieveIssues adds both
			// together.
			Hashtable projectIssueVector = (Hashtable) this.projectIssues.get("" + projectKey);
			if (projectIssueVector.containsKey(issueId)) {
				// Returns the iid string, not the title; an id found in no project yields "not
				// found".
				return ((IssueInfo) projectIssueVector.get(issueId)).key;
			}
		}	
		return "not found";
	}
	
	/**
	 * Reloads all issues on every call, then lists one project element per cached project.
	 */
	@Override
	public String getLabel() {
		//----------------------------
		// retrieve all projects
		//----------------------------
		this.loadProjectIssues();
		//----------------------------
		// build the project list
		//----------------------------
		StringBuffer outputXml = new StringBuffer();
		outputXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>");
		// Order follows Hashtable enumeration and is unspecified; names are inserted as stored
		// after replaceForbiddenCharacters, with no further escaping here.
		Enumeration e = this.cache.keys();
		while (e.hasMoreElements()) {
			outputXml.append("<project name=\"" + ((ProjectInfo) this.cache.get(e.nextElement())).name + "\"/>");
		}
		outputXml.append("</list>");
		return outputXml.toString();
	}	
	
	@Override
	public Hashtable getProjects() {
		// Loads only when the cache is empty. The inherited map itself is returned, so a later
		// retrieval clears and refills what the caller holds.
		if (this.cache.size() == 0) {
			this.loadProjectIssues();
		}
		return this.cache;
	}
	
	@Override
	public String resolveLabel(String issueId) {
		// Delegates with a null session.
		return this.getUrl((HttpSession) null, issueId);
	}

	/**
	 * Builds a read-only XML form for one issue from a fresh GET; issueId is the decimal global
	 * id. It must be known to issueProjectIds and issueIids, filled by retrieval or creation, or
	 * unboxing the null lookup throws NullPointerException.
	 */
	@Override
	public String getUrl(HttpSession session, String issueId) {
		////////////////////////////////
		// retrieve context info
		////////////////////////////////
		String overwrittenfilterIssueTypes = this.filterIssueTypes;
		if (session != null 
				&& session.getAttribute("thirdparty.requirement.filter.issuetypes") != null
				&& ((String) session.getAttribute("thirdparty.requirement.filter.issuetypes")).trim().length() > 0) {
			String overwrittenfilterIssueType = (String) session.getAttribute("thirdparty.requirement.filter.issueType");
		}
		// Both maps are keyed by the Integer global id, so the string argument is parsed first.
		int projectId = (Integer) this.issueProjectIds.get(Integer.parseInt(issueId));
		int iid = (Integer) this.issueIids.get(Integer.parseInt(issueId));
		// The project's path name is substituted into the URL pattern below, so the project must
		// also be in cache.
		String projectName = ((ProjectInfo) this.cache.get(projectId)).name;

		// Details are fetched on every call and not cached.
		String jsonContent = client.get("projects/" + projectId + "/issues/" + iid);
		if (jsonContent == null || jsonContent.length() == 0) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
			// A null or empty response yields an empty form rather than null.
			return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";
		}

		JSONObject issueElement = new JSONObject(jsonContent);
		int id = issueElement.getInt("id");
		// A non-positive id in the response also yields an empty form.
		if (id > 0) {
			String status = issueElement.getString("state");
			String summary = issueElement.getString("title");
			int issueIid = issueElement.getInt("iid");
			
			// description is empty when user doesn't provide any
			String description = "";
			try {description = issueElement.getString("description");} catch (JSONException ignore) {}
									
			String authorName = "";
			JSONObject newtempNode = issueElement.getJSONObject("author");
			if(newtempNode!=null)
			{
			 authorName = newtempNode.getString("name");
			}
			
			// assignees are not existent or many
			StringBuffer assignees = new StringBuffer();
			JSONArray newtempNodeArray = issueElement.getJSONArray("assignees");
			if(newtempNodeArray != null && newtempNodeArray.length() > 0) {
				for(int i=0; i<newtempNodeArray.length(); i++) {
					assignees.append(((JSONObject) newtempNodeArray.get(i)).getString("name"));
					if (i < newtempNodeArray.length() - 1) {
						assignees.append(", ");
					}
				}
			}

			StringBuffer outputXml = new StringBuffer();
			outputXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			outputXml.append("<form>");
			outputXml.append("<formItem type=\"string\"   id=\"2\"  name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" + id + "\" readOnly=\"true\"/>");
			// Both placeholders in the configured pattern are replaced, e.g.
			// P/project_id/issues/requirement_id with project group/a and iid 7 gives
			// P/group/a/issues/7, which is then attribute-escaped.
			outputXml.append("<formItem type=\"url_link\" id=\"1\"  name=\"" + AppContext.terms.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString((AppContext.requirementConfig.urlPattern[this.connectorIndex]).replaceAll("project_id", projectName).replaceAll("requirement_id", ""+iid)) + "\" readOnly=\"true\"/>");
			outputXml.append("<formItem type=\"string\"   id=\"3\"  name=\"" + AppContext.terms.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString(authorName) + "\" readOnly=\"true\"/>");
			outputXml.append("<formItem type=\"string\"   id=\"4\"  name=\"" + AppContext.terms.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString(assignees.toString()) + "\" readOnly=\"true\"/>");
			outputXml.append("<formItem type=\"string\"   id=\"7\"  name=\"" + AppContext.terms.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString(status) + "\" readOnly=\"true\"/>");
			outputXml.append("<formItem type=\"string\"   id=\"9\"  name=\"" + AppContext.terms.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(summary) + "\" readOnly=\"true\"/>");
			outputXml.append("<formItem type=\"html\"     id=\"10\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" readOnly=\"true\">");
			// A missing description or the literal text "null" gives an empty CDATA section;
			// otherwise the text is encoded with mode 16 and escaped for CDATA.
			outputXml.append("<![CDATA["+((description == null || description.equals("null")) ? "" : CTextUtils.escapeStringForCDATA(TextEncoder.encode((short) 16, description)))+"]]>");
			outputXml.append("</formItem>");	
			outputXml.append("</form>");
			return outputXml.toString();
		} else {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<form>"
			+ "</form>";
		}
	}

	/** Returns the form used to create an issue in the given project, or null if the project is unknown. */
	@Override
	public String getEmptyForm(String projectId) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "getting create issue form...");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "container=" + projectId);
		// The argument is a project name and is replaced by its id, e.g. "group/a" becomes "17";
		// an unknown name gives "-1" and the method returns null.
		projectId = "" + this.findProjectId(projectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectId=" + projectId);
		if (Integer.parseInt(projectId) >= 0) {
			//----------------------------------------------
			// retrieve available issue types in this project
			//----------------------------------------------
			Vector issueTypeVector = loadIssueTypes(Integer.parseInt(projectId));
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "issueTypeVector: " + issueTypeVector);
			StringBuffer outputXml = new StringBuffer();
			outputXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			outputXml.append("<form>");
			outputXml.append("<formItem type=\"string_choice\"  id=\"50\" name=\"" + AppContext.terms.getTerm("label.Type") + "\" value=\"\" readOnly=\"false\">");
			// One choice per issue type, so the type field offers exactly the entries
			// loadIssueTypes returned.
			for (Iterator i = issueTypeVector.iterator(); i.hasNext(); ) {
				outputXml.append("<choice value=\"" + i.next() + "\"/>");
			}
			outputXml.append("</formItem>");
			// The name field is mandatory and limited to 128 characters; fields 50, 1 and 2 are
			// the ones the describe methods read back.
			outputXml.append("<formItem type=\"string\"         id=\"1\"  name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
			outputXml.append("<formItem type=\"html\"           id=\"2\"  name=\"" + AppContext.terms.getTerm("label.Description") + "\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
			outputXml.append("</form>");
			return outputXml.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns the issue types available in a given project.
	 */
	private Vector loadIssueTypes(int projectId) {
		// The list does not depend on projectId: it is always issue then incident, and it replaces
		// the shared field on every call.
		issueTypes = new Vector();
        issueTypes.add("issue");
		issueTypes.add("incident");
		return issueTypes;
	}

	@Override
	public CExternalIssueDescriptor describeIssue(String projectId, IssueFormData jsonIssueData) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "container=" + projectId);
		// An unknown name gives -1, which is still sent in the request path.
		int convertedProjectId = this.findProjectId(projectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectId=" + convertedProjectId);

		// Called here only to refresh the issueTypes field before it is traced; the chosen type is
		// not checked against it.
		loadIssueTypes(convertedProjectId);
		
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "issueTypeHashMap: " + issueTypes);


		String issueType = jsonIssueData.getValue(50);
		String requirementName = jsonIssueData.getValue(1);
		String requirementDescription = jsonIssueData.getValue(2);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "projectId              = " + convertedProjectId);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "issueTypeStr           = " + issueType);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "issueType              = " + issueType);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "requirementName        = " + requirementName);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "requirementDescription = " + requirementDescription);

		////////////////////////////////////////////////////////////
		// create the issue
		////////////////////////////////////////////////////////////
		String formattedRequirementName = requirementName, formattedRequirementDescription = requirementDescription;
		// The name is converted from pseudo-HTML to plain text and the description is encoded with
		// mode 16; null values pass through unchanged.
		if (requirementName != null) {
			formattedRequirementName = CConversionUtils.pseudoHtmlToPlainTextFormatting(requirementName);
		}
		if (requirementDescription != null) {
			formattedRequirementDescription = TextEncoder.encode((short) 16, requirementDescription);
		}
		try {
			// All fields travel URI-escaped in the query string, while the request body is an
			// empty JSON object.
			String jsonContent = client.post("projects/" + convertedProjectId + "/issues?issue_type=" + CTextUtils.escapeURIString(issueType) + "&title=" + CTextUtils.escapeURIString(formattedRequirementName) + "&description=" + CTextUtils.escapeURIString(formattedRequirementDescription), "{}");

			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "jsonContent=" + jsonContent);

			if (jsonContent == null || jsonContent.length() == 0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}

			JSONObject newIssueElement = new JSONObject(jsonContent);

			if (newIssueElement == null) {
				return null;
			}
			int newIssueId = newIssueElement.getInt("id");
			int newIssueIid = newIssueElement.getInt("iid");
			// Registering the new issue lets getUrl resolve it before the next retrieval.
			this.issueProjectIds.put(newIssueId, convertedProjectId);
			this.issueIids.put(newIssueId, newIssueIid);
			try {
				CExternalIssueDescriptor ed = new CExternalIssueDescriptor(newIssueId, ""+newIssueIid, issueType, "", "20", requirementName, requirementDescription);
				return ed;
			} catch (Exception ne) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "Couldn't convert " + newIssueId + " to integer");
				return null;
			}
		} catch (Exception e) {
			// Any exception from the request, the parsing or the getInt calls ends here; a modal
			// Swing message dialog is shown before null is returned.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "Error while creating issue...");
			JOptionPane.showMessageDialog(null, "<html><body>An error has been detected while creating an issue on the Jira server<br/>A network failure has occured</body></html>", "Connection Error", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

	}

	@Override
	public CExternalIssueDescriptor describeIssueByName(String projectId, String jsonContent) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "container=" + projectId);
		int convertedProjectId = this.findProjectId(projectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectId=" + convertedProjectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "- - - - jsonContent = " + jsonContent);
		if (jsonContent == null || jsonContent.length() == 0) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
			return null;
		}

		//------------------------------------------------
		// available issue types
		//------------------------------------------------
		loadIssueTypes(convertedProjectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "issueTypeHashMap: " + issueTypes);
		//------------------------------------------------
		// attributes provided by user
		//------------------------------------------------
		String issueType = ContextUtils.getFieldValue(jsonContent, 50);
		String requirementName = ContextUtils.getFieldValue(jsonContent, 1);
		// The description is read with getFieldText while the type and name use getFieldValue.
		String requirementDescription = ContextUtils.getFieldText(jsonContent, 2);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectId              = " + convertedProjectId);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "issueTypeStr           = " + issueType);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "requirementName        = " + requirementName);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "requirementDescription = " + requirementDescription);

		////////////////////////////////////////////////////////////
		// create the issue
		////////////////////////////////////////////////////////////
		String formattedRequirementName = requirementName, formattedRequirementDescription = requirementDescription;
		if (requirementName != null) {
			formattedRequirementName = CConversionUtils.pseudoHtmlToPlainTextFormatting(requirementName);
		}
		if (requirementDescription != null) {
			formattedRequirementDescription = TextEncoder.encode((short) 16, requirementDescription);
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "formattedDefectName                           = " + formattedRequirementName);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "formattedDefectDescriptionAndStepsToReproduce = " + formattedRequirementDescription);
		try {
			// The request has the same form as in describeIssue: escaped query parameters and an
			// empty JSON body.
			String newJsonContent = client.post("projects/" + convertedProjectId + "/issues?issue_type=" + CTextUtils.escapeURIString(issueType) + "&title=" + CTextUtils.escapeURIString(formattedRequirementName) + "&description=" + CTextUtils.escapeURIString(formattedRequirementDescription), "{}");

			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "new jsonContent=" + newJsonContent);

			if (newJsonContent == null || newJsonContent.length() == 0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}

			JSONObject newIssueElement = new JSONObject(newJsonContent);

			if (newIssueElement == null) {
				return null;
			}
			int newIssueId = newIssueElement.getInt("id");
			int newIssueIid = newIssueElement.getInt("iid");
			// As in describeIssue, the new issue is registered so getUrl can resolve it right
			// away.
			this.issueProjectIds.put(newIssueId, convertedProjectId);
			this.issueIids.put(newIssueId, newIssueIid);
			try {
				CExternalIssueDescriptor ed = new CExternalIssueDescriptor(newIssueId, ""+newIssueIid, issueType, "", "20", requirementName, requirementDescription);
				return ed;
			} catch (Exception ne) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "Couldn't convert " + newIssueId + " to integer");
				return null;
			}
		} catch (Exception e) {
			// Unlike describeIssue, failures here are only traced, with no dialog.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "Error while creating issue...");
			return null;
		}

	}

	/**
	* Tells whether issues were updated or created since the given time.
	*/
	@Override
	public boolean isAllowed(HttpSession session, long timestamp) {
		// Runs the updated_after query first and the created_after query only when it finds
		// nothing, with the timestamp formatted as an ISO 8601 UTC string.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "changesOccurredSince_API(" + CCalendarUtils.millisTimeUTCToDateString(timestamp) + ")");
		if (hasNewIssues("&updated_after=" + CCalendarUtils.millisTimeUTCToIso8601String(timestamp))) {
			return true;
		}
		if (hasNewIssues("&created_after=" + CCalendarUtils.millisTimeUTCToIso8601String(timestamp))) {
			return true;
		}
		return false;
	}

	/**
	 * Pages through issues matching timeFilter, 20 at a time, and returns true at the first issue
	 * whose project is not in unavailableProjects. A project that was never seen counts as a
	 * change, and a page holding only rejected projects leads to the next page.
	 */
	private boolean hasNewIssues(String timeFilter) {
		int pageIndex = 1;
		int pageSize = 20;
		while (true) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "retrieving recently created issues (pageIndex=" + pageIndex + " pageSize=" + pageSize + ")...");
			String pageConfig = "&per_page=" + pageSize + "&page=" + pageIndex;
			// Unlike retrieveIssues, this URL carries neither filterPostfix nor the state filter.
			String jsonContent = client.get(baseUrl + "/issues?simple=true" + pageConfig + timeFilter);
			if (jsonContent == null || jsonContent.length() == 0) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				break;
			}
	
			JSONArray jsonArray = new JSONArray(jsonContent);
			if (jsonArray != null && jsonArray.length() > 0) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "there are " + jsonArray.length() + " updated issues to retrieve");
			} else {
				break;
			}
			
			// return true as soon as an issue belongs to a project that is not excluded
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject issueElement = (JSONObject) jsonArray.get(i);
				int projectId = issueElement.getInt("project_id");
                // A null list, i.e. no retrieval yet, makes any returned issue count as a change.
                if (this.unavailableProjects == null || !this.unavailableProjects.contains(projectId)) {
                    return true;
                }
			}
			
			// A page shorter than 20 is the last; an empty or null response also ends the search
			// with false.
			if (jsonArray.length() < pageSize) {
				break;
			}
			
			pageIndex++;
		}
		return false;
	}
	
	/**
	* Converts a GitLab issue state into a status code:
	* opened -> 10, closed -> 30, anything else -> 10.
	*/
	@Override
	public short getIssueTypeCode(String bugTypeStr) {
		// Comparison ignores case, so "Closed" also gives 30; a null argument throws
		// NullPointerException.
		if (bugTypeStr.equalsIgnoreCase("opened")) {
			return 10;
		} else if (bugTypeStr.equalsIgnoreCase("closed")) {
			return 30;
		} else {
			return 10;
		}
	}

	////////////////////////////////////////////////////////////////
	// Internal private methods
	////////////////////////////////////////////////////////////////
	/*
	* Finds the id of the project with the given name, or -1 if there is none.
	*/
	private int findProjectId(String projectName) {
		Object projectId;
		// Linear, case-sensitive scan over the cached names (paths after
		// replaceForbiddenCharacters); an empty cache gives -1.
		Enumeration e = this.cache.keys();
		while (e.hasMoreElements()) {
			projectId = e.nextElement();
			if (((ProjectInfo) this.cache.get(projectId)).name.equals(projectName)) {
				// When two projects share a name, the first one met in Hashtable enumeration order
				// wins.
				return (Integer) projectId;
			}
		}
		return -1;
	}

}
