/*
 * Base class for engines that serve issues from an external tracker, with most of the query work
 * left to subclasses through abstract methods. The protected fields are shared with those
 * subclasses. projectIssues maps each project name to a Hashtable of Integer issue id to issue,
 * and loadProjectIssues is expected to fill it. getIssuesInList fills the map on demand and then
 * filters it by id. The remaining concrete methods return fixed defaults (an empty form, blank
 * descriptors, constant type codes) or map a priority name to a code.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public abstract class QueryEngine implements IssueProvider, ApiScheduleOperations {

    /**
     * Raw Hashtable available to subclasses as a general cache; nothing in this class reads or
     * writes it.
     */
    protected  Hashtable cache         =  new Hashtable ();
    /**
     * Project name to (Integer issue id to issue) table; getIssuesInList and printProjectIssues
     * cast keys and values on that assumption.
     */
    protected  Hashtable projectIssues =  new Hashtable ();
    protected  int       lastRefresh;   
    /** index of the requirement connector (requirement.conf) this engine serves */
    protected  int       connectorIndex;
    
    public abstract void initialize (TreeNode rootNode);
    
    public abstract void appendIssues (HttpSession session, int directFolderReference, short bugTrackingType, String bugTrackingKeys, StringBuffer issuesTo_BUF);    
    
    public abstract String     getLabel   ();
    
    public abstract String resolveLabel      (String id);
    
    public abstract String getUrl                (HttpSession session, String id); 

    public abstract Hashtable getProjects    ();
    
    public abstract Hashtable getIssuesForProject (String project);

    public abstract void loadProjectIssues ();
    
    /**
     * Default permission check that grants every action; subclasses may override it to restrict
     * actions.
     */
    public boolean isAllowed (HttpSession session, long action_id) {return true;}    
    
    public abstract String  getIssueText (int id);
    
	public String getEmptyForm (String uid) {
    	
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
               "<form>"                                      +
               "</form>";
	}
	
	public CExternalIssueDescriptor describeIssue       (String projectName, IssueFormData form          ) {
		
		return new CExternalIssueDescriptor ();
	}
	
	public CExternalIssueDescriptor describeIssueByName (String projectName, String bugName) {
		
		return new CExternalIssueDescriptor ();
	}	
		
	/**
	 * Collects, across all projects, the issues whose id is in ids and returns a new table of id
	 * to issue. An issue id found in two projects keeps the entry from the project enumerated
	 * last.
	 */
	public Hashtable getIssuesInList (Vector ids) {
		
		int    issueId;
		Hashtable projectIssuesHashtable = new Hashtable();
		
        // Lazy load: an empty or null map is treated as not yet loaded and triggers one
        // loadProjectIssues call. If that still leaves it empty, the empty result table is
        // returned.
        if (projectIssues == null || projectIssues.size() == 0) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectIssuesHashtable not ready yet");
			this.loadProjectIssues();					
		}					

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "projectIssuesHashtable: "+projectIssues);
		
		if (projectIssues != null && projectIssues.size() != 0) {
            			
			Enumeration e = projectIssues.elements();	
			while (e.hasMoreElements()) {
                
				Hashtable issuesInProject = (Hashtable) e.nextElement();		
				
				Enumeration f = issuesInProject.keys();
				while (f.hasMoreElements()) {          
					// The cast assumes the inner keys are Integer; any other key type throws
					// ClassCastException.
					issueId = ((Integer) f.nextElement()).intValue();
					// issueId is autoboxed to Integer here, so ids must hold Integer elements to
					// match. For example, ids = [5, 9] against a project holding 5 and 7 yields
					// {5=issue}.
					if (ids.contains(issueId)) {
						projectIssuesHashtable.put(issueId, issuesInProject.get(issueId));
					}
				}				            
			}				
			
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "getAllIssuesInList() returning "+projectIssues);
			return projectIssuesHashtable;
		} 
		else {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sql query eng ]  ", "third-party not responding or emtpy");
        }   
		
        return projectIssuesHashtable;
	}
	
	public short getIssueTypeCode       (String param) {
		
		return 10;
	}
	
	public short getRequirementTypeCode (String param) {
		
		return 20;
	}	
	
	/**
	 * Immediate, urgent and high give 10, normal 20, any other priority (low, none, "-") 30.
	 */
	public short getPriorityCode (String priority) {
		
		if (priority.equalsIgnoreCase("immediate") || priority.equalsIgnoreCase("urgent") || priority.equalsIgnoreCase("high")) {
			return 10;
		}
		return priority.equalsIgnoreCase("normal") ? (short) 20 : (short) 30;
	}
	
	public void printProjectIssues () {
		
		// Dumps the map to standard output only at trace level 4 and is a no-op at every other
		// level.
		if (AppContext.traceLevel != 4) return;    								

		String projectName;
		Enumeration e = projectIssues.keys();
		
		while (e.hasMoreElements()) {          

			projectName = (String) e.nextElement();

			System.out.println ("-------------------------------");
			System.out.println ("Project: " + projectName);
			System.out.println ("-------------------------------");

			Enumeration f = ((Hashtable) projectIssues.get(projectName)).elements();					

			while (f.hasMoreElements()) {          
				System.out.println ("- Issue: " + f.nextElement());
			}				            
		}		
	}
}
