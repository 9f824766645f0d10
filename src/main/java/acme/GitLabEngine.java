/*
 * Connects the bug-tracking layer to a GitLab REST API through the GitLabClient held in connector.
 * fetchIssues pages through the issue listing and fetches each newly seen project's details once,
 * to apply the project filter. It fills the projects and issuesByProject caches and two maps from
 * global issue id to project id and iid. Tree building, JSON and XML export, defect lookups and
 * status statistics read those caches; some refresh first when the caches are empty. Issue forms
 * and issue creation call the API directly and use the id maps to build project-scoped URLs, while
 * change detection asks for issues updated or created after a given time.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDefectDescriptor;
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

//////////////////////////////////////////////////////////////////////////////////
//
//  GitLab connector
//
//////////////////////////////////////////////////////////////////////////////////

public class GitLabEngine
    extends BugTrackingEngine
    implements IssueTrackerEngine, ApiCampaignOperations
{
    //------------------------------------------------------------------------------
    // Public variables
    //------------------------------------------------------------------------------

    public final GitLabClient connector;


    //------------------------------------------------------------------------------
    // Private variables
    //------------------------------------------------------------------------------

    private final String issuesPostfix;
    /**
     * Project paths accepted by fetchProject, split from the configured string on ";". An empty
     * vector lets every project through.
     */
    private final Vector  filterProjectKeys;
    /**
     * Configured default for GitLab's state query parameter. A null or blank value adds no state
     * filter.
     */
    private final String filterStatus;
    private final String filterIssueTypes;
    /**
     * Extra query text appended to every issue listing request after a leading "&". fetchIssues
     * trims it, so it must not be null.
     */
    private final String filterCustomArgument;

    /**
     * Issue type choices offered by the creation form. loadIssueTypes rebuilds it on every call,
     * so it is null until a form is built or an issue is created.
     */
    private Vector issueTypes;

    /**
     * Maps a global issue id (Integer) to its project-scoped iid. getIssueForm needs it to build
     * the per-project issue URL. fetchIssues and both create methods fill it, and nothing here
     * ever clears it.
     */
    private final Hashtable issueIids = new Hashtable();
    /**
     * Maps a global issue id (Integer) to the Integer id of its project. It is filled alongside
     * issueIids and read with it by getIssueForm.
     */
    private final Hashtable issueProjectIds = new Hashtable();

    /**
     * Ids of projects that fetchProject rejected during the last fetchIssues, either because of
     * the project filter or because no data came back. It stays null until the first fetch, and
     * hasChangedIssues treats null as "nothing excluded".
     */
    Vector unmatchedProjectIds;


    //------------------------------------------------------------------------------
    // Public constructors
    //------------------------------------------------------------------------------

    public GitLabEngine (
        final int index
        )
    {
        // Reads every setting for the given connector index from the global configuration and
        // passes an empty projects postfix. The session login password is used only when
        // authentication is set to login credentials, a login password exists, and the user has
        // not enabled per-user settings with a non-blank username. In every other case the
        // password configured for this index is used.
        this (
            index,
            AppContext.bugTrackingConfig.urlXmlRpcServer[index],
            AppContext.bugTrackingConfig.urlXmlRpcServerPostfixIssues[index],
            "",
            (
                AppContext.bugTrackingConfig.authentication[index].equals("User's login credentials (XStudio or LDAP/Active Directory)") &&
                AppContext.loginPassword != null &&
                !(AppContext.userPreferences.thirdPartyBugTrackingUserBasedSettingsEnabled[index] &&
                  AppContext.userPreferences.thirdPartyBugTrackingUsername[index] != null &&
                  AppContext.userPreferences.thirdPartyBugTrackingUsername[index].trim().length() > 0)
            ) ? AppContext.loginPassword : AppContext.bugTrackingConfig.getPassword(index),
            AppContext.bugTrackingConfig.filterProjects[index],
            AppContext.bugTrackingConfig.filterStatus[index],
            AppContext.bugTrackingConfig.filterIssueTypes[index],
            AppContext.bugTrackingConfig.filterCustomArgument[index]
            );
    }

    /**
     * Stores the filters, traces them and creates the client that every REST call goes through. It
     * makes no network call, so the caches stay empty until fetchIssues runs.
     */
    public GitLabEngine (
        final int index,
        final String url,
        final String issuesPostfix,
        final String urlXmlRpcServerPostfixProjects,
        final String password,
        final String filterProjectKeys,
        final String filterStatus,
        final String filterIssueTypes,
        final String filterCustomArgument
        )
    {
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "instantiate the GitLab engine " + url + "...");
        //--------------------------
        // Initialize the attributes
        //--------------------------

        this.index = index;
        this.issuesPostfix = issuesPostfix;
        // Splits on ";": for example "grp/app;grp/lib" becomes the two entries "grp/app" and
        // "grp/lib", compared later against each project's path_with_namespace.
        this.filterProjectKeys  = CConversionUtils.delimitedStringToStringVector (filterProjectKeys, ";");
        this.filterStatus = filterStatus;
        this.filterIssueTypes = filterIssueTypes;
        this.filterCustomArgument = filterCustomArgument;

        //--------------------------
        // Trace parameters
        //--------------------------

        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "> url                           = " + url + ".");
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "> server filterProjectKeyVector = " + this.filterProjectKeys + ".");
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "> server filterStatusVector     = " + this.filterStatus + ".");
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "> server filterIssueTypes       = " + this.filterIssueTypes + ".");
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "If running from the REST API server, the filters can be overwritten on the fly");

        // Instantiate the GitLab client.

        this.connector = new GitLabClient (
            index,
            url,
            password
            );
    }


    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------
    
    public short refreshStatus ()
    {
        // Any Throwable, including a failed request or bad JSON inside the change check, is
        // printed and reported as FAILURE instead of being thrown to the caller.
        try
        {
            // Looks back 60000 ms, which is one minute before the current UTC time. The boolean
            // answer is discarded: SUCCESS only means the check ran without throwing.
            changesOccurredSince (
                null,
                CCalendarUtils.getCurrentTimeMillisUTC () - 60000L
                );
            return BusyIndicator.SUCCESS;
        }
        catch (Throwable exception)
        {
            exception.printStackTrace ();
            return BusyIndicator.FAILURE;
        }
    }

    /**
     * Rebuilds the Swing-side defect tree: one node per cached project, each holding its issues
     * with the highest id first, and notifies listeners after every node is added. The busy
     * indicator is set for the whole run and cleared in the finally block, even on an exception.
     */
    @Override
    public void buildDefectTree (
        final TreeNode node,
        boolean includeClosed,
        final HashMap usageMap
        )
    {
        BusyIndicator.setBusy (true);
        try {
        // Stored on the instance so other code running after this call sees the same closed-issue
        // setting.
        this.includeClosed = includeClosed;
        // Replaces the global project and issue-detail maps before the reload, so callers never
        // mix entries from an earlier load with the new ones.
        AppContext.projectIssueMap  = new Hashtable ();
        AppContext.issueDetailMap = new Hashtable ();
        // Reloads without a session, so only the configured filters apply. The loops below read
        // the projects and issuesByProject tables that this call fills.
        refreshIssues ();
        ProjectInfo projectInfo;

        // Sort the projects in alphabetic order.
        
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "Projects actually accessible: " + projects);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "Project Issues actually accessible: " + issuesByProject);
        // Process them in that order.
        
        if (projects.size () > 0)
        {
            Hashtable issues;

            // Projects are visited in the order CUtils.sortMapByValue gives their ProjectInfo
            // values, so the tree order does not depend on Hashtable iteration order.
            for (Iterator i = CUtils.sortMapByValue (projects).entrySet ().iterator (); i.hasNext ();)
            {
                Map.Entry entry = (Map.Entry) i.next ();
                
                int projectId = ((Integer) entry.getKey ()).intValue ();
                projectInfo = (ProjectInfo) entry.getValue ();
    
                TreeNode n1;
                
                // The project node carries the numeric project id. Its ProjectInfo key is used
                // next to find the issue table, so it must equal the string id under which
                // fetchIssues stored that table.
                node.add (n1 = new TreeNode (new TestNodeData ((short) 3, projectId, projectInfo.name, projectInfo.key)));
                // The data facade is refreshed and the node announced after each insertion, so
                // listeners can show the tree as it grows.
                DataAccessFacade.refresh ();
                TreeNotifier.notifyNode ((short) 9, n1);
    
                // Retrieve the issues contained within the selected project.
                
                issues = (Hashtable) issuesByProject.get (projectInfo.key);
                
                // Sort the issues by identifier.
                
                Integer[] issueIds = (Integer[]) issues.keySet ().toArray (new Integer[0]);
                
                // Sorting ascending and then walking backwards visits the highest id first. For
                // example, ids 7, 3 and 12 sort to 3, 7, 12 and are added as 12, 7, 3.
                Arrays.sort (issueIds);
                
                // Loop on each retrieved issue.
                
                for (int l = issueIds.length - 1; l >= 0; --l)
                {
                    IssueInfo issue = (IssueInfo) issues.get (issueIds[l]);
                    // Status 50 is what toStatusCode returns for "closed", so closed issues appear
                    // only when includeClosed is true.
                    if (!includeClosed && issue.status == 50) continue;
                    // Looks up the usages of this issue by its global id. With no entry, the node
                    // gets a count of 0 and an empty list.
                    CIdArrayDescriptor testCaseIdArray = (CIdArrayDescriptor) usageMap.get (issue.id);
    
                    TreeNode n2;
                    
                    n1.add (n2 = new TreeNode (
                        new TestNodeData (
                            (short) 10,
                            issue.id,
                            "[" + issue.key + "] " + issue.summary,
                            issue.status,
                            issue.severity,
                            issue.priority,
                            0,
                            testCaseIdArray == null ? 0 : testCaseIdArray.idArray.size (),
                            testCaseIdArray == null ? new ArrayList () : testCaseIdArray.idArray,
                            issue.key,
                            issue.statusStr,
                            issue.severityStr,
                            issue.priorityStr
                            )));
                    DataAccessFacade.refresh ();
                    TreeNotifier.notifyNode ((short) 9, n2);
                }
            }
        }
        } finally {
            // Runs on every exit path, so an exception cannot leave the indicator stuck on busy.
            BusyIndicator.setBusy (false);
        }
    }


    /**
     * Appends JSON project objects to sb, each with its issues in "childs", separated by commas
     * but with no enclosing brackets. Only projects in the session's folder rights are included.
     * Closed issues are always included because includeClosed is forced to true first. The issue
     * data comes from a session-aware fetchIssues, so filters stored in the session take effect.
     */
    @Override
    public void writeDefectTreeJson (
        HttpSession session,
        final int connectorIndex,
        final short connectorCategory,
        final String filterXmlContent,
        final StringBuffer sb,
        final HashMap usageMap
        )
    {        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                     "getting defect tree (API)...");

        // Retrieve the issues.
        
        includeClosed = true;
        
        // A null rights vector means no restriction. A non-null vector lists the project ids this
        // session may see.
        Vector connectorFolderAccessRights = AuthUtils.getBugTrackingFolderRights (session, connectorIndex);
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[thread utils  ]  ",
                "[" + ContextUtils.getUserName (session) + "] connectorFolderAccessRights=" + connectorFolderAccessRights);
        
        // Passing the session lets its project and status filter attributes replace the configured
        // ones for this fetch.
        fetchIssues (
            session
            );
        
        // Sort the projects in alphabetic order.

        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "Projects actually accessible: " + projects);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "Project Issues actually accessible: " + issuesByProject);

        // Process them in that order.
        
        if (projects.size () > 0)
        {
            // Flags whether a project object has already been written, so a comma goes before
            // every project except the first one that passes the rights check.
            boolean addSep = false;
            ProjectInfo projectInfo;
            Hashtable issues;
            int l;

            for (Iterator i = CUtils.sortMapByValue (projects).entrySet ().iterator (); i.hasNext ();)
            {
                Map.Entry entry = (Map.Entry) i.next ();
                
                int projectId = ((Integer) entry.getKey ()).intValue ();
                projectInfo = (ProjectInfo) entry.getValue ();
    
                //------------------------
                // Filter project access
                //------------------------

                if (connectorFolderAccessRights != null)
                {
                    // Skipping here happens before anything is appended, so a denied project
                    // leaves no stray separator behind.
                    if (!connectorFolderAccessRights.contains (projectId)) continue;
                }
                if (addSep) sb.append (","); else addSep = true;

                // Produces, for example,
                // {"type":"fl","cId":2,"cIndex":0,"id":17,"name":"grp/app","key":"17","childs":[...]}
                // with the issue objects inside childs.
                sb.append ("{");
                sb.append ("\"type\":\"fl\",");
                sb.append ("\"cId\":" + connectorCategory + ",");
                sb.append ("\"cIndex\":" + connectorIndex + ",");
                sb.append ("\"id\":" + projectId + ",");
                // The name is decoded first and then JSON-escaped, so quotes or backslashes in a
                // project path cannot break the string literal.
                sb.append ("\"name\":\"" + CTextUtils.escapeJsonValue (CollectionUtils.decodeName (projectInfo.name)) + "\",");
                sb.append ("\"key\":\"" + CTextUtils.escapeJsonValue (projectInfo.key) + "\",");
                sb.append ("\"childs\":[");
    
                // Retrieve the issues contained within the selected project.
                
                issues = (Hashtable) issuesByProject.get (projectInfo.key);
                
                // Sort the issues by identifier.
                
                Integer[] issueIds = (Integer[]) issues.keySet ().toArray (new Integer[0]);
                
                // As in buildDefectTree, an ascending sort followed by a backward loop writes the
                // highest issue id first.
                Arrays.sort (issueIds);
                
                // Loop on each retrieved issue.
                
                for (l = issueIds.length - 1; l >= 0; --l)
                {
                    IssueInfo issue = (IssueInfo) issues.get (issueIds[l]);
                    CIdArrayDescriptor usages = (CIdArrayDescriptor) usageMap.get (issue.id);
                    // The usage list is written verbatim as the value of "T", so it must print as
                    // a JSON array. With no entry, the literal [] is used.
                    String usageArray = usages == null ? "[]" : usages.idArray.toString ();
                    
                    // includeClosed was set to true above, so with the current flow this condition
                    // always holds. It only matters if that assignment changes.
                    if (includeClosed || issue.status != 50)
                    {
                        sb.append ("{");
                        sb.append ("\"type\":\"d\",");
                        sb.append ("\"cId\":" + connectorCategory + ",");
                        sb.append ("\"cIndex\":" + connectorIndex + ",");
                        sb.append ("\"id\":" + issue.id + ",");
                        sb.append ("\"key\":\"" + CTextUtils.escapeJsonValue (issue.key) + "\",");
                        sb.append ("\"name\":\"" + CTextUtils.escapeJsonValue (CollectionUtils.decodeName (issue.summary)) + "\",");
                        sb.append ("\"status\":\"" + issue.status + "\",");
                        sb.append ("\"statusStr\":\"" + CTextUtils.escapeJsonValue (issue.statusStr) + "\",");
                        sb.append ("\"severity\":\"" + issue.severity + "\",");
                        sb.append ("\"severityStr\":\"" + CTextUtils.escapeJsonValue (issue.severityStr) + "\",");
                        sb.append ("\"priority\":\"" + issue.priority + "\",");
                        sb.append ("\"priorityStr\":\"" + CTextUtils.escapeJsonValue (issue.priorityStr) + "\",");
                        sb.append ("\"nbD\":1,");
                        sb.append ("\"T\":" + usageArray);
                        sb.append ("}");
                        // A comma follows every written issue except the one at index 0, which is
                        // the last one visited.
                        if (l > 0) sb.append (",");
                    }
                }
                // Removes a trailing comma left when the issue at index 0 was skipped. For
                // example, with indexes 1 and 0 and index 0 closed, "{...}," would otherwise end
                // the list. An empty list ends in "[", which is left alone.
                if (sb.charAt (sb.length () - 1) == ',') sb.deleteCharAt (sb.length () - 1);
                sb.append ("]}");
            }
        }
    }

    /**
     * Delegates without a session. It is synchronized on this engine, like refreshProjectIssues.
     */
    @Override
    public synchronized Hashtable getProjectIssues (
        final String projectName
        )
    {
        return refreshProjectIssues ((HttpSession) null, projectName);
    }
    
    /**
     * Returns the cached issue table of one project without any network call; the parameter must
     * be the decimal project id. It is parsed with Integer.parseInt for the projects lookup and
     * used as the issuesByProject key, so a project name would fail or return null.
     */
    public synchronized Hashtable refreshProjectIssues (
        HttpSession session,
        final String projectName
        )
    {
    	CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "Retrieving/refreshing all GitLab issues in project " + projectName + "...");
    
    	String name = ((ProjectInfo) projects.get (Integer.parseInt (projectName))).name;
    	
    	// Return the list of issues.
    	
        return (Hashtable) issuesByProject.get (projectName);
    }
    
    /**
     * Reloads with no session, so only the filters configured for this connector apply.
     */
    @Override
    public void refreshIssues ()
    {
        fetchIssues (
            (HttpSession) null
            );
    }
    
    /**
     * Rebuilds the caches from the GitLab issue listing. It pages through results, fetches each
     * project's details the first time one of its issues appears, stores accepted issues per
     * project, and finally rebuilds the status cache. The caches are cleared before the first
     * request, so a failed request leaves them holding only the pages read so far.
     */
    @Override
    public void fetchIssues (
        HttpSession session
        )
    {
    	CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
                "-------------------------------------------------------");
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
                "Retrieving/refreshing all GitLab issues...");
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
                "-------------------------------------------------------");
               
        //---------------------
        // Process the filters
        //---------------------

        Vector  overwrittenFilterProjectKeysVector = new Vector (this.filterProjectKeys);
        // The project vector above is a copy, so session overrides never change the configured
        // filter fields.
        String overwrittenFilterStatus = this.filterStatus;

        // Session attributes win over configuration only when they are present and not blank.
        // Without a session, as from refreshIssues, the configured values apply unchanged.
        if (session != null)
        {
            if (session.getAttribute ("thirdparty.bugtracking.filter.projects") != null &&
                ((String) session.getAttribute ("thirdparty.bugtracking.filter.projects")).trim ().length () > 0)
            {
                // The override uses the same ";" separated format as the configured project
                // filter.
                overwrittenFilterProjectKeysVector = CConversionUtils.delimitedStringToStringVector (
                    (String) session.getAttribute ("thirdparty.bugtracking.filter.projects"),
                    ";"
                    );
            }

            if (session.getAttribute ("thirdparty.bugtracking.filter.status") != null &&
                ((String) session.getAttribute ("thirdparty.bugtracking.filter.status")).trim ().length () > 0)
            {
                overwrittenFilterStatus = (String) session.getAttribute ("thirdparty.bugtracking.filter.status");
            }
        }

        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "overwrittenFilterProjectKeyVector = " + overwrittenFilterProjectKeysVector + ".");
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "overwrittenFilterStatus = " + overwrittenFilterStatus);
        //-----------------------------
        // Prepare the complex filters
        //-----------------------------

        String criteria = "";

        // A status filter such as "opened" becomes "&state=opened"; a null or blank one adds
        // nothing.
        if (overwrittenFilterStatus != null && overwrittenFilterStatus.trim ().length () > 0)
        {
            criteria += "&state=" + overwrittenFilterStatus.trim ();

            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                    "filtering criteria \"" + criteria + "\"");
        }

        // Clearing happens before paging starts, so the caches never mix projects from a previous
        // filter with the new ones.
        projects.clear ();
        issuesByProject.clear ();
        // Reset on every fetch, so a project rejected under one filter is checked again under the
        // next.
        unmatchedProjectIds = new Vector ();

        // Pages are numbered from 1 and hold up to 100 issues each.
        int pageIndex = 1;
        int pageSize = 100;

        IssueInfo issueInfo = null;

        while (true)
        {
            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                    "retrieving issues (pageIndex=" + pageIndex + " pageSize=" + pageSize + ")...");
            
            String pagingParameter = "&per_page=" + pageSize + "&page=" + pageIndex;
            
            // Blank custom arguments add nothing; a value like "labels=bug" becomes "&labels=bug".
            String customArgument = filterCustomArgument.trim ();
            
            if (customArgument != null && customArgument.length () > 0)
            {
                customArgument = "&" + customArgument;
            }
            
            // With issuesPostfix P, a custom argument "labels=bug" and state "opened", page 2
            // requests P/issues?simple=true&labels=bug&per_page=100&page=2&state=opened.
            String jsonContent = connector.get (issuesPostfix + "/issues?simple=true" + customArgument + pagingParameter + criteria);

            //---------------------------
            // Process the response data.
            //---------------------------

            if (jsonContent == null || jsonContent.length () == 0)
            {
                CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                        "null returned data (i.e. due to invalid certificates?)");
                // Stops paging but keeps the issues already stored, and the status cache is still
                // rebuilt after the loop.
                break;
            }
            
            // The listing must be a JSON array; a non-array body makes the constructor throw, and
            // the exception leaves this method.
            JSONArray resultArray = new JSONArray (jsonContent);
            
            if (resultArray != null && resultArray.length () > 0)
            {
                CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                        "there are " + resultArray.length () + " issues to retrieve");

                for (int l = 0; l < resultArray.length (); ++l)
                {
                    JSONObject jsonObject = (JSONObject) resultArray.get (l);
                    
                    // "id" is the global issue id used as the cache key, and "project_id" decides
                    // which project table receives the issue.
                    int issueId = jsonObject.getInt ("id");
                    int projectId = jsonObject.getInt ("project_id");
                    
                    //---------------------------------
                    // Retrieve and process projects.
                    //---------------------------------

                    if (projects.get (projectId) == null)
                    {
                        // A project already rejected during this fetch is not requested again, so
                        // its issues cost no extra calls.
                        if (unmatchedProjectIds.contains (projectId)) continue;
                        
                        // Called once per newly seen project. Each later issue of an accepted
                        // project hits the projects cache instead.
                        ProjectInfo projectInfo = fetchProject (
                            projectId,
                            overwrittenFilterProjectKeysVector
                            );
                        
                        if (projectInfo == null)
                        {
                            // Remembers the rejection both for the rest of this fetch and for
                            // hasChangedIssues, which ignores changes in these projects.
                            unmatchedProjectIds.add (projectId);
                            continue;
                        }
                        
                        // Add the project to the list.
                        
                        projects.put (projectId, projectInfo);
                        
                        // Issue tables are keyed by the project id as a String, for example "17",
                        // while projects is keyed by the Integer 17. Every reader must convert the
                        // same way.
                        issuesByProject.put (projectId + "", new Hashtable ());
                        
                        if (projects.get (projectId) == null)
                        {
                            continue;
                        }

                        if (issuesByProject.get (projectId + "") == null)
                        {
                            continue;
                        }
                    }
                    
                    // Retrieve the project name from the cache.
                    
                    String projectName = ((ProjectInfo) projects.get (projectId)).name;

                    // Only issues with a positive id are stored; others are skipped after their
                    // project has been processed.
                    if (issueId > 0)
                    {
                        String state = jsonObject.getString ("state");
                        String title = jsonObject.getString ("title");
                        
                        // The iid numbers issues within a project and becomes both the display key
                        // and the summary key of the IssueInfo.
                        int issueIid = jsonObject.getInt ("iid");
                        
                        String description = "";
                        
                        // getString throws when the key is absent or its value is not a string,
                        // and the empty default is then kept.
                        try
                        {
                            description = jsonObject.getString ("description");
                        }
                        catch (JSONException e)
                        {
                        }

                        String severity = jsonObject.getString ("severity");
                        
                        String reporter = "";
                        
                        // Only the author's display name is kept as the reporter.
                        JSONObject reporterJsonObject = jsonObject.getJSONObject ("author");
                        
                        if (reporterJsonObject != null)
                        {
                            reporter = reporterJsonObject.getString ("name");
                        }
                        
                        // Assignee names are joined with ", ": two assignees named first and
                        // second give "first, second", and none gives "".
                        StringBuffer assignees = new StringBuffer ();
                        
                        JSONArray jsonArray = jsonObject.getJSONArray ("assignees");
                        if (jsonArray != null && jsonArray.length () > 0)
                        {
                            for (int i = 0; i < jsonArray.length (); ++i)
                            {
                                JSONObject assigneeJsonObject = (JSONObject) jsonArray.get (i);
                                
                                assignees.append (assigneeJsonObject.getString ("name"));
                                
                                if (i < jsonArray.length () - 1)
                                    assignees.append (", ");
                            }
                        }

                        //------------------------------------------------------
                        // Convert to our own issue type and add it to the list
                        //------------------------------------------------------

                        issueInfo = new IssueInfo (
                            issueIid + "",
                            issueId,
                            title,
                            description,
                            reporter,
                            assignees.toString (),
                            toStatusCode (state),
                            state,
                            toSeverityCode (severity),
                            severity,
                            toPriorityCode ("-"),
                            "-",
                            issueIid + "",
                            projectName
                            );
                        // The table for this project was created when the project was accepted, so
                        // the issue lands under the same string key.
                        if (issuesByProject.get (projectId + "") != null)
                        {
                            ((Hashtable) issuesByProject.get (projectId + "")).put (issueId, issueInfo);
                        }
                        
                        // Both maps are keyed by the global id, so getIssueForm can later turn
                        // that id into projects/{projectId}/issues/{iid}.
                        this.issueProjectIds.put (issueId, projectId);
                        this.issueIids.put (issueId, issueIid);
                    }
                }
            
                // A short page ends the loop. With 250 matching issues the pages return 100, 100
                // and 50, and the third stops it. With exactly 200, a third request returns an
                // empty array and ends the loop through the else branch.
                if (resultArray.length () < pageSize)
                {
                    break;
                }
                else
                {
                    ++pageIndex;
                }
            }
            else break;
        }
        
        // Build the cache of statuses.
        
        buildStatusCache ();
    }

    /**
     * Fetches one project and applies the project filter to its path_with_namespace. It returns
     * null when the project is filtered out or no data comes back. Otherwise it returns a
     * ProjectInfo built from the string id, the path with forbidden characters replaced, and the
     * numeric id.
     */
    private ProjectInfo fetchProject (
        int projectId,
        final Vector overwrittenFilterProjectKeysVector
        )
    {
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                "Retrieving project details...");
        
        // One request per project id; fetchIssues calls this at most once per project per fetch
        // thanks to its caches.
        String jsonContent = connector.get ("projects/" + projectId);
        
        if (jsonContent != null && jsonContent.length () != 0)
        {
            JSONObject jsonObject = new JSONObject (jsonContent);
            
            // The filter compares against the raw path, for example "grp/app", before any
            // character replacement.
            String projectName = jsonObject.getString ("path_with_namespace");
            
            // Apply the project filter.
            
            if (!overwrittenFilterProjectKeysVector.contains (projectName) && !overwrittenFilterProjectKeysVector.isEmpty ())
            {
                // Rejects only when the filter is non-empty and does not contain the path, so an
                // empty filter accepts every project.
                return null;
            }
            else
            {
                // Return the project descriptor.
                
                return new ProjectInfo (
                    projectId + "",
                    CTextUtils.replaceForbiddenCharacters (projectName),
                    projectId
                    );
            }
        }
        else
        {
            // A missing response is treated as a rejection, so fetchIssues adds the project to
            // unmatchedProjectIds as well.
            CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                "null returned data (i.e. due to invalid certificates?)");
            return null;
        }
    }

    /**
     * The container name is only traced: the whole issue cache is reloaded, not just one project.
     */
    @Override
    public void refreshContainer (
        final String projectName
        )
    {
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "-------------------------------------------------------");
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "Retrieving/refreshing all GitLab issues in container " + projectName + "...");
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "-------------------------------------------------------");
        
        refreshIssues ();
    }

    /**
     * Returns the iid-based key of the issue with the given global id, reloading first when the
     * cache is empty. It returns "not found" when no project table contains the id.
     */
    @Override
    public String getIssueKey (
        final int id
        )
    {
        // Retrieve all the issues if necessary.
        
        if (this.issuesByProject == null || this.issuesByProject.size () == 0)
        {
            refreshIssues ();
        }
        
        // Loop on all the projects.
       
        for (Enumeration e = projects.keys (); e.hasMoreElements ();)
        {
            // Converts the Integer project key to the String form under which fetchIssues stored
            // the issue tables.
            String projectName = "" + e.nextElement ();
            
            // Retrieve the project's list of issues.
            
            Hashtable issues = (Hashtable) this.issuesByProject.get (projectName);
            
            if (issues.containsKey (id))
            {
                return ((IssueInfo) issues.get (id)).key;
            }
        }
        return "not found";
    }
    
    /**
     * Same search as getIssueKey, but it returns the sanitized project path, or null when the id
     * is in no project table.
     */
    public String getProjectNameOfIssue (
        final int id
        )
    {
        // Retrieve all the issues if necessary.
        
        if (this.issuesByProject == null || this.issuesByProject.size () == 0)
        {
            refreshIssues ();
        }
        
        // Loop on all the projects.
       
        for (Enumeration e = projects.keys (); e.hasMoreElements ();)
        {
            int projectId = ((Integer) e.nextElement ()).intValue ();
            
            // Retrieve the project's list of issues.
            
            Hashtable issues = (Hashtable) this.issuesByProject.get (projectId + "");
            
            if (issues.containsKey (id))
            {
                return ((ProjectInfo) projects.get (projectId)).name;
            }
        }
        return null;
    }
    
    /**
     * Always reloads before listing, so each call costs a full issue fetch. The result looks like
     * <list><project id="17" name="grp/app"/></list>.
     */
    @Override
    public String getProjectsXml ()
    {
    	// Retrieve the projects.
        
        refreshIssues ();
        
        // Build the XML output stream.
        
        StringBuffer sb = new StringBuffer ();
        
        sb.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        
        // Items.
        
        sb.append ("<list>");
        
        // Projects are listed in Hashtable enumeration order, with no sorting.
        for (Enumeration e = projects.keys (); e.hasMoreElements ();)
        {
            int projectId = ((Integer) e.nextElement ()).intValue ();
            String projectName = ((ProjectInfo) projects.get (projectId)).name;
            
            sb.append ("<project id=\"" + projectId + "\" name=\"" + CTextUtils.escapeAttributeString (projectName) + "\"/>");
        }
        sb.append ("</list>");
        
        // Return the XML stream.
        
        return sb.toString ();
    }
    
    /**
     * Fetches only when the cache is empty, then returns the cache table itself.
     */
    @Override
    public Hashtable getProjects ()
    {
        if (projects.size () == 0) refreshIssues ();
        
        return projects;
    }
    
    @Override
    public String getIssueForm (
        final String issueId
        )
    {
        return getIssueForm (
            (HttpSession) null,
            issueId
            );
    }
    
    /**
     * Builds a read-only XML form for one issue, fetched live from
     * projects/{projectId}/issues/{iid}. The issue id must already be in issueProjectIds and
     * issueIids, from a fetch or a create, or the unboxing of the missing lookup fails. A missing
     * response or a non-positive id gives an empty form.
     */
    @Override
    public String getIssueForm (
        HttpSession session,
        final String issueId
        )
    {
        //---------------------
        // Process the filters
        //---------------------

        String overwrittenIssueTypes = this.filterIssueTypes;

        if (session != null)
        {
            if (session.getAttribute ("thirdparty.bugtracking.filter.issuetypes") != null &&
                ((String) session.getAttribute ("thirdparty.bugtracking.filter.issuetypes")).trim ().length () > 0)
            {
                overwrittenIssueTypes = (String) session.getAttribute ("thirdparty.bugtracking.filter.issueType");
            }
        }

        // The global id arrives as a string and is parsed to the Integer key that fetchIssues and
        // the create methods used.
        int projectId = (Integer) this.issueProjectIds.get (Integer.parseInt (issueId));
        int issueIid = (Integer) this.issueIids.get (Integer.parseInt (issueId));

        String projectName = ((ProjectInfo) projects.get (projectId)).name;
        
        String jsonContent = connector.get ("projects/" + projectId + "/issues/" + issueIid);
        
        if (jsonContent == null || jsonContent.length () == 0)
        {
            CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                    "null returned data (i.e. due to invalid certificates?)");
            // The caller gets a well-formed but empty form, not null.
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";
        }
        else
        {
            JSONObject jsonObject = new JSONObject (jsonContent);
            
            int id = jsonObject.getInt ("id");
            
            if (id > 0)
            {
                String state = jsonObject.getString ("state");
                String title = jsonObject.getString ("title");
                
                jsonObject.getInt ("iid");
                
                String description = "";
                
                try
                {
                    description = jsonObject.getString ("description");
                }
                catch (JSONException e)
                {
                }

                String severity = jsonObject.getString ("severity");
                
                String reporter = "";
                
                JSONObject reporterJsonObject = jsonObject.getJSONObject ("author");
                
                if (reporterJsonObject != null)
                {
                    reporter = reporterJsonObject.getString ("name");
                }
                
                StringBuffer assignees = new StringBuffer ();
                
                JSONArray jsonArray = jsonObject.getJSONArray ("assignees");
                if (jsonArray != null && jsonArray.length () > 0)
                {
                    for (int i = 0; i < jsonArray.length (); ++i)
                    {
                        JSONObject assigneeJsonObject = (JSONObject) jsonArray.get (i);
                        
                        assignees.append (assigneeJsonObject.getString ("name"));
                        
                        if (i < jsonArray.length () - 1)
                            assignees.append (", ");
                    }
                }

                StringBuffer xmlContent = new StringBuffer ();
                
                xmlContent.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                
                // Items.
                
                xmlContent.append ("<form>");
                        
                xmlContent.append ("<formItem type=\"string\"   id=\"2\"  name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" + id + "\" readOnly=\"true\"/>");
                // The URL pattern's placeholders are filled with regex replaceAll. For example
                // "X/project_id/issues/bug_id" with "grp/app" and iid 12 becomes
                // "X/grp/app/issues/12", which is then escaped for the attribute.
                xmlContent.append ("<formItem type=\"url_link\" id=\"1\"  name=\"" + AppContext.terms.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString (
                        AppContext.bugTrackingConfig.urlPattern[index]
                            .replaceAll ("project_id", projectName)
                            .replaceAll ("bug_id", issueIid + "")) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"string\"   id=\"3\"  name=\"" + AppContext.terms.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString (reporter) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"string\"   id=\"4\"  name=\"" + AppContext.terms.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString (assignees.toString ()) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"string\"   id=\"6\"  name=\"" + AppContext.terms.getTerm("label.Severity") + "\" value=\"" + CTextUtils.escapeAttributeString (severity) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"string\"   id=\"7\"  name=\"" + AppContext.terms.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString (state) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"string\"   id=\"9\"  name=\"" + AppContext.terms.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString (title) + "\" readOnly=\"true\"/>");
                xmlContent.append ("<formItem type=\"html\"     id=\"10\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" readOnly=\"true\">");
                // A missing description or the literal text "null" becomes an empty CDATA section;
                // otherwise the encoded text is escaped so it cannot close the CDATA early.
                xmlContent.append ("<![CDATA[" + ((description != null && !description.equals ("null") ? CTextUtils.escapeStringForCDATA (TextEncoder.encode((short) 16, description)) : "")) + "]]>");
                xmlContent.append ("</formItem>");
                xmlContent.append ("</form>");
    
                // Return the form XML stream.
                
                return xmlContent.toString ();
            }
            else
            {
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";
            }
        }
    }
    
    /**
     * Looks the defect up in the cached tables only, without refreshing or calling the API, and
     * returns null when it is not cached. The session parameter is unused here.
     */
    @Override
    public CDefectDescriptor getDefectDescriptor (
        final HttpSession session,
        final int issueId
        )
    {
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                "getIssueDetailsFromId_API()");
		
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
		    "- Projects actually accessible: " + projects);
		CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
		    "- Project Issues actually accessible: " + issuesByProject);
        
		IssueInfo si;
        
		// Loop on each retrieved project.
		
        if (projects.size () > 0)
        {
            Integer[] issueKeys;
            
            Hashtable issues;
            
            for (Iterator i = projects.entrySet ().iterator (); i.hasNext ();)
            {
                Map.Entry entry = (Map.Entry) i.next ();
                
                int projectId = ((Integer) entry.getKey ()).intValue ();
                
                // Retrieve the project's list of issues.
                
                issues = (Hashtable) issuesByProject.get (projectId + "");
                
                // Loop on each issue.
                
                if (issues != null)
                {
                    // Look for the searched issue.
                 
                    issueKeys = (Integer[]) issues.keySet ().toArray (new Integer[0]);
                    
                    for (int j = 0; j < issueKeys.length; ++j)
                    {
                        si = (IssueInfo) issues.get (issueKeys[j]);
                        
                        // Matching uses the global id from the GitLab "id" field, not the iid
                        // shown as the key.
                        if (si.id == issueId)
                        {
                            String projectName = ((ProjectInfo) projects.get (projectId)).name;
                            
                            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                                    "bug details found for " + si.id);
                            
                            // Unlike getIssueForm, this uses literal String.replace and
                            // URI-escapes the key before putting it into the URL pattern.
                            return new CDefectDescriptor (
                                si.id,
                                si.key,
                                si.summary,
                                si.status,
                                si.severity,
                                si.priority,
                                projectId,
                                AppContext.bugTrackingConfig.urlPattern[index]
                                    .replace ("project_id", projectName)
                                    .replace ("bug_id", CTextUtils.escapeURIString (si.key))
                                );
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Counts cached issues per user, per status and per severity or priority, and returns them as
     * <user>/<status> XML elements without a root element. An empty projectKey covers every
     * project; otherwise projectKey is matched against project names, and an unknown name yields
     * an empty string.
     */
    @Override
    public String buildUserStatusXml (
        final short statusDescriptorCode,
        final String projectKey
        )
    {
        HashMap statusMatrix = new HashMap ();
        
        Hashtable issues = new Hashtable ();
        
        // Loop on every issue from every project.
        
        if (projectKey.equals (""))
        {
            // Merging works because tables are keyed by global issue ids, which findProjectId-free
            // aggregation over all projects relies on to keep every issue.
            for (Enumeration e = projects.keys (); e.hasMoreElements ();)
            {
                int projectId = ((Integer) e.nextElement ()).intValue ();
                
                // Retrieve the project's list of issues.
                
                Hashtable subIssues = (Hashtable) issuesByProject.get (projectId + "");
                
                if (subIssues != null)
                {
                    issues.putAll (subIssues);
                }
            }
        }
        else
        {
            // Get the project identifier.
            
            int projectIndex = findProjectId (
                    projectKey
                    );
            
            // Return the list of issues.
            
            if (projectIndex >= 0 && issuesByProject.get (projectIndex + "") != null)
            {
                // When the name is not found, findProjectId returns -1 and issues stays the empty
                // table.
                issues = (Hashtable) issuesByProject.get (projectIndex + "");
            }
        }
        
        for (Enumeration e = issues.keys (); e.hasMoreElements ();)
        {
            IssueInfo bug = (IssueInfo) issues.get (((Integer) e.nextElement ()).intValue ());
            
            // Codes 1 and 2 group by the joined assignee names; any other code groups by reporter.
            String user = statusDescriptorCode == 1 ||
                          statusDescriptorCode == 2      ? bug.assignees : bug.reporter;
            String status = bug.statusStr;
            // Codes 1 and 3 count by severity text; any other code counts by the priority text,
            // which fetchIssues always sets to "-".
            String severity = statusDescriptorCode == 1 ||
                              statusDescriptorCode == 3      ? bug.severityStr : bug.priorityStr;
      
            //---------------------------------
            // Check if there is already a key
            //---------------------------------
            
            if (statusMatrix.get (user) == null)
            {
                // For example, three issues with the same user, status "opened" and severity
                // "Major" produce user → opened → Major → 3. The first creates each level with a
                // count of 1, and the next two increment it.
                statusMatrix.put (user, new HashMap ());
                ((HashMap) statusMatrix.get (user)).put (status, new HashMap ());
                ((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).put (severity, 1);
            }
            else
            {
                if (((HashMap) statusMatrix.get (user)).get (status) == null)
                {
                     ((HashMap) statusMatrix.get (user)).put (status, new HashMap ());
                     ((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).put (severity, 1);
                }
                else
                {
                    if (((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).get (severity) == null)
                    {
                        ((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).put (severity, 1);
                    }
                    else
                    {
                        int nb = ((Integer) ((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).get (severity)).intValue ();
                        
                        ((HashMap) ((HashMap) statusMatrix.get (user)).get (status)).put (severity, nb + 1);
                    }
                }
            }
        }
        // Build the XML file.
        
        StringBuffer ret = new StringBuffer ();
            
        // Output is tab-indented and newline-separated, and entries come in HashMap order, so
        // their order is not stable between calls.
        for (Iterator i = statusMatrix.entrySet ().iterator (); i.hasNext ();)
        {
            Map.Entry entry = (Map.Entry) i.next ();
            
            String user = (String) entry.getKey ();
            HashMap statusSubMatrix = (HashMap) entry.getValue ();
            
            ret.append ("\t<user name=\"" + CTextUtils.escapeAttributeString (user) + "\">\n");
            
            for (Iterator j = statusSubMatrix.entrySet ().iterator (); j.hasNext ();)
            {
                Map.Entry entry2 = (Map.Entry) j.next ();
                
                String status = (String) entry2.getKey ();
                HashMap subStatusSubMatrix = (HashMap) entry2.getValue ();
            
                ret.append ("\t\t<status name=\"" + CTextUtils.escapeAttributeString (status) + "\">\n");
                
                for (Iterator k = subStatusSubMatrix.entrySet ().iterator (); k.hasNext ();)
                {
                    Map.Entry entry3 = (Map.Entry) k.next ();
                    
                    String severity = (String) entry3.getKey ();
                    int nb = ((Integer) entry3.getValue ()).intValue ();
                
                    // The element name follows the same code rule as the value chosen above, so
                    // counts of priorities are written as <priority> elements.
                    if (statusDescriptorCode == 1 ||
                        statusDescriptorCode == 3  ) ret.append ("\t\t\t<severity name=\"" + CTextUtils.escapeAttributeString (severity) + "\" nb=\"" + nb + "\"/>\n");
                    else ret.append ("\t\t\t<priority name=\"" + CTextUtils.escapeAttributeString (severity) + "\" nb=\"" + nb + "\"/>\n");
                }
                ret.append ("\t\t</status>\n");
            }
            ret.append ("\t</user>\n");
        }
        return ret.toString ();
    }
    
    
    //---------------------------------------------------
    // ApiCampaignOperations interface implementation
    //---------------------------------------------------
    
    @Override
    public void reload ()
    {
        // Reloads the whole cache without a session, just like refreshIssues.
        refreshIssues ();
    }
    
    @Override
    public void reloadContainer (
        final String containerId
        )
    {
        refreshContainer (
            containerId
            );
    }
    
    @Override
    public Vector getOpenedStatuses ()
    {
        // Must match the state text GitLab returns, since toStatusCode maps "opened" to 10.
        Vector statuses = new Vector (1);
        
        statuses.add ("opened");
        
        return statuses;
    }

    @Override
    public Vector getClosedStatuses ()
    {
        Vector statuses = new Vector (1);
        
        statuses.add ("closed");
        
        return statuses;
    }

    @Override
    public Vector getSeverities ()
    {
        // These names are all recognised by toSeverityCode: Blocker and Critical map to 10, Major
        // to 20, Minor to 30 and Trivial to 40.
        Vector data = new Vector (5);
        
        data.add ("Blocker");
        data.add ("Critical");
        data.add ("Major");
        data.add ("Minor");
        data.add ("Trivial");
        
        return data;
    }

    @Override
    public Vector getDefaultPriorities ()
    {
        Vector data = new Vector (1);
        
        data.add ("Normal");
        
        return data;
    }
    
    /**
     * Builds the creation form for the project whose cached name equals containerId, or returns
     * null when no cached project matches. Field ids 50, 1 and 2 are the ones createIssue and
     * createIssueFromJson read back.
     */
    @Override
    public String getCreateIssueForm (
        final String containerId
        )
    {
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "getting create issue form...");
    	
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "container=" + containerId);
       	
        int projectId = findProjectId (
        	containerId
        	);
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "projectId=" + projectId);
       	
        if (projectId >= 0)
        {
            // Fills the issueTypes field that the choice loop below iterates.
            loadIssueTypes (
                projectId
                );
            
            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                "issueTypeVector: " + issueTypes);
            
            StringBuffer sb = new StringBuffer ();
            
            sb.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            
            // Items.
            
            sb.append ("<form>");

            sb.append ("<formItem type=\"string_choice\"  id=\"50\" name=\"" + AppContext.terms.getTerm("label.Type") + "\" value=\"\" readOnly=\"false\">");
            
            for (Iterator i = issueTypes.iterator (); i.hasNext ();)
            {
                String issueTypeStr = (String) i.next ();
                
                sb.append ("<choice value=\"" + issueTypeStr + "\"/>");
            }
            sb.append ("</formItem>");
            
            // The name field is mandatory and limited to 128 characters; the description is edited
            // as HTML.
            sb.append ("<formItem type=\"string\"         id=\"1\"  name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
            sb.append ("<formItem type=\"html\"           id=\"2\"  name=\"" + AppContext.terms.getTerm("label.Description") + "\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
            sb.append ("</form>");
            
            // Return the form XML stream.
            
            return sb.toString ();
        }
        else return null;
    }
    
    /**
     * Returns the same two types for every project; the project id is not used. It replaces the
     * issueTypes field on each call.
     */
    private Vector loadIssueTypes (
        final int projectId
        )
    {
        issueTypes = new Vector ();
        
        // The list of issue types is static.
        
        issueTypes.add ("issue");
        issueTypes.add ("incident");
        
        return issueTypes;
    }
    
    /**
     * Creates a GitLab issue in the cached project named containerId, using form fields 50 (type),
     * 1 (name) and 2 (description). It records the new issue's id maps so getIssueForm works
     * before the next fetch, and returns its descriptor. It returns null on an empty reply, and on
     * any exception it also shows a dialog.
     */
    @Override
    public CExternalIssueDescriptor createIssue (
        final String containerId,
        final IssueFormData formData
        )
    {
        //----------------------------------
        // Build an issue bean and add it
        //----------------------------------

        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "container=" + containerId);
        
        // Returns -1 when no cached project has this name; the cache must already be loaded for a
        // match.
        int projectId = findProjectId (containerId);
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "projectId=" + projectId);
       	
        // Load the issue types.
        
        loadIssueTypes (
            projectId
            );
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "issueTypeHashMap: " + issueTypes);

        // Retrieve the values the user has submitted.
        
        String issueType = formData.getValue (50);
        String defectName = formData.getValue (1);
        String defectDescription = formData.getValue (2);

        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "projectId         = " + projectId);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "issueTypeStr      = " + issueType);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "issueType         = " + issueType);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "defectName        = " + defectName);
        CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ",
            "defectDescription = " + defectDescription);

        String formattedDefectName = defectName;
        String formattedDefectDescription = defectDescription;

        // The name is reduced to plain text and the description encoded before both are
        // URI-escaped into the query string; null values are passed through unchanged.
        if (defectName != null) formattedDefectName = CConversionUtils.pseudoHtmlToPlainTextFormatting (defectName);
        if (defectDescription != null) formattedDefectDescription = TextEncoder.encode((short) 16, defectDescription);

        // Create a new defect in the repository.
        
        try
        {
            // All fields travel as query parameters; the body is an empty JSON object.
            String jsonContent = connector.post (
            	"projects/" + projectId + "/issues?" +
                "issue_type=" + issueType + "&" +
                "title=" + CTextUtils.escapeURIString (formattedDefectName) +
                "&description=" + CTextUtils.escapeURIString (formattedDefectDescription),
            	"{}"
                );
            
            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
    	        "jsonContent=" + jsonContent);
       	
            if (jsonContent == null || jsonContent.length () == 0)
            {
                CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                    "null returned data (i.e. due to invalid certificates?)");
                return null;
            }
            else
            {
                JSONObject jsonObject = new JSONObject (jsonContent);
                
                if (jsonObject != null)
                {
                    int issueId = jsonObject.getInt ("id");
                    int issueIid = jsonObject.getInt ("iid");

                    // Records the new issue in both id maps only; issuesByProject does not contain
                    // it until the next fetchIssues.
                    this.issueProjectIds.put (issueId, projectId);
                    this.issueIids.put (issueId, issueIid);
                    
                    try
                    {
                        // Return the newly created issue descriptor.
                        
                        return new CExternalIssueDescriptor (
                            issueId,
                            issueIid + "",
                        	issueType,
                            "",
                            "20",
                            defectName,
                            defectDescription
                            );
                    }
                    catch (Exception e)
                    {
                        CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                            "Couldn't convert " + issueId + " to integer");
                    }
                }
                return null;
            }
        }
        catch (Exception e2)
        {
            CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                "Error while creating issue...");
            // This method is the only path here that shows a Swing dialog, so it blocks until the
            // user closes it.
            JOptionPane.showMessageDialog (
                null,
                "<html>" +
                "<body>" +

                "An error has been detected while creating an issue on the Jira server" + "<br/>" +
                "A network failure has occured" +

                "</body>" +
                "</html>",
                "Connection Error",
                JOptionPane.INFORMATION_MESSAGE
                );
      
            return null;
        }
    }

    /**
     * Same creation flow as createIssue, but the three field values are read from a JSON form
     * string with ContextUtils, and failures are only traced, never shown in a dialog. An empty or
     * null form string returns null before any request.
     */
    @Override
    public CExternalIssueDescriptor createIssueFromJson (
        final String containerId,
        final String jsonFormData
        )
    {
        //-----------------------------------
        // Build an uploaded bug bean and add
        //-----------------------------------

        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "container=" + containerId);
               
        int projectId = findProjectId (
            containerId
            );
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "projectId=" + projectId);
       	
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "- - - - jsonContent = " + jsonFormData);
       	
        // Validated before any issue types are loaded or requests are sent.
        if (jsonFormData == null || jsonFormData.length () == 0)
        {
            CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                "null returned data (i.e. due to invalid certificates?)");
            return null;
        }
       	
        // Load the issue types.
        
        loadIssueTypes (
            projectId
            );
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "issueTypeHashMap: " + issueTypes);

        // Retrieve the values the user has submitted.
        
        String issueType = ContextUtils.getFieldValue (jsonFormData, 50);
        // Field 2 is read with getFieldText, while fields 50 and 1 use getFieldValue.
        String defectName = ContextUtils.getFieldValue (jsonFormData, 1);
        String defectDescription = ContextUtils.getFieldText (jsonFormData, 2);
        
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "projectId              = " + projectId);
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "issueTypeStr           = " + issueType);
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "defectName        = " + defectName);
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "defectDescription = " + defectDescription);

        String formattedDefectName = defectName;
        String formattedDefectDescription = defectDescription;

        if (defectName != null) formattedDefectName = CConversionUtils.pseudoHtmlToPlainTextFormatting (defectName);
        if (defectDescription != null) formattedDefectDescription = TextEncoder.encode((short) 16, defectDescription);

        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "formattedDefectName                           = " + formattedDefectName);
        CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "formattedDefectDescriptionAndStepsToReproduce = " + formattedDefectDescription);

        // Create a new defect in the repository.
                
        try
        {
            // Same request shape as createIssue: query parameters and an empty JSON body.
            String jsonContent = connector.post (
                "projects/" + projectId + "/issues?" +
                "issue_type=" + issueType + "&" +
                "title=" + CTextUtils.escapeURIString (formattedDefectName) +
                "&description=" + CTextUtils.escapeURIString (formattedDefectDescription),
                "{}"
                );
            
            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                "new jsonContent=" + jsonContent);
            
            if (jsonContent == null || jsonContent.length () == 0)
            {
                CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                    "null returned data (i.e. due to invalid certificates?)");
                return null;
            }
            else
            {
                JSONObject jsonObject = new JSONObject (jsonContent);

                if (jsonObject != null)
                {
                    int issueId = jsonObject.getInt ("id");
                    int issueIid = jsonObject.getInt ("iid");

                    // Like createIssue, this makes the new issue usable by getIssueForm before the
                    // cache is reloaded.
                    this.issueProjectIds.put (issueId, projectId);
                    this.issueIids.put (issueId, issueIid);

                    try
                    {
                        // Return the newly created issue descriptor.
                        
                        return new CExternalIssueDescriptor (
                            issueId,
                            issueIid + "",
                            issueType,
                            "",
                            "20",
                            defectName,
                            defectDescription
                            );
                    }
                    catch (Exception e)
                    {
                        CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                            "Couldn't convert " + issueId + " to integer");
                    }
                }
                return null;
            }
        }
        catch (Exception e2)
        {
            CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                "Error while creating issue...");
      
            // Any failure, including bad JSON or a missing id, ends as a null descriptor with a
            // trace line.
            return null;
        }
    }

    /**
     * Reports whether any issue outside the rejected projects was updated after time, or failing
     * that created after it. It asks about updates first and only asks about creations when there
     * were none. The session parameter is unused.
     */
    @Override
    public boolean changesOccurredSince (
        final HttpSession session,
     	long time
        )
    {
    	CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
            "changesOccurredSince_API(" + CCalendarUtils.millisTimeUTCToDateString (time) + ")");
        
    	// Check if at least one defect has been updated or created since this bookmarked time.
    	
    	if (hasChangedIssues (
            "&updated_after=" + CCalendarUtils.millisTimeUTCToIso8601String (time)
            ))
    	{
    		// One positive answer is enough, so the creation query is skipped.
    		return true;
    	}
        else if (hasChangedIssues (
            "&created_after=" + CCalendarUtils.millisTimeUTCToIso8601String (time)
            ))
        {
            return true;
        }
        else return false;
    }
    
    /**
     * Pages through issues matching the extra filter and returns true at the first one whose
     * project was not rejected by the last fetch. It returns false when the pages run out, when an
     * empty page comes back, or when a request returns nothing.
     */
    private boolean hasChangedIssues (
        final String filter
        )
    {
        int pageIndex = 1;
        // Uses smaller pages than fetchIssues, since a single matching issue is enough to answer.
        int pageSize = 20;
        
        while (true)
        {
            CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                    "retrieving recently created issues (pageIndex=" + pageIndex + " pageSize=" + pageSize + ")...");
                    
            String pagingParameter = "&per_page=" + pageSize + "&page=" + pageIndex;
           	
        	// Unlike fetchIssues, this applies neither the custom argument nor the status filter,
        	// so only the project filter, through unmatchedProjectIds, narrows the result.
        	String jsonContent = connector.get (
                issuesPostfix + "/issues?simple=true" +
                pagingParameter +
                filter
                );
            
        	if (jsonContent == null || jsonContent.length () == 0)
        	{
                CTraceUtils.trace ((short) 1, AppContext.traceLevel, true, "[sql query eng ]  ",
                    "null returned data (i.e. due to invalid certificates?)");
                // A failed request counts as "no changes".
                break;
            }
    	
            JSONArray resultArray = new JSONArray (jsonContent);
            
        	if (resultArray != null && resultArray.length () > 0)
            {
                CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ",
                                        "there are " + resultArray.length () + " updated issues to retrieve");

                // Look for an issue belonging to a project that is not filtered out.
                
                for (int l = 0; l < resultArray.length (); ++l)
                {
                    JSONObject jsonObject = (JSONObject) resultArray.get (l);
                    
                    int projectId = jsonObject.getInt ("project_id");

                    // Before any fetch, unmatchedProjectIds is null and any changed issue counts.
                    if (unmatchedProjectIds == null ||
                        !unmatchedProjectIds.contains (projectId))
                    {
                        return true;
                    }
                }
            
                // Same stop rule as fetchIssues: a page shorter than 20 is the last one.
                if (resultArray.length () < pageSize)
                {
                    break;
                }
                else
                {
                    ++pageIndex;
                }
            }
            else return false;
        }
        return false;
    }
    
    
    //------------------------------------------------------------------------------
    // Conversion and lookup methods
    //------------------------------------------------------------------------------
    
    @Override
    public short toStatusCode (
        final String status
        )
    {
        // Matching ignores case: "opened" maps to 10 and "closed" to 50, the code that tree
        // building treats as closed.
        if (status.equalsIgnoreCase ("opened"))
        {
            return 10;
        }
        if (status.equalsIgnoreCase ("closed"))
        {
            return 50;
        }
        // Any other state also maps to 10, so it is treated as open.
        return 10;
    }

    /**
     * Maps severity names, ignoring case, to 10, 20, 30 or 40 from most to least severe; any other
     * name, such as "unknown", gives 50. A null severity throws.
     */
    @Override
    public short toSeverityCode (
        final String severity
        )
    {
        if (severity.equalsIgnoreCase ("Blocker") ||
            severity.equalsIgnoreCase ("Critical") ||
            severity.equalsIgnoreCase ("Highest"))
        {
            return 10;
        }
        if (severity.equalsIgnoreCase ("Major") ||
            severity.equalsIgnoreCase ("High"))
        {
            return 20;
        }
        if (severity.equalsIgnoreCase ("Minor") ||
            severity.equalsIgnoreCase ("Medium") ||
            severity.equalsIgnoreCase ("Low"))
        {
            return 30;
        }
        if (severity.equalsIgnoreCase ("Trivial") ||
            severity.equalsIgnoreCase ("Lowest"))
        {
            return 40;
        }
        return 50;
    }

    /**
     * Finds a project id by its cached, sanitized name, for example "grp/app" gives 17. It returns
     * -1 when nothing matches or the cache is empty, because it does not refresh.
     */
    private int findProjectId (
        final String projectName
        )
    {
        for (Enumeration e = projects.keys (); e.hasMoreElements ();)
        {
            int projectId = ((Integer) e.nextElement ()).intValue ();
            String projectName2 = ((ProjectInfo) projects.get (projectId)).name;
            
            // Comparison is exact and case-sensitive against the name after forbidden characters
            // were replaced.
            if (projectName2.equals (projectName))
            {
                return projectId;
            }
        }
        return -1;
    }
}
