package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Rebuilds the agent, SQL report, asset, document, requirement and specification trees from the
 * database, and writes requirement and specification Excel reports. Each load method replaces the
 * matching AppContext root and its node and folder indexes as a whole; no tree is updated in
 * place.
 */
public class ThreadUtils implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults
{
    public HashMap defectFolders;
    public HashMap defectIndex;
    HashMap folderIndex;
    HashMap devCompletedCounts;
    private int depth = 0;
    private final boolean verbose = false;
    
    /** Refreshes the agent tree in the main thread.
     */
    
    public void refreshAgentTree()
    {
        // Passing false makes the load switch event suppression on while it runs.
        this.loadAgentTree(false);
    }
    
    /** Rebuilds the agent tree.
     * @param suppress true when loading in the background
     */
    
    public void loadAgentTree(boolean suppress)
    {
        // Suppression is switched on only for main-thread loads (suppress false). The call at the
        // end clears it in both modes, so a background load also ends with events unsuppressed.
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getAgentTree()...");
        // The indexes are replaced with new Hashtables rather than cleared, so code still holding
        // the previous tables keeps the old entries.
        AppContext.agentNodeIndex = new Hashtable();
        AppContext.agentFolderIndex = new Hashtable();
        
        // create agent tree root node
        
        AppContext.agentRoot = new AppTreeNode(new AgentData((short) 1, 3, AppContext.localization.getTerm("element.root")));
        // Every tree passes the same number to its root data constructor and to addTreeNode (3
        // here, 11 for SQL reports, 12 for assets); the two values are kept together.
        this.addTreeNode((short) 3, AppContext.agentRoot);
        
        String sort_clause_agent = "ORDER BY folder_id, agent_name, agent_os";
        
        // Sort mode 1 orders by id; any other value keeps name order.
        if (AppContext.agentSortMode == 1) sort_clause_agent = "ORDER BY folder_id, agent_id";
        
        HashMap node_folders, folder_links, sub_node_links, node_list;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting agent tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the agents root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        // Each tree puts its own literal root folder id into the same template, so the same query
        // returns a different set of top-level folders per tree.
        sql = sql.replaceFirst("#root_folder_id#", "8");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all agents linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, agent_id, agent_name FROM table_agent, table_folder WHERE table_agent.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_agent);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all agents and their attributes
        
        sql = "SELECT agent_id, agent_name, agent_os, last_keepalive, last_work FROM table_agent";
        node_list = loadDescriptorMap((short) 1038, sql);
        
        // build agent tree
        
