/*
 * Shows the results of a set of tests: a summary label and a pie chart counting them by result
 * status, above a tree in which the tested items are checked, selected and carry their coverage
 * results. The constructor reduces each item's coverage stats to one status and builds the summary
 * through refreshSummary. It then loads the tree and maps each result key to a node of type 5. A
 * result whose key has no node still counts in the summary but does not appear in the tree.
 */
package acme;

import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xcommon.CCoverageStats;
import com.zenrano.xcommon.CStyleUtils;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

public class TestResultsPanel extends BasePanel implements TreeHolder {

    protected ObjectTreeController treeController;
    private boolean showingOnlySelected = false;
    JLabel summaryLabel;
    /**
     * Set by refreshSummary; it stays null if counting fails before that call, and then no chart
     * is added.
     */
    ChartPanel chartPanel;

    public TestResultsPanel(
          BaseDialogPanel parentDialog, String title, AppTreeNode treeTableNode, Hashtable nodesById, Hashtable nodesByKey,
          Hashtable results) {
        super(parentDialog);

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[disp spec ro  ]  ",
                          "disp panel list constructed");

        // piechart creation
        int nbSuccess = 0;
        int nbFailure = 0;
        int nbNotTested = 0;
        int nbNotTestable = 0;
        int nbPartiallyTested = 0;
        int nbUnknown = 0;
        try {
            int nodeId;
            Integer nodeIdInt;
            CCoverageStats coverage;
            int testResult;

            for (Enumeration enumeration = results.keys(); enumeration.hasMoreElements(); ) {
                nodeIdInt = (Integer) enumeration.nextElement();
                nodeId = nodeIdInt.intValue();
                coverage = (CCoverageStats) results.get(nodeIdInt);
                // The reduction of testcase coverage to one test result also depends on the user's
                // preference on whether not-executable testcases are significant.
                testResult = CLauncherUtils.testcasesResultsToTestResult(coverage, AppContext.userPreferences.notExecutableSignificantResultInTestcases);
                // Codes 2, 1, 0 and 4 are failure, success, not tested and not testable; any other
                // code counts as partially tested, so an unexpected value still lands in a slice.
                switch (testResult) {
                    case 2:
                        nbFailure++;
                        break;
                    case 1:
                        nbSuccess++;
                        break;
                    case 0:
                        nbNotTested++;
                        break;
                    case 4:
                        nbNotTestable++;
                        break;
                    default:
                        nbPartiallyTested++;
                        break;
                }
            }
            refreshSummary(nbSuccess, nbUnknown, nbFailure, nbNotTested, nbNotTestable, nbPartiallyTested);
        } catch (Exception e2) {
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[disp test res ]  ",
                              "exception retrieving data from the hashtable to feed the piechart: " + e2);
            e2.printStackTrace();
        }
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 4));
        if (chartPanel != null) {
            topPanel.add(chartPanel);
        }
        topPanel.add(summaryLabel);
        topPanel.add(Box.createHorizontalGlue());


        // tree creation
        treeController = new ObjectTreeController(this);
        treeController.setShowResults(true);
        treeController.loadTree(
              (short) 7,
              treeTableNode,
              nodesById,
              nodesByKey);

        // nodeResults is keyed by tree node rather than by item id, so setNodeResults receives
        // results only for items present in the tree; those same nodes are then checked with state
        // 2.
        Hashtable nodeResults = new Hashtable();
        Vector nodesToCheck = new Vector();
        Integer itemId;
        String nodeKey;
        AppTreeNode node;
        for (Enumeration enumeration = results.keys(); enumeration.hasMoreElements(); ) {
            itemId = (Integer) enumeration.nextElement();
            nodeKey = FactNodeData.buildKey((short) 5, itemId.intValue());
            node = (AppTreeNode) treeController.getNodesById().get(nodeKey);
            if (node != null) {
                nodeResults.put(node, results.get(itemId));
                nodesToCheck.add(node);
            }
        }
        treeController.setNodeResults(nodeResults);
        treeController.setNodesState(nodesToCheck, (short) 2);

        // selecting all the checked nodes
        treeController.getButtons().getSelectBox().setSelected(true);
        SelectionUtils.applySelection(this, treeController.getButtons().getSelectBox());
        // The tree is expanded from the root only when fewer nodes are checked than the user's
        // auto-expand limit; larger result sets are not expanded.
        if (nodesToCheck.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
            treeController.expandFromRoot();
        }

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(AppContext.panelBorder);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(treeController.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Builds the summary label and the pie chart from the numbers of tests by status of their result.
     */
    private void refreshSummary(
          int nbSuccess, int nbUnknown, int nbFailure, int nbNotTested, int nbNotTestable, int nbPartiallyTested) {
        // With the preference set, not-testable items are left out of the total, so they do not
        // lower the percentage. For example, 3 successes, 1 failure and 2 not testable give a
        // total of 4 and 75%; without the preference the total is 6 and the percentage 50%.
        int nbTotal = 0;

        if (AppContext.userPreferences != null && AppContext.userPreferences.doesIgnoreNotExecutableInProgressAndQuality()) {
            nbTotal = nbSuccess + nbFailure + nbNotTested + nbPartiallyTested;
        } else {
            nbTotal = nbSuccess + nbFailure + nbNotTested + nbNotTestable + nbPartiallyTested;
        }
        // The percentage is computed in floating point and then rounded: 2 successes out of 3 gives
        // 67. A zero total yields 0 instead of dividing by zero.
        int nbPercentOKTests = nbTotal > 0 ? Math.round(100f * nbSuccess / nbTotal) : 0;
        StringBuffer text = new StringBuffer();
        // The CSS is scaled with the display scale and the user's font size before it goes into
        // the label's HTML head.
        text.append("<html><head>" +
                    CStyleUtils.scaleCss(
                          AppContext.scale, AppContext.userPreferences.fontSize,
                          "   <style TYPE=\"text/css\">\n" +
                          "      BODY {background: #ffffff; color: black; font-size:11pt; font-family: sans-serif;}\n" +
                          "      .highlight_green     {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                          "      .highlight_red       {font-weight:bold; font-size:16pt; color:#C71D15}\n" +
                          "      .highlight_blue      {font-weight:bold; font-size:16pt; color:#148AC8}\n" +
                          "      .highlight_orange    {font-weight:bold; font-size:16pt; color:#C66516}\n" +
                          "      .highlight_grey      {font-weight:bold; font-size:16pt; color:#62727A}\n" +
                          "      .highlight_lightgrey {font-weight:bold; font-size:16pt; color:#8B9BA3}\n" +
                          "      .highlight_yellow    {font-weight:bold; font-size:16pt; color:#E8CA00}\n" +
                          "   </style>\n") +
                    "</head><body>\n");
        // The dialog's type chooses the opening sentence: a TestsNodeType dialog gets one wording,
        // and any other dialog gets the variant whose key ends in _no_sut.
        if (dialog instanceof TestsNodeType) {
            text.append(AppContext.terms.getTerm("label.Test_or_testcase_results_information",
                     "element.the_tests") +
                        " ");
        } else {
            text.append(AppContext.terms.getTerm("label.Test_or_testcase_results_information_no_sut",
                     "element.the_tests") +
                        " ");
        }

        // The term's arguments come in this order: successes, the fixed for_future_quality key,
        // failures, not tested, not testable, partially tested, then the element name; they must
        // match the order of the term's placeholders.
        text.append(AppContext.terms.getTerm("label.Requirement_or_specification_results_information", "" + nbSuccess,
                                          "for_future_quality", "" + nbFailure, "" + nbNotTested,
                                          "" + nbNotTestable, "" + nbPartiallyTested,
                                          "element.specifications") +
                        "<br/>");
        text.append("" +
                    AppContext.terms.getTerm("label.Test_or_testcase_or_step_results_success_percentage",
                               "" + nbPercentOKTests, "element.specifications") + "<br/>");
        text.append("</body></html>");
        summaryLabel = new JLabel(text.toString());
        // top, left, bottom, right
        summaryLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 8, 0));
        summaryLabel.setFont(AppContext.labelFont);
        summaryLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        // definition of the model for the piechart
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        strBuffer.append("<chart>");
        // Each slice's name is a term key and its value a count. The not-testable slice is always
        // included, even when the total above leaves it out. The parsed document's first child,
        // the chart element, is what ChartFactory receives.
        strBuffer.append("   <slice name=\"label.Success\"          value=\"" + nbSuccess + "\"/>");
        strBuffer.append("   <slice name=\"label.Failure\"          value=\"" + nbFailure + "\"/>");
        strBuffer.append("   <slice name=\"label.Not_tested\"       value=\"" + nbNotTested + "\"/>");
        strBuffer.append("   <slice name=\"label.Not_testable\"     value=\"" + nbNotTestable + "\"/>");
        strBuffer.append("   <slice name=\"label.Partially_tested\" value=\"" + nbPartiallyTested + "\"/>");
        strBuffer.append("</chart>");
        chartPanel = ChartFactory.createChart(null, (CXmlDocumentFactory.createXMLDoc(strBuffer.toString())).getFirstChild(),
                                    (short) 0, true, null, null, false, "", false, false);
        // The size is 270 by 170 scaled by AppContext.scale, so a scale of 1.5 gives 405 by 255;
        // the int cast drops any fraction.
        ChartFactory.setChartSize(chartPanel, (int) (270 * AppContext.scale), (int) (170 * AppContext.scale));

    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        return showingOnlySelected;
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return treeController;
    }

    @Override
    public void setSelectedColumns(Vector selectedColumnsPropertyNames) {

    }

    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[disp spec ro  ]  ",
                          "setting showing only selected nodes to " + showingOnlySelectedNodes + "...");
        this.showingOnlySelected = showingOnlySelectedNodes;
    }

    /**
     * @return Returns the chartPanel.
     */
    public ChartPanel getChartPanel() {
        return chartPanel;
    }
}
