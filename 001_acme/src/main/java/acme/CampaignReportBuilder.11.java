package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Loads report data through direct SQL queries and keeps the AppContext node and name lookup
 * tables in step with additions and removals of tree nodes.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {

    public  HashMap defectFolders;
    public  HashMap defectIndex;
    /**
     * Maps a test id to its number of cases whose auth completed flag equals 1.
     * countCompletedTestCases replaces this map on every call.
     */
    HashMap authCompletedCounts;
    /**
     * Maps a test id to its number of cases whose dev completed flag equals 1.
     * countCompletedTestCases replaces this map on every call.
     */
    HashMap devCompletedCounts;

    private final boolean verbose = false;
	private boolean dirty = false;

    private HashMap queryUserSprintCalendars(short sqlFunctionId, String sqlQuery) {

        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;

        LinkedHashMap userSprintCalendars = new LinkedHashMap();

        try { 

            myCon  = AppContext.dS.getConnection();
            myStmt = myCon.createStatement();

            // Only function id 1021 is handled. Any other id logs a trace and returns an empty
            // map.
            switch(sqlFunctionId) {

                case 1021:
                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_SPRINT_CALENDARS...");
                        
                    myRes = myStmt.executeQuery(sqlQuery);
                    while(myRes.next()) {

                        // get data from result set...
                        int   resUserId = myRes.getInt(1);
                        int   resSprintId = myRes.getInt(2);
                        String resSprintName = myRes.getString(3);
                        short resCalType = myRes.getShort(4);
                        String resCalStart = myRes.getString(5);
                        String resCalStop  = myRes.getString(6);
                        short resCalStatus = myRes.getShort(7);

                        // Keys look like "12_3" for user 12 and sprint 3. A repeated pair replaces
                        // the earlier value but keeps its first position in the LinkedHashMap.
                        userSprintCalendars.put(resUserId + "_" + resSprintId, new SprintCalendarData(resSprintName, resCalType, resCalStart, resCalStop, resCalStatus));
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }

            // These are closed here and again in finally. Under JDBC, closing an already closed
            // ResultSet or Statement is a no-op, so the second close does nothing.
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "Query: " + sqlQuery); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // The connection is handed back after the finally block whether or not the query failed.
        // Errors are logged and reported, not rethrown, so callers get the entries read before the
        // failure.
        AppContext.dS.freeConnection(myCon);
        return userSprintCalendars;
    }    

    /**
     * Returns tree nodes built from rows of (type, id, name), in query order and without
     * duplicates.
     */
    public Vector queryTreeNodes(short sqlFunctionId, String sqlQuery) {

        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;
        
        Vector nodes = new Vector();
        
        try { 

            myCon  = AppContext.dS.getConnection();
            myStmt = myCon.createStatement();

            // Only function id 900 is handled. Any other id logs a trace and returns an empty
            // vector.
            switch(sqlFunctionId) {

                // === TREE NODES ==========================================================
                    
                case 900:
                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_TREENODEDATA...");
                   
                    myRes = myStmt.executeQuery(sqlQuery);
                    while(myRes.next()) {

                        // get data from result set...
                        short nodeType  = myRes.getShort(1);
                        int nodeId      = myRes.getInt(2);
                        String nodeName = myRes.getString(3);
                        
                        // build node...
                        FactNodeData node = new FactNodeData(nodeType, nodeId, nodeName);
                        // contains relies on FactNodeData.equals and scans the whole vector, so n
                        // rows cost on the order of n squared comparisons. A duplicate keeps the
                        // position of its first occurrence.
                        if (!nodes.contains(node)) nodes.add(node);
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }

            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "Query: " + sqlQuery); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // Errors are logged and reported, not rethrown, so the caller gets the nodes read before
        // any failure.
        AppContext.dS.freeConnection(myCon);
        return nodes;
    }    

    /**
     * Rebuilds both count maps from scratch, with test ids as Integer keys. Example rows (5, a, 1,
     * 1), (5, b, 0, 1), (7, null, null, null) store 1 authored and 2 developed for test 5, and 0
     * and 0 for test 7. On failure the error is logged and reported, and the maps keep whatever
     * was gathered before it.
     */
    private void countCompletedTestCases() {
        
        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;

        authCompletedCounts = new HashMap();
        devCompletedCounts = new HashMap();
        
        int  incId   = -1;
        int  count   =  0;
        int  devCount=  0;
        
        short statut =  0;
        short status =  0;

        try {
            
            myCon  = AppContext.dS.getConnection();
            myStmt = myCon.createStatement();

            // The LEFT JOIN yields one row with null case columns for a test without cases.
            // getShort returns 0 for SQL NULL, so such a test is stored with 0 and 0.
            myRes = myStmt.executeQuery("SELECT table_test.test_id, case_id, testcase_auth_completed, testcase_dev_completed FROM table_test LEFT JOIN table_case ON table_test.test_id=table_case.test_id");
                
            // Cases are counted per run of consecutive rows sharing a test id, and a count is
            // stored only when the id changes. The loop therefore relies on each test's rows
            // arriving together. If an id shows up again after another id, the count from its new
            // run replaces the earlier entry.
            while(myRes.next()) {
                int newIncId = myRes.getInt(1);
                statut = myRes.getShort(3);
                status = myRes.getShort(4);
                // An id of 0 or below never starts a new run, so its row is counted into the
                // current test.
                if (newIncId != incId && newIncId > 0) {
                    if (count > 0) {
                        authCompletedCounts.put(incId, count);
                    } else {
                        authCompletedCounts.put(incId, 0);
                    }
                    if (devCount > 0) {
                        devCompletedCounts.put(incId, devCount);
                    } else {
                        devCompletedCounts.put(incId, 0);
                    }
                    incId = newIncId;
                    count = 0;
                    devCount=0;
                    // The row that opens a run is counted after the counters are reset, so it
                    // belongs to the new test and not to the previous one.
                    if (statut == 1) count++;
                    if (status == 1) devCount++;
                } else {
                    if (statut == 1) count++;
                    if (status == 1) devCount++;
                }
            }
                
            // The last run is never followed by a change of id, so it is stored here. When the
            // result set is empty, incId stays -1 and nothing is stored.
            if (incId > 0) {
                if (count > 0) {
                    authCompletedCounts.put(incId, count);
                } else {
                    authCompletedCounts.put(incId, 0);
                }
                if (devCount > 0) {
                    devCompletedCounts.put(incId, devCount);
                } else {
                    devCompletedCounts.put(incId, 0);
                }
            }

            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // The connection is handed back after the finally block, on both success and failure.
        AppContext.dS.freeConnection(myCon);
    }

    // === node management =============================================================

    public void removeTreeNode(short treeType, AppTreeNode node) {
        // A node without a parent, such as the tree root, is left in the tables.
        if (node.getParent() != null) {
            // Each case casts the user object to the data class for that tree type; a mismatch
            // throws ClassCastException. Tree types without a case only log a trace.
            switch(treeType) {
                case 1: 
                    removeNodeFromTables(
                    	AppContext.requirementNodeTable, AppContext.requirementSearchTable, 
                        (RequirementNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 2: 
                    removeNodeFromTables(
                        AppContext.folderNodeTable, AppContext.folderSearchTable, 
                        (FolderNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 3:
                    removeNodeFromTables(
                        AppContext.agentNodeTable, AppContext.agentSearchTable, 
                        (AgentData)node.getUserObject(), 
                        node); 
                    break;
                case 4: 
                    removeNodeFromTables(
                        AppContext.testNodeTable, AppContext.testSearchTable, 
                        (TestNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 5: 
                    removeNodeFromTables(
                        AppContext.releaseNodeTable, AppContext.releaseSearchTable, 
                        (ReleaseNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 6: 
                    removeNodeFromTables(
                        AppContext.buildNodeTable, AppContext.buildSearchTable, 
                        (BuildNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 7: 
                    removeNodeFromTables(
                        AppContext.sprintNodeTable, AppContext.sprintSearchTable, 
                        (SprintNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 8: 
                    removeNodeFromTables(
                        AppContext.campaignNodeTable, AppContext.campaignSearchTable, 
                        (CampaignData)node.getUserObject(), 
                        node); 
                    break;
                case 9: 
                    removeNodeFromTables(
                        AppContext.defectNodeTable/* defect fact table */, AppContext.defectSearchTable/* defect name table */,
                        (DefectData)node.getUserObject(), 
                        node); 
                    break;
                case 10:
                    removeNodeFromTables(
                        AppContext.documentNodeTable, AppContext.documentSearchTable, 
                        (DocumentData)node.getUserObject(), 
                        node); 
                    break;
                case 17:
                    removeNodeFromTables(
                        AppContext.categoryNodeTable, AppContext.categorySearchTable, 
                        (CategoryNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 11:
                    removeNodeFromTables(
                        AppContext.calendarNodeTable, AppContext.calendarSearchTable, 
                        (CalendarNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 12:
                    removeNodeFromTables(
                        AppContext.assetNodeTable, AppContext.assetSearchTable, 
                        (AssetData)node.getUserObject(), 
                        node); 
                    break;
                case 16:
                    removeNodeFromTables(
                        AppContext.calendarRootNodeTable, AppContext.calendarRootSearchTable, 
                        (CalendarRootElement)node.getUserObject(), 
                        node); 
                    break;
                default:
                    CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "tree type not recognized !");
                    break;
            }
        }
    }

    public static void removeNodeFromTables(Hashtable nodeFact, Hashtable nodeName, FactNodeData node, AppTreeNode treeNode) {

        if (nodeFact != null) {

            // get key...
            String key = node.getKey();

            CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[tree fact     ]  ", "removing key \"" + key + "\" from the node hashtable...");
            // Hashtable rejects null keys, so a node whose key is null throws here.
            if (nodeFact.get(key) != null) nodeFact.remove(key);
        }

        if (nodeName != null) {

            // get type...
            short type = node.getType();

            if (   (type != 14)
                && (type != 17)
                && (type != 19)) {

                // get name...
                String name = node.getName();

                // Empty names are not indexed, and a null name would throw here.
                if (name.length() > 0) {

                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[tree fact     ]  ", "removing key \"" + name + "\" from the search hashtable...");
                    Vector allNodeInstances = (Vector)nodeName.get(name);
                    if ((allNodeInstances != null) && (allNodeInstances.size() > 0)) {
                        // Vector.remove takes out only the first equal element. A vector that
                        // becomes empty stays in the table under its name.
                        allNodeInstances.remove(treeNode);
                        nodeName.put(name, allNodeInstances);
                    }
                }
            }
        }
    }

    public static void addTreeNode(short treeType, AppTreeNode node) {

        // Unlike removeTreeNode there is no parent check, so root nodes are indexed too. A cast
        // that does not match the user object throws ClassCastException.
        switch(treeType) {
            case 1: 
                addNodeToTables(
                	AppContext.requirementNodeTable, AppContext.requirementSearchTable, 
                    (RequirementNodeData)node.getUserObject(), 
                    node); 
                break;
            case 2: 
                addNodeToTables(
                    AppContext.folderNodeTable, AppContext.folderSearchTable, 
                    (FolderNodeData)node.getUserObject(), 
                    node); 
                break;
            case 3:
                addNodeToTables(
                    AppContext.agentNodeTable, AppContext.agentSearchTable, 
                    (AgentData)node.getUserObject(), 
                    node); 
                break;
            case 4: 
                addNodeToTables(
                    AppContext.testNodeTable, AppContext.testSearchTable, 
                    (TestNodeData)node.getUserObject(), 
                    node); 
                break;
            case 5: 
                addNodeToTables(
                    AppContext.releaseNodeTable, AppContext.releaseSearchTable, 
                    (ReleaseNodeData)node.getUserObject(), 
                    node); 
                break;
            case 6: 
                addNodeToTables(
                    AppContext.buildNodeTable, AppContext.buildSearchTable, 
                    (BuildNodeData)node.getUserObject(), 
                    node); 
                break;
            case 7: 
                addNodeToTables(
                    AppContext.sprintNodeTable, AppContext.sprintSearchTable, 
                    (SprintNodeData)node.getUserObject(), 
                    node); 
                break;
            case 8: 
                addNodeToTables(
                    AppContext.campaignNodeTable, AppContext.campaignSearchTable, 
                    (CampaignData)node.getUserObject(), 
                    node); 
                break;
            case 9: 
                addNodeToTables(
                    AppContext.defectNodeTable/* defect fact table */, AppContext.defectSearchTable/* defect name table */,
                    (DefectData)node.getUserObject(), 
                    node); 
                break;
            case 10:
                addNodeToTables(
                    AppContext.documentNodeTable, AppContext.documentSearchTable, 
                    (DocumentData)node.getUserObject(), 
                    node); 
                break;
            case 17:
                addNodeToTables(
                    AppContext.categoryNodeTable, AppContext.categorySearchTable, 
                    (CategoryNodeData)node.getUserObject(), 
                    node); 
                break;
            case 11:
                addNodeToTables(
                    AppContext.calendarNodeTable, AppContext.calendarSearchTable, 
                    (CalendarNodeData)node.getUserObject(), 
                    node); 
                break;
            case 12:
                addNodeToTables(
                    AppContext.assetNodeTable, AppContext.assetSearchTable, 
                    (AssetData)node.getUserObject(), 
                    node); 
                break;
            case 16:
                addNodeToTables(
                    AppContext.calendarRootNodeTable, AppContext.calendarRootSearchTable, 
                    (CalendarRootElement)node.getUserObject(), 
                    node); 
                break;
            default:
                CTraceUtils.trace((short) 1, AppContext.traceConfig, true, "[thread utils  ]  ", "tree type not recognized !");
                break;
        }
    }
    
    public static void addNodeToTables(Hashtable nodeFact, Hashtable nodeName, FactNodeData node, AppTreeNode treeNode) {

        if (nodeFact != null) {

            // get key...
            String key = node.getKey();

            CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the node hashtable...");
            // An existing key is never overwritten, so the first tree node stored under a key
            // stays until it is removed. Hashtable rejects null keys, so a node with a null key
            // throws here.
            if (nodeFact.get(key) == null) nodeFact.put(key, treeNode);
        }

        if (nodeName != null) {

            // get type...
            short type = node.getType();

            // Nodes of type 14, 17 and 19 get no name entry. removeNodeFromTables skips the same
            // types, and the two lists must stay equal. Otherwise name entries are left behind or
            // never found.
            if (   (type != 14)
                && (type != 17)
                && (type != 19)) {

                // get name...
                String name = node.getName();

                if (name.length() > 0) {

                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[tree fact     ]  ", "adding key \"" + name + "\" in the search hashtable...");
                    // Every call appends, even for a tree node already listed. The name index
                    // holds all nodes sharing a name, and a node added twice needs two removes.
                    if (nodeName.get(name) == null) {
                        Vector allNodeInstances = new Vector();
                        allNodeInstances.add(treeNode);
                        nodeName.put(name, allNodeInstances);
                    } else {
                        Vector allNodeInstances = (Vector)nodeName.get(name);
                        allNodeInstances.add(treeNode);
                        nodeName.put(name, allNodeInstances);
                    }
                }
            }
        }
    }
    
    public static void addSentenceLabel(TreeMap treeMap, String sentence) {
        if (treeMap != null) {
            
            // get sentence key...
            String sLabel = CTextUtils.sentenceToLabel(sentence, 255);

            // Only the first sentence producing a given label is kept, and the TreeMap keeps
            // labels in sorted order. A sentence whose label is empty is dropped.
            if ((sLabel.length() > 0) && !treeMap.containsKey(sLabel)) {
                CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[tree fact     ]  ", "adding sentence \"" + sentence + "\" in the sentance tree map...");
                treeMap.put(sLabel, sentence);
            }
        }
    }    

    /**
     * Returns false for every option value.
     */
    public boolean canHandle(short bOpt) {
    	return false;
    }

    public boolean isLoaded() {
        return dirty;
    }
}