        this.addRootFolderNodes(node_folders, folder_links, sub_node_links, node_list, AppContext.agentRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the sql report tree in the main thread.
     */
    
    public void refreshSqlReportTree()
    {
        this.loadSqlReportTree(false);
    }
    
    /** Rebuilds the sql report tree.
     * @param suppress true when loading in the background
     */
    
    public void loadSqlReportTree(boolean suppress)
    {
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getSqlReportTree()...");
        AppContext.sqlReportNodeIndex = new Hashtable();
        AppContext.sqlReportFolderIndex = new Hashtable();
        
        // create SQL reports tree root node
        
        AppContext.sqlReportRoot = new AppTreeNode(new CalendarNodeData((short) 1, 11, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 11, AppContext.sqlReportRoot);
        
        String sort_clause_sql_report = "ORDER BY folder_id, sqlreport_name";
        
        if (AppContext.sqlReportSortMode == 1) sort_clause_sql_report = "ORDER BY folder_id, sqlreport_id";
        
        HashMap node_folders, folder_links, sub_node_links, node_list;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting sql report tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the sql reports root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "12");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all sql reports linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, sqlreport_id, sqlreport_name FROM table_sqlreport, table_folder WHERE table_sqlreport.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_sql_report);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all sql reports
        
        sql = "SELECT sqlreport_id, sqlreport_name FROM table_sqlreport";
        node_list = loadDescriptorMap((short) 1001, sql);
        
        // build sql report tree
        
        this.addRootFolderSqlNodes(node_folders, folder_links, sub_node_links, node_list, AppContext.sqlReportRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the asset tree in the main thread.
     */
    
    public void refreshAssetTree()
    {
        this.loadAssetTree(false);
    }
    
    /** Rebuilds the asset tree.
     * @param suppress true when loading in the background
     */
    
    public void loadAssetTree(boolean suppress)
    {
        if (!suppress)EventSuppressor.setSuppressed(true);
        HashMap node_folders, folder_links, sub_node_links, node_list, asset_rcases, rcase_nodes;
        String sql;
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getAssetTree()...");
        AppContext.assetNodeIndex = new Hashtable();
        AppContext.assetFolderIndex = new Hashtable();
        AppContext.assetRoot = new AppTreeNode(new AssetData((short) 1, 12, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 12, AppContext.assetRoot);
        
        String sort_clause_asset = "ORDER BY folder_id, asset_name";
        String sort_clause_rcase = "ORDER BY folder_id, rcase_name";
        
        if (AppContext.assetSortMode == 1)
        {
            sort_clause_asset = "ORDER BY folder_id, asset_id";
            sort_clause_rcase = "ORDER BY folder_id, rcase_id";
        }
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting asset tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get root folder children
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "13");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get assets linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, asset_id, asset_name FROM table_asset, table_folder WHERE table_asset.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_asset);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get rcases linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, rcase_id FROM table_rcase, table_folder WHERE table_rcase.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_rcase);
        // Related cases carry only folder and rcase_id here; their names and completion flags come
        // from the separate rcase_nodes query.
        asset_rcases = loadDescriptorMap((short) 1003, sql);
        
        // get assets of the current revision
        
        sql = "SELECT table_asset.asset_id, asset_name, asset_type_id FROM table_asset, table_asset_data, table_asset_data_tag WHERE 1=1 #condition_current_revision_asset#";
        // replaceAll reads its replacement as a regex replacement string, so a '$' or '\' in the
        // revision condition would be taken as a group reference or escape rather than copied. The
        // condition is appended after "WHERE 1=1", so it must be empty or begin with a conjunction
        // such as AND.
        sql = sql.replaceAll("#condition_current_revision_asset#", RevisionCondition.forAsset("" + AppContext.currentRevision));
        node_list = loadDescriptorMap((short) 1004, sql);
        
        // get rcases and their completion flags
        
        sql = "SELECT rcase_id, '0', rcase_name, rcase_dev_completed, rcase_auth_completed, '0' FROM table_rcase";
        rcase_nodes = this.loadDescriptorMap((short) 1084, sql);
        
        // build asset tree
        
        this.addAssetTree(node_folders, folder_links, sub_node_links, asset_rcases, node_list, rcase_nodes, AppContext.assetRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the document tree in the main thread.
     */
    
    public void refreshDocumentTree()
    {
        this.loadDocumentTree(false);
    }
    
    /** Rebuilds the document tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadDocumentTree(boolean suppress)
    {
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getDocumentTree()...");
        AppContext.documentNodeIndex = new Hashtable();
        AppContext.documentFolderIndex = new Hashtable();
        
        // create document tree root node
        
        AppContext.documentRoot = new AppTreeNode(new DocumentData((short) 1, 10, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 10, AppContext.documentRoot);
        
        String sort_clause_document = "ORDER BY folder_id, attachment_name";
        
        if (AppContext.documentSortMode == 1) sort_clause_document = "ORDER BY folder_id, attachment_id";
        
        // lock_node_list starts as null and stays null when databaseType is not 1, 2, 3 or 4,
        // because the dialect chain below has no final else; addDocumentTree then receives null.
        // Each branch of that chain is a single unbraced statement, so adding a second statement
        // to a branch would detach the else that follows it.
        HashMap node_folders, folder_links, sub_node_links, lock_node_list = null;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting document tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the documents root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "11");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all documents linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, attachment_id, attachment_name FROM table_folder_attach, table_folder WHERE table_folder_attach.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_document);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get lock states, with the SQL dialect of the database type
        
        if (AppContext.databaseType == 1 || AppContext.databaseType == 4)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, NOT ISNULL(locked_by), locked_by, locked FROM table_folder_attach");
        
        else if (AppContext.databaseType == 2)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, (CASE WHEN locked_by>0 THEN 1 ELSE 0 END), locked_by, locked FROM table_folder_attach");
        
        else if (AppContext.databaseType == 3)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, ISNULL(locked_by, 0), locked_by, locked FROM table_folder_attach");
        
        // build document tree
        
        this.addDocumentTree(node_folders, folder_links, sub_node_links, lock_node_list, AppContext.documentRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /**
     * Builds the requirement Excel report.
     * @param excelReportFile the report file
     * @param options the export options
     * @param caption the localization
     * @param revision_name the revision whose requirements are exported
     * @return the report file
     */
    public File exportRequirementReport(File excelReportFile, ExcelExportOptions options, CLocalization caption, String revision_name)
    {
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getRequirementExcelReport()...");
        
        String sort_clause_requirement = "ORDER BY folder_id, requirement_name";
        String sql;
        
        if (AppContext.requirementSortMode == 1) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
        
        // get the list of folders (in req. tree)
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "3");
        HashMap node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        HashMap folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all requirements and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
        HashMap sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all requirements and their attributes
        
        sql = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage, risk_usage, risk_complexity, risk_maturity, risk_impact, locked FROM table_req_int, table_req_int_data, table_req_int_data_tag WHERE 1=1 #condition_current_revision_reqint#";
        // The same rule about '$' and '\' applies to this condition. The revision comes from the
        // revision_name argument, not AppContext.currentRevision, so the report can cover a
        // revision other than the one shown in the tree.
        sql = sql.replaceAll("#condition_current_revision_reqint#", RevisionCondition.forRequirement(revision_name));
        HashMap node_list = loadDescriptorMap((short) 1033, sql);
        
        // The export only builds the four maps and hands them to the writer; it does not touch
        // AppContext roots, indexes or event suppression. Risk is read here as four columns
        // (usage, complexity, maturity, impact), while the tree query reads a single risk column.
        return ExcelReportWriter.writeRequirementReport(excelReportFile, options, caption, revision_name, node_folders, folder_links, sub_node_links, node_list);
    }
    
    /**
     * Refreshes the requirement tree in the main thread.
     */
    
    public void refreshRequirementTree()
    {
        this.loadRequirementTree(false);
    }
    
    /** Rebuilds the requirement tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadRequirementTree(boolean suppress)
    {
        // Here, unlike the agent, SQL report, asset and document trees, suppression also depends
        // on AppContext.eventSuppressionEnabled. That flag gates both setting it and clearing it
        // at the end. When the flag is off, events are never suppressed during the rebuild.
        if (!suppress) if (AppContext.eventSuppressionEnabled) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getReqTree()...");
        AppContext.requirementNodeIndex = new Hashtable();
        AppContext.requirementFolderIndex = new Hashtable();
        
        // create requirement tree root node
        
        AppContext.requirementRoot = new AppTreeNode(new RequirementData((short) 1, 4, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 4, AppContext.requirementRoot);
        
        // When the requirement tree is disabled, the old tree is still discarded and the new root
        // and indexes stay empty.
        if (AppContext.requirementTreeEnabled)
        {
            HashMap node_folders, folder_links, sub_node_links, node_list;
            
            HashMap link;
            String sql;
            
            // decide upon a requirement tree to build
            
            String sort_clause_requirement = "ORDER BY folder_id, requirement_name";
            
            if (AppContext.requirementSortMode == 1) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
            
            // Type 2 always uses id order, overriding whatever requirementSortMode chose on the
            // line above.
            if (AppContext.requirementTypes[0] == 2) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
            
            // switch requirement tree structure and mode
            
            switch(AppContext.requirementTypes[0])
            {
                case 1:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    
                    // get the list of folders (in req. tree)
                    
                    sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
                    sql = sql.replaceFirst("#root_folder_id#", "3");
                    node_folders = loadDescriptorMap((short) 1001, sql);
                    
                    // get folder hierarchy
                    
                    sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
                    folder_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their parent folder_ids
                    
                    sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id #sort_clause#";
                    sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
                    sub_node_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their attributes
                    
                    sql = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage, risk, locked FROM table_req_int, table_req_int_data, table_req_int_data_tag WHERE 1=1 #condition_current_revision_reqint#";
                    // The tree always uses AppContext.currentRevision, turned into text by string
                    // concatenation.
                    sql = sql.replaceAll("#condition_current_revision_reqint#", RevisionCondition.forRequirement("" + AppContext.currentRevision));
                    node_list = loadDescriptorMap((short) 1032, sql);
                    
                    // build requirement tree according to connections to test/spec
                    
                    if (AppContext.lifecycleSettings.isSpecificationInLifecycleEnabled())
                    {
                        // DISTINCT removes repeated pairs, and ordering by requirement_id puts all
                        // links of one requirement in adjacent rows. conn_index is fixed to 0
                        // below.
                        sql = "SELECT DISTINCT requirement_id, specification_id FROM table_req_spec, table_req_spec_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_spec# ORDER BY requirement_id, specification_id";
                        sql = sql.replaceAll("#condition_current_link_req_spec#", RevisionCondition.forRequirementSpecLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                        this.addRequirementTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    }
                    else
                    {
                        sql = "SELECT DISTINCT requirement_id, test_id FROM table_req_test, table_req_test_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_test# ORDER BY requirement_id, test_id";
                        sql = sql.replaceAll("#condition_current_link_req_test#", RevisionCondition.forRequirementTestLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                        this.addRequirementTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    }
                    break;
                    
                case 2:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting generic requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    
                    // get the list of folders (in req. tree)
                    
                    sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
                    sql = sql.replaceFirst("#root_folder_id#", "3");
                    node_folders = loadDescriptorMap((short) 1001, sql);
                    
                    // get folder hierarchy
                    
                    sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
                    folder_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their parent folder_ids
                    
                    sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id FROM table_req_generic, table_folder WHERE table_req_generic.folder_id=table_folder.folder_id #sort_clause#";
                    sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
                    sub_node_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all generic requirements and their external id
                    
                    sql = "SELECT requirement_id, external_id FROM table_req_generic ORDER BY external_id DESC";
                    // Generic requirements supply only id and external id, in descending
                    // external_id order. They are placed by addRootRequirementNodes rather than
                    // addRequirementTree.
                    node_list = loadDescriptorMap((short) 1000, sql);
                    
                    if (AppContext.lifecycleSettings.isSpecificationInLifecycleEnabled())
                    {
                        sql = "SELECT DISTINCT requirement_id, specification_id FROM table_req_spec, table_req_spec_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_spec# ORDER BY requirement_id, specification_id";
                        sql = sql.replaceAll("#condition_current_link_req_spec#", RevisionCondition.forRequirementSpecLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                    }
                    else
                    {
                        sql = "SELECT DISTINCT requirement_id, test_id FROM table_req_test, table_req_test_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_test# ORDER BY requirement_id, test_id";
                        sql = sql.replaceAll("#condition_current_link_req_test#", RevisionCondition.forRequirementTestLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        link = loadDescriptorMap((short) 1002, sql);
                    }
                    
                    this.addRootRequirementNodes(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    break;
                    
                // For these requirement types nothing is read from local tables; the tree is
                // filled through applyTree.
                case 6:
                case 8:
                case 10:
                case 13:
                case 16:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting external requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    this.applyTree(AppContext.requirementRoot);
                    break;
                    
                // Any other requirement type leaves only the empty root.
                default:
                    
                    // no requirement tree is built
                    
                    break;
            }// end switch
            
        }// end if
        
        if (AppContext.eventSuppressionEnabled) EventSuppressor.setSuppressed(false);
    }
    
    /**
     * Lets the data access manager fill the given tree.
     * @param base the tree to fill
     */
    
    public void applyTree(AppTreeNode base)
    {
        // The manager is always obtained with argument 0.
        DataAccessManager agent = DataAccessManager.getInstance(0);
        agent.loadExternalTree(base);
    }
    
    /**
     * Builds the specification Excel report.
     * @param excelReportFile the report file
     * @param options the export options
     * @param caption the localization
     * @param revision_name the revision whose specifications are exported
     * @return the report file
     */
    
    public File exportSpecificationReport(File excelReportFile, ExcelExportOptions options, CLocalization caption, String revision_name)
    {
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getSpecificationExcelReport()...");
        
        String sort_clause_specification = "ORDER BY folder_id, specification_name";
        
        if (AppContext.specificationSortMode == 1) sort_clause_specification = "ORDER BY folder_id, specification_id";
        
        // get the list of folders (in spec. tree)
        
        String sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "4");
        HashMap node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        HashMap folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_specification);
        HashMap sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their attributes
        
