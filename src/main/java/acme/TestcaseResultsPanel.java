/*
 * Shows a table of testcase results with a summary line, a pie chart of result counts and filter
 * tabs. The constructor picks one of three layouts: a generate button when no results XML is
 * given, an error message when that XML starts with an error element, or the full panel.
 * buildPanel merges the parameter and custom field tables, clones the results XML into a data node
 * with extra attributes, builds the table, counts each result code and hands the counts to
 * updateSummary. reload rebuilds the table, summary and layout from the current fields, and
 * actionPerformed refetches every input from the container before building again. The fields are
 * shared state across these methods, so buildPanel must run before reload, buildColumns or the
 * name getters use them.
 */
package acme;

import com.zenrano.xcommon.CStyleUtils;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestcaseResultsPanel extends AbstractResultsPanel implements ColumnProvider, ResultsRefreshable,
   ExportableResults, ActionListener {

   /**
    * Parameter tables keyed by testcase id. buildDataNode looks them up with Integer.parseInt of
    * an object's id attribute and treats each value as a collection of name and value descriptors.
    */
   Hashtable testParamsHigh   = null;
   Hashtable testParamsMid    = null;
   Hashtable testParamsLow    = null;

   /**
    * Custom field tables with the same layout as the parameter tables. buildDataNode reads all
    * five of them for each object.
    */
   Hashtable customFieldsHigh  = null;
   Hashtable customFieldsMid   = null;
   Hashtable customFieldsLow   = null;
   Hashtable customFieldsExtra = null;
   Hashtable customFieldsMax   = null;

   /**
    * Holds the entries of the three parameter tables merged by buildPanel. It stays null until
    * buildPanel passes its error check.
    */
   Hashtable paramValues        = null;

   /**
    * Holds the entries of the five custom field tables merged by buildPanel. It stays null until
    * then, like paramValues.
    */
   Hashtable customFieldValues  = null;

   /**
    * Being static final, this is evaluated once at class initialization, so the terms and scale in
    * effect at that moment are fixed for every instance. The thirteen columns in this order set
    * the model indexes: formattedId is 0, result is 11 and details is 12. buildPanel and reload
    * rely on index 11, and buildColumns follows the same order.
    */
   static final String presentationXml =
      CStyleUtils.scaleFormSizes(AppContext.scale,
      "<Presentation>"
         +"<Type name=\"history\" nodeName=\"object\" detailsEnabled=\"false\">"
            +"<Column name=\""+AppContext.terms.getTerm("element.Testcase")+"\" preferedSize=\"100\"                          minimumSize=\"10\"                     maximumSize=\"200\"                     readOnly=\"true\" sourceAttribute=\"formattedId\"             type=\"string\"  uniqueIdAttribute=\"uniqueId\"                treeType= \""+7+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Testcase")+"\" preferedSize=\"400\"                          minimumSize=\"10\"                     maximumSize=\"2000\"                    readOnly=\"true\" sourceAttribute=\"name\"                    type=\"anchor\"  uniqueIdAttribute=\"uniqueId\"                treeType= \""+7+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Ready_for_manual_run")    +"\" preferedSize=\""+18+"\"        minimumSize=\""+18+"\"  maximumSize=\""+18+"\"   readOnly=\"true\" sourceAttribute=\"authCompleted\"           type=\"icon_authored\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Ready_for_automated_run") +"\" preferedSize=\""+18+"\"        minimumSize=\""+18+"\"  maximumSize=\""+18+"\"   readOnly=\"true\" sourceAttribute=\"devCompleted\"            type=\"icon_developed\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Operator")                +"\" preferedSize=\"80\"                           minimumSize=\"10\"                     maximumSize=\"2000\"                    readOnly=\"true\" sourceAttribute=\"operator\"                type=\"anchor\"  uniqueIdAttribute=\"operatorUniqueId\"        treeType= \""+1+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Campaign_session")      +"\" preferedSize=\"100\"                          minimumSize=\"10\"                     maximumSize=\"200\"                     readOnly=\"true\" sourceAttribute=\"campaignSessionId\"       type=\"string\"  uniqueIdAttribute=\"campaignSessionUniqueId\" treeType= \""+8+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Campaign_session")      +"\" preferedSize=\"400\"                          minimumSize=\"10\"                     maximumSize=\"2000\"                    readOnly=\"true\" sourceAttribute=\"campaignSessionName\"     type=\"anchor\"  uniqueIdAttribute=\"campaignSessionUniqueId\" treeType= \""+8+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Timestamp")               +"\" preferedSize=\""+85+"\" minimumSize=\""+10+"\" maximumSize=\""+150+"\"  readOnly=\"true\" sourceAttribute=\"timestamp\"               type=\"string\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Agent")                 +"\" preferedSize=\"100\"                          minimumSize=\"10\"                     maximumSize=\"200\"                     readOnly=\"true\" sourceAttribute=\"agentId\"                 type=\"string\"  uniqueIdAttribute=\"agentUniqueId\"           treeType= \""+3+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Agent")                 +"\" preferedSize=\"140\"                          minimumSize=\"10\"                     maximumSize=\"700\"                     readOnly=\"true\" sourceAttribute=\"agentName\"               type=\"anchor\"  uniqueIdAttribute=\"agentUniqueId\"           treeType= \""+3+"\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("element.Instance")             +"\" preferedSize=\"40\"                           minimumSize=\"10\"                     maximumSize=\"100\"                     readOnly=\"true\" sourceAttribute=\"instanceIndex\"           type=\"integer\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Result")                  +"\" preferedSize=\""+18+"\"        minimumSize=\""+18+"\"  maximumSize=\""+18+"\"   readOnly=\"true\" sourceAttribute=\"result\"                  type=\"icon_result\"></Column>"
            +"<Column name=\""+AppContext.terms.getTerm("label.Details")                 +"\" preferedSize=\""+18+"\"        minimumSize=\""+18+"\"  maximumSize=\""+18+"\"   readOnly=\"true\" sourceAttribute=\"\"                        type=\"anchor_result\" uniqueIdAttribute=\"campaignSessionUniqueId:testId:id\"></Column>"
         +"</Type>"
      +"</Presentation>");

   /**
    * Set only in updateSummary and only when the container is an ExecutableSpecification.
    * Otherwise both keep their previous or default values.
    */
   int specificationTotal;
   int estimatedCount;

   /**
    * Parsed root of presentationXml. buildPresentation clones it and never changes it directly.
    */
   Node presentationTemplate;
   /**
    * Null when the panel was built with the generate button. actionPerformed replaces it with XML
    * fetched from the container.
    */
   Node resultsXml;
   Node presentationNode;
   Node dataNode;
   ResultsTable resultsTable;

   /**
    * Created once in buildPanel. reload reuses it, and createTable hands it to the new table.
    */
   FilterTabsHost tableView;

   /**
    * updateSummary replaces both of these on each call, so the layout code must add the new
    * instances again after every update.
    */
   JLabel summaryLabel;
   ChartPanel pieChart;

   // Constructor /////////////////////////////////////////////////////////////////////////////////

   public TestcaseResultsPanel(CampaignSessionContext container,
                               Node resultsXml,
                               Hashtable customFieldsHigh,
                               Hashtable customFieldsMid,
                               Hashtable customFieldsLow,
                               Hashtable customFieldsExtra,
                               Hashtable customFieldsMax,
                               Hashtable testParamsHigh,
                               Hashtable testParamsMid,
                               Hashtable testParamsLow) {

      // The inputs are stored before the branch so that the button path can later reach buildPanel
      // through actionPerformed with the same fields.
      super(container);
      CTraceUtils.trace((short) 4,
                         AppContext.traceLevel,
                         true,
                         "[disp tc res   ]  ",
                         "disp panel list constructed");

      this.resultsXml = resultsXml;

      this.testParamsHigh = testParamsHigh;
      this.testParamsMid  = testParamsMid;
      this.testParamsLow  = testParamsLow;

      this.customFieldsHigh  = customFieldsHigh;
      this.customFieldsMid   = customFieldsMid;
      this.customFieldsLow   = customFieldsLow;
      this.customFieldsExtra = customFieldsExtra;
      this.customFieldsMax   = customFieldsMax;


      // No results yet. Only a prompt and a button are shown, with this panel as the listener, so
      // a click runs actionPerformed to fetch the data and build the table. No table exists on
      // this path.
      if (resultsXml==null) {

         JButton button = new JButton(ImageLoader.getIcon("GENERATE_NOFOCUS"));
         button.setOpaque(false);
         button.setContentAreaFilled(false);
         button.setBorderPainted(false);
         button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
         button.addMouseListener(new ButtonHoverListener(button, ImageLoader.getIcon("GENERATE_NOFOCUS"), ImageLoader.getIcon("GENERATE_FOCUS")));
         button.addActionListener(this);
         JPanel buttonLinePanel = new JPanel();
         buttonLinePanel.setLayout(new BoxLayout(buttonLinePanel, BoxLayout.X_AXIS));
         buttonLinePanel.add(button);
         buttonLinePanel.add(Box.createHorizontalGlue());
         JPanel labelLinePanel = new JPanel(new BorderLayout());
         labelLinePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         labelLinePanel.add(new JLabel(AppContext.terms.getTerm("label._retrieve_and_generate_metrics", ""+AppContext.userPreferences.getMaxResultsItemsAutoGenerated())), BorderLayout.NORTH);
         labelLinePanel.add(buttonLinePanel, BorderLayout.CENTER);
         root = new JPanel(new BorderLayout());
         root.add(labelLinePanel, BorderLayout.NORTH);
         return;

      } else if ((resultsXml!=null)&&(resultsXml.getFirstChild()!=null)&&(resultsXml.getFirstChild().getNodeName().equals("error"))) {
         JPanel labelLinePanel = new JPanel(new BorderLayout());
         labelLinePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         labelLinePanel.add(new JLabel("<html>"+AppContext.terms.getTerm("error.content._Too_much_data_to_display", "9999")+"</html>"), BorderLayout.NORTH);
         root = new JPanel(new BorderLayout());
         root.add(labelLinePanel, BorderLayout.NORTH);

         return;
      }

      // The normal path needs a fresh root before buildPanel adds the summary and table to it.
      root = new JPanel(new BorderLayout());
      buildPanel();

   } // TestcaseResultsPanel

   // Build the panel /////////////////////////////////////////////////////////////////////////////

   private void buildPanel() {
      // The same check as in the constructor is repeated here because actionPerformed calls
      // buildPanel directly with newly fetched XML that may also start with an error element.
      if ((resultsXml!=null)&&(resultsXml.getFirstChild()!=null)&&(resultsXml.getFirstChild().getNodeName().equals("error"))) {
         JPanel labelLinePanel = new JPanel(new BorderLayout());
         labelLinePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         labelLinePanel.add(new JLabel("<html>"+AppContext.terms.getTerm("error.content._Too_much_data_to_display", "9999")+"</html>"), BorderLayout.NORTH);
         root.add(labelLinePanel, BorderLayout.NORTH);
         return;
      }

      // Each source table is merged with its own short tag. Like the high, mid and low tables,
      // these must be non-null, or elements() throws.
      paramValues = new Hashtable();
      ResultsUtils.addEntries(paramValues, testParamsHigh.elements(), (short) 3);
      ResultsUtils.addEntries(paramValues, testParamsMid.elements() , (short) 2);
      ResultsUtils.addEntries(paramValues, testParamsLow.elements() , (short) 1);
      CTraceUtils.trace((short) 3,
                        AppContext.traceLevel,
                        true,
                        "[disp tc res   ]  ",
                        "params: "+paramValues);

      customFieldValues = new Hashtable();
      ResultsUtils.addEntries(customFieldValues, customFieldsHigh.elements() , (short) 3);
      ResultsUtils.addEntries(customFieldValues, customFieldsMid.elements()  , (short) 2);
      ResultsUtils.addEntries(customFieldValues, customFieldsLow.elements()  , (short) 1);
      ResultsUtils.addEntries(customFieldValues, customFieldsExtra.elements(), (short) 4);
      ResultsUtils.addEntries(customFieldValues, customFieldsMax.elements() , (short) 5);
      CTraceUtils.trace((short) 3,
                        AppContext.traceLevel,
                        true,
                        "[disp tc res   ]  ",
                        "custom fields: "+customFieldValues);

      // The template is parsed fresh here. buildPresentation then clones it and appends the
      // primary and secondary columns.
      presentationTemplate = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
      presentationNode = presentationTemplate.cloneNode(true);
      presentationNode = buildPresentation();

      // This must follow the merge above because buildDataNode reads the same parameter and custom
      // field tables.
      dataNode = buildDataNode();

      // Filter tabs
      long[] chartType = new long[25];
      // The four values are distinct powers of two, so adding them gives the same result as OR-ing
      // them into slot 20 of the array passed to FilterTabsHost.
      chartType[20] += 131072L;
      chartType[20] += 262144L;

      chartType[20] += 524288L;
      chartType[20] += 65536L;

      // tableView has to exist before createTable, which passes it to setResultColumns.
      tableView = new FilterTabsHost(this, chartType);
      // /Filter tabs

      createTable();

      // Counters for each result code. They are filled from the table below and passed to
      // updateSummary.
      int success    = 0;
      int failure    = 0;
      int indefinite = 0;
      int notExe     = 0;
      int notExable  = 0;
      try {
         // Index 11 is the result column in model order, as set by presentationXml. It is
         // converted to the view index because the columns may have been moved, and
         // getColumnValues is then given that view index.
         int translatedResultColumnIndex = resultsTable.getTableHandler().getTable().convertColumnIndexToView(11);
         Vector result = resultsTable.getTableHandler().getColumnValues(translatedResultColumnIndex);
         for(Iterator it=result.iterator(); it.hasNext();) {
            // The codes map as follows: 0 is not executed, 1 success, 2 failure, 3 indefinite and
            // 4 not executable. Any other code is ignored and is not counted in any total.
            switch (((ResultRow)it.next()).getResult()) {
               case 0: notExe++;     break;
               case 1: success++;    break;
               case 2: failure++;    break;
               case 3: indefinite++; break;
               case 4: notExable++; break;
               default : break;
            }
         }
         updateSummary(success, failure, indefinite, notExe, notExable);
      } catch (Exception e) {
         CTraceUtils.trace((short) 3,
                            AppContext.traceLevel,
                            true,
                            "[disp test res ]  ",
                            "exception retrieving data from the table to feed the piechart: "+e);
         e.printStackTrace();
      }

      // The summary text sits above the filter tabs, and the chart, when one exists, goes to their
      // left.
      JPanel summaryAndFiltersPanel = new JPanel(new BorderLayout());
      summaryAndFiltersPanel.add(summaryLabel, BorderLayout.NORTH);
      summaryAndFiltersPanel.add(tableView.getPanel(), BorderLayout.SOUTH);

      JPanel summaryPanel = new JPanel();
		summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.LINE_AXIS));
      summaryPanel.setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 4));
      if (pieChart!=null) summaryPanel.add(pieChart);
      summaryPanel.add(summaryAndFiltersPanel);
      summaryPanel.add(Box.createHorizontalGlue());

      root.add(summaryPanel, BorderLayout.NORTH);
      // The table panel fills the center of the layout, under the summary row.
      root.add(resultsTable.getPanel(), BorderLayout.CENTER);

   } // buildPanel


   /**
    * Gives other parts of the program the container that was passed to the constructor.
    */
   public CampaignSessionContext getContainer() {
      return container;

   } // getContainer


   // Columns management //////////////////////////////////////////////////////////////////////////

   private void createTable() {
      // Each call replaces the previous table with a new one built from the current
      // presentationNode and dataNode. Column descriptors and result columns come from the shared
      // AppContext vectors.
      resultsTable = new ResultsTable(container, null, presentationNode, dataNode);
      resultsTable.setColumnDescriptors(AppContext.paramNames,
                     AppContext.paramLabels,
                     AppContext.paramTypes,
                     AppContext.paramDefaults,
                     AppContext.paramOptions,
                     AppContext.resultNames,
                     AppContext.resultLabels);
      resultsTable.setResultColumns(AppContext.resultNames, AppContext.resultLabels, tableView);
   }

   // Displays a summary of results ///////////////////////////////////////////////////////////////

   private void updateSummary(int success, int failure, int indefinite, int notExe, int notExable) {
      // Builds the HTML summary label and the pie chart from the five counts. The
      // specification-based estimate is also set here when the container allows it.
      int total = 0;
      int percent = 0;
      // With the setting on, not-executable results leave the denominator. For example, 5 success,
      // 3 failure and 2 not executable give 5/8 = 63% with the setting on, and 5/10 = 50% with it
      // off.
      if ((AppContext.userPreferences!=null) && (AppContext.userPreferences.doesIgnoreNotExecutableInProgressAndQuality())) {
         total = success + failure + indefinite + notExe;
      } else total = success + failure + indefinite + notExe + notExable;
      // The percentage is computed in floating point and then rounded. For example, 2 successes
      // out of 3 gives 67. An empty total gives 0 instead of dividing by zero.
      percent = (total>0 ? Math.round(100f * success / total) : 0);
      // The specification total is the lifecycle count or the plain count, depending on the
      // application config.
      if (container instanceof ExecutableSpecification) {
         if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
            specificationTotal = ((ExecutableSpecification)container).getSpecification().getLifecycleCount();
         }
         else {
            specificationTotal = ((ExecutableSpecification)container).getSpecification().getCount();
         }
         // Integer arithmetic is used before the rounding. For example, a total of 40 at 63
         // percent gives 2520 / 100 = 25.
         estimatedCount = Math.round(specificationTotal*percent/100);
      }
      StringBuffer buff = new StringBuffer();
      // The CSS is scaled by the display scale and the user's font size before it goes into the
      // HTML head.
      buff.append("<html><head>"+CStyleUtils.scaleCss(AppContext.scale, AppContext.userPreferences.fontSize,
         "   <style TYPE=\"text/css\">\n"+
         "      BODY {background: #ffffff; color: black; font-size:11pt; font-family: sans-serif;}\n"+
         "      .highlight_green     {font-weight:bold; font-size:18pt; color:#449A42}\n"+
         "      .highlight_red       {font-weight:bold; font-size:16pt; color:#C71D15}\n"+
         "      .highlight_blue      {font-weight:bold; font-size:16pt; color:#148AC8}\n"+
         "      .highlight_orange    {font-weight:bold; font-size:16pt; color:#C66516}\n"+
         "      .highlight_grey      {font-weight:bold; font-size:16pt; color:#62727A}\n"+
         "      .highlight_lightgrey {font-weight:bold; font-size:16pt; color:#8B9BA3}\n"+
         "      .highlight_yellow    {font-weight:bold; font-size:16pt; color:#E8CA00}\n"+
         "   </style>\n"+
         ""));
      buff.append("</head><body>\n");

      // The lead-in term depends on whether the container is an ExecutableSpecification.
      if (container instanceof ExecutableSpecification) {
         buff.append(AppContext.terms.getTerm("label.Test_or_testcase_results_information", "element.the_testcases")+" ");
      }
      else {
         buff.append(AppContext.terms.getTerm("label.Test_or_testcase_results_information_no_sut", "element.the_testcases")+" ");
      }
      // The five counts are substituted, in order, into the term's placeholders.
      buff.append(AppContext.terms.getTerm("label.Testcase_results_information",
                                              ""+success,
                                              ""+failure,
                                              ""+indefinite,
                                              ""+notExe,
                                              ""+notExable,
                                              "element.testcases")+"<br/>");

      buff.append(AppContext.terms.getTerm("label.Test_or_testcase_or_step_results_success_percentage",
                                              ""+percent,
                                              "element.testcases")+"<br/>");

      buff.append("</body></html>");
      // A new label object is made here, so any layout holding the old one must be rebuilt, as
      // buildPanel and reload do.
      summaryLabel = new JLabel(buff.toString());
      summaryLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 8, 0));
      summaryLabel.setFont(AppContext.labelFont);
      summaryLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

      // Add the piechart
      buff = new StringBuffer();
      // The chart XML has one slice per result code. The slice names are term keys, not display
      // text.
      buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      buff.append("<chart>");
      buff.append("   <slice name=\""+"label.Success"+"\"        value=\""+success+"\"/>");
      buff.append("   <slice name=\""+"label.Failure"+"\"        value=\""+failure+"\"/>");
      buff.append("   <slice name=\""+"label.Indefinite"+"\"     value=\""+indefinite+"\"/>");
      buff.append("   <slice name=\""+"label.Not_executed"+"\"   value=\""+notExe+"\"/>");
      buff.append("   <slice name=\""+"label.Not_executable"+"\" value=\""+notExable+"\"/>");
      buff.append("</chart>");
      // The chart is built from the root element of the parsed chart XML.
      pieChart = ChartBuilder.createChart(null,
                                                      CXmlDocumentFactory.createXMLDoc(buff.toString()).getFirstChild(),
                                                      (short) 0,
                                                      true,
                                                      null,
                                                      null,
                                                      false,
                                                      "",
                                                      false,
                                                      false);
      // The base size of 270 by 170 is multiplied by the scale. For example, a scale of 1.5 gives
      // 405 by 255.
      ChartBuilder.setChartSize(pieChart, (int)(AppContext.scale*270), (int)(AppContext.scale*170));

      presentationTemplate = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();

   } // updateSummary

   // Refresh and export //////////////////////////////////////////////////////////////////////////

   public void reload() {

      // The table, summary and layout are rebuilt from the current fields and the shared column
      // lists while tableView is kept. The busy indicator is set here and cleared at the end.
      BusyIndicator.setBusy(true, AppContext.mainFrame.getFrame());
      presentationNode = buildPresentation();
      dataNode = buildDataNode();
      createTable();

      int success    = 0;
      int failure    = 0;
      int indefinite = 0;
      int notExe     = 0;
      int notExable  = 0;
      try {
         // Uses the same result column lookup and code mapping as buildPanel.
         int translatedResultColumnIndex = resultsTable.getTableHandler().getTable().convertColumnIndexToView(11);
         Vector result = resultsTable.getTableHandler().getColumnValues(translatedResultColumnIndex);
         for(Iterator it=result.iterator(); it.hasNext();) {
            switch (((ResultRow)it.next()).getResult()) {
               case 0: notExe++;     break;
               case 1: success++;    break;
               case 2: failure++;    break;
               case 3: indefinite++; break;
               case 4: notExable++; break;
               default : break;
            }
         }
         updateSummary(success, failure, indefinite, notExe, notExable);
      } catch(Exception e) {
         CTraceUtils.trace((short) 3,
                            AppContext.traceLevel,
                            true,
                            "[disp test res ]  ",
                            "exception retrieving data from the table to feed the piechart: "+e);
         e.printStackTrace();
         pieChart = null;
         summaryLabel = new JLabel();
      };

      // The old children are removed before the new ones are added, and revalidate then makes
      // Swing lay out the new tree.
      root.removeAll();
      JPanel summaryAndFiltersPanel = new JPanel(new BorderLayout());
      summaryAndFiltersPanel.add(summaryLabel, BorderLayout.NORTH);
      summaryAndFiltersPanel.add(tableView.getPanel(), BorderLayout.SOUTH);

      JPanel summaryPanel = new JPanel();
		summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.LINE_AXIS));
      summaryPanel.setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 4));
      if (pieChart!=null) summaryPanel.add(pieChart);
      summaryPanel.add(summaryAndFiltersPanel);
      summaryPanel.add(Box.createHorizontalGlue());

      root.add(summaryPanel, BorderLayout.NORTH);
      root.add(resultsTable.getPanel(), BorderLayout.CENTER);
      root.revalidate();
      BusyIndicator.setBusy(false, AppContext.mainFrame.getFrame());
   } // reload

   /**
    * Writes the current table to a timestamped .xls file in the given directory and then opens it.
    */
   public void exportToExcel(String cmpgDirectory) {
      Calendar rightNow = CCalendarUtils.getTimezonedInstance();
      // For example, directory "/runs" gives "/runs/testcases_results_" followed by the formatted
      // timestamp and ".xls".
      File resultFile = new File(cmpgDirectory + "/testcases_results_" + CCalendarUtils.calendarToStringForFileName(rightNow) + ".xls");
      CTraceUtils.trace((short) 3,
                        AppContext.traceLevel,
                        true,
                        "[panel run test]  ",
                        "exporting testcases results table to Excel file: " + resultFile + "...");
      resultsTable.getTableHandler().exportToExcel(resultFile, "Test cases Results");
      CUtils.openFile(resultFile);

   } // exportToExcel


   // Column descriptors //////////////////////////////////////////////////////////////////////////

   public Vector getFixedColumns() { return AppContext.fixedColumns; }
   /**
    * No fixed values are supplied for the fixed columns.
    */
   public Vector getFixedValues()  { return new Vector();          }

   public Vector getPrimaryColumns  () { return AppContext.primaryColumns;   }
   public Vector getSecondaryColumns() { return AppContext.secondaryColumns; }
   public Vector getExtraColumns    () { return new Vector(); }

   public Vector getParamNames  () { return AppContext.paramNames    ; }
   public Vector getParamLabels () { return AppContext.paramLabels   ; }
   public Vector getParamTypes  () { return AppContext.paramTypes    ; }
   public Vector getParamDefaults() { return AppContext.paramDefaults; }
   public Vector getParamOptions() { return AppContext.paramOptions  ; }

   public Vector getResultNames () { return AppContext.resultNames ; }
   public Vector getResultLabels() { return AppContext.resultLabels; }

   public Vector getHiddenColumns() { return new Vector(); }
   public Vector getHiddenValues() { return new Vector(); }
   /**
    * Merges the keys of paramValues with AppContext.primaryColumns without duplicates. Keys come
    * first, in the hashtable's enumeration order, and then any missing primary columns. For
    * example, keys {a, b} with primary columns [b, c] give a, b, then c. buildPanel must have set
    * paramValues before this is called.
    */
   public Vector getAllPrimaryNames()  {
      Vector allNames = CConversionUtils.enumerationToVector(paramValues.keys());
      for (String next : (Vector<String>) AppContext.primaryColumns) if (!allNames.contains(next)) allNames.add(next);
      return allNames;
   }
   /**
    * Does the same for customFieldValues and AppContext.secondaryColumns.
    */
   public Vector getAllCustomNames() {
      Vector allNames = CConversionUtils.enumerationToVector(customFieldValues.keys());
      for (String next : (Vector<String>) AppContext.secondaryColumns) if (!allNames.contains(next)) allNames.add(next);
      return allNames;
   }
   public Vector getReserved() { return new Vector(); }


   // Internal management methods /////////////////////////////////////////////////////////////////

   private Node buildPresentation() {
      // Cloning leaves the template unchanged, so each reload starts from the thirteen base
      // columns before the primary and secondary columns are appended.
      Node presentation = presentationTemplate.cloneNode(true);
      CXmlDocumentFactory.addColumnsToPresentationRootNode(presentation, AppContext.primaryColumns);
      CXmlDocumentFactory.addColumnsToPresentationRootNode(presentation, AppContext.secondaryColumns);

      return presentation;
   } // buildPresentation

   private Node buildDataNode() {
      // Working on a deep clone keeps the attributes added below out of resultsXml, so repeated
      // builds do not stack them. resultsXml must be non-null here.
      Node dataNode = resultsXml.cloneNode(true);
      NodeList children = dataNode.getChildNodes();
      for (int i=0; i < children.getLength(); i++) {
         Node object = children.item(i);
         // Only direct children named "object" are processed, so text nodes and other elements are
         // skipped.
         if (object.getNodeName().equals("object")) {
            // Each object must carry a numeric id attribute. A missing one throws a
            // NullPointerException, and a non-numeric one throws a NumberFormatException.
            String id = object.getAttributes().getNamedItem("id").getNodeValue();

            Vector params = new Vector();
            // Descriptors are gathered from the high, mid and low tables in that order, and tables
            // with no entry for the id are skipped.
            if (testParamsHigh.get(Integer.parseInt(id))!=null) params.addAll((Collection)testParamsHigh.get(Integer.parseInt(id)));
            if (testParamsMid.get(Integer.parseInt(id))!=null) params.addAll((Collection)testParamsMid.get(Integer.parseInt(id)));
            if (testParamsLow.get(Integer.parseInt(id))!=null) params.addAll((Collection)testParamsLow.get(Integer.parseInt(id)));
            Hashtable paramsHashtable = CConversionUtils.nameAndValueDescriptorVectorToNameAndValueHashtable(params);
            // Attributes are added for the primary columns, using the values from the merged name
            // and value table.
            CXmlDocumentFactory.addAttributes(object, AppContext.primaryColumns, paramsHashtable);

            Vector customFields = new Vector();
            // The five custom field tables are gathered the same way and added as attributes for
            // the secondary columns.
            if (customFieldsHigh.get(Integer.parseInt(id))!=null) customFields.addAll((Collection)customFieldsHigh.get(Integer.parseInt(id)));
            if (customFieldsMid.get(Integer.parseInt(id))!=null) customFields.addAll((Collection)customFieldsMid.get(Integer.parseInt(id)));
            if (customFieldsLow.get(Integer.parseInt(id))!=null) customFields.addAll((Collection)customFieldsLow.get(Integer.parseInt(id)));
            if (customFieldsExtra.get(Integer.parseInt(id))!=null) customFields.addAll((Collection)customFieldsExtra.get(Integer.parseInt(id)));
            if (customFieldsMax.get(Integer.parseInt(id))!=null) customFields.addAll((Collection)customFieldsMax.get(Integer.parseInt(id)));
            Hashtable customFieldsHashtable = CConversionUtils.nameAndValueDescriptorVectorToNameAndValueHashtable(customFields);
            CXmlDocumentFactory.addAttributes(object, AppContext.secondaryColumns, customFieldsHashtable);
         }
      }
      return dataNode;
   } // buildDataNode


   // Build the filter columns ////////////////////////////////////////////////////////////////////

   public Vector buildColumns() {

      // Builds one filter column per table column, in the order set by presentationXml. Each
      // column takes the resultLabels entry at the same index as its value. It reads resultsTable,
      // paramValues and customFieldValues, so buildPanel must have set them first.
      Vector columns = new Vector();

      // Build the possible values for the operator column
      Vector operators = new Vector();
      // The XPath covers all object elements at any depth of resultsXml, and each one must have an
      // operator attribute. Duplicate operators are kept only once.
      NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(resultsXml, "//object");
      for (int i=0; i < objects.getLength(); i++) {
         String operator = objects.item(i).getAttributes().getNamedItem("operator").getNodeValue();
         if (!operators.contains(operator)) operators.add(operator);
      }
      // Sorted so the operator options appear in string order.
      Vector sortedOperators = CUtils.sortStringVector(operators);

      // Walks resultLabels in step with the column order. After the thirteen base columns it is
      // 13.
      int lastIndex = 0;

      TextColumn testcaseIdColumn = new TextColumn(AppContext.terms.getTerm("label._Identifier", "element.Testcase"));
      testcaseIdColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(testcaseIdColumn);
      TextColumn testcaseNameColumn = new TextColumn(AppContext.terms.getTerm("label._Name", "element.Testcase"));
      testcaseNameColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(testcaseNameColumn);
      Vector authorizeOptions = new Vector();
      authorizeOptions.add(ChartBuilder.createOption("0", "", ImageLoader.getIcon("NOT_READY_FOR_MANUAL_RUN"), false));
      authorizeOptions.add(ChartBuilder.createOption("1", "", ImageLoader.getIcon("READY_FOR_MANUAL_RUN"), false));
      SelectionColumn authorizedColumn = new SelectionColumn(AppContext.terms.getTerm("label.Ready_for_manual_run"), authorizeOptions, 2);
      authorizedColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(authorizedColumn);
      Vector developedOptions = new Vector();
      developedOptions.add(ChartBuilder.createOption("0", "", ImageLoader.getIcon("NOT_READY_FOR_AUTOMATED_RUN"), false));
      developedOptions.add(ChartBuilder.createOption("1", "", ImageLoader.getIcon("READY_FOR_AUTOMATED_RUN"), false));
      SelectionColumn developedColumn = new SelectionColumn(AppContext.terms.getTerm("label.Ready_for_automated_run"), developedOptions, 2);
      developedColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(developedColumn);
      Vector operatorOptions = new Vector();
      for (int i=0; i < sortedOperators.size(); i++) {
         operatorOptions.add(ChartBuilder.createOption((String)sortedOperators.get(i), (String)sortedOperators.get(i), null, false));
      }
      SelectionColumn operatorColumn = new SelectionColumn(AppContext.terms.getTerm("label.Operator"), operatorOptions, 4);
      operatorColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(operatorColumn);
      TextColumn campaignSessionIdColumn = new TextColumn(AppContext.terms.getTerm("label._Identifier", "element.Campaign_session"));
      campaignSessionIdColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(campaignSessionIdColumn);
      TextColumn campaignSessionNameColumn = new TextColumn(AppContext.terms.getTerm("label._Name", "element.Campaign_session"));
      campaignSessionNameColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(campaignSessionNameColumn);
      TimestampColumn timeColumn = new TimestampColumn(AppContext.terms.getTerm("label.Timestamp"));
      timeColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(timeColumn);
      TextColumn agentIdColumn = new TextColumn(AppContext.terms.getTerm("label._Identifier", "element.Agent"));
      agentIdColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(agentIdColumn);
      TextColumn agentNameColumn = new TextColumn(AppContext.terms.getTerm("label._Name", "element.Agent"));
      agentNameColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(agentNameColumn);
      IntegerColumn agentInstanceColumn = new IntegerColumn(AppContext.terms.getTerm("element.Instance"));
      agentInstanceColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(agentInstanceColumn);

      Vector resultOptions = new Vector();
      // The option values use the same result codes as the count switch in buildPanel.
      resultOptions.add(ChartBuilder.createOption("1", "", ImageLoader.getIcon("RESULTSUCCESS"), false));
      resultOptions.add(ChartBuilder.createOption("2", "", ImageLoader.getIcon("RESULTFAILURE"), false));
      resultOptions.add(ChartBuilder.createOption("3", "", ImageLoader.getIcon("RESULTINDEFINITE"), false));
      resultOptions.add(ChartBuilder.createOption("0", "", ImageLoader.getIcon("RESULTNOTEXECUTED"), false));
      resultOptions.add(ChartBuilder.createOption("4", "", ImageLoader.getIcon("RESULTNOTEXECUTABLE"), false));
      SelectionColumn resultColumn = new SelectionColumn(AppContext.terms.getTerm("label.Results"), resultOptions, 4);
      resultColumn.setValue(AppContext.resultLabels.get(lastIndex++));
      columns.add(resultColumn);
      // The null keeps index 12 reserved for the details column, so the parameter columns that
      // follow stay aligned with resultLabels.
      columns.add(null); // Place-holder for the DetailsColumn
      lastIndex++;

      // Create the columns for the user declared parameters
      ResultsUtils.addColumns(columns, resultsTable, AppContext.paramOptions, AppContext.resultLabels, paramValues, lastIndex, lastIndex+AppContext.primaryColumns.size()-1, "param");
      lastIndex+=AppContext.primaryColumns.size();

      // Create the columns for the user-defined custom fields
      ResultsUtils.addColumns(columns, resultsTable, AppContext.paramOptions, AppContext.resultLabels, customFieldValues, lastIndex, lastIndex+AppContext.secondaryColumns.size()-1, "custom field");
      return columns;

   } // buildColumns

	/**
	 * Returns the current chart. After a failed reload it is null.
	 */
	public ChartPanel getChart() {
		return pieChart;
	 }


    /**
     * Replaces the shared resultNames and resultLabels with vectors holding one null per parameter
     * default, then rebuilds through reload. Every other reader of these AppContext vectors sees
     * the reset.
     */
    public void resetAndReload() {
      AppContext.resultNames = new Vector ();
      AppContext.resultLabels = new Vector();
      for (int i=0; i<AppContext.paramDefaults.size(); i++) {
         AppContext.resultNames.add(null);
         AppContext.resultLabels.add(null);
      } // for
      reload();
   }

	public void actionPerformed(ActionEvent e) {
      // The container must also be a ResultsDataSource, or the cast throws a ClassCastException.
      // All nine inputs are refetched so that buildPanel works on consistent data.
      resultsXml = ((ResultsDataSource)container).getResultsXml();
      testParamsHigh   = ((ResultsDataSource)container).getTestParamsHigh();
      testParamsMid    = ((ResultsDataSource)container).getTestParamsMid()  ;
      testParamsLow    = ((ResultsDataSource)container).getTestParamsLow()  ;
      customFieldsHigh  = ((ResultsDataSource)container).getCustomFieldsHigh()  ;
      customFieldsMid   = ((ResultsDataSource)container).getCustomFieldsMid() ;
      customFieldsLow   = ((ResultsDataSource)container).getCustomFieldsLow() ;
      customFieldsExtra = ((ResultsDataSource)container).getCustomFieldsExtra()  ;
      customFieldsMax   = ((ResultsDataSource)container).getCustomFieldsMax();
      // The prompt or any previous content is removed, the panel is built again, and revalidate
      // then applies the new layout.
      root.removeAll();
      buildPanel();
      root.revalidate();
   }


} // TestcaseResultsPanel
