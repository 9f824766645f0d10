/*
 * Connects the bug-tracking layer to a Mantis server over SOAP and keeps a cache of accessible
 * projects and their issues, which the tree, JSON, form and statistics methods read. refreshIssues
 * drives the data path. It clears per-refresh state, fetches the user's accessible projects
 * through parseProjects (which also records parent links for subprojects), then calls
 * fetchProjectIssues for each project and stores the results in issuesByProject. Project and
 * status filters come from the connection configuration, and HTTP session attributes can replace
 * them for a single call. mantisVersion decides whether issues are requested in pages of 200, and
 * only checkConnection sets it, through fetchMantisVersion. The toXxxCode methods map status,
 * severity and priority names to shared numeric codes.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CDefectDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The projects, issuesByProject, index and includeClosed members used throughout are inherited.
 * Each refreshIssues call replaces projects and issuesByProject.
 */
public class MantisSoapEngine extends BugTrackingEngine
implements BugTrackingOperations, ApiCampaignOperations {

  ///////////////////////////////////////////////////
  // attributes
  ///////////////////////////////////////////////////

  public final MantisSoapClient soapClient;

  // other
  private final Vector filterProjectKeys, filterStatuses, filterIssueTypes;

  /**
   * Holds the server version text from mc_version. It stays null until checkConnection succeeds,
   * and a null or old version turns paging off in fetchProjectIssues.
   */
  private String  mantisVersion = null;

  /**
   * One refresh shares this list across all fetchProjectIssues calls, so an issue returned for two
   * projects is stored only under the first project fetched. refreshIssues empties it before and
   * after each full refresh.
   */
  private Vector importedIssueIds = new Vector();           // array of Integer (used to avoid importing the same bug twice)

// tables for sub projects management: contains all ids of parent (id, parent id)
  private Hashtable       parentProjectIds = new Hashtable(); 

  ///////////////////////////////////////////////////
  // constructor
  ///////////////////////////////////////////////////

  /** Define an interface to a bug-tracking system. */
  public MantisSoapEngine(int connIndex) {
    // Uses the application's own login instead of the configured account only when three things
    // hold. The connection's authentication mode must be the login-credentials option, the
    // application login value must be non-null, and user-based third-party settings must be
    // disabled or carry a blank username. The password branch repeats the same test but checks
    // loginPassword, while still looking at the per-user username.
    this(connIndex,
       AppContext.bugTrackingConfig.urlXmlRpcServer[connIndex],
       (AppContext.bugTrackingConfig.authentication[connIndex].equals("User's login credentials (XStudio or LDAP/Active Directory)")
      																		 && AppContext.loginUsername != null && ((!AppContext.userPreferences.thirdPartyBugTrackingUserBasedSettingsEnabled[connIndex] || AppContext.userPreferences.thirdPartyBugTrackingUsername[connIndex] == null) || AppContext.userPreferences.thirdPartyBugTrackingUsername[connIndex].trim().length() <= 0)) ? AppContext.loginUsername : AppContext.bugTrackingConfig.username[connIndex],
       (AppContext.bugTrackingConfig.authentication[connIndex].equals("User's login credentials (XStudio or LDAP/Active Directory)")
      																		 && AppContext.loginPassword != null && ((!AppContext.userPreferences.thirdPartyBugTrackingUserBasedSettingsEnabled[connIndex] || AppContext.userPreferences.thirdPartyBugTrackingUsername[connIndex] == null) || AppContext.userPreferences.thirdPartyBugTrackingUsername[connIndex].trim().length() <= 0)) ? AppContext.loginPassword : AppContext.bugTrackingConfig.getPassword(connIndex),
       AppContext.bugTrackingConfig.filterProjects[connIndex],
       AppContext.bugTrackingConfig.filterStatus[connIndex],
       AppContext.bugTrackingConfig.filterIssueTypes[connIndex]);
  }

  /**
   * Splits each filter string on ";" into a Vector. These vectors are the defaults that session
   * attributes may replace for a single call.
   */
  public MantisSoapEngine(int connIndex, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "instantiate the Mantis SOAP engine " + url + "...");
    this.index = connIndex;
    filterProjectKeys = CConversionUtils.delimitedStringToStringVector(filterProjects, ";");
    filterStatuses = CConversionUtils.delimitedStringToStringVector(filterStatus, ";");
    this.filterIssueTypes = CConversionUtils.delimitedStringToStringVector(filterIssueTypes, ";");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> url                           = " + url + ".");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> username                      = " + username + ".");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterProjectKeyVector = " + filterProjectKeys + ".");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterStatusVector     = " + filterStatuses + ".");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> server filterIssueTypeVector  = " + this.filterIssueTypes + ".");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "If running from the REST API server, the filters can be overwritten on the fly");
    // Builds the SOAP client after the filters are set up. Every server call in this class goes
    // through it.
    soapClient = new MantisSoapClient(connIndex, url, username, password);
  }

  ///////////////////////////////////////////////////
  // Public Methods - Override BugTracking Engine
  ///////////////////////////////////////////////////

	@Override
	public CDefectDescriptor getDefectDescriptor(HttpSession httpSession, int bugId) {
		// Looks the bug up only in the cached projects and issuesByProject tables, so it finds
		// nothing until refreshIssues has filled them. It returns null when the id is absent. Each
		// project's issue table is scanned linearly, and the first IssueInfo whose id matches
		// becomes a descriptor. The descriptor's URL is the configured pattern with "bug_id"
		// replaced by the id: a pattern ending in "view.php?id=bug_id" gives "view.php?id=42" for
		// bug 42.
		CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "getIssueDetailsFromId_API()");
		
		CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "- Projects actually accessible: "+projects);
		CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "- Project Issues actually accessible: "+issuesByProject);
		
		if (projects != null && projects.size() > 0) {
			String               searchKey;
			Hashtable            issuesHashtable;
			Integer[]            issueIds; 
			IssueInfo            issueInfo;
	        int                  projectId;
			
	        for (Map.Entry entry : (Set<Map.Entry>) projects.entrySet()) {
	            projectId = (Integer)entry.getKey();
			
	            searchKey = ""+projectId;
	            issuesHashtable = (Hashtable)issuesByProject.get(searchKey);
	            // A project that has no fetched issue table is skipped rather than causing a
	            // failure.
	            if (issuesHashtable != null) {
	                issueIds = (Integer[])issuesHashtable.keySet().toArray(new Integer[0]);

	                for (int i = 0; i < issueIds.length; i++) {

	                	issueInfo = (IssueInfo)issuesHashtable.get(issueIds[i]);
	                	if (issueInfo.id == bugId) {
	              			CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "bug details found for "+issueInfo.id);
	                		return new CDefectDescriptor(issueInfo.id, 
	                				issueInfo.key, 
	                				issueInfo.summary, 
	                				issueInfo.status, 
	                				issueInfo.severity, 
	                				issueInfo.priority, 
	                				projectId,
	                				AppContext.bugTrackingConfig.urlPattern[index].replace("bug_id", issueInfo.id+""));
	                	}
	                }
	            }
	        }
		}
		
		return null;
	}
	
	/**
	 * Fetches the server version and stores it. A null version means fetchMantisVersion got no
	 * document or caught an exception; in that case an error is shown through BusyIndicator and
	 * FAILURE is returned. Any throwable, including runtime errors, is printed and also yields
	 * FAILURE, but without the error message.
	 */
	public short checkConnection() {
		try {
			mantisVersion = fetchMantisVersion();
			CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "Mantis version: "+mantisVersion);
			if (mantisVersion == null) {
				BusyIndicator.showError(AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content._Invalid_connection"),
						AppContext.terms.getTerm("error.resolution.Check_your_connection_settings"));
				return BusyIndicator.FAILURE;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return BusyIndicator.FAILURE;
		}

		return BusyIndicator.SUCCESS;
	}

	/**
	 * Rebuilds the defect tree under root. It resets the application-wide project and issue
	 * caches, refreshes from the server honouring showClosed, then adds one node per project with
	 * one child node per issue. The busy indicator is switched on at the start and off at the end.
	 */
	@Override
	public void buildDefectTree(TreeNode root, boolean showClosed, HashMap hashMapDefectsTestIds) {
		BusyIndicator.setBusy(true);

		this.includeClosed = showClosed;                 // record whether we show closed bugs
		// Replaces both application-wide caches with empty tables before the refresh, so entries
		// from an earlier build cannot linger.
		AppContext.projectCache = new Hashtable();
		AppContext.issueCache = new Hashtable();

        refreshIssues(null, showClosed);

		CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "Projects actually accessible: "+projects);
		CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "Project Issues actually accessible: "+issuesByProject);
		
		if (projects != null && projects.size() > 0) {
			String               searchKey;
			Hashtable            issuesHashtable;
			Integer[]            issueIdsSorted; 
			int                  k;
            IssueInfo            issueInfo;
            ProjectInfo          projectInfo;
            TreeNode             projectNode;
            TestNodeData         projectNodeData, issueNodeData;
            TreeNode             issueNode;
            CIdArrayDescriptor   descriptor;
	        
            // Orders projects with CUtils.sortMapByValue over the ProjectInfo values rather than
            // by numeric id.
            for (Map.Entry entry : (Set<Map.Entry>) CUtils.sortMapByValue(projects).entrySet()) {
                k = (Integer)entry.getKey();
                projectInfo = (ProjectInfo)entry.getValue();
                
                // add project
                projectNodeData = new TestNodeData((short)3, k, projectInfo.name, projectInfo.key);
                projectNode = new AppTreeNode(projectNodeData);
                root.add(projectNode);
                // Refreshes and notifies after each insertion, so every new node is announced on
                // its own rather than once after the loop.
                DataAccessFacade.refresh();
                TreeNotifier.notifyNode((short)9, projectNode);
                
                searchKey = ""+k;
                issuesHashtable = (Hashtable)issuesByProject.get(searchKey);
                if (issuesHashtable != null) {
                    // Hashtable keys come in no defined order, so they are copied and sorted
                    // ascending before the loop walks them backward. For example, ids 3, 12 and 7
                    // are added as 12, 7, 3.
                    issueIdsSorted = (Integer[])issuesHashtable.keySet().toArray(new Integer[0]);
                    Arrays.sort(issueIdsSorted);
    
                    // issues are added in reverse order of their ID
                    for (int i = issueIdsSorted.length - 1; i >= 0; i--) {
                        issueInfo = (IssueInfo)issuesHashtable.get(issueIdsSorted[i]);
                        // add bug to test tree with correct icon
                        descriptor = (CIdArrayDescriptor)hashMapDefectsTestIds.get(new Integer(issueInfo.id));
                        issueNodeData = new TestNodeData((short)10, 
                                                         issueInfo.id, 
                                                         issueInfo.summary, 
                                                         issueInfo.status, 
                                                         issueInfo.severity, 
                                                         issueInfo.priority, 
                                                         0, 
                                                         descriptor == null ? 0 : descriptor.idArray.size(), 
                                                         (ArrayList)(descriptor == null ? new ArrayList() : descriptor.idArray),
                                                         issueInfo.key,
                                                         issueInfo.statusStr,
                                                         issueInfo.severityStr,
                                                         issueInfo.priorityStr);
                        issueNode = new AppTreeNode(issueNodeData);
                        projectNode.add(issueNode);
                        DataAccessFacade.refresh();
                        TreeNotifier.notifyNode((short)9, issueNode);
                    }
                }
            }
      }

      BusyIndicator.setBusy(false);
  }

	  // --
	  // -- Specific JSON builder generating the defect tree items with hard coded JSON
	  // --
	  // -----------------------------------------------------------------------------
	  @Override
	  public void writeDefectTreeJson(HttpSession httpSession, int connIndex, short connId, String bugTrackingSystem, StringBuffer sb, HashMap hashMapDefectsTestIds) {
	    // Appends to sb a comma-separated sequence of JSON objects, with no enclosing brackets
	    // written here. Each accessible project becomes a "fl" object whose childs array holds one
	    // "d" object per issue. Closed issues are always included whatever the caller's display
	    // setting, and the refresh below may use session overrides for the project and status
	    // filters.
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "getting defect tree (API)...");

	    // Forced to true so the refresh below keeps closed issues.
	    includeClosed = true;
	    
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[thread utils  ]  ", "["+ContextUtils.getUserName(httpSession)+"] connIndex="+connIndex);
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[thread utils  ]  ", "["+ContextUtils.getUserName(httpSession)+"] connId="+connId);
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[thread utils  ]  ", "["+ContextUtils.getUserName(httpSession)+"] showClosedDefects="+includeClosed);
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[thread utils  ]  ", "["+ContextUtils.getUserName(httpSession)+"] hashMapDefectsTests="+hashMapDefectsTestIds);

	    // Holds the project ids the session user may see. A null value means no restriction when
	    // the loop below checks it.
	    Vector connectorFolderAccessRights = AuthUtils.getBugTrackingFolderRights(httpSession, connIndex);
	    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[thread utils  ]  ", "["+ContextUtils.getUserName(httpSession)+"] connectorFolderAccessRights="+connectorFolderAccessRights);

        //--------------------------------//
	    // build all issues in table      //
	    //--------------------------------//
	    refreshIssues(httpSession, includeClosed);

	    CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "Projects actually accessible: "+projects);
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[sql query eng ]  ", "Project Issues actually accessible: "+issuesByProject);
			
	    if (projects != null && projects.size() > 0) {

	    	// Tracks whether a project object has been written yet, so the comma goes before every
	    	// project except the first. A project skipped by the access check writes nothing and
	    	// leaves no stray comma.
	    	boolean initChild  = false;
	    	
	        String               searchKey;
	        Hashtable            issuesHashtable;
	        Integer[]            issueIdsSorted; 
	        IssueInfo            issueInfo;
	        
	        ProjectInfo          projectInfo;
	        
	        CIdArrayDescriptor   descriptor;
	        
	        Integer              k;

	        // Uses the same project ordering as buildDefectTree.
	        for (Map.Entry entry : (Set<Map.Entry>) CUtils.sortMapByValue(projects).entrySet()) {
	            k = (Integer)entry.getKey();
	            projectInfo = (ProjectInfo)entry.getValue();
	            
	            // -- ACL: check that the user has access to this project
	            if (connectorFolderAccessRights != null && !connectorFolderAccessRights.contains(k)) {
	            	continue;
	            }
	            
	            if (initChild) {
	            	sb.append(",");
	            } else {
	            	initChild = true;
	            }
	            
	            // start project
            	sb.append("{\"type\":\"fl\",");
            	sb.append("\"cId\":"+connId+",");
            	sb.append("\"cIndex\":"+connIndex+",");
            	sb.append("\"id\":"+k+",");
            	// Escapes both name and key for JSON. Only the name first goes through
            	// CollectionUtils.decodeName.
            	sb.append("\"name\":\""+CTextUtils.escapeJsonValue(CollectionUtils.decodeName(projectInfo.name))+"\",");
            	sb.append("\"key\":\""+CTextUtils.escapeJsonValue(projectInfo.key)+"\",");
	            // The "]}" appended after the issue loop closes the childs array opened here. This
	            // happens even when the project has no issue table, which gives "childs":[].
	            sb.append("\"childs\":[");

	            searchKey = ""+k;
	            issuesHashtable = (Hashtable)issuesByProject.get(searchKey);
	            
	            if (issuesHashtable != null) {
	            	
	                issueIdsSorted = (Integer[])issuesHashtable.keySet().toArray(new Integer[0]);
	                // Sorts the ids the same way as buildDefectTree, so JSON children come out in
	                // descending id order.
	                Arrays.sort(issueIdsSorted);
	    
	                // issues are added in reverse order of their ID
	                for (int i = issueIdsSorted.length - 1; i >= 0; i--) {
	                	
	                    issueInfo = (IssueInfo)issuesHashtable.get(issueIdsSorted[i]);
	                    
	                    descriptor = (CIdArrayDescriptor)hashMapDefectsTestIds.get(new Integer(issueInfo.id));
	                   
	                    // "T" holds the descriptor's idArray as its toString prints it, or [] when
	                    // no descriptor is mapped for this issue id. This relies on that toString
	                    // giving a bracketed, comma-separated list.
	                    StringBuffer strBuf = new StringBuffer();
	                    if (descriptor == null) {
	                    	strBuf.append("[]");
	                    } else {
	                    	strBuf.append(descriptor.idArray.toString());
	                    }
	                    // The status, severity and priority values come from the toXxxCode
	                    // mappings but are written as quoted strings. nbD is always 1.
	                    sb.append("{\"type\":\"d\","
	                    		+"\"cId\":"+connId+","
	                    		+"\"cIndex\":"+connIndex+","
	                    		+"\"id\":"+issueInfo.id+","
	                    		+"\"key\":\""+CTextUtils.escapeJsonValue(issueInfo.key)+"\","
	                    		+"\"name\":\""+CTextUtils.escapeJsonValue(CollectionUtils.decodeName(issueInfo.summary))+"\","
	                    		+"\"status\":\""+issueInfo.status+"\","
	                    		+"\"statusStr\":\""+CTextUtils.escapeJsonValue(issueInfo.statusStr)+"\","
	                    		+"\"severity\":\""+issueInfo.severity+"\","
	                    		+"\"severityStr\":\""+CTextUtils.escapeJsonValue(issueInfo.severityStr)+"\","
	                    		+"\"priority\":\""+issueInfo.priority+"\","
	                    		+"\"priorityStr\":\""+CTextUtils.escapeJsonValue(issueInfo.priorityStr)+"\","
	                    		+"\"nbD\":1,"
	                    		+"\"T\":"+strBuf.toString()
	                    		+"}");
	                    // Places separators only between issues. With sorted ids [3, 7, 12], the
	                    // loop writes 12, 7 and 3, adding a comma after 12 (i = 2) and after 7 (i
	                    // = 1) but not after 3 (i = 0).
	                    if (i > 0) {
	                    	sb.append(",");
	                    }
	                }
	              
	                // remove trailing ','
	                if (sb.charAt(sb.length() -1) == ',') {
	              	  sb.deleteCharAt(sb.length() -1);
	                }
	                
	            }
                // end project
                sb.append("]}");
	        }
	    }
	    
	  }


  ///////////////////////////////////////////////////
  // Private - Methods
  ///////////////////////////////////////////////////

	/**
	 * @return the Mantis version, or null if it couldn't be retrieved
	 */
	private String fetchMantisVersion() {
		// Calls mc_version and reads, by XPath, the text of the first return element; both the
		// field and the result get that text. A null document or any exception gives null, which
		// checkConnection treats as a failed connection.
		CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "getting Mantis version...");

		try {
			Document doc = soapClient.call("mc_version");

			if (doc == null) {
				CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}

			mantisVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "//return");

			return mantisVersion;	
		} catch (Exception ex) {
			ex.printStackTrace();
			CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "couldn't get version: "+ex);
		}

		return null;
	}

  /**
   * Fetch all projects from Mantis database.
   */
  private synchronized Hashtable fetchAllProjects() {
	  // Same as fetchProjects without a session, so only the configured project filter applies.
	  return fetchProjects(null);
  }

  /**
   * Fetch all projects from Mantis database.
   */
  private synchronized Hashtable fetchProjects(HttpSession httpSession) {
    // Returns a new table of ProjectInfo keyed by Integer project id, holding only enabled
    // projects that pass the project-name filter. It returns null when the SOAP call yields no
    // document or anything throws, including a response whose structure the navigation below
    // cannot follow.
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "getting all projects...");

    Hashtable projectTableTmp = new Hashtable();

    // -------------------------------------------------- //
    // Note: we need to check for filters overwritten by //
    // values defined in session
    // (values are defined when the app is call via the REST API server)
    // -------------------------------------------------- //
    Vector overwrittenFilterProjectKey = new Vector(filterProjectKeys);

		// The configured filter is copied, so a session override never changes the field. A blank
		// session value keeps the configured filter, while "Alpha;Beta" restricts this call alone
		// to those two names.
		if (httpSession != null && 
			httpSession.getAttribute("thirdparty.bugtracking.filter.projects")!= null) {
			if (((String)httpSession.getAttribute("thirdparty.bugtracking.filter.projects")).trim().length() > 0) {
				overwrittenFilterProjectKey = CConversionUtils.delimitedStringToStringVector((String)httpSession.getAttribute("thirdparty.bugtracking.filter.projects"), ";");
			}
		}
 
		CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> original filterProjectKeyVector = "+filterProjectKeys+".");
		CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "> overwritten filterProjectKeyVector = "+overwrittenFilterProjectKey+".");
  
		try {

			// Calls mc_projects_get_user_accessible with an empty argument list.
			Document doc = soapClient.call("mc_projects_get_user_accessible", new Vector());

			if (doc == null) {
				CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}
			NodeList nodeList =  doc.getElementsByTagName("SOAP-ENV:Body");
			// Takes the first SOAP body and descends two first-child levels to the node whose
			// children parseProjects treats as project entries. Any other structure throws, which
			// leads to a null result.
			Node projectsNode  = nodeList.item(0).getFirstChild().getFirstChild();
			
	    parseProjects(overwrittenFilterProjectKey, projectsNode, projectTableTmp);
		
     return projectTableTmp;
		} catch (Exception ex) {
			ex.printStackTrace();
			CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "couldn't get project list: "+ex);
		}


    return null;
  }
    
  /**
   * Parse the xml response from the mc_projects_get_user_accessible soap request.
   * 
   * Caution, the XML structure of the response is recursive!
   * 
   * This method handles parsing of the "subprojects" subnodes.
   * 
   * @param overwrittenFilterProjectKey names of the projects to keep (all if empty)
   * @param theProjectNode node containing the project nodes
   * @param projectTableTmp table receiving the enabled projects
   */
	public synchronized void parseProjects(Vector overwrittenFilterProjectKey, Node theProjectNode, Hashtable projectTableTmp) {
	  // Treats every child of theProjectNode as a project entry. Each entry's subprojects children
	  // are parsed recursively first, into the same table, so nested projects at any depth are
	  // collected. A project is kept only when it has id and name children and an enabled child
	  // whose text is exactly "true". Its name must also appear in the filter unless the filter is
	  // empty, and a kept project overwrites any earlier entry with the same id.
	  NodeList childNodes;
	  Node projectNode;
	  boolean enabled;
	  String projectIdString  = null;
	  String projectNameString = null;
	  int projectId;
	 
		childNodes =  theProjectNode.getChildNodes();
		for (int pi = 0; pi < childNodes.getLength(); pi++) {
			NodeList cl2 =  childNodes.item(pi).getChildNodes();
			for (int y = 0; y < cl2.getLength(); y++) {
				if (cl2.item(y).getNodeName().equals("subprojects")) {
					parseProjects(overwrittenFilterProjectKey, cl2.item(y), projectTableTmp);
				}
			}
			
			projectNode = childNodes.item(pi);
			// Resets these values for each entry so values from the previous sibling cannot leak
			// in.
			enabled = false;
			projectIdString  = null;
			projectNameString = null;
			NodeList nl =  projectNode.getChildNodes();
			for (int l = 0; l < nl.getLength(); l++) {
					Node ccn = nl.item(l);

					if (ccn.getNodeName().equals("id")) {
				  	projectIdString   = CXmlDocumentFactory.getNodeTextOrCDataContent(ccn);
					} else if (ccn.getNodeName().equals("name")) {
	        	projectNameString = CXmlDocumentFactory.getNodeTextOrCDataContent(ccn);
					} else if (ccn.getNodeName().equals("enabled")) {
						// Any value other than "true" stops reading this entry's children and
						// leaves enabled false. The entry is then dropped even if its id or name
						// would have come later.
						if (!CXmlDocumentFactory.getNodeTextOrCDataContent(ccn).equals("true")) { 
							break;
						}
						enabled = true;
	        }
			}

			if (projectIdString != null && projectNameString != null && enabled) {
				if (overwrittenFilterProjectKey.contains(projectNameString) || overwrittenFilterProjectKey.isEmpty()) {
					projectId = Integer.parseInt(projectIdString);
					System.out.println("- - - - projectId = "+ projectId);
					projectTableTmp.put(projectId, new ProjectInfo(projectIdString, projectNameString, projectId));
					
					//  get parent
					if (theProjectNode != null) {
						Node parentProjectNode = theProjectNode.getParentNode();
						NodeList siblingNodeList = parentProjectNode.getChildNodes();
						for (int i = 0; i < siblingNodeList.getLength(); i++) {
							Node sibling = siblingNodeList.item(i);
							if (sibling.getNodeName().equals("id")) {
								String parentProjectId =  CXmlDocumentFactory.getNodeTextOrCDataContent(sibling);
								parentProjectIds.put(projectId, Integer.parseInt(parentProjectId));
								break;
							}
						}
					}
				}
			}
		}
	}
  
  /**
   * Resolve the root project by recursively check the parent projects
   * stored in parentProjectIds.
   * 
   * @return the root parent project id if no parent found return the given parameter
   */
  public int resolveRootProjectId(int id) {
  	// Follows parentProjectIds from child to parent until an id has no entry or a parent that is
  	// not positive, and returns the last id reached. With 7→3 and 3→1 recorded,
  	// resolveRootProjectId(7) recurses with 3, then 1, and returns 1. An id that was never
  	// recorded returns itself.
  	int currentProjectId = id;
  	Integer parentProjectId = -1;
  	
  	// get parent from hash table
  	parentProjectId = (Integer)parentProjectIds.get(currentProjectId);
  	if (parentProjectId != null && parentProjectId > 0) {
  		return resolveRootProjectId(parentProjectId);
  	}
  	return id;
  }

  /**
   * Get all issues for a project.
   * @param id project id
   * @return the issues of the project, by issue id
   */
  @Override
  public synchronized Hashtable getProjectIssues(String id) {
    // Always includes closed issues and applies no session filter overrides.
    return fetchIssuesForProjectSession(null, id);
  }

  /**
   * Does the same fetch as getProjectIssues but lets session attributes replace the status and
   * issue-type filters. Closed issues are always kept.
   */
  public synchronized Hashtable fetchIssuesForProjectSession(HttpSession httpSession, String id) {
    return fetchProjectIssues(httpSession, id, true); 
  }

	/**
	 * Downloads the issues of one project, whose numeric id is given as a String, and returns them
	 * as IssueInfo keyed by Integer issue id. An issue is dropped if it was already imported in
	 * this refresh, if its status is outside a non-empty status filter, or if it is closed while
	 * showClosed is false. The method returns null only when the SOAP call yields no document. A
	 * failure on any page ends the fetch and returns whatever earlier pages and issues produced.
	 */
	public synchronized Hashtable fetchProjectIssues(HttpSession httpSession, String id, boolean showClosed) {
		CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving/refreshing all Mantis issues in project "+id+"...");
		
		int issueId;
		Hashtable issuesTableTmp = new Hashtable();
    String summaryStr, issueIdString, statusStr, severityStr, priorityStr;
    String reporterStr, handlerStr, descripStr;

    // -------------------------------------------------- //
    // Note: we need to check for filters overwritten by //
    // values defined in session
    // (values are defined when the app is call via the REST API server)
    // -------------------------------------------------- //
    Vector overwrittenFilterStatus = new Vector(filterStatuses);
    Vector overwrittenFilterIssueType = new Vector(filterIssueTypes);

    if (httpSession != null) {
	    if (httpSession.getAttribute("thirdparty.bugtracking.filter.status")!= null) {
	  	if (((String)httpSession.getAttribute("thirdparty.bugtracking.filter.status")).trim().length() > 0) {
	  		overwrittenFilterStatus = CConversionUtils.delimitedStringToStringVector((String)httpSession.getAttribute("thirdparty.bugtracking.filter.status"), ";");
	  	}
	  }
	
	  if (httpSession.getAttribute("thirdparty.bugtracking.filter.issuetypes")!= null) {
	  	if (((String)httpSession.getAttribute("thirdparty.bugtracking.filter.issuetypes")).trim().length() > 0) {
	  		overwrittenFilterIssueType = CConversionUtils.delimitedStringToStringVector((String)httpSession.getAttribute("thirdparty.bugtracking.filter.issuetypes"), ";");
	  	}
	  }
    }

	  CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "overwrittenFilterStatus            = " + overwrittenFilterStatus);
	  CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "overwrittenFilterIssueType         = " + overwrittenFilterIssueType);
	  
    int perPage;
    int pageNumber;
    boolean isPaging;
    System.out.println("- - - mantisVersion = "+mantisVersion);
    // pages of 200 issues, unless the Mantis version is unknown or older than 1.2.6
    if (mantisVersion != null && !mantisVersion.startsWith("0") && !mantisVersion.startsWith("1.0") && !mantisVersion.startsWith("1.1") && !mantisVersion.equals("1.2.0")
    		&& !mantisVersion.equals("1.2.1") && !mantisVersion.equals("1.2.2") && !mantisVersion.equals("1.2.3")
    		&& !mantisVersion.equals("1.2.4") && !mantisVersion.equals("1.2.5")) {
    	isPaging = true;
    	pageNumber = 1;
    	perPage = 200;
    	System.out.println("- - - paging");
    } else {
    	isPaging = false;
    	pageNumber = 1;
    	perPage = -1;
    	System.out.println("- - - NO paging");
    }
    System.out.println("- - - ready for parsing...");
    // Each pass requests one page, and the loop ends at the return below unless a full page asks
    // for the next one with continue. With 450 issues, pages 1 and 2 return 200 each and continue,
    // then page 3 returns 50 and the method returns.
    while (true) {
    	System.out.println("- - - while");
			CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "retrieving issues (pageNumber="+pageNumber+" perPage="+perPage+")...");
  		try {

      	boolean include;
      	Node node;

      	// Passes the arguments as name/value descriptors in this order. page_number starts at 1,
      	// and per_page is 200 or -1.
      	Vector args = new Vector();
      	args.add(new CNameAndValueDescriptor("project_id", id));
      	args.add(new CNameAndValueDescriptor("page_number", ""+pageNumber));
      	args.add(new CNameAndValueDescriptor("per_page", ""+perPage));
				
			System.out.println("- - - arguments = "+args);
				
			Document doc = soapClient.call("mc_project_get_issues", args);

			if (doc == null) {
				CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}

			System.out.println("- - - before issueNodes");
			// Uses the same two-level first-child descent as fetchProjects; the children of that
			// node are the issue entries. An empty list skips parsing and returns the table as it
			// stands, which also ends paging when the previous page was exactly full.
			NodeList issueNodes =  doc.getElementsByTagName("SOAP-ENV:Body").item(0).getFirstChild().getFirstChild().getChildNodes();
			System.out.println("- - - after issueNodes: "+issueNodes.getLength());
			
		    if (issueNodes != null && issueNodes.getLength() != 0) {
		  	  
		  	for (int ii = 0; ii < issueNodes.getLength(); ii++) {
		  		System.out.println("- - - issue "+ii);
		      node = issueNodes.item(ii);
		  		// Sets defaults for each issue. A missing status, severity, priority, reporter or
		  		// handler reads as "Unknown" and a missing description as empty, while a missing
		  		// id or summary drops the issue.
		  		include = true;
		  		issueIdString = null;
					summaryStr = null;
					descripStr = "";
					statusStr = "Unknown";
					severityStr = "Unknown";
					priorityStr = "Unknown";
					reporterStr = "Unknown";
					handlerStr = "Unknown";
					NodeList issuePropertyNodes = node.getChildNodes();
					
					for (int pi = 0; pi < issuePropertyNodes.getLength(); pi++) {
						Node issuePropertyNode = issuePropertyNodes.item(pi);
						System.out.println("- - - > issuePropertyNode "+issuePropertyNode.getNodeName());
						if (issuePropertyNode.getNodeName().equals("id")) { 
							issueIdString = CXmlDocumentFactory.getNodeTextOrCDataContent(issuePropertyNode);
							System.out.println("- - -   * id = "+issueIdString);
							// A non-numeric id throws here, and the catch below then ends the
							// whole fetch.
							issueId = Integer.parseInt(issueIdString);
			    	  if (importedIssueIds.contains(issueId)) {
			    		  include = false; // do not add it twice
			    	  }
						} else if (issuePropertyNode.getNodeName().equals("summary")) {
							summaryStr = CXmlDocumentFactory.getNodeTextOrCDataContent(issuePropertyNode);
							System.out.println("- - -   * name = "+summaryStr);
						} else if (issuePropertyNode.getNodeName().equals("description")) {
							descripStr = CXmlDocumentFactory.getNodeTextOrCDataContent(issuePropertyNode);
							System.out.println("- - -   * description = "+descripStr);
						} else if (issuePropertyNode.getNodeName().equals("status")) {
							System.out.println("- - -   * status");
							NodeList cl3 =  issuePropertyNode.getChildNodes();
							for (int z = 0; z < cl3.getLength(); z++) {
								String nodeName = cl3.item(z).getNodeName();
								if (nodeName.equals("name")) {
									statusStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z)).trim();
									System.err.println("- - -         status returned by SOAP: "+statusStr);
									// A non-empty status filter must contain the exact trimmed
									// status name, so with filter [new, assigned] an issue in
									// "resolved" is excluded. The closed check compares
									// case-insensitively against "closed" and "fermé" only, so
									// "resolved" issues stay even when showClosed is false.
									if (!overwrittenFilterStatus.contains(statusStr) && ! overwrittenFilterStatus.isEmpty()) {
										include = false;
										System.err.println("- - -         filtered out: filter");
										break;
									} else if ((statusStr.equalsIgnoreCase("closed") || statusStr.equalsIgnoreCase("fermé")) && showClosed == false){
										include = false; // do not show closed bugs
										System.err.println("- - -         filtered out: closed");
									}
								}
							}
						} else if (issuePropertyNode.getNodeName().equals("severity")) {
							System.out.println("- - -   * severity");
							NodeList cl3 =  issuePropertyNode.getChildNodes();
							for (int z = 0; z < cl3.getLength(); z++) {
								String nodeName = cl3.item(z).getNodeName();
								if (nodeName.equals("name")) {
									// Reads severity, priority, reporter and handler from their
									// name child without trimming, unlike status.
									severityStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
								}
							}
						} else if (issuePropertyNode.getNodeName().equals("priority")) {
							System.out.println("- - -   * priority");
							NodeList cl3 =  issuePropertyNode.getChildNodes();
							for (int z = 0; z < cl3.getLength(); z++) {
								String nodeName = cl3.item(z).getNodeName();
								if (nodeName.equals("name")) {
									priorityStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
								}
							}
						}	else if (issuePropertyNode.getNodeName().equals("reporter")) {
							System.out.println("- - -   * reporter");
							NodeList cl3 =  issuePropertyNode.getChildNodes();
							for (int z = 0; z < cl3.getLength(); z++) {
								String nodeName = cl3.item(z).getNodeName();
								if (nodeName.equals("name")) {
									reporterStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
								}
							}	
						}	else if (issuePropertyNode.getNodeName().equals("handler")) {	
							System.out.println("- - -   * handler");
							NodeList cl3 =  issuePropertyNode.getChildNodes();
							for (int z = 0; z < cl3.getLength(); z++) {
								String nodeName = cl3.item(z).getNodeName();
								if (nodeName.equals("name")) {
									handlerStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
									
								}
							}	
						}
					}
			    
					if (issueIdString != null && summaryStr != null) {
						if (include) {
							issueId = Integer.parseInt(issueIdString);
							System.out.println("- - - ADDING ISSUE "+issueId);
							// Derives the codes from the names: status "confirmed" gives 20,
							// severity "crash" gives 10 and priority "normal" gives 20, and the
							// raw names are kept alongside. The constant "-" and the project id
							// string are passed as the last two arguments.
							issuesTableTmp.put(issueId, new IssueInfo(""+issueIdString, issueId, summaryStr, descripStr, reporterStr, handlerStr, toStatusCode(statusStr), statusStr, toSeverityCode(severityStr), severityStr, toPriorityCode(priorityStr), priorityStr, "-", id));
							System.out.println("- - - ADDED");
							importedIssueIds.addElement(issueId); // remember it (will not count it twice)
						}
					}	
		  	}
		  	
		  	// A page exactly perPage long may have more after it, so the next page is requested,
		  	// while a shorter page ends the loop. Without paging, isPaging is false and perPage is
		  	// -1, so only one request is made.
		  	if (isPaging && issueNodes.getLength() == perPage) {
		  		pageNumber++;
		  		System.out.println("- - - new page "+pageNumber);
		  		continue;
		  	}
		    }

      } catch (Exception ex) {
				CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "Error while retrieving bugs (pageNumber="+pageNumber+" perPage="+perPage+")...");
      	// The dialog appears only for desktop callers, meaning no session and a non-headless
      	// graphics environment. Callers with a session get only the trace.
      	if (httpSession == null && !java.awt.GraphicsEnvironment.isHeadless()) {
      		JOptionPane.showMessageDialog(null, "<html><body>An error has been detected while retrieving some bugs from the Mantis server<br/>A network failure has occured</body></html>", "Connection Error", JOptionPane.INFORMATION_MESSAGE);
      	}

      }
  		
  		// Reached after a short or empty page, after a single unpaged request, or after an
  		// exception.
  		return issuesTableTmp;
    }
  }

  // calls refreshIssues
  @Override
  public void refreshIssues() {
    // Runs a full refresh with no session, so the configured filters apply and closed issues are
    // kept.
    fetchIssues(null);
  }

  @Override
  public void fetchIssues(HttpSession httpSession) {
    // Always keeps closed issues. The session, when given, may override the project and status
    // filters.
    refreshIssues(httpSession, true);
  }

  /**
   * Retrieves/refreshes all issues in the bug repository.
   * Issues are stored locally with their id to allow the direct access to them.
   */
  public void refreshIssues(HttpSession httpSession, boolean showClosed) {
    // Rebuilds projects and issuesByProject from the server. resetState runs first so duplicate
    // detection and parent links start empty. Projects are fetched next, then each project's
    // issues, and the Hashtable key order decides which project keeps an issue listed under more
    // than one. If the project fetch fails, projects becomes null and issuesByProject stays empty.
    // importedIssueIds is emptied again at the end so later single-project fetches start fresh.
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving/refreshing all Mantis issues...");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");

	  // -- reset state of the soap engine
	  resetState();

    System.out.println("- - - after resetAlreadyImportedBugIds");
                           
    // fetch all projects
    projects = fetchProjects(httpSession);
    System.out.println("- - - projectHashtable = "+projects);
    // fetch all issues for all projects
    issuesByProject = new Hashtable();
    System.out.println("- - - projectIssuesHashtable before = "+issuesByProject);
    
    if (projects != null && projects.size() > 0) {
	    Hashtable issuesHashtable;
	    Enumeration iterator;
	    int projectId;
	    
	    iterator = projects.keys();
	    // Hashtable key enumeration is unsorted, and this order feeds the duplicate handling in
	    // fetchProjectIssues.
	    while (iterator.hasMoreElements()) {
	    	projectId = ((Integer)iterator.nextElement()).intValue();
	    	System.out.println("- - - > projectId = "+projectId);
	  		issuesHashtable = fetchProjectIssues(httpSession, ""+projectId, showClosed);
	  		System.out.println("- - - > issuesHashtable = "+issuesHashtable);
	  		// issuesByProject is keyed by the project id as a String while projects is keyed by
	  		// Integer. Every lookup converts with ""+id.
	  		issuesByProject.put(""+projectId, issuesHashtable);
	    }
    }
    
    System.out.println("- - - projectIssuesHashtable after = "+issuesByProject);

		// reset list of imported bugs
		synchronized (importedIssueIds) {
			importedIssueIds = new Vector();
		}
      
  }

  /**
   * Refreshes a single project given its name. The name is resolved against the cached projects
   * table, so an unknown name, or a table not yet filled, leaves everything untouched. Otherwise
   * the project's issues are fetched again with closed issues included and replace its entry in
   * issuesByProject; that fetch still skips ids present in importedIssueIds.
   */
  @Override
  public void refreshContainer(String key) {
	  CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");
	  CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "Retrieving/refreshing all Mantis issues in container "+key+"...");
	  CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sql query eng ]  ", "-------------------------------------------------------");

	// Find the ID that corresponds to the name, then fetch the issues of that project
	int id = findProjectIdByName(key);
	System.out.println("- - - projectId = "+id);
	if (id >= 0) {
		Hashtable trackedIssuesForProject = getProjectIssues(""+id);
		System.out.println("- - - > issuesHashtable = "+trackedIssuesForProject);
		issuesByProject.put(""+id, trackedIssuesForProject);
	}

  }

  @Override
  public String getIssueKey(int id) {
	// The key is the decimal id as text, so 42 gives "42".
	return ""+id;
  }

  /**
   * Return the list of projects, in XML format.
   */
  @Override
  public String getProjectsXml() {
    // Builds a list element with one project element per project, fetched fresh from the server
    // rather than from the cache. Because parseProjects runs again, parentProjectIds is updated
    // too. The name attribute is ProjectInfo.toString escaped for XML attributes, and elements
    // follow Hashtable key order.
    StringBuffer sb = new StringBuffer();
    String projectName;
    int projectId;

    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

    Hashtable theProjects = fetchAllProjects();
    // A null table from a failed fetch becomes an empty enumeration, leaving only the list
    // element.
    Enumeration iterator = theProjects != null ? theProjects.keys() : new Hashtable().keys();
    while (iterator.hasMoreElements()) {
    	projectId = ((Integer)iterator.nextElement()).intValue();
    	projectName = ((ProjectInfo)theProjects.get(projectId)).toString();
    	sb.append("<project id=\"" + projectId + "\" name=\"" + CTextUtils.escapeAttributeString(projectName) + "\"/>");
    }

    sb.append("</list>");
    return sb.toString();
  }

  @Override
  public Hashtable getProjects() {
	  // Returns the table from the last refreshIssues, which is null after a failed project fetch.
	  return projects;
  }

  /**
   * Return an XML definition of the form to display properties on the selected bug.
   * In our case, form elements are: External identifier, URL, Reported by, Assigned to,
   * Priority, Severity, Status, Summary and Description.
   */
  @Override
  public String getIssueForm(String externalId) {
    // With no session, a failure may show the desktop error dialog.
    return getIssueForm(null, externalId);
  }

  @Override
  public String getIssueForm(HttpSession httpSession, String externalId) {
    // Fetches one issue with mc_issue_get and returns an XML form whose item labels are localized
    // terms. The identifier and URL items are always written. Reporter, assignee, priority,
    // severity, status, summary and description are added only when feature 808 is enabled. The
    // result is null when no document comes back or any step throws.
    StringBuffer sb = new StringBuffer();
    String issueIdString, issueSummary, issueDescription, issueStatusStr, issueSeverityStr, issuePriorityStr, reporter, assignedTo;

    try {

    	Vector args = new Vector();
			args.add(new CNameAndValueDescriptor("issue_id", externalId));
			Document doc = soapClient.call("mc_issue_get", args);

			if (doc == null) {
				CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "null returned data (i.e. due to invalid certificates?)");
				return null;
			}

			// All issue fields sit under the first return element.
			Node theNode = CXmlDocumentFactory.getNodeFromXPath(doc, "//return");

			issueIdString = null;
			issueSummary = null;
			issueDescription = "";
			issueStatusStr = "Unknown";
			issueSeverityStr = "Unknown";
			issuePriorityStr = "Unknown";
			reporter = "Unknown";
			assignedTo = "Unknown";
			
			NodeList nodeList =  theNode.getChildNodes();
			
			for (int pi = 0; pi < nodeList.getLength(); pi++) {
				theNode = nodeList.item(pi);
				if (theNode.getNodeName().equals("id")) { 
					issueIdString = CXmlDocumentFactory.getNodeTextOrCDataContent(theNode);
				} else if (theNode.getNodeName().equals("summary")) {
					issueSummary = CXmlDocumentFactory.getNodeTextOrCDataContent(theNode);
				} else if (theNode.getNodeName().equals("description")) {
					issueDescription = CXmlDocumentFactory.getNodeTextOrCDataContent(theNode);
				} else if (theNode.getNodeName().equals("status")) {
					NodeList cl3 =  theNode.getChildNodes();
					for (int z = 0; z < cl3.getLength(); z++) {
						String nodeName = cl3.item(z).getNodeName();
						if (nodeName.equals("name")) {
							issueStatusStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
						}
					}
				} else if (theNode.getNodeName().equals("severity")) {
					NodeList cl3 =  theNode.getChildNodes();
					for (int z = 0; z < cl3.getLength(); z++) {
						String nodeName = cl3.item(z).getNodeName();
						if (nodeName.equals("name")) {
							issueSeverityStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
						}
					}
				} else if (theNode.getNodeName().equals("priority")) {
					NodeList cl3 =  theNode.getChildNodes();
					for (int z = 0; z < cl3.getLength(); z++) {
						String nodeName = cl3.item(z).getNodeName();
						if (nodeName.equals("name")) {
							issuePriorityStr = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
						}
					}
				}	else if (theNode.getNodeName().equals("reporter")) {
					NodeList cl3 =  theNode.getChildNodes();
					for (int z = 0; z < cl3.getLength(); z++) {
						String nodeName = cl3.item(z).getNodeName();
						if (nodeName.equals("name")) {
							reporter = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
						}
					}	
				}	else if (theNode.getNodeName().equals("handler")) {
					NodeList cl3 =  theNode.getChildNodes();
					for (int z = 0; z < cl3.getLength(); z++) {
						String nodeName = cl3.item(z).getNodeName();
						if (nodeName.equals("name")) {
							assignedTo = CXmlDocumentFactory.getNodeTextOrCDataContent(cl3.item(z));
						}
					}	
				}
			}

      sb.append(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<form>" +
                "<formItem type=\"string\"   id=\"2\"  name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" + CTextUtils.escapeAttributeString(externalId) + "\" readOnly=\"true\"/>" +
                "<formItem type=\"url_link\" id=\"1\"  name=\"" + AppContext.terms.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfig.urlPattern[index].replaceAll("bug_id", issueIdString)) + "\" readOnly=\"true\"/>");
      if (AppContext.isFeatureEnabled(808)) {
	      sb.append("<formItem type=\"string\"   id=\"3\"  name=\"" + AppContext.terms.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString(reporter) + "\" readOnly=\"true\"/>");
	      sb.append("<formItem type=\"string\"   id=\"4\"  name=\"" + AppContext.terms.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString(assignedTo) + "\" readOnly=\"true\"/>");
					
				sb.append("<formItem type=\"string\"   id=\"5\"  name=\"" + AppContext.terms.getTerm("label.Priority") + "\" value=\"" + CTextUtils.escapeAttributeString(issuePriorityStr) + "\" readOnly=\"true\"/>" +
	                "<formItem type=\"string\"   id=\"6\"  name=\"" + AppContext.terms.getTerm("label.Severity") + "\" value=\"" + CTextUtils.escapeAttributeString(issueSeverityStr) + "\" readOnly=\"true\"/>" +
	                "<formItem type=\"string\"   id=\"7\"  name=\"" + AppContext.terms.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString(issueStatusStr));
	      sb.append(               "\" readOnly=\"true\"/>" +
	                "<formItem type=\"string\"   id=\"9\"  name=\"" + AppContext.terms.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(issueSummary)+ "\" readOnly=\"true\"/>" +
	                "<formItem type=\"html\"     id=\"10\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" readOnly=\"true\">");
	      // A description that is null or the literal text "null" becomes an empty CDATA section.
	      // Any other description is encoded with TextEncoder, then passed through
	      // escapeStringForCDATA before being wrapped.
	      sb.append("<![CDATA["+(issueDescription != null && !issueDescription.equals("null") ? CTextUtils.escapeStringForCDATA(TextEncoder.encode((short)11, issueDescription)) : "")+"]]>");
	      sb.append("</formItem>"
	                );
      }
      sb.append("</form>");
    } catch (Exception ex) {
		CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[sql query eng ]  ", "Error while retrieving bug details...");
      if (httpSession == null && !java.awt.GraphicsEnvironment.isHeadless()) {
      	JOptionPane.showMessageDialog(null, "<html><body>An error has been detected while retrieving some bugs from the Mantis server<br/>A network failure has occured</body></html>", "Connection Error", JOptionPane.INFORMATION_MESSAGE);
      }
      return null;
    }
    return sb.toString();
  }

  /**
   * Counts cached issues per person, status and level, and returns nested user, status and
   * severity-or-priority elements with no root element. An empty email selects every cached
   * project; any other value is matched as a project name, and an unknown name gives an empty
   * result. In mode 1, two issues assigned to dev1, both "new", one "major" and one "minor", give
   * one user with one status holding two severity elements with nb 1.
   */
  @Override
  public String buildUserStatusXml(short mode, String email) {
	  // three level table: user => status => severity or priority => nb bugs
	  HashMap stats = new HashMap();
	  Hashtable projectIssuesHashtable = new Hashtable();

	  if (email.equals("")) { // all the projects
		  Enumeration iterator = projects != null ? projects.keys() : new Hashtable().keys();
		  Hashtable projectHashtable;
		  while (iterator.hasMoreElements()) {
		    	int idProject = ((Integer)iterator.nextElement()).intValue();
		    	// Merges the tables into one keyed by issue id, so an id present under two
		    	// projects would be counted once.
		    	projectHashtable = (Hashtable)issuesByProject.get(""+idProject);
		    	if (projectHashtable != null) {
		    		projectIssuesHashtable.putAll(projectHashtable);
		    	}
		    }
	  } else { // just a specific project
		  int idProject = findProjectIdByName(email);
		  if (idProject >= 0) {
			  if (issuesByProject.get(""+idProject) != null) {
				  projectIssuesHashtable = (Hashtable)issuesByProject.get(""+idProject);
			  }
		  }
	  }

	  Enumeration iterator = projectIssuesHashtable.keys();
	  IssueInfo projectIssue;

	  while (iterator.hasMoreElements()) {
		  projectIssue = (IssueInfo)projectIssuesHashtable.get(((Integer)iterator.nextElement()).intValue());

		  String code, status, level;

		  // modes 1 and 2: assigned user, otherwise reporter
		  code = mode != 1 && mode != 2 ? projectIssue.reporter : projectIssue.assignees;
		  status = projectIssue.statusStr;
		  // modes 1 and 3: severity, otherwise priority
		  level = mode != 1 && mode != 3 ? projectIssue.priorityStr : projectIssue.severityStr;

		  // Creates each missing level of the person → status → level map when first seen and
		  // starts the count at 1; otherwise it increments the count. A second "new"/"major" issue
		  // for the same person turns the stored 1 into 2.
		  if (stats.get(code) == null) {
			  stats.put(code, new HashMap());
			  ((HashMap)stats.get(code)).put(status, new HashMap());
			  ((HashMap)((HashMap)stats.get(code)).get(status)).put(level, 1);
		  } else if (((HashMap)stats.get(code)).get(status) == null) {
			  ((HashMap)stats.get(code)).put(status, new HashMap());
			  ((HashMap)((HashMap)stats.get(code)).get(status)).put(level, 1);
		  } else if (((HashMap)((HashMap)stats.get(code)).get(status)).get(level) == null) {
			  ((HashMap)((HashMap)stats.get(code)).get(status)).put(level, 1);
		  } else {
			  int count = (Integer)((HashMap)((HashMap)stats.get(code)).get(status)).get(level);
			  ((HashMap)((HashMap)stats.get(code)).get(status)).put(level, count + 1);
		  }
	  }

	  StringBuffer sb = new StringBuffer();

	  // HashMap iteration order decides element order, so persons, statuses and levels come out
	  // unordered.
	  for (Map.Entry entry : (Set<Map.Entry>) stats.entrySet()) {
		  String userName = (String)entry.getKey();
		  HashMap userStatsHashMap = (HashMap)entry.getValue();
		  sb.append("\t<user name=\"" + CTextUtils.escapeAttributeString(userName) + "\">\n");

		  for (Map.Entry statusEntry : (Set<Map.Entry>) userStatsHashMap.entrySet()) {
			  String statusName = (String)statusEntry.getKey();
			  HashMap levelHashMap = (HashMap)statusEntry.getValue();
			  sb.append("\t\t<status name=\"" + CTextUtils.escapeAttributeString(statusName) + "\">\n");
			  for (Map.Entry levelEntry : (Set<Map.Entry>) levelHashMap.entrySet()) {
				  String levelName = (String)levelEntry.getKey();
				  Integer nb = (Integer)levelEntry.getValue();
				  // Uses the same mode test as the level choice above: modes 1 and 3 write
				  // severity elements, and every other mode writes priority elements.
				  if (mode != 1 && mode != 3) {
					  sb.append("\t\t\t<priority name=\"" + CTextUtils.escapeAttributeString(levelName) + "\" nb=\"" + nb + "\"/>\n");
					  continue;
				  }
				  sb.append("\t\t\t<severity name=\"" + CTextUtils.escapeAttributeString(levelName) + "\" nb=\"" + nb + "\"/>\n");
			  }
			  sb.append("\t\t</status>\n");
		  }
		  sb.append("\t</user>\n");
	  }

	  return sb.toString();
  }

	@Override
	public void reload() {
		// Runs a full refresh without a session, with closed issues included.
		refreshIssues();
	}
	
	@Override
	public void reloadContainer(String containerIdentifier) {
		// The identifier is treated as a project name by refreshContainer.
		refreshContainer(containerIdentifier);
	}

	/**
	 * Get the status codes which indicate that the status of an issue is "new".
	 * The returned vector content is of type String.
	 */
	@Override
	public Vector getOpenedStatuses() {
		// Lists lower-case status names as the status parsing compares them. resolved and closed
		// are returned by getClosedStatuses instead.
		Vector newStatusCodes = new Vector(4);
		newStatusCodes.add("new");
		newStatusCodes.add("confirmed");
		newStatusCodes.add("assigned");
		newStatusCodes.add("feedback");
		newStatusCodes.add("acknowledged");
	    return newStatusCodes;
	}

	/**
	 * Get the status codes which indicate that the status of an issue is "closed".
	 * The returned vector content is of type String.
	 */
	@Override
	public Vector getClosedStatuses() {
		Vector closedStatusCodes = new Vector(4);
		closedStatusCodes.add("resolved");
		closedStatusCodes.add("closed");
	    return closedStatusCodes;
	}

	/**
	 * Returns the different server severities for issues, as a fixed value enumeration.
	 * The values returned are of type "String".
	 */
	@Override
	public Vector getSeverities() {
		// Lists severities in the order of their toSeverityCode codes: block and crash give 10,
		// and feature falls to the default 50.
		Vector severities = new Vector(3);

		severities.add("block");
		severities.add("crash");
		severities.add("major");
		severities.add("minor");
		severities.add("tweak");
		severities.add("text");
		severities.add("trivial");
		severities.add("feature");

	    return severities;
	}

	/**
	 * Returns the different server priorities for issues, as a fixed value enumeration.
	 * The values returned are of type "String".
	 */
	@Override
	public Vector getDefaultPriorities() {
		// Lists priorities in the order of toPriorityCode: immediate, urgent and high give 10,
		// normal gives 20, and low and none give the default 30.
		Vector priorities = new Vector(1);

		priorities.add("immediate");
		priorities.add("urgent");
		priorities.add("high");
		priorities.add("normal");
		priorities.add("low");
		priorities.add("none");

	    return priorities;
	}

	/**
	 * Returns a common code number for this string status.
	 */
	@Override
	public short toStatusCode(String statusName) {
		// Maps names case-insensitively: new gives 10; feedback, acknowledged, confirmed and
		// assigned give 20; resolved gives 40; closed gives 50. Any other name, including the
		// "Unknown" default used when a status is missing, also gives 20. A null name throws.
		if (statusName.equalsIgnoreCase("new")) {
			return 10;
		} else if (statusName.equalsIgnoreCase("feedback") ||
						   statusName.equalsIgnoreCase("acknowledged") ||
						   statusName.equalsIgnoreCase("confirmed") ||
						   statusName.equalsIgnoreCase("assigned")) {
			return 20;
		} else if (statusName.equalsIgnoreCase("resolved")) {
			return 40;
		} else if (statusName.equalsIgnoreCase("closed")) {
			return 50;
		}

		return 20;
	}

	/**
	 * Returns a common code number for this string severity.
	 */
	@Override
	public short toSeverityCode (String severityName) {
		// Maps block and crash to 10, major to 20, minor to 30, and tweak, text and trivial to 40.
		// Anything else, such as "feature" or "Unknown", gives 50.
		if (severityName.equalsIgnoreCase("block") ||
			severityName.equalsIgnoreCase("crash")) {
			return 10;
		} else if (severityName.equalsIgnoreCase("major")) {
			return 20;
		} else if (severityName.equalsIgnoreCase("minor")) {
			return 30;
		} else if (severityName.equalsIgnoreCase("tweak") ||
				   severityName.equalsIgnoreCase("text") ||
				   severityName.equalsIgnoreCase("trivial")) {
			return 40;
		}

		return 50;
	}

	/**
	 * Returns a common code number for this string priority.
	 */
	@Override
	public short toPriorityCode (String priorityName) {
		// Maps immediate, urgent and high to 10 and normal to 20. Everything else, such as "low",
		// "none" or "Unknown", gives 30.
		if (priorityName.equalsIgnoreCase("immediate") ||
			priorityName.equalsIgnoreCase("urgent") ||
			priorityName.equalsIgnoreCase("high")) {
				return 10;
		} else if (priorityName.equalsIgnoreCase("normal")) {
			return 20;
		}

		return 30;
	}


//-------------------------------------------------------------------//
//  Internal Use Methods
//-------------------------------------------------------------------//

  /**
   * Get int ID for project name.
   * @param projectName client project name
   * @return int ID  associated with the given project name (-1 if not found)
   */
	private int findProjectIdByName(String projectName) {
	  	// Looks for an exact, case-sensitive match on ProjectInfo.name among the cached projects.
	  	// With duplicate names, the first in Hashtable enumeration order wins. It returns -1 when
	  	// nothing matches or no project table exists.
	  	int projectId;
		Enumeration iterator = projects != null ? projects.keys() : new Hashtable().keys();
		while (iterator.hasMoreElements()) {
			projectId = ((Integer)iterator.nextElement()).intValue();
			if (((ProjectInfo)projects.get(projectId)).name.equals(projectName)) {
				return projectId;
		    }
		}
	    return -1;
  }

  /**
   * Reset the interface (all the retrieved data become outdated):
   * clears the imported issue ids and the parent project ids.
   */
  public synchronized void resetState() {
    // Replaces both tables rather than clearing them, holding this object's lock, which the
    // synchronized fetch methods also use.
    importedIssueIds = new Vector();
    parentProjectIds = new Hashtable();
  }

}