        sql = "SELECT table_spec.specification_id, specification_name, status, priority, coverage, locked FROM table_spec, table_spec_data, table_spec_data_tag WHERE 1=1 #condition_current_revision_spec#";
        sql = sql.replaceAll("#condition_current_revision_spec#", RevisionCondition.forSpecification(revision_name));
        HashMap node_list = loadDescriptorMap((short) 1034, sql);
        
        // Like the requirement export, this takes the revision from revision_name and leaves the
        // AppContext trees and event suppression untouched.
        return ExcelReportWriter.writeSpecificationReport(excelReportFile, options, caption, revision_name, node_folders, folder_links, sub_node_links, node_list);
    }// end exportSpecificationReport
    
    /**
     * Refreshes the specification tree in the main thread.
     */
    
    public void refreshSpecTree()
    {
        this.loadSpecTree(false);
    }
    
    /** Rebuilds the specification tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadSpecTree(boolean suppress)
    {
        if (!suppress) if (AppContext.eventSuppressionEnabled) EventSuppressor.setSuppressed(true);
        HashMap node_folders, folder_links, sub_node_links, node_list;
        HashMap link;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "calling getSpecTree()...");
        
        AppContext.specNodeIndex = new Hashtable();
        AppContext.specFolderIndex = new Hashtable();
        
        // create specification tree root node
        
        AppContext.specRoot = new AppTreeNode(new ReleaseNodeData((short) 1, 5, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 5, AppContext.specRoot);
        
        String sort_clause_specification = "ORDER BY folder_id, specification_name";
        
        if (AppContext.specificationSortMode == 1) sort_clause_specification = "ORDER BY folder_id, specification_id";
        
        CTraceUtils.trace((short) 4, AppContext.traceConfig, true, "[thread utils  ]  ", "getting spec tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the list of folders (in spec. tree)
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "4");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_specification);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their attributes
        
        sql = "SELECT table_spec.specification_id, specification_name, status, priority, coverage, locked FROM table_spec, table_spec_data, table_spec_data_tag WHERE 1=1 #condition_current_revision_spec#";
        sql = sql.replaceAll("#condition_current_revision_spec#", RevisionCondition.forSpecification("" + AppContext.currentRevision));
        node_list = loadDescriptorMap((short) 1034, sql);
        
        // get connections to test
        
        sql = "SELECT DISTINCT specification_id, test_id FROM table_spec_test, table_spec_test_tag WHERE 1=1 #condition_current_link_spec_test# ORDER BY specification_id, test_id";
        sql = sql.replaceAll("#condition_current_link_spec_test#", RevisionCondition.forSpecificationTestLink("" + AppContext.currentRevision));
        // Unlike the requirement link queries, this one has no conn_index filter, so
        // specification-to-test links are read whatever their conn_index.
        link = loadDescriptorMap((short) 1002, sql);
        
        // build specification tree
        
        this.addSpecificationTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.specRoot);
        if (AppContext.eventSuppressionEnabled) EventSuppressor.setSuppressed(false);
    }
    
    /** Reloads the project tree.
     *
     * @param refresh first flag passed on to the project tree load
     * @param force second flag passed on to the project tree load
     */
    
    public void refreshTrees(boolean refresh, boolean force)
    {
        // The third argument to loadProjectTree is always false here; the other two are passed
        // through unchanged.
        this.loadProjectTree(refresh, force, false);
    }

}
