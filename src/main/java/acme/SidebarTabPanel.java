/*
 * Builds a left-side tabbed panel with one checkbox tree per kind of element and, on submit,
 * stores the checked nodes under the edited display group's root node. The constructor copies each
 * shared tree root from AppContext, indexes it, and wraps it in a SidebarTreePanel tab.
 * Requirement and defect tabs exist only when their setting is 1 or 2, and hasRequirements and
 * hasDefects guard every later use of them. collectItems turns the checkbox state into three lists
 * that submit inserts; submit then ticks each tab's select box, passes it to
 * Actions.toggleSelectedNodesFilter, and reloads the main frame's trees. The selected tab index
 * persists in AppContext.selectedSidebarTab.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.ui.CSideBarTabbedPaneUI;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class SidebarTabPanel extends AbstractResultsPanel implements TreeContainer, ChangeListener {
        /**
         * Created in the constructor and returned by getButtonBar, but placed in the panel only
         * when selectSuts is not null.
         */
        private ControlBar buttonBar;
        protected DefaultTreeFactory treeFactory;
        /**
         * Written and read only by the two TreeContainer accessors below.
         */
        private boolean showingOnlySelectedNodes = false;
        
        /**
         * The three lists that collectItems rebuilds on each call; submit and the three item
         * getters read them right after that call.
         */
        private Vector items;
        private Vector secondaryItems;
        private Vector thirdItems;
        
        /**
         * One tree panel per tab. requirementsSidebar and defectsSidebar stay null when
         * hasRequirements or hasDefects is false, so any use of them needs that check.
         */
        SidebarTreePanel sutsSidebar;
        SidebarTreePanel requirementsSidebar;
        SidebarTreePanel specificationsSidebar;
        SidebarTreePanel testsSidebar;
        SidebarTreePanel campaignsSidebar;
        SidebarTreePanel defectsSidebar;
        SidebarTreePanel projectsSidebar;
        SidebarTreePanel usersSidebar;
        SidebarTreePanel assetsSidebar;
        SidebarTreePanel agentsSidebar;
        SidebarTreePanel documentsSidebar;
        SidebarTreePanel sqlReportsSidebar;

        /**
         * The three select nodes are forwarded to the tree panels. selectSuts goes to all of them,
         * selectSpecification to the suts, users and assets panels, and selectRequirement to the
         * tests panel. A non-null selectSuts also adds the button bar to the layout.
         */
        public SidebarTabPanel(
            CampaignSessionContext sessionContext,
            String context,
            Node selectSuts,
            Node selectSpecification,
            Node selectRequirement)
        {
            super(sessionContext);
            CTraceUtils.trace((short)4, AppContext.traceLevel, true,"[disp grp acc  ]  ","disp panel list constructed");

            // The bar gets this panel as its second argument and is built even when it will not be
            // shown.
            ControlBar panel_buttons = new ControlBar(0L + 2L, this);
            buttonBar = panel_buttons;

            // Every tree follows the same three steps: copy the AppContext root with its tree kind
            // number, create two empty tables, and let indexNodes fill them by id and by label
            // from the copy.
            AppTreeNode rootNode_suts = FactTreeBase.copyTree((short)2, AppContext.sutTreeRoot);
            Hashtable hashtable_suts_byid = new Hashtable();
            Hashtable hashtable_suts_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_suts, hashtable_suts_byid, hashtable_suts_bylabel);

            AppTreeNode rootNode_requirements = null;
            Hashtable hashtable_requirements_byid = null;
            Hashtable hashtable_requirements_bylabel = null;
            // Only the first entry of requirementConnectorTypes is checked. For any value other
            // than 1 or 2, the root and tables stay null and hasRequirements stays false, so no
            // requirements tab is built.
            if(AppContext.requirementConnectorTypes[0] == 1 || AppContext.requirementConnectorTypes[0] == 2)
            {
                hasRequirements = true;
                rootNode_requirements = FactTreeBase.copyTree((short)4, AppContext.requirementRoot);
                hashtable_requirements_byid = new Hashtable();
                hashtable_requirements_bylabel = new Hashtable();
                FactTreeBase.indexNodes(rootNode_requirements, hashtable_requirements_byid, hashtable_requirements_bylabel);
            }

            AppTreeNode rootNode_specifications = FactTreeBase.copyTree((short)5, AppContext.specRoot);
            Hashtable hashtable_specifications_byid = new Hashtable();
            Hashtable hashtable_specifications_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_specifications, hashtable_specifications_byid, hashtable_specifications_bylabel);

            AppTreeNode rootNode_tests = FactTreeBase.copyTree((short)7, AppContext.testTreeRoot);
            Hashtable hashtable_tests_byid = new Hashtable();
            Hashtable hashtable_tests_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_tests, hashtable_tests_byid, hashtable_tests_bylabel);

            AppTreeNode rootNode_campaigns = FactTreeBase.copyTree((short)8, AppContext.campaignTreeRoot);
            Hashtable hashtable_campaigns_byid = new Hashtable();
            Hashtable hashtable_campaigns_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_campaigns, hashtable_campaigns_byid, hashtable_campaigns_bylabel);

            AppTreeNode rootNode_defects = null;
            Hashtable hashtable_defects_byid = null;
            Hashtable hashtable_defects_bylabel = null;
            // Same rule as for requirements, with bugTrackingType[0] deciding hasDefects.
            if(AppContext.bugTrackingType[0] == 1 || AppContext.bugTrackingType[0] == 2)
            {
                hasDefects = true;
                rootNode_defects = FactTreeBase.copyTree((short)9, AppContext.defectTreeRoot);
                hashtable_defects_byid = new Hashtable();
                hashtable_defects_bylabel = new Hashtable();
                FactTreeBase.indexNodes(rootNode_defects, hashtable_defects_byid, hashtable_defects_bylabel);
            }

            AppTreeNode rootNode_projects = FactTreeBase.copyTree((short)6, AppContext.projectTreeRoot);
            Hashtable hashtable_projects_byid = new Hashtable();
            Hashtable hashtable_projects_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_projects, hashtable_projects_byid, hashtable_projects_bylabel);

            AppTreeNode rootNode_users = FactTreeBase.copyTree((short)1, AppContext.userTreeRoot);
            Hashtable hashtable_users_byid = new Hashtable();
            Hashtable hashtable_users_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_users, hashtable_users_byid, hashtable_users_bylabel);

            AppTreeNode rootNode_assets = FactTreeBase.copyTree((short)12, AppContext.assetRoot);
            Hashtable hashtable_assets_byid = new Hashtable();
            Hashtable hashtable_assets_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_assets, hashtable_assets_byid, hashtable_assets_bylabel);

            AppTreeNode rootNode_agents = FactTreeBase.copyTree((short)3, AppContext.agentRoot);
            Hashtable hashtable_agents_byid = new Hashtable();
            Hashtable hashtable_agents_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_agents, hashtable_agents_byid, hashtable_agents_bylabel);

            AppTreeNode rootNode_documents = FactTreeBase.copyTree((short)10, AppContext.documentRoot);
            Hashtable hashtable_documents_byid = new Hashtable();
            Hashtable hashtable_documents_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_documents, hashtable_documents_byid, hashtable_documents_bylabel);

            AppTreeNode rootNode_sqlreports = FactTreeBase.copyTree((short)11, AppContext.sqlReportRoot);
            Hashtable hashtable_sqlreports_byid = new Hashtable();
            Hashtable hashtable_sqlreports_bylabel = new Hashtable();
            FactTreeBase.indexNodes(rootNode_sqlreports, hashtable_sqlreports_byid, hashtable_sqlreports_bylabel);

            // Tabs sit on the left with the sidebar UI and its border removed. SCROLL_TAB_LAYOUT
            // keeps the tabs in one scrolling run instead of wrapping them into rows.
            CSideBarTabbedPaneUI tabbedPaneUI = new CSideBarTabbedPaneUI(new Vector(), AppContext.sidebarTabSettings);
            JTabbedPane sidebar_tabbedpane = new JTabbedPane(JTabbedPane.LEFT);
            sidebar_tabbedpane.setUI(tabbedPaneUI);
            tabbedPaneUI.removeBorderAroundTabbedPane();
            sidebar_tabbedpane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // Each addTab passes a null title and the localized term as the tooltip, so the tab
            // shows only its icon. Tab order is fixed as written, but indices shift with the
            // optional tabs: with neither requirements nor defects, the tests tab is index 2
            // instead of 3.
            sutsSidebar = new SidebarTreePanel(getContext(), (short)2, null, rootNode_suts, hashtable_suts_byid, hashtable_suts_bylabel, selectSuts, selectSpecification, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("SUT_SIDEBAR"), sutsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Suts"));

            if(hasRequirements)
            {
                requirementsSidebar = new SidebarTreePanel(getContext(), (short)4, null, rootNode_requirements, hashtable_requirements_byid, hashtable_requirements_bylabel, selectSuts, null, false);
                sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("REQUIREMENT_SIDEBAR"), requirementsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Requirements"));
            }

            specificationsSidebar = new SidebarTreePanel(getContext(), (short)5, null, rootNode_specifications, hashtable_specifications_byid, hashtable_specifications_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("SPECIFICATION_SIDEBAR"), specificationsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Specifications"));

            testsSidebar = new SidebarTreePanel(getContext(), (short)7, null, rootNode_tests, hashtable_tests_byid, hashtable_tests_bylabel, selectSuts, selectRequirement, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("TEST_SIDEBAR"), testsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Tests"));

            campaignsSidebar = new SidebarTreePanel(getContext(), (short)8, null, rootNode_campaigns, hashtable_campaigns_byid, hashtable_campaigns_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("CAMPAIGN_SIDEBAR"), campaignsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Campaigns"));

            if(hasDefects)
            {
                defectsSidebar = new SidebarTreePanel(getContext(), (short)9, null, rootNode_defects, hashtable_defects_byid, hashtable_defects_bylabel, selectSuts, null, false);
                sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("DEFECT_SIDEBAR"), defectsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Defects"));
            }

            projectsSidebar = new SidebarTreePanel(getContext(), (short)6, null, rootNode_projects, hashtable_projects_byid, hashtable_projects_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("PROJECT_SIDEBAR"), projectsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Projects"));

            usersSidebar = new SidebarTreePanel(getContext(), (short)1, null, rootNode_users, hashtable_users_byid, hashtable_users_bylabel, selectSuts, selectSpecification, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("USER_SIDEBAR"), usersSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Users"));

            assetsSidebar = new SidebarTreePanel(getContext(), (short)12, null, rootNode_assets, hashtable_assets_byid, hashtable_assets_bylabel, selectSuts, selectSpecification, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("ASSET_SIDEBAR"), assetsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Assets"));

            agentsSidebar = new SidebarTreePanel(getContext(), (short)3, null, rootNode_agents, hashtable_agents_byid, hashtable_agents_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("AGENT_SIDEBAR"), agentsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Agents"));

            documentsSidebar = new SidebarTreePanel(getContext(), (short)10, null, rootNode_documents, hashtable_documents_byid, hashtable_documents_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("DOCUMENT_SIDEBAR"), documentsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Documents"));

            sqlReportsSidebar = new SidebarTreePanel(getContext(), (short)11, null, rootNode_sqlreports, hashtable_sqlreports_byid, hashtable_sqlreports_bylabel, selectSuts, null, false);
            sidebar_tabbedpane.addTab(null, ImageLoader.getIcon("SQLREPORT_SIDEBAR"), sqlReportsSidebar.getPanel(), AppContext.terms.getTerm("element._tree", "element.Sql_reports"));


            // mainPanel is inherited; the tabbed pane fills its center.
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(IConstantsStyle.COLOR_SIDEBAR_BACKGROUND);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

            mainPanel.add(sidebar_tabbedpane, BorderLayout.CENTER);
            if(selectSuts != null)
            {
               mainPanel.add(panel_buttons.getButtonPanel(), BorderLayout.SOUTH);
            }

            // The listener is attached before the stored index is restored, so a restore that
            // changes the selection fires stateChanged and writes the same index back.
            sidebar_tabbedpane.addChangeListener(this);

            // The stored index can be out of range when the optional tabs differ from the last
            // panel, e.g. index 11 with only 10 tabs. setSelectedIndex then throws
            // IndexOutOfBoundsException and the first tab stays selected.
            try
            {
               sidebar_tabbedpane.setSelectedIndex(AppContext.selectedSidebarTab);
            }
            catch(Exception e)
            {
                //selects the first tab
            }

        }

    @Override
    public boolean getShowingOnlySelectedNodes()
        {
            return showingOnlySelectedNodes;
        }

        @Override
        public FactTreeBase getTreeFactory()
        {
            return treeFactory;
        }
        @Override
        public void setSelectedColumns(Vector selectedColumns)
        {

        }

        @Override
        public ControlBar getButtonBar()
        {
            return buttonBar;
        }
        
        @Override
        public void setShowingOnlySelectedNodes(boolean asked)
        {
            CTraceUtils.trace((short)3, AppContext.traceLevel, true,"[disp grp acc  ]  ","setting showing only selected nodes to " + asked + "...");
            showingOnlySelectedNodes = asked;
        }

        /**
         * Runs in a fixed order: collect, three inserts, event, filters, reloads. Each insert must
         * report as many stored entries as its list holds. On the first shortfall submit returns
         * at once, so no event is written, nothing is reloaded, and inserts already done are not
         * undone here. For example, five items with insertItems returning 4 stops before the
         * secondary insert.
         */
        @Override
        public void submit()
        {
            CTraceUtils.trace((short)3, AppContext.traceLevel, true,"[disp grp acc  ]  ","submit pressed");

            // Collect the selected nodes of all elements

            collectItems();
            
            //obtain the display group id
            String displayGroupRootNodeId_postupdate = "" + ((FactNodeData)this.editedNode.getTreeTableNode().getUserObject()).getId();

            // The display group id is the edited node's FactNodeData id turned into a string.
            // editedNode comes from the superclass and must be set before submit runs.
            if(DataAccessFacade.getInstance().insertItems(items, displayGroupRootNodeId_postupdate) != items.size())
            {
                    return;
            }
            if(DataAccessFacade.getInstance().insertSecondaryItems(secondaryItems, displayGroupRootNodeId_postupdate) != secondaryItems.size())
            {
                    return;
            }
            if(DataAccessFacade.getInstance().insertThirdItems(thirdItems, displayGroupRootNodeId_postupdate) != thirdItems.size())
            {
                    return;
            }

            // The event gets a timestamp from a timezone-aware calendar and the current user id;
            // the two code strings are passed as given.
            Calendar now = CCalendarUtils.getTimezonedInstance();
            DataAccessFacade.eventWriter().addEvent("33", displayGroupRootNodeId_postupdate, CCalendarUtils.calendarToString(now),
                                                                   "" + AppContext.currentUserId, "26", "");

            // Reload selected nodes of all trees

            sutsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            // The line above ticks the suts select box, so toggleSelectedNodesFilter receives it
            // checked. The same pair repeats for every tab, with the optional tabs behind their
            // flags because their panels may be null.
            Actions.toggleSelectedNodesFilter(sutsSidebar, sutsSidebar.getTreeFactory().getButtons().getSelectBox());
            if(hasRequirements)
            {
                requirementsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
                Actions.toggleSelectedNodesFilter(requirementsSidebar, requirementsSidebar.getTreeFactory().getButtons().getSelectBox());
            }
            specificationsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(specificationsSidebar, specificationsSidebar.getTreeFactory().getButtons().getSelectBox());
            testsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(testsSidebar, testsSidebar.getTreeFactory().getButtons().getSelectBox());
            campaignsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(campaignsSidebar, campaignsSidebar.getTreeFactory().getButtons().getSelectBox());
            if(hasDefects)
            {
                defectsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
                Actions.toggleSelectedNodesFilter(defectsSidebar, defectsSidebar.getTreeFactory().getButtons().getSelectBox());
            }
            projectsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(projectsSidebar, projectsSidebar.getTreeFactory().getButtons().getSelectBox());
            usersSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(usersSidebar, usersSidebar.getTreeFactory().getButtons().getSelectBox());
            assetsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(assetsSidebar, assetsSidebar.getTreeFactory().getButtons().getSelectBox());
            agentsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(agentsSidebar, agentsSidebar.getTreeFactory().getButtons().getSelectBox());
            
            documentsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(documentsSidebar, documentsSidebar.getTreeFactory().getButtons().getSelectBox());

            sqlReportsSidebar.getTreeFactory().getButtons().getSelectBox().setSelected(true);
            Actions.toggleSelectedNodesFilter(sqlReportsSidebar, sqlReportsSidebar.getTreeFactory().getButtons().getSelectBox());

            // Reload the trees of the user interface

            AppContext.mainFrame.reloadSutTree();
            // The main frame's own trees are reloaded in tab order, again skipping requirements
            // and defects when they are absent.
            if(hasRequirements) AppContext.mainFrame.reloadRequirementTree();
            AppContext.mainFrame.reloadSpecificationTree();
            AppContext.mainFrame.reloadTestTree();
            AppContext.mainFrame.reloadCampaignTree();
            if(hasDefects) AppContext.mainFrame.reloadDefectTree();
            AppContext.mainFrame.reloadProjectTree();
            AppContext.mainFrame.reloadUserTree();
            AppContext.mainFrame.reloadAssetTree();
            AppContext.mainFrame.reloadAgentTree();
            AppContext.mainFrame.reloadDocumentTree();
            AppContext.mainFrame.reloadSqlReportTree();
             
        }

        /**
         * Rebuilds all three lists from the current checkboxes each time it runs, replacing the
         * previous vectors. Primary items are the nodes checked for value 3 in every tab, kept in
         * tab order and not deduplicated. The secondary and third lists go through
         * removeDuplicates.
         */
        private void collectItems()
        {
            // Collect the selected nodes of all elements

            Vector suts_postupdate = sutsSidebar.getTreeFactory().getCheckedNodes((short)3);
            // The optional lists stay null when their flag is false. The addAll calls below test
            // the same flag because Vector.addAll throws NullPointerException on a null
            // collection.
            Vector requirements_postupdate = null;
            if(hasRequirements) requirements_postupdate = requirementsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector specifications_postupdate = specificationsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector tests_postupdate = testsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector campaigns_postupdate = campaignsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector defects_postupdate = null;
            if(hasDefects) defects_postupdate = defectsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector projects_postupdate = projectsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector users_postupdate = usersSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector assets_postupdate = assetsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector agents_postupdate = agentsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector documents_postupdate = documentsSidebar.getTreeFactory().getCheckedNodes((short)3);
            Vector sqlreports_postupdate = sqlReportsSidebar.getTreeFactory().getCheckedNodes((short)3);

            // Create the list of both primary and secondaries nodes to add to the display group

            items = new Vector();
            // Entries follow tab order, so suts nodes come first and sql report nodes last.
            items.addAll(suts_postupdate);
            if(hasRequirements) items.addAll(requirements_postupdate);
            items.addAll(specifications_postupdate);
            items.addAll(tests_postupdate);
            items.addAll(campaigns_postupdate);
            if(hasDefects) items.addAll(defects_postupdate);
            items.addAll(projects_postupdate);
            items.addAll(users_postupdate);
            items.addAll(assets_postupdate);
            items.addAll(agents_postupdate);
            items.addAll(documents_postupdate);
            items.addAll(sqlreports_postupdate);

            // Collect the selected type nodes of the users and suts trees

            Vector usertypes_postupdate = usersSidebar.getTreeFactory().getCheckedNodes((short)13);
            // Secondary items draw only on the users and suts trees. They take each tree's nodes
            // checked for value 13, plus what collectCheckedNodes gathers from each root for the
            // values 13 and 3.
            Vector suttypes_postupdate = sutsSidebar.getTreeFactory().getCheckedNodes((short)13);
            Vector usersecondartypenodes_postupdate = usersSidebar.getTreeFactory().collectCheckedNodes(usersSidebar.getTreeFactory().getRoot(), (short)13, (short)3);
            Vector sutsecondarytypenodes_postupdate = sutsSidebar.getTreeFactory().collectCheckedNodes(sutsSidebar.getTreeFactory().getRoot(), (short)13, (short)3);

            // Create the list of both primary and secondary nodes to add to the display group

            secondaryItems = new Vector();
            secondaryItems.addAll(usertypes_postupdate);
            secondaryItems.addAll(suttypes_postupdate);
            secondaryItems.addAll(usersecondartypenodes_postupdate);
            secondaryItems.addAll(sutsecondarytypenodes_postupdate);
            // secondaryItems is replaced by the vector CUtils.removeDuplicates returns before
            // submit inserts it.
            secondaryItems = CUtils.removeDuplicates(secondaryItems);
            
            // Collect the selected nodes of the secondary nodes of the test trees
            Vector testsecondartysutnodes_postupdate = testsSidebar.getTreeFactory().getCheckedNodes((short)2);
            // Third items come only from the tests tree. They take its nodes checked for value 2
            // and what collectCheckedNodes gathers from its root for 2 and 3, and that list is
            // then replaced by removeDuplicates' result.
            Vector testsecondartyrequirementnodes_postupdate = testsSidebar.getTreeFactory().collectCheckedNodes(testsSidebar.getTreeFactory().getRoot(), (short)2, (short)3);
            
            //Create the list of tertiary nodes to add to the display group
            thirdItems = new Vector();
            thirdItems.addAll(testsecondartysutnodes_postupdate);
            thirdItems.addAll(testsecondartyrequirementnodes_postupdate);
            thirdItems = CUtils.removeDuplicates(thirdItems);

        }
        
        /**
         * Each of the three getters calls collectItems first, so its list matches the checkboxes
         * at call time and the other two lists are rebuilt as well.
         */
        public Vector getItems()
        {
            collectItems();
            return items;
        }
        
        public Vector getSecondaryItems()
        {
            collectItems();
            return secondaryItems;
        }
        
        public Vector getThirdItems()
        {
            collectItems();
            return thirdItems;
        }
        
    public SidebarTreePanel getSutsSidebar()
    {
        return sutsSidebar;
    }
    
    /**
     * Null when hasRequirements is false. getDefectsSidebar and getDefectsSidebarAlias likewise
     * return null when hasDefects is false.
     */
    public SidebarTreePanel getRequirementsSidebar()
    {
        return requirementsSidebar;
    }
    
    public SidebarTreePanel getSpecificationsSidebar()
    {
        return specificationsSidebar;
    }
    
    public SidebarTreePanel getTestsSidebar()
    {
        return testsSidebar;
    }
    
    public SidebarTreePanel getCampaignsSidebar()
    {
        return campaignsSidebar;
    }
    
    public SidebarTreePanel getDefectsSidebar()
    {
        return defectsSidebar;
    }
    
    public SidebarTreePanel getProjectsSidebar()
    {
        return projectsSidebar;
    }
    
    public SidebarTreePanel getUsersSidebar()
    {
        return usersSidebar;
    }
    
    public SidebarTreePanel getAgentsSidebar()
    {
        return agentsSidebar;
    }
    
    public SidebarTreePanel getDocumentsSidebar()
    {
        return documentsSidebar;
    }
    
    /**
     * Returns the same panel as getDefectsSidebar.
     */
    public SidebarTreePanel getDefectsSidebarAlias()
    {
        return defectsSidebar;
    }
    
        /**
         * Set only in the constructor. Field initializers run right after super() and before the
         * rest of the constructor body, so these false defaults never overwrite the true values
         * assigned there.
         */
        boolean hasRequirements = false;
        boolean hasDefects = false;
        
    /**
     * Saves the newly selected tab index globally so the next SidebarTabPanel reopens on it.
     * JTabbedPane reports -1 when no tab is selected.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        AppContext.selectedSidebarTab = pane.getSelectedIndex();
    }

}
