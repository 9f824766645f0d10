/*
 * Builds a Swing view of one report track: a header with a title label above a FilterTabsHost
 * toolbar, and below it a column of chart rows assembled from a DOM node list. The constructor
 * stores the identifying values and takes the FactNodeData user object from the session's tree
 * table node. It then builds the toolbar from a 25-slot filter array and two feature switches and,
 * when the session context is not null, hands the node list to buildChartsPanel, whose result
 * fills the center of a fresh mainPanel. buildChartsPanel turns new_line nodes into row breaks and
 * chart nodes into components fetched from the inherited reportData, picking the getter by report
 * type, chart id and, for many ids, treeNode.getType(). treeNode and reportData are the state both
 * methods share, so treeNode has to be assigned before the layout is built. After construction
 * only position can change, and changing it rebuilds nothing.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel showing one track of a report: a title, a filter toolbar and rows of charts laid out from
 * a DOM node list. Each chart is chosen by reportType and the id of its chart node. It is read
 * from the inherited reportData field, cast to the class implied by the tree node's getType().
 */
public class TrackReportPanel extends AbstractResultsPanel {
   /**
    * Set once from the context argument and read only by getReportContext; neither the
    * constructor's layout steps nor buildChartsPanel consult it.
    */
   private final ReportContext reportContext;
   /**
    * Holds the constructor's report type for the object's lifetime, but no method in this class
    * reads the field. buildChartsPanel branches on its own parameter, which the constructor fills
    * from its argument of the same name.
    */
   private final short reportType;
   /**
    * Identifies the track to callers through getTrackId; none of the layout code reads it.
    */
   private final int trackId;
   /**
    * The same string is shown in the header label and returned by getTitle, and because the field
    * is final the returned value never changes after construction.
    */
   private final String title;
   /**
    * The only constructor value that can change afterwards, through setPosition.
    */
   private int position;
   /**
    * Assigned once, in the constructor, from the tree table node's user object. Its getType()
    * decides which reportData class each chart case casts to.
    */
   private FactNodeData treeNode = null;
   /**
    * Created once in the constructor, before the header panel that embeds its getPanel() result,
    * and returned as the same instance by every getToolbar call.
    */
   private final FilterTabsHost toolbar;
   /**
    * minSize and maxSize share 1.0F and 300 and differ only in the last argument: 0 here,
    * Integer.MAX_VALUE (2147483647) in maxSize. Both are applied to mainPanel at the end of the
    * constructor, after its content is added.
    */
   Dimension minSize = new CDimension(1.0F, 300, 0);
   /**
    * Field initializers such as these run after the superclass constructor returns and before the
    * rest of this class's constructor body, so both values already exist when the constructor
    * applies them to mainPanel at its end.
    */
   Dimension maxSize = new CDimension(1.0F, 300, 2147483647);

   /**
    * All layout work happens here. trackLayout is read only during construction and is not stored,
    * so the charts shown are fixed when the panel is built.
    */
   public TrackReportPanel(ReportContext context, short reportType, int trackId, String title, int position, CampaignSessionContext campaignSessionContext, NodeList trackLayout) {
      // Must be the first statement, as Java requires for a superclass constructor call.
      // reportData and mainPanel, which this class reads and writes without declaring them, belong
      // to the superclass chain.
      super(campaignSessionContext);
      // The arguments are copied unchanged and none is checked, so a null context or title is
      // stored as given and only shows up where it is later used.
      this.reportContext = context;
      this.reportType = reportType;
      this.trackId = trackId;
      this.title = title;
      this.position = position;
      // The explicit (short) cast is required because Java does not narrow an int constant to
      // short when passing a method argument. The message is written during construction, before
      // any component of this panel exists, and no layout step depends on it.
      CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[disp track    ]  ", "disp panel track constructed");
      // treeNode must be set before buildChartsPanel runs, because every chart case branches on
      // treeNode.getType().
      this.treeNode = (FactNodeData)campaignSessionContext.getTreeTableNode().getUserObject();
      // Java fills a new long array with zeros, so all 25 slots start at 0 before slot 22 is built
      // up below. The toolbar constructor receives this array reference itself.
      long[] paramFilterTab = new long[25];
      // Only element 22 of the 25-slot filter array is set; the other 24 stay 0. The three
      // additions give 64 + 128 = 192, then 192 + 256 = 448, which has bits 6, 7 and 8 set.
      // Because these are distinct powers of two added to 0, += acts like a bitwise OR here.
      // Adding one of them a second time would carry into the next bit instead.
      paramFilterTab[22] += 64L;
      paramFilterTab[22] += 128L;
      paramFilterTab[22] += 256L;
      // The toolbar must exist before the lines below ask it for its sub-panels and before
      // titleAndFilterPanel takes its panel.
      this.toolbar = new FilterTabsHost(this, paramFilterTab, false);
      // The optional filter panel is made visible only when feature 123 is enabled. Otherwise it
      // keeps whatever visibility FilterTabsHost gave it.
      if (AppContext.isFeatureEnabled(123)) {
         this.toolbar.getOptionalFilterPanel().setVisible(true);
      }

      // Feature 122 controls two panels together: the extended filter panel and its options panel.
      if (AppContext.isFeatureEnabled(122)) {
         // Checked independently of feature 123, so either switch can be on without the other;
         // each one only affects its own panels.
         this.toolbar.getExtendedFilterPanel().setVisible(true);
         this.toolbar.getExtendedFilterOptionsPanel().setVisible(true);
      }

      // A new label is built for each panel instance and is not kept in a field, so after
      // construction it is reachable only through the component tree.
      JLabel reportTitle = new JLabel(title);
      // Gives 10 pixels above the title, 2 on the left and below, and none on the right.
      reportTitle.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 0));
      // setFont keeps the Font object read here; assigning a different Font to
      // AppContext.headerFont afterwards does not restyle a label that already exists.
      reportTitle.setFont(AppContext.headerFont);
      // Taken from the shared style constants, so every track header uses the same foreground
      // colour as any other component that reads IConstantsStyle.COLOR_HEADER_FG.
      reportTitle.setForeground(IConstantsStyle.COLOR_HEADER_FG);
      // A separate BorderLayout panel stacks the title and toolbar vertically and stretches both
      // to the full header width, whatever their preferred widths are.
      JPanel titleAndFilterPanel = new JPanel(new BorderLayout());
      titleAndFilterPanel.add(reportTitle, "North");
      // A Swing component can have only one parent, so attaching the toolbar panel here removes it
      // from any container it was in before, and adding it elsewhere later would take it out of
      // this header.
      titleAndFilterPanel.add(this.toolbar.getPanel(), "South");
      // The 20-pixel bottom border keeps the title and toolbar apart from the first chart row.
      titleAndFilterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
      // mainPanel is inherited. It is replaced here by a fresh BorderLayout panel, so anything it
      // held before is dropped.
      this.mainPanel = new JPanel(new BorderLayout());
      // A 10-pixel margin on the right of everything in the panel.
      this.mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
      // BorderLayout gives the North component its preferred height and the full width, so the
      // header does not grow when the panel is enlarged; extra height goes to the center region.
      this.mainPanel.add(titleAndFilterPanel, "North");
      // This test on the constructor argument decides whether the CENTER region is filled at all;
      // when it fails, mainPanel holds only the header.
      if (campaignSessionContext != null) {
         // Added without a constraint, so BorderLayout puts the charts in CENTER, below the North
         // title panel, where they take the remaining space.
         this.mainPanel.add(this.buildChartsPanel(reportType, trackLayout));
      }

      // Once set explicitly, mainPanel's minimum and maximum sizes report these Dimensions instead
      // of values computed from the charts it contains. Both are applied only after every add in
      // this constructor.
      this.mainPanel.setMinimumSize(this.minSize);
      this.mainPanel.setMaximumSize(this.maxSize);
   }


    /**
     * Lays out the nodes of trackLayout as rows stacked top to bottom. A "new_line" node ends the
     * current row and starts the next. A "chart" node adds the chart named by its id attribute to
     * the current row. "horizontal separator" and any other node name add nothing. Failures while
     * fetching or adding one chart are swallowed, so the remaining nodes are still laid out;
     * parsing the id and loading defect charts for report type 2 are the exceptions. The
     * reportType parameter shadows the field of the same name, and the constructor passes the
     * field's value.
     */
    public JPanel buildChartsPanel(short reportType, NodeList trackLayout) {
       // The column that the method returns. Rows reach it only through its two add calls, one
       // when a new_line node is met and one after the last node.
       JPanel outerpanel = new JPanel();
       // Rows stack along PAGE_AXIS, and charts within a row sit side by side along LINE_AXIS.
       BoxLayout chartsPanelLayout = new BoxLayout(outerpanel, BoxLayout.PAGE_AXIS);
       // A BoxLayout is bound to the container passed to its constructor, and Swing refuses to lay
       // out a different container with it, so outerpanel is given both to the BoxLayout and to
       // setLayout.
       outerpanel.setLayout(chartsPanelLayout);
       // The no-argument empty border has zero insets on every side, so the rows start flush with
       // the column's edges.
       outerpanel.setBorder(BorderFactory.createEmptyBorder());
       // Each row, this first one included, is a JPanel with its own LINE_AXIS BoxLayout, so the
       // components added to it are placed left to right in the order they are added.
       JPanel horizontalpanel = new JPanel();
       BoxLayout horizontalpanelLayout = new BoxLayout(horizontalpanel, BoxLayout.LINE_AXIS);
       horizontalpanel.setLayout(horizontalpanelLayout);
       // Only the bottom inset is non-zero: rows keep their left and right edges aligned with the
       // column, and each row, the last one included, gets a gap beneath it.
       horizontalpanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
       // Holds every row created so far, but only its last element is ever read, as the row being
       // filled. It starts with horizontalpanel so that chart nodes before the first "new_line"
       // have a row to go into.
       Vector dispPanel = new Vector();
       // The Vector is raw and stores plain Objects, which is why reading the current row back
       // needs the (JPanel) cast inside the loop.
       dispPanel.add(horizontalpanel);

        // Every child node is visited, including ones whose names match none of the branches, such
        // as whitespace text nodes. Those add nothing, but they still count for the last-index
        // check at the end of the loop body.
        for (int index = 0; index < trackLayout.getLength(); index++) {
           // index runs from 0 to getLength() - 1, so item(index) stays in range as long as the
           // node list keeps its length during the loop.
           Node n = trackLayout.item(index);
           // Under the DOM standard an element reports its tag name, a text node reports #text and
           // a comment reports #comment, so only elements whose names match exactly, letter case
           // included, reach one of the branches below.
           String gadget = n.getNodeName();
           // The current row is always the last element of dispPanel. It is read before the branch
           // on the node name, so a "new_line" closes the row that was current when the node was
           // reached. Chart nodes add into that same row.
           JPanel ppp = (JPanel) dispPanel.get(dispPanel.size() - 1);
           if (gadget.equals("new_line")) {
              // Rows are added to outerpanel in the order they are closed, so the vertical order
              // on screen follows the order of the "new_line" nodes. Two "new_line" nodes in a row
              // close an empty row, and that row still takes up the 10-pixel bottom gap of its
              // border. A leading "new_line" does the same with the initial row.
              outerpanel.add(ppp);
              JPanel horizontalpanel1 = new JPanel();
              BoxLayout horizontalpanelLayout1 = new BoxLayout(horizontalpanel1, BoxLayout.LINE_AXIS);
              horizontalpanel1.setLayout(horizontalpanelLayout1);
              // Same layout and 10-pixel bottom gap as the first row, so all rows line up alike.
              horizontalpanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
              // Appending makes the new row the last element, so from the next iteration on, chart
              // nodes go into it.
              dispPanel.add(horizontalpanel1);
           } else if (gadget.equals("horizontal separator")) {
              // separators add nothing to the layout
           } else if (gadget.equals("chart")) {
              // For an element node the attribute map is never null, though it may be empty; in
              // that case getNamedItem finds no id and returns null.
              NamedNodeMap attrs = n.getAttributes();
              // The attribute name is matched exactly, so an attribute spelled ID or Id is not
              // found.
              Node node = attrs.getNamedItem("id");
              // The id attribute is read and parsed outside any try block. If a chart node has no
              // id, getNamedItem returns null and getNodeValue throws NullPointerException. A
              // value that is not a whole number between -32768 and 32767 throws
              // NumberFormatException. Either exception leaves buildChartsPanel, and through it
              // the constructor, so the panel is not built.
              short chartId = Short.parseShort(node.getNodeValue());
              // Written to standard error for each chart node, before any lookup runs, so the
              // output also lists ids that end up adding nothing, such as ids that the current
              // report type does not handle.
              System.err.println("- - - - - ->>>> chartId = " + chartId);

              // Declared for each node without a value. Every case that reads it assigns it first,
              // which Java's definite-assignment rule requires before setTitle or add can use it.
              ChartPanel panel;
              // Chart ids are scoped by reportType, so the same id can select a different getter
              // in another report type. For example, 103 reads getTertiaryCoverageChart in type 2,
              // getSecondaryCoverageChart or getTestCoverageChart in type 4, and
              // getPrimaryCoverageChart or getCoverageChart in type 5. A reportType with no case
              // here, or a chartId with no case under its report type, adds nothing for that node.
              switch (reportType) {
                 case 2:
                    // In report type 2 most charts read ExecutableSpecification. Only the coverage
                    // charts 101 to 103 also accept tree node types 3, 13 and 1, each read through
                    // its own reportData class.
                    switch (chartId) {
                       case 51:
                          // Most cases below follow this pattern. panel starts as null and is set
                          // only for the tree node types listed. For any other type it stays null,
                          // at the latest ppp.add(null) throws, and the catch swallows the
                          // exception, so the node simply shows no chart. A reportData of a
                          // different class than the cast expects throws ClassCastException, which
                          // is swallowed the same way.
                          try {
                             panel = null;
                             // Chart 51, like 52, exists only for tree node type 11. Every other
                             // type leaves panel null.
                             if (this.treeNode.getType() == 11) {
                                // Example: for tree node type 11 with an ExecutableSpecification
                                // reportData, the chart comes from
                                // getQualityCharts().getProgressChart(). If getQualityCharts()
                                // returned null, the chained call would throw NullPointerException
                                // inside the try and this node would add nothing to the row.
                                panel = ((ExecutableSpecification) this.reportData).getQualityCharts().getProgressChart();
                             }

                             // The caption is fetched from AppContext.terms while the node is
                             // processed, so it follows the terms loaded at build time; the lookup
                             // runs even when panel is still null.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Quality_progress"));
                             // Adding appends at the right end of the current row, so charts
                             // appear left to right in the order of their chart nodes.
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          // Without this break, control would fall into case 52 and add the radar
                          // chart for the same node as well.
                          break;
                       case 52:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 11) {
                                // The radar chart comes from the same getQualityCharts() chain as
                                // chart 51 and, like it, needs tree node type 11.
                                panel = ((ExecutableSpecification) this.reportData).getQualityCharts().getRadarChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Quality_radar"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 101:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 11) {
                                // The branches compare getType() for equality and are mutually
                                // exclusive, so their order does not change the result. Types 3,
                                // 13 and 1 map to FolderNode, SessionReportData and
                                // GlobalReportData.
                                panel = ((ExecutableSpecification) this.reportData).getCoverageCharts().getPrimaryCoverageChart();
                             } else if (this.treeNode.getType() == 3) {
                                // For tree node type 3 reportData has to be a FolderNode. This
                                // cast is reached only when the type matches, so a type 11 node
                                // never attempts it.
                                panel = ((FolderNode) this.reportData).getCoverageCharts().getPrimaryCoverageChart();
                             } else if (this.treeNode.getType() == 13) {
                                // Tree node type 13 reads SessionReportData, and the coverage
                                // charts 101 to 103 of report type 2 are the only place in this
                                // method where that class is used.
                                panel = ((SessionReportData) this.reportData).getCoverageCharts().getPrimaryCoverageChart();
                             } else if (this.treeNode.getType() == 1) {
                                // Global data, tree node type 1, is the last branch checked; any
                                // type other than 11, 3, 13 and 1 leaves panel null.
                                panel = ((GlobalReportData) this.reportData).getCoverageCharts().getPrimaryCoverageChart();
                             }

                             // The same caption key is used whichever of the four data classes
                             // supplied the chart, so the caption does not show which branch ran.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_reqs"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          // Ends case 101 so that chart 102's lifecycle check is not evaluated for
                          // this node.
                          break;
                       case 102:
                          try {
                             // Chart 102 is built only while isSpecificationInLifecycleEnabled()
                             // returns true. Otherwise the node adds nothing, not even an empty
                             // slot in the row.
                             if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
                                // panel is reset only inside the gate. With the gate closed, panel
                                // is never read, so the definite-assignment rule is still met.
                                panel = null;
                                if (this.treeNode.getType() == 11) {
                                   // The secondary chart of the same coverage chain whose primary
                                   // and tertiary charts serve ids 101 and 103.
                                   panel = ((ExecutableSpecification) this.reportData).getCoverageCharts().getSecondaryCoverageChart();
                                } else if (this.treeNode.getType() == 3) {
                                   panel = ((FolderNode) this.reportData).getCoverageCharts().getSecondaryCoverageChart();
                                } else if (this.treeNode.getType() == 13) {
                                   panel = ((SessionReportData) this.reportData).getCoverageCharts().getSecondaryCoverageChart();
                                } else if (this.treeNode.getType() == 1) {
                                   panel = ((GlobalReportData) this.reportData).getCoverageCharts().getSecondaryCoverageChart();
                                }

                                // report.Coverage_by_specs is also the caption key of chart 102
                                // under report type 4.
                                ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_specs"));
                                ppp.add(panel);
                             }
                          } catch (Exception ignored) {
                          }
                          break;
                       case 103:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 11) {
                                // Example: a tree node of type 3 with a FolderNode reportData
                                // takes the second branch and shows
                                // getCoverageCharts().getTertiaryCoverageChart(); a type 11 node
                                // whose reportData is not an ExecutableSpecification throws
                                // ClassCastException here and shows nothing.
                                panel = ((ExecutableSpecification) this.reportData).getCoverageCharts().getTertiaryCoverageChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getCoverageCharts().getTertiaryCoverageChart();
                             } else if (this.treeNode.getType() == 13) {
                                panel = ((SessionReportData) this.reportData).getCoverageCharts().getTertiaryCoverageChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getCoverageCharts().getTertiaryCoverageChart();
                             }

                             // report.Coverage_by_tests is reused for chart 103 in report types 4
                             // and 5, so all three report types caption this id alike.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_tests"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 107:
                          try {
                             // Cases 107 to 128 of report type 2 cast reportData to
                             // ExecutableSpecification without checking the tree node type. Any
                             // other reportData class throws ClassCastException inside the try,
                             // and the node shows nothing.
                             panel = ((ExecutableSpecification) this.reportData).getRequirementResults().getLatestResultsChart();
                             // The chained getters run left to right; a null result at any step
                             // throws NullPointerException inside the try, and the node adds
                             // nothing.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Requirement_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 108:
                          try {
                             // Same pattern as chart 107, with getSpecificationResults in place of
                             // getRequirementResults; both chains end in getLatestResultsChart.
                             panel = ((ExecutableSpecification) this.reportData).getSpecificationResults().getLatestResultsChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Specification_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 111:
                          try {
                             // Charts 111 to 116 each take one getter from getProgressCharts():
                             // results progress, breakout and latest for tests in 111 to 113, then
                             // the same three for testcases in 114 to 116.
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 112:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 113:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 114:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 115:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 116:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 117:
                          try {
                             // Charts 117 and 118 start from different parents, getTestResults and
                             // getTestcaseResults, but end in the same getLatestChart getter.
                             panel = ((ExecutableSpecification) this.reportData).getTestResults().getLatestChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 118:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getTestcaseResults().getLatestChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 119:
                          try {
                             // Step results end in getLatestStepChart rather than getLatestChart.
                             panel = ((ExecutableSpecification) this.reportData).getStepResults().getLatestStepChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Step_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 125:
                          try {
                             // Charts 125 to 128 all come from getAllResultsCharts(): results per
                             // session, results per day, all tests results and all testcases
                             // results.
                             panel = ((ExecutableSpecification) this.reportData).getAllResultsCharts().getResultsPerSessionChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results_per_session"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 126:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getAllResultsCharts().getResultsPerDayChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results_per_day"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 127:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getAllResultsCharts().getAllTestsResultsChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_tests_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 128:
                          try {
                             panel = ((ExecutableSpecification) this.reportData).getAllResultsCharts().getAllTestcasesResultsChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          // This break keeps chart 128 from falling into case 131, whose defect
                          // load would otherwise also run for this node.
                          break;
                       case 131:
                          // Unlike the other cases, the defect cases of report type 2 cast and
                          // load outside the try block. loadDefectCharts() runs only when
                          // getDefectCharts() returns null, so the first defect node of a layout
                          // triggers the load. Later nodes reuse the result as long as it stays
                          // non-null; if it is still null, each later node calls the load again,
                          // and the add below fails inside the try. A reportData that is not an
                          // ExecutableSpecification skips the load and fails inside the try. An
                          // exception from loadDefectCharts() is not caught here and escapes
                          // buildChartsPanel.
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             // Defect charts and overview panels are added exactly as returned,
                             // with no ChartBuilder.setTitle call.
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getDefectsPerStatusChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 132:
                          // The same check-then-load as chart 131, repeated in every defect case
                          // so that whichever defect id appears first in the layout performs the
                          // load, not only 131.
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getDefectsPerSeverityChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 133:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getDefectsPerPriorityChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 141:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getSeverityPerStatusChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 142:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getPriorityPerStatusChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 151:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             // The assignee charts 151 to 153 come through the same
                             // getDefectCharts() getter as the status, severity and priority
                             // charts 131 to 142.
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getStatusPerAssigneeChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 152:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getSeverityPerAssigneeChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 153:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getPriorityPerAssigneeChart());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 154:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             // The overview panel is passed straight to add without going through
                             // panel, so its type need not be ChartPanel, only a component that
                             // add accepts.
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getStatusOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 155:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getSeverityOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 156:
                          if (this.reportData instanceof ExecutableSpecification && ((ExecutableSpecification) this.reportData).getDefectCharts() == null) {
                             ((ExecutableSpecification) this.reportData).loadDefectCharts();
                          }

                          try {
                             // As the last case of this inner switch it needs no break; control
                             // leaves the switch after it either way.
                             ppp.add(((ExecutableSpecification) this.reportData).getDefectCharts().getPriorityOverviewPanel());
                          } catch (Exception ignored) {
                          }
                    }
                    // Ends report type 2. Without it, control would fall into case 4 and look up
                    // the same chartId again under report type 4's rules.
                    break;
                 case 4:
                    // Report type 4 reads requirement coverage and statistics. Tree node type 4
                    // uses RequirementSource with getCoverageChart and getTestCoverageChart. Types
                    // 3 and 1 use the primary and secondary charts of FolderNode and
                    // GlobalReportData.
                    switch (chartId) {
                       case 102:
                          try {
                             if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
                                panel = null;
                                // Gated by the same isSpecificationInLifecycleEnabled() check as
                                // chart 102 of report type 2; with it off, this node adds nothing.
                                if (this.treeNode.getType() == 4) {
                                   // Example: with tree node type 4 and a RequirementSource
                                   // reportData, and the lifecycle gate open, the node shows
                                   // getRequirementCoverageCharts().getCoverageChart() captioned
                                   // report.Coverage_by_specs.
                                   panel = ((RequirementSource) this.reportData).getRequirementCoverageCharts().getCoverageChart();
                                } else if (this.treeNode.getType() == 3) {
                                   panel = ((FolderNode) this.reportData).getRequirementCoverageCharts().getPrimaryCoverageChart();
                                } else if (this.treeNode.getType() == 1) {
                                   panel = ((GlobalReportData) this.reportData).getRequirementCoverageCharts().getPrimaryCoverageChart();
                                }

                                ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_specs"));
                                ppp.add(panel);
                             }
                          } catch (Exception ignored) {
                          }
                          break;
                       case 103:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 4) {
                                // Unlike chart 102 above, chart 103 has no lifecycle gate, so it
                                // is built whatever isSpecificationInLifecycleEnabled() returns.
                                panel = ((RequirementSource) this.reportData).getRequirementCoverageCharts().getTestCoverageChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getRequirementCoverageCharts().getSecondaryCoverageChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getRequirementCoverageCharts().getSecondaryCoverageChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_tests"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 201:
                          // Charts 201 to 203 exist only for tree node types 3 and 1. A type 4
                          // node leaves panel null and shows nothing for these ids.
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // getRequirementStatistics() supplies the per-status, per-priority
                                // and per-risk charts of ids 201, 202 and 203 respectively.
                                panel = ((FolderNode) this.reportData).getRequirementStatistics().getPerStatusChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getRequirementStatistics().getPerStatusChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Requirements_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 202:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getRequirementStatistics().getPerPriorityChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getRequirementStatistics().getPerPriorityChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Requirements_per_priority"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 203:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getRequirementStatistics().getPerRiskChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getRequirementStatistics().getPerRiskChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Requirements_per_risk"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                    }
                    // Ends report type 4 so that control does not fall into report type 5's
                    // switch.
                    break;
                 case 5:
                    // Report type 5 supports chart 103 for tree node types 5, 3 and 1. The
                    // specification statistics charts 221 and 222 are supported for types 3 and 1
                    // only.
                    switch (chartId) {
                       case 103:
                          try {
                             panel = null;
                             // Tree node type 5 reads RequirementReportData through
                             // getCoverageChart, while folder and global nodes use
                             // getPrimaryCoverageChart.
                             if (this.treeNode.getType() == 5) {
                                panel = ((RequirementReportData) this.reportData).getSpecificationCoverageCharts().getCoverageChart();
                             } else if (this.treeNode.getType() == 3) {
                                // Folder and global data reach this chart through
                                // getSpecificationCoverageCharts(), a different chain from the
                                // getCoverageCharts() that report type 2 uses for the same id.
                                panel = ((FolderNode) this.reportData).getSpecificationCoverageCharts().getPrimaryCoverageChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getSpecificationCoverageCharts().getPrimaryCoverageChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Coverage_by_tests"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 221:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // Specification statistics supply the per-status chart here and
                                // the per-priority chart for id 222; report type 5 has no per-risk
                                // id.
                                panel = ((FolderNode) this.reportData).getSpecificationStatistics().getPerStatusChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getSpecificationStatistics().getPerStatusChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Specifications_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 222:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getSpecificationStatistics().getPerPriorityChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getSpecificationStatistics().getPerPriorityChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Specifications_per_priority"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                    }
                    // Ends report type 5 before report type 7's switch.
                    break;
                 case 7:
                    // Report type 7 charts accept tree node types 3, 2 and 1, mapped to
                    // FolderNode, SutReportData and GlobalReportData. The exceptions are the
                    // SutReportData-only overview and summary panels.
                    switch (chartId) {
                       case 111:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // The same getProgressCharts() chain as report types 2 and 8, so
                                // the getter names match across report types; here the tree node
                                // type picks FolderNode, SutReportData or GlobalReportData.
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             } else if (this.treeNode.getType() == 2) {
                                // Tree node type 2 maps to SutReportData; report type 7 is the
                                // only report type in this method whose charts read that class.
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 112:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 113:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 114:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 115:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 116:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 117:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestResults().getLatestChart();
                             } else if (this.treeNode.getType() == 2) {
                                // Example: for tree node type 2 with a SutReportData reportData,
                                // this branch supplies getTestResults().getLatestChart() captioned
                                // report.Test_results_latest; a type 9 node matches no branch here
                                // and adds nothing.
                                panel = ((SutReportData) this.reportData).getTestResults().getLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestResults().getLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 118:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestcaseResults().getLatestChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestcaseResults().getLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestcaseResults().getLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 119:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getStepResults().getLatestStepChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getStepResults().getLatestStepChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getStepResults().getLatestStepChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Step_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 239:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // Test statistics charts 239 to 242 take the same three tree node
                                // types as the result charts above.
                                panel = ((FolderNode) this.reportData).getTestStatistics().getTestsPerStatusChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getTestsPerStatusChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getTestsPerStatusChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Tests_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 240:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestStatistics().getTestsPerTypeChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getTestsPerTypeChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getTestsPerTypeChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Tests_per_type"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 241:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestStatistics().getTestsPerPriorityChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getTestsPerPriorityChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getTestsPerPriorityChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Tests_per_priority"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 242:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // Tests per testcase number comes from the same
                                // getTestStatistics() chain as charts 239 to 241 and as the
                                // overview and summary charts 323 and 333.
                                panel = ((FolderNode) this.reportData).getTestStatistics().getTestsPerTestcaseNumberChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getTestsPerTestcaseNumberChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getTestsPerTestcaseNumberChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Tests_per_testcase_number"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 321:
                          try {
                             // The overview and summary panels 321, 322, 331 and 332 come only
                             // from SutReportData, with no tree node type check. Any other
                             // reportData class throws ClassCastException, which is swallowed, so
                             // nothing is added.
                             ppp.add(((SutReportData) this.reportData).getSutOverview().getTestsOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 322:
                          try {
                             // The testcases overview panel comes from the same getSutOverview()
                             // chain as the tests overview panel of id 321.
                             ppp.add(((SutReportData) this.reportData).getSutOverview().getTestcasesOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 323:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // Example: tree node type 3 with a FolderNode reportData adds
                                // getTestStatistics().getOverviewChart(); for type 2 the same
                                // getter is read from SutReportData's statistics rather than from
                                // getSutOverview().
                                panel = ((FolderNode) this.reportData).getTestStatistics().getOverviewChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getOverviewChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getOverviewChart();
                             }

                             // Charts 323 and 333 are added without a title, unlike the other type
                             // 7 charts.
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 331:
                          try {
                             // The tests and testcases summary panels 331 and 332 come from
                             // getSutOverview(), while chart 333 reads getTestStatistics().
                             ppp.add(((SutReportData) this.reportData).getSutOverview().getTestsSummaryPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 332:
                          try {
                             ppp.add(((SutReportData) this.reportData).getSutOverview().getTestcasesSummaryPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 333:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestStatistics().getSummaryChart();
                             } else if (this.treeNode.getType() == 2) {
                                panel = ((SutReportData) this.reportData).getTestStatistics().getSummaryChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestStatistics().getSummaryChart();
                             }

                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                    }
                    // Ends report type 7 before report type 8's switch.
                    break;
                 case 8:
                    // Report type 8 mixes sets of tree node types. 107 and 108 accept only 8 and
                    // 9. 111 to 116 and 125 to 128 accept 3, 8 and 1. 117 to 119 accept 3, 8, 9
                    // and 1. The session charts 120 to 123 and the exploratory-session charts 251
                    // to 257 cast with no type check, to CampaignSessionDeleteTarget and
                    // FolderNode respectively.
                    switch (chartId) {
                       case 107:
                          try {
                             panel = null;
                             // Type 8 maps to CampaignDeleteTarget and type 9 to
                             // CampaignSessionDeleteTarget. A folder or global node leaves panel
                             // null here.
                             if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getRequirementResults().getLatestResultsChart();
                             } else if (this.treeNode.getType() == 9) {
                                panel = ((CampaignSessionDeleteTarget) this.reportData).getRequirementResults().getLatestResultsChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Requirement_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 108:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getSpecificationResults().getLatestResultsChart();
                             } else if (this.treeNode.getType() == 9) {
                                // Chart 108 follows 107: only tree node types 8 and 9, with the
                                // specification results chain in place of requirement results.
                                panel = ((CampaignSessionDeleteTarget) this.reportData).getSpecificationResults().getLatestResultsChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Specification_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 111:
                          try {
                             panel = null;
                             // Progress charts of report type 8 accept tree node types 3, 8 and 1
                             // but not 9. A type 9 node shows nothing for 111 to 116.
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             } else if (this.treeNode.getType() == 8) {
                                // Tree node type 8 maps to CampaignDeleteTarget here, just as in
                                // charts 107 and 108.
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 112:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 113:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestResultsLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 114:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 115:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 116:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getProgressCharts().getTestcaseResultsLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 117:
                          try {
                             panel = null;
                             // The latest-result charts 117 to 119 also accept type 9, which reads
                             // CampaignSessionDeleteTarget.
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestResults().getLatestChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getTestResults().getLatestChart();
                             } else if (this.treeNode.getType() == 9) {
                                panel = ((CampaignSessionDeleteTarget) this.reportData).getTestResults().getLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestResults().getLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Test_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 118:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getTestcaseResults().getLatestChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getTestcaseResults().getLatestChart();
                             } else if (this.treeNode.getType() == 9) {
                                panel = ((CampaignSessionDeleteTarget) this.reportData).getTestcaseResults().getLatestChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getTestcaseResults().getLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Testcase_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 119:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getStepResults().getLatestStepChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getStepResults().getLatestStepChart();
                             } else if (this.treeNode.getType() == 9) {
                                panel = ((CampaignSessionDeleteTarget) this.reportData).getStepResults().getLatestStepChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getStepResults().getLatestStepChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Step_results_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 120:
                          try {
                             // Session charts 120 to 123 need a CampaignSessionDeleteTarget. Any
                             // other reportData class fails the cast inside the try and shows
                             // nothing.
                             panel = ((CampaignSessionDeleteTarget) this.reportData).getTestResultsChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Session_test_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 121:
                          try {
                             // The session charts are read directly from
                             // CampaignSessionDeleteTarget, with no intermediate chart-group
                             // getter such as getProgressCharts().
                             panel = ((CampaignSessionDeleteTarget) this.reportData).getTestcaseResultsChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Session_testcase_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 122:
                          try {
                             // The per-SUT session charts 122 and 123 come from the same
                             // CampaignSessionDeleteTarget cast as 120 and 121.
                             panel = ((CampaignSessionDeleteTarget) this.reportData).getTestResultsPerSutChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Session_test_results_sut"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 123:
                          try {
                             panel = ((CampaignSessionDeleteTarget) this.reportData).getTestcaseResultsPerSutChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Session_testcase_results_sut"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 125:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                // All-results charts 125 to 128 accept tree node types 3, 8 and 1,
                                // like the progress charts.
                                panel = ((FolderNode) this.reportData).getAllResultsCharts().getResultsPerSessionChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getAllResultsCharts().getResultsPerSessionChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getAllResultsCharts().getResultsPerSessionChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results_per_session"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 126:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getAllResultsCharts().getResultsPerDayChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getAllResultsCharts().getResultsPerDayChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getAllResultsCharts().getResultsPerDayChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results_per_day"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 127:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getAllResultsCharts().getAllTestsResultsChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getAllResultsCharts().getAllTestsResultsChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getAllResultsCharts().getAllTestsResultsChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_tests_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 128:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getAllResultsCharts().getAllTestcasesResultsChart();
                             } else if (this.treeNode.getType() == 8) {
                                panel = ((CampaignDeleteTarget) this.reportData).getAllResultsCharts().getAllTestcasesResultsChart();
                             } else if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getAllResultsCharts().getAllTestcasesResultsChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.All_testcases_results"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          // This break keeps chart 128 from falling into case 251 and its
                          // FolderNode cast.
                          break;
                       case 251:
                          try {
                             // Exploratory-session charts 251 to 257 are read from FolderNode
                             // only. With any other reportData class the cast fails, the exception
                             // is swallowed and the node shows nothing.
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getTimeSpentChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_time_spent"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 252:
                          try {
                             // Average time spent comes from the same
                             // getExploratorySessionCharts() chain as the time spent chart of id
                             // 251.
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getAverageTimeSpentChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_time_spent_average"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 253:
                          try {
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getDefectsPerSessionChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_defects_per_exploratorysession"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 254:
                          try {
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getDefectsPerTesterChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_defects_per_tester"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 255:
                          try {
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getSessionsPerSutChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_exploratorysession_per_sut"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 256:
                          try {
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getSessionsPerPriorityChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_exploratorysession_per_priority"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 257:
                          try {
                             panel = ((FolderNode) this.reportData).getExploratorySessionCharts().getSessionsPerTesterChart();
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Exploratorysession_exploratorysession_per_tester"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                    }
                    // Ends report type 8 before report type 9's switch.
                    break;
                 case 9:
                    // Report type 9 accepts tree node types 1 and 3 for all its titled charts.
                    // Unlike report type 2, nothing here calls loadDefectCharts(). These charts
                    // therefore depend on getDefectCharts() and getActiveDefectCharts() already
                    // returning non-null; a null result throws inside the try, and the node stays
                    // empty.
                    switch (chartId) {
                       case 131:
                          try {
                             panel = null;
                             // Checking type 1 before 3 has no effect on the result, since the two
                             // tests cannot both hold.
                             if (this.treeNode.getType() == 1) {
                                // Example: tree node type 1 with a GlobalReportData reportData
                                // shows getDefectCharts().getDefectsPerStatusChart() captioned
                                // report.Defects_per_status; the same node type with a FolderNode
                                // reportData throws ClassCastException and adds nothing.
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getDefectsPerStatusChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getDefectsPerStatusChart();
                             }

                             // Unlike the defect cases of report type 2, the defect charts here
                             // are captioned through ChartBuilder.setTitle.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Defects_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 132:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getDefectsPerSeverityChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getDefectsPerSeverityChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Defects_per_severity"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 133:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getDefectsPerPriorityChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getDefectsPerPriorityChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Defects_per_priority"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 141:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getSeverityPerStatusChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getSeverityPerStatusChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Severity_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 142:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getPriorityPerStatusChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getPriorityPerStatusChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Priority_per_status"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 151:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getStatusPerAssigneeChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getStatusPerAssigneeChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Status_per_assignedto"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 152:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getSeverityPerAssigneeChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getSeverityPerAssigneeChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Severity_per_assignedto"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 153:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getDefectCharts().getPriorityPerAssigneeChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getDefectCharts().getPriorityPerAssigneeChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Priority_per_assignedto"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 154:
                          try {
                             // Overview panels 154 to 156 are taken from GlobalReportData only and
                             // are added without a title. A folder node fails the cast and shows
                             // nothing.
                             ppp.add(((GlobalReportData) this.reportData).getDefectCharts().getStatusOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 155:
                          try {
                             ppp.add(((GlobalReportData) this.reportData).getDefectCharts().getSeverityOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 156:
                          try {
                             ppp.add(((GlobalReportData) this.reportData).getDefectCharts().getPriorityOverviewPanel());
                          } catch (Exception ignored) {
                          }
                          break;
                       case 160:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                // Charts 160 to 191 read getActiveDefectCharts(), a separate
                                // source from the getDefectCharts() used by 131 to 156.
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getStatusProgressChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getStatusProgressChart();
                             }

                             // Every active-defect caption key begins with report.Active_defects_,
                             // followed by the dimension and then progress, breakout or latest.
                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_status_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 161:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                // Ids 160 to 162, 170 to 172 and 180 to 182 share one pattern:
                                // progress, breakout and latest charts for status, severity and
                                // priority respectively.
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getStatusBreakoutChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getStatusBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_status_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 162:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getStatusLatestChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getStatusLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_status_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 170:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getSeverityProgressChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getSeverityProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_severity_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 171:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getSeverityBreakoutChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getSeverityBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_severity_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 172:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getSeverityLatestChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getSeverityLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_severity_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 180:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getPriorityProgressChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getPriorityProgressChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_priority_progress"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 181:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getPriorityBreakoutChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getPriorityBreakoutChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_priority_progress_breakout"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 182:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getPriorityLatestChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getPriorityLatestChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_priority_progress_latest"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 190:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                // The resolution-rate charts 190 and 191 use two separate getters
                                // of the same getActiveDefectCharts() chain, one for bugs and one
                                // for changes.
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getBugResolutionRateChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getBugResolutionRateChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_resolution_rates_bugs"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                          break;
                       case 191:
                          try {
                             panel = null;
                             if (this.treeNode.getType() == 1) {
                                panel = ((GlobalReportData) this.reportData).getActiveDefectCharts().getChangeResolutionRateChart();
                             } else if (this.treeNode.getType() == 3) {
                                panel = ((FolderNode) this.reportData).getActiveDefectCharts().getChangeResolutionRateChart();
                             }

                             ChartBuilder.setTitle(panel, AppContext.terms.getTerm("report.Active_defects_resolution_rates_changes"));
                             ppp.add(panel);
                          } catch (Exception ignored) {
                          }
                    }
              }
           }

           // A row reaches outerpanel only when a "new_line" closes it or, here, once the last
           // node has been processed. Any last node other than "new_line" adds the current row,
           // whether it is a chart, a separator or a DOM text node named "#text". If the last node
           // is "new_line", the row it opened is never added; that row is still empty, so nothing
           // is lost. An empty trackLayout skips the loop entirely, and the method returns an
           // outer panel with no rows.
           if (index == trackLayout.getLength() - 1 && !gadget.equals("new_line")) {
              // Example: for the nodes chart, new_line, #text, the new_line branch adds the first
              // row holding the chart. This line then adds the empty row that new_line opened,
              // which still takes up its 10-pixel bottom gap.
              outerpanel.add(ppp);
           }
        }

       // Returned even when it holds no rows; the constructor adds it to mainPanel either way.
       return outerpanel;
    }

   @Override
   public void refresh() {
   }

   /**
    * Returns the toolbar built in the constructor; the field is final, so every call yields the
    * same instance.
    */
   public FilterTabsHost getToolbar() {
      return this.toolbar;
   }

   /**
    * trackId is final, so this returns the constructor's value for the panel's whole life.
    */
   public int getTrackId() {
      return this.trackId;
   }

   /**
    * Returns the same string that the header label shows.
    */
   public String getTitle() {
      return this.title;
   }

   /**
    * Reflects the last setPosition call, or the constructor's value if none was made.
    */
   public int getPosition() {
      return this.position;
   }

   /**
    * Changes only the stored value; the layout is left as it is.
    */
   public void setPosition(int position) {
      // No validation is done, so any int, zero and negative values included, is stored as given.
      this.position = position;
   }

   /**
    * Returns the context exactly as it was passed to the constructor, null included.
    */
   public ReportContext getReportContext() {
      return this.reportContext;
   }
}
