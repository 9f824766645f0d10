/*
 * Builds a scrollable grid of defect charts from XML statistics nodes and exposes each chart
 * through getters. The first constructor reads distinct assignee, status, severity and priority
 * names out of the input nodes with XPath. For each breakout it writes a small <chart> XML string
 * of <slice> elements whose values are XPath sums, parses it back into a DOM and hands the root to
 * ChartBuilder.createChart. The charts are sized by AppContext.scale and placed in a three-column
 * GridBagLayout inside a JScrollPane that becomes contentPanel. The second constructor skips all
 * parsing and charts the three nodes it is given directly.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every chart is created inside a constructor and no method of this class rebuilds one, so showing
 * new data means constructing a new instance.
 */
public class StatusReportPanel extends AbstractResultsPanel
{
	/**
	 * Final, so each constructor must assign it; both read it from the user object of the
	 * context's tree table node.
	 */
	private final FactNodeData treeNodeData;
	/**
	 * Distinct names gathered by the first constructor. assignees and reporters are sorted, while
	 * statuses, severities and priorities keep document order, and that order decides which valueN
	 * attribute each name gets in the multi-value charts.
	 */
	private Vector assignees;
	private Vector reporters;
	private Vector statuses;
	/**
	 * Partition of statuses by membership in the selectedStatus argument; only unselectedStatuses
	 * is used afterwards, by the status per age chart.
	 */
	private Vector unselectedStatuses;
	private Vector selectedStatuses;
	private Vector severities;
	private Vector priorities;
	/**
	 * Child lists of the four input nodes, captured at the start of the first constructor.
	 */
	private NodeList assigneeNodes;
	private NodeList statusNodes;
	private NodeList severityNodes;
	private NodeList priorityNodes;
	/**
	 * Chart panels for the grid. Any that is not built stays null: the second constructor builds
	 * only the first three, and the per-age charts also need age data.
	 */
	ChartPanel statusChart;
	ChartPanel severityChart;
	ChartPanel priorityChart;
	ChartPanel severityPerStatusChart;
	ChartPanel priorityPerStatusChart;
	ChartPanel statusPerAssignedChart;
	ChartPanel severityPerAssignedChart;
	ChartPanel priorityPerAssignedChart;
	ChartPanel statusPerAgeChart;
	ChartPanel severityPerAgeChart;
	ChartPanel priorityPerAgeChart;
	/**
	 * Heights before scaling for the per-assignee and per-age charts, derived from their slice
	 * counts; the second constructor leaves both at 0.
	 */
	private int assignedRowHeight;
	private int ageRowHeight;

	/**
	 * Full report. statusNode feeds the status and severity names and sums, priorityNode the
	 * priority ones, defectStatusWiseNode the assignee names and per-assignee sums, and
	 * defectAgeWiseNode, which may be null, the per-age charts. summaryCategory,
	 * selectedAssignedTo, selectedSeverity and selectedPriority are not read here; selectedStatus
	 * is dereferenced once for every status found.
	 */
	public StatusReportPanel(CampaignSessionContext context, String summaryCategory,
                             boolean showStatusBarGraph, boolean showSeverityBarGraph,
                             boolean showPriorityBarGraph, Node defectStatusWiseNode,
                             Node statusNode, Node severityNode, Node priorityNode,
                             Node defectAgeWiseNode, Vector selectedAssignedTo,
                             Vector selectedStatus, Vector selectedSeverity, Vector selectedPriority)
	{
		super(context);
		CTraceUtils.trace( (short) 4, AppContext.traceLevel, true, "[disp def stat ]  ", "disp panel list constructed");
		// getChildNodes is called on each of these four nodes, so none of them may be null for
		// this constructor.
		assigneeNodes = defectStatusWiseNode.getChildNodes();
		statusNodes = statusNode.getChildNodes();
		severityNodes = severityNode.getChildNodes();
		priorityNodes = priorityNode.getChildNodes();
		// distinct user names over all stat nodes
		CTraceUtils.trace( (short) 3, AppContext.traceLevel, true, "[disp cat stat ]  ", "parsing assigned to...");
		// Keeps a user name only at its first appearance: a user is dropped when an earlier
		// sibling user, or any user of an earlier stat sibling, has the same name. For stat
		// elements holding users x,y and then y,z this yields x, y, z.
		String assignedTo = "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name";
		NodeList assigneeIds = CXmlDocumentFactory.getNodeObjListFromXPath(defectStatusWiseNode, assignedTo);
		int len = assigneeIds.getLength();
		assignees = new Vector(len);
		for (int i = 0; i < len ; i++)
		{
			assignees.add(assigneeIds.item(i).getNodeValue());
		}
		// Sorting here fixes the slice order of every per-assignee chart, since each one loops
		// over this vector.
		assignees = CUtils.sortStringVector(assignees);
		// who reported
		CTraceUtils.trace( (short) 3, AppContext.traceLevel, true, "[disp cat stat ]  ", "parsing reported by...");
		String reportedBy = "stat/user[not(@name=(preceding-sibling::user | ../preceding-sibling::stat/user)/@name)]/@name";
		// Same first-occurrence query as for assignees, but evaluated against statusNode.
		NodeList reporterIds = CXmlDocumentFactory.getNodeObjListFromXPath(statusNode, reportedBy);
		len = reporterIds.getLength();
		reporters = new Vector(len);
		for (int i = 0; i < len ; i++)
		{
			reporters.add( reporterIds.item(i).getNodeValue());
		} 
		reporters = CUtils.sortStringVector(reporters);
		CTraceUtils.trace( (short) 3, AppContext.traceLevel, true, "[disp cat stat ]  ", "parsing status...");
		// The preceding axis covers every earlier status element in the document, not just those
		// under the same user, so each status name is kept once, at its first occurrence in
		// document order.
		String toBeStatus = "stat/user/status[not(@name=(preceding::status)/@name)]/@name";
		NodeList statusIds = CXmlDocumentFactory.getNodeObjListFromXPath(statusNode, toBeStatus);
		len = statusIds.getLength();
		statuses = new Vector(len);
		unselectedStatuses = new Vector();
		selectedStatuses = new Vector();
		for (int i = 0; i < len ; i++)
		{
			statuses.add(statusIds.item(i).getNodeValue());
			// split the statuses into the ones selected in the session and the others
			if  ( selectedStatus.contains(statusIds.item(i).getNodeValue()) )
				selectedStatuses.add(statusIds.item(i).getNodeValue());
			else
				unselectedStatuses.add(statusIds.item(i).getNodeValue());
		}
		CTraceUtils.trace( (short) 3, AppContext.traceLevel, true, "[disp cat stat ]  ", "parsing severities...");
		// Severity names are read from statusNode with the same first-occurrence rule as statuses
		// and are not sorted.
		String toBeSeverity = "stat/user/status/severity[not(@name=(preceding::severity)/@name)]/@name";
		NodeList severityIds = CXmlDocumentFactory.getNodeObjListFromXPath(statusNode, toBeSeverity);
		
		len = severityIds.getLength();
		severities = new Vector(len);
		for (int i = 0; i < len ; i++)
		{
			severities.add(severityIds.item(i).getNodeValue());
		}
		CTraceUtils.trace( (short) 3, AppContext.traceLevel, true, "[disp cat stat ]  ", "parsing priorities...");
		String toBePriority = "stat/user/status/priority[not(@name=(preceding::priority)/@name)]/@name";
		// Priority names come from priorityNode, a different tree from the one used for statuses
		// and severities.
		NodeList priorityIds = CXmlDocumentFactory.getNodeObjListFromXPath(priorityNode, toBePriority);
		len = priorityIds.getLength();
		priorities = new Vector(len);
		for (int i = 0; i < len ; i++)
		{
			priorities.add(priorityIds.item(i).getNodeValue());
		}
		// --------------------------------
		// Now build the xml strings
		// --------------------------------
		StringBuffer statusBreakoutBuff = new StringBuffer();
		// Each breakout document has the shape <chart><slice name=... value=.../>...</chart>; when
		// no names were found it is just an empty chart element.
		statusBreakoutBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		statusBreakoutBuff.append("<chart>");
		int nb = 0;
		for (int i = 0 ; i < statuses.size(); i++)
		{
			String status = (String)statuses.get(i);
			// Adds up nb on every child element of each status with this name, across all users.
			// For Open under two users whose children carry nb 2 and 3 the slice value is 5; a
			// status with no such children sums to 0.
			String statusNbFromStatNode = "sum(stat/user/status[@name='" + CTextUtils.escapeAttributeString(status) + "']/*/@nb)";
			nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( statusNode, statusNbFromStatNode);
			statusBreakoutBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(status) + "\" value=\"" + nb + "\"/>");
		}
		statusBreakoutBuff.append("</chart>");
		// The string is parsed back into a DOM because ChartBuilder.createChart takes its chart
		// data as a Node.
		Document statusBreakoutDoc = CXmlDocumentFactory.createXMLDoc( statusBreakoutBuff.toString());
		// The XML declaration is not a DOM node, so the first child is the chart element itself.
		Node statusBreakoutNode = statusBreakoutDoc.getFirstChild();
		// ---------------------------------- severity breakout
		StringBuffer severityBreakoutBuff = new StringBuffer();
		severityBreakoutBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		severityBreakoutBuff.append("<chart>");
		nb = 0;
		for (int i = 0; i < severities.size(); i++)
		{
			String sever = (String)severities.get(i);
			// Unlike the status query, this sums nb only on severity elements with this name, in
			// any status of any user.
			String severityNbFromStatNode = "sum(stat/user/status/severity[@name='" + CTextUtils.escapeAttributeString(sever) + "']/@nb)";
			nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( statusNode, severityNbFromStatNode);
			severityBreakoutBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(sever) + "\" value=\"" + nb + "\"/>");
		}
		severityBreakoutBuff.append("</chart>");
		Document severityBreakoutDoc = CXmlDocumentFactory.createXMLDoc( severityBreakoutBuff.toString());
		Node severityBreakoutNode = severityBreakoutDoc.getFirstChild();
		// ---------------------------------- priority breakout
		StringBuffer priorityBreakoutBuff = new StringBuffer();
		priorityBreakoutBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		priorityBreakoutBuff.append("<chart>");
		nb = 0;
		for (int i = 0; i < priorities.size(); i++)
		{
			String prior = (String)priorities.get(i);
			// Evaluated against priorityNode, the same tree the priority names were read from.
			String priorityNbFromStatNode = "sum(stat/user/status/priority[@name='" + CTextUtils.escapeAttributeString(prior) + "']/@nb)";
			nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( priorityNode, priorityNbFromStatNode);
			priorityBreakoutBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(prior) + "\" value=\"" + nb + "\"/>");
		}
		priorityBreakoutBuff.append("</chart>");
		Document priorityBreakoutDoc = CXmlDocumentFactory.createXMLDoc( priorityBreakoutBuff.toString());
		Node priorityBreakoutNode = priorityBreakoutDoc.getFirstChild();

		//build severity per status
		StringBuffer severityPerStatusBuff = new StringBuffer();
		// Multi-value form: one slice per status, carrying one valueN attribute per severity.
		severityPerStatusBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		severityPerStatusBuff.append("<chart>");
		for (int i = 0; i < statuses.size(); i++)
		{
			String status = (String)statuses.get(i);
			// The slice tag is left open here; the inner loop appends its value attributes and the
			// closing /> follows that loop.
			severityPerStatusBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(status) + "\" ");
			int j;
			int valueIndex = 0;
			for (j = 0; j < severities.size(); j++)
			{
				String sever = (String)severities.get(j);
				// Counts defects having both this status and this severity; with status Open and
				// severities Major, Minor the slice becomes <slice name="Open" value1="..."
				// value2="..."/>.
				String severityNbFromStatNode = "sum(stat/user/status[@name='" + CTextUtils.escapeAttributeString(status) + "']/severity[@name='" + CTextUtils.escapeAttributeString(sever) + "']/@nb)";
				nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( statusNode, severityNbFromStatNode);
				// Pre-increment makes the attributes start at value1, so value k belongs to
				// severities.get(k-1), the same order as the name array later passed to the chart.
				severityPerStatusBuff.append("value" + ++valueIndex + "=\"" + nb +"\" ");
			}
			severityPerStatusBuff.append("/>");
		}
		severityPerStatusBuff.append("</chart>");
		Document severityPerStatusDoc = CXmlDocumentFactory.createXMLDoc( severityPerStatusBuff.toString());
		Node severityPerStatusNode = severityPerStatusDoc.getFirstChild();

		//build priority per status
		StringBuffer priorityPerStatusBuff = new StringBuffer();
		priorityPerStatusBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		priorityPerStatusBuff.append("<chart>");
		for (int i = 0; i < statuses.size(); i++)
		{
			String status = (String)statuses.get(i);
			priorityPerStatusBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(status) + "\" ");
			int j;
			int valueIndex = 0;
			for (j = 0; j < priorities.size(); j++)
			{
				String prior = (String)priorities.get(j);
				// Same per-status shape as above with priorities as the series, summed over
				// priorityNode.
				String priorityNbFromStatNode = "sum(stat/user/status[@name='" + CTextUtils.escapeAttributeString(status) + "']/priority[@name='" + CTextUtils.escapeAttributeString(prior) + "']/@nb)";
				nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( priorityNode, priorityNbFromStatNode);
				priorityPerStatusBuff.append("value" + ++valueIndex + "=\"" + nb +"\" ");
			}
			priorityPerStatusBuff.append("/>");
		}
		priorityPerStatusBuff.append("</chart>");
		Document priorityPerStatusDoc = CXmlDocumentFactory.createXMLDoc( priorityPerStatusBuff.toString());
		Node priorityPerStatusNode = priorityPerStatusDoc.getFirstChild();

		//build status per assignee
		StringBuffer statusPerAssignedBuff = new StringBuffer();
		statusPerAssignedBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		statusPerAssignedBuff.append("<chart>");
		for (int i = 0; i < assignees.size(); i++)
		{
			String assigned = (String)assignees.get(i);
			statusPerAssignedBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(assigned) + "\" ");
			int j;
			int valueIndex = 0;
			for (j = 0; j < statuses.size(); j++)
			{
				String status = (String)statuses.get(j);
				// Status counts per assignee are summed from defectStatusWiseNode over the
				// severity children of that user's status, so priority children add nothing to
				// these values.
				String statusNbFromAssignedToNode = "sum(stat/user[@name='" + CTextUtils.escapeAttributeString(assigned) + "']/status[@name='" + CTextUtils.escapeAttributeString(status) + "']/severity/@nb)";
				nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( defectStatusWiseNode, statusNbFromAssignedToNode);
				statusPerAssignedBuff.append("value" + ++valueIndex + "=\"" + nb + "\" ");
			}
			statusPerAssignedBuff.append("/>");
		}
		statusPerAssignedBuff.append("</chart>");
		Document statusPerAssignedDoc = CXmlDocumentFactory.createXMLDoc(statusPerAssignedBuff.toString());
		Node statusPerAssignedNode = statusPerAssignedDoc.getFirstChild();

		//build severity per assignee
		StringBuffer severityPerAssignedBuff = new StringBuffer();
		severityPerAssignedBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		severityPerAssignedBuff.append("<chart>");
		for (int i = 0; i < assignees.size(); i++)
		{
			String assigned = (String)assignees.get(i);
			severityPerAssignedBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(assigned) + "\" ");
			int j;
			int valueIndex = 0;
			for (j = 0; j < severities.size(); j++)
			{
				String sever = (String)severities.get(j);
				// Matches the severity in any status of this user; a user with no such severity
				// gets value 0, since the XPath sum of an empty set is 0.
				String severityNbFromAssignedToNode = "sum(stat/user[@name='" + CTextUtils.escapeAttributeString(assigned) + "']/status/severity[@name='" + CTextUtils.escapeAttributeString(sever) +"']/@nb)";
				nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( defectStatusWiseNode, severityNbFromAssignedToNode);
				severityPerAssignedBuff.append("value" + ++valueIndex + "=\"" + nb + "\" ");
			}
			severityPerAssignedBuff.append("/>");
		}
		severityPerAssignedBuff.append("</chart>");
		Document severityPerAssignedDoc = CXmlDocumentFactory.createXMLDoc(severityPerAssignedBuff.toString());
		Node severityPerAssignedNode = severityPerAssignedDoc.getFirstChild();

		//build priority per assignee
		StringBuffer priorityPerAssignedBuff = new StringBuffer();
		priorityPerAssignedBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		priorityPerAssignedBuff.append("<chart>");
		for (int i = 0; i < assignees.size(); i++)
		{
			String assigned = (String)assignees.get(i);
			priorityPerAssignedBuff.append("   <slice name=\"" + CTextUtils.escapeAttributeString(assigned) + "\" ");
			int j;
			int valueIndex = 0;
			for(j = 0; j < priorities.size(); j++)
			{
				String prior = (String)priorities.get(j);
				// Same as the severity query but on priority elements; every assignee gets one
				// value per priority even when all of them are 0.
				String priorityNbFromAssignedToNode = "sum(stat/user[@name='" + CTextUtils.escapeAttributeString(assigned) + "']/status/priority[@name='" + CTextUtils.escapeAttributeString(prior) +"']/@nb)";
				nb = CXmlDocumentFactory.getNodeIntegerValueFromXPath( defectStatusWiseNode, priorityNbFromAssignedToNode);
				priorityPerAssignedBuff.append("value" + ++valueIndex + "=\"" + nb + "\" ");
			}
			priorityPerAssignedBuff.append("/>");
		}
		priorityPerAssignedBuff.append("</chart>");
		Document priorityPerAssignedDoc = CXmlDocumentFactory.createXMLDoc(priorityPerAssignedBuff.toString());
		Node priorityPerAssignedNode = priorityPerAssignedDoc.getFirstChild();

		// per age charts
		Node statusPerAgeNode = null;
		Node severityPerAgeNode = null;
		Node priorityPerAgeNode = null;
		// Without age data the three per-age nodes stay null, their charts are not built, and
		// their grid cells get empty padding labels.
		if(defectAgeWiseNode != null)
		{
			// The leading // starts the search at the document root, so this returns every age
			// element of the document containing defectAgeWiseNode, in document order.
			NodeList ageNodes 	= CXmlDocumentFactory.getNodeObjListFromXPath( defectAgeWiseNode, "//age");
			if(ageNodes != null)
			{
				//*************************************************
				//Status per Age
				//*************************************************
				StringBuffer statusPerAgeBuff = new StringBuffer();
				statusPerAgeBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				statusPerAgeBuff.append("<chart>");
				for(int i = 0; i<ageNodes.getLength(); i++)
				{
					Node ageNode = ageNodes.item(i);
					// Each age element must carry an nb attribute; getNamedItem returns null
					// otherwise and getNodeValue then throws.
					String ageName = ageNode.getAttributes().getNamedItem("nb").getNodeValue();
					// slice label: today or number of days
					String ageLabel = "";
					// An age of 0 is labelled with the term for today; any other value gets the
					// day term appended, so age 3 becomes 3 followed by that term.
					if(ageName.equals("0"))
						ageLabel = AppContext.terms.getTerm("label.calendar.Today");
					else
						ageLabel = ageName + AppContext.terms.getTerm("label.d");
					statusPerAgeBuff.append("   <slice name=\"" + ageLabel + "\" ");
					int j;
					int valueIndex	= 0;
					// Only unselected statuses appear per age. valueIndex counts from 1 in step
					// with unselectedStatuses, which matches the name array given to the status
					// per age chart.
					for(j = 0; j < unselectedStatuses.size(); j++)
					{
						valueIndex++;
						String status = (String)unselectedStatuses.get(j);
						// Starts at 0 so that a failed lookup, caught and ignored below, still
						// writes a value for this status.
						int statusTotal = 0;
						try{
							statusTotal = CXmlDocumentFactory.getNodeIntegerValueFromXPath( ageNode, "status[@name='" + CTextUtils.escapeAttributeString(status) + "']/@nb");
						}
						catch(Exception e)
						{
						}
						// Negative totals are written as 0, keeping every valueN non-negative.
						statusPerAgeBuff.append("value" + valueIndex + "=\"" + (statusTotal>=0?statusTotal:0) +"\" ");
					}
					statusPerAgeBuff.append("/>");
				}
				statusPerAgeBuff.append("</chart>");
				Document statusPerAgeDoc = CXmlDocumentFactory.createXMLDoc( statusPerAgeBuff.toString());
				statusPerAgeNode = statusPerAgeDoc.getFirstChild();

				//*************************************************
				//Severity per Age
				//*************************************************
				StringBuffer severityPerAgeBuff = new StringBuffer();
				severityPerAgeBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				severityPerAgeBuff.append("<chart>");
				// All three per-age charts walk the same age list, so their slices appear in the
				// same order with the same labels.
				for(int i = 0; i<ageNodes.getLength(); i++)
				{
					Node ageNode = ageNodes.item(i);
					String ageName = ageNode.getAttributes().getNamedItem("nb").getNodeValue();

					String ageLabel = "";
					if(ageName.equals("0"))
						ageLabel = AppContext.terms.getTerm("label.calendar.Today");
					else
						ageLabel = ageName + AppContext.terms.getTerm("label.d");

					severityPerAgeBuff.append("   <slice name=\"" + ageLabel + "\" ");
					int j;
					int valueIndex	= 0;
					// Severity per age uses every severity, whereas the status per age chart
					// leaves out the selected statuses.
					for(j = 0; j < severities.size(); j++)
					{
						valueIndex++;
						String severity	= (String)severities.get(j);
						int severityTotal = 0;
						try{
							severityTotal 	= CXmlDocumentFactory.getNodeIntegerValueFromXPath( ageNode, "severity[@name='" + CTextUtils.escapeAttributeString(severity) + "']/@nb");
						}catch(Exception e)
						{
						}
						severityPerAgeBuff.append("value" + valueIndex + "=\"" + (severityTotal>=0?severityTotal:0) +"\" ");
					}
					severityPerAgeBuff.append("/>");
				}
				severityPerAgeBuff.append("</chart>");
				Document severityPerAgeDoc 	= CXmlDocumentFactory.createXMLDoc( severityPerAgeBuff.toString());
				severityPerAgeNode 	= severityPerAgeDoc.getFirstChild();

				//*************************************************
				//Priority per Age
				//*************************************************
				StringBuffer priorityPerAgeBuff = new StringBuffer();
				priorityPerAgeBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				priorityPerAgeBuff.append("<chart>");
				for(int i = 0; i<ageNodes.getLength(); i++)
				{
					Node 	ageNode 	= ageNodes.item(i);
					String 	ageName 	= ageNode.getAttributes().getNamedItem("nb").getNodeValue();
					String ageLabel = "";
					if(ageName.equals("0"))
						ageLabel = AppContext.terms.getTerm("label.calendar.Today");
					else
						ageLabel = ageName + AppContext.terms.getTerm("label.d");
					priorityPerAgeBuff.append("   <slice name=\"" + ageLabel + "\" ");
					int 	j;
					int 	valueIndex	= 0;
					for(j = 0;j < priorities.size(); j++)
					{
						valueIndex++;
						String 	priority	= (String)priorities.get(j);
						int priorityTotal 	= 0;
						try{
							priorityTotal 	= CXmlDocumentFactory.getNodeIntegerValueFromXPath( ageNode, "priority[@name='" + CTextUtils.escapeAttributeString(priority) + "']/@nb");
						}catch(Exception e)
						{
						}
						priorityPerAgeBuff.append("value" + valueIndex + "=\"" + (priorityTotal>=0?priorityTotal:0) +"\" ");
					}
					priorityPerAgeBuff.append("/>");
				}
				priorityPerAgeBuff.append("</chart>");
				Document priorityPerAgeDoc = CXmlDocumentFactory.createXMLDoc( priorityPerAgeBuff.toString());
				priorityPerAgeNode = priorityPerAgeDoc.getFirstChild();
			}
		}

		// chart types, depending on the chart mode setting
		int statBarDim = AppContext.chartModes[0] == 1 ? 8 : 0;
		int severBarDim = AppContext.chartModes[0] == 1 ? 10 : 0;
		int priorBarDim = AppContext.chartModes[0] == 1 ? 9 : 0;
		String statusTitle = AppContext.terms.getTerm("label.Status_breakout");
		String severityTitle = AppContext.terms.getTerm("label.Severity_breakout");
		String priorityTitle = AppContext.terms.getTerm("label.Priority_breakout");
		// The context's tree table node must carry a FactNodeData as its user object, or this cast
		// throws.
		treeNodeData = (FactNodeData)context.getTreeTableNode().getUserObject();
		// display the charts
		statusChart = ChartBuilder.createChart(" " + statusTitle + " ", statusBreakoutNode, (short)statBarDim, showStatusBarGraph, null, null, false, "", false, false);
		// Sizes scale with AppContext.scale and are truncated by the int cast; with scale 1.5 each
		// breakout chart becomes 405 by 255.
		ChartBuilder.setChartSize(statusChart, (int)(270*AppContext.scale), (int)(170*AppContext.scale));
		severityChart = ChartBuilder.createChart(" " + severityTitle + " ", severityBreakoutNode, (short)severBarDim, showSeverityBarGraph,null, null, false, "", false, false);
		ChartBuilder.setChartSize(severityChart, (int)(270*AppContext.scale), (int)(170*AppContext.scale));
		priorityChart = ChartBuilder.createChart(" " + priorityTitle + " ", priorityBreakoutNode, (short)priorBarDim, showPriorityBarGraph,null, null, false, "", false, false);
		ChartBuilder.setChartSize(priorityChart, (int)(270*AppContext.scale), (int)(170*AppContext.scale));
		if (severityPerStatusNode != null)
		{
			// The severities array is passed in the same order that numbered the valueN attributes
			// of every slice, so series names line up with values.
			severityPerStatusChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Severity_per_status"),
			                                              severityPerStatusNode, (short)severBarDim, false,
			                                              (String[])severities.toArray(new String[0]),
			                                              (short)statBarDim, false, "", "",
			                                              -1, false, null,null,
			                                              null,false, false);
			ChartBuilder.setChartSize(severityPerStatusChart, (int)(270*AppContext.scale), (int)(221*AppContext.scale));
		}
		if (priorityPerStatusNode != null)
		{
			priorityPerStatusChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Priority_per_status"),
			                                              priorityPerStatusNode, (short)priorBarDim, false,
			                                              (String[])priorities.toArray(new String[0]),
			                                              (short)statBarDim, false, "", "",
			                                              -1, false, null,null,
			                                              null, false, false);
			ChartBuilder.setChartSize(priorityPerStatusChart, (int)(270*AppContext.scale), (int)(221*AppContext.scale));
		}
		// The row height comes from the child count of the per-assignee chart root, so it grows
		// with the number of slices, one per assignee.
		this.assignedRowHeight = ChartBuilder.calculateRowHeight( statusPerAssignedNode.getChildNodes().getLength());
		if (statusPerAssignedNode != null)
		{
			statusPerAssignedChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Status_per_assignedto"),
			                                              statusPerAssignedNode, (short)statBarDim,
			                                              false, (String[])statuses.toArray(new String[0]),
			                                              (short)0, false, "", "",
			                                              -1, false, null,null,
			                                              null, false, true);
			ChartBuilder.setChartSize(statusPerAssignedChart, (int)(270*AppContext.scale), (int)(assignedRowHeight*AppContext.scale));
		}

		if (severityPerAssignedNode != null)
		{
			severityPerAssignedChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Severity_per_assignedto"),
			                                                severityPerAssignedNode, (short)severBarDim,
			                                                false, (String[])severities.toArray(new String[0]),(short)0, false, "", "",
			                                                -1, false, null,null,
			                                                null, false, true);
			ChartBuilder.setChartSize(severityPerAssignedChart, (int)(270*AppContext.scale), (int)(assignedRowHeight*AppContext.scale));
		}

		if(priorityPerAssignedNode != null)
		{
			priorityPerAssignedChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Priority_per_assignedto"),
			                                              priorityPerAssignedNode, (short)priorBarDim,
			                                              false, (String[])priorities.toArray(new String[0]),
			                                              (short)0, false, "", "",
			                                              -1, false, null,null,
			                                              null, false, true);
			ChartBuilder.setChartSize(priorityPerAssignedChart, (int)(270*AppContext.scale), (int)(assignedRowHeight*AppContext.scale));
		}

		// ageRowHeight falls back to 20 when there is no status per age node; otherwise it is
		// computed from that node's child count like assignedRowHeight.
		if(statusPerAgeNode != null)
		{
			if(statusPerAgeNode.getChildNodes() != null)
			{
				NodeList items = statusPerAgeNode.getChildNodes();
				ageRowHeight = ChartBuilder.calculateRowHeight( items.getLength());
			}
			else
			{
				ageRowHeight = 20;
			}
		}
		else
		{
			ageRowHeight = 20;
		}

		if (statusPerAgeNode != null)
		{
			// The names array here is unselectedStatuses, matching the valueN attributes written
			// in the status per age loop.
			statusPerAgeChart = ChartBuilder.createChart( AppContext.terms.getTerm("report.Status_per_age"), statusPerAgeNode, (short)statBarDim, false,(String[])unselectedStatuses.toArray(new String[0]), (short)0, false, "", "", -1, false, null,null, null, false, true);
			ChartBuilder.setChartSize(statusPerAgeChart, (int)(270*AppContext.scale), (int)(ageRowHeight*AppContext.scale));
		}

		if(severityPerAgeNode != null)
		{
			severityPerAgeChart	= ChartBuilder.createChart(AppContext.terms.getTerm("report.Severity_per_age"), severityPerAgeNode, (short)severBarDim, false,(String[])severities.toArray(new String[0]), (short)0, false, "", "",-1, false, null,null, null, false, true);
			ChartBuilder.setChartSize(severityPerAgeChart, (int)(270*AppContext.scale), (int)(ageRowHeight*AppContext.scale));
		}

		if(priorityPerAgeNode != null)
		{
			priorityPerAgeChart = ChartBuilder.createChart(AppContext.terms.getTerm("report.Priority_per_age"), priorityPerAgeNode, (short)priorBarDim, false,(String[])priorities.toArray(new String[0]), (short)0, false, "", "", -1, false, null,null, null, false, true);
			ChartBuilder.setChartSize(priorityPerAgeChart, (int)(270*AppContext.scale), (int)(ageRowHeight*AppContext.scale));
		}
		// One constraints object is reused for every cell; GridBagLayout.setConstraints stores a
		// copy, so changing gridx, gridy and gridheight afterwards does not move components
		// already added.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel displayPanel = new JPanel(gbl);
		displayPanel.setBorder(AppContext.panelBorder);
		//add status chart
		constraints.gridx = 1;
		constraints.gridy = 1;
		gbl.setConstraints( statusChart, constraints);
		displayPanel.add(statusChart);
		//add severity chart
		constraints.gridx = 2;
		constraints.gridy = 1;
		gbl.setConstraints(severityChart, constraints);
		displayPanel.add(severityChart);
		//add priority chart
		constraints.gridx = 3;
		constraints.gridy = 1;
		gbl.setConstraints(priorityChart, constraints);
		displayPanel.add(priorityChart);
		// SEV per STAT chart
		constraints.gridx = 2;
		constraints.gridy = 2;
		if (severityPerStatusChart != null)
		{
			gbl.setConstraints(severityPerStatusChart, constraints);
			displayPanel.add(severityPerStatusChart);
		}
		else
		{
			// An empty label takes the cell when a chart is missing, so the remaining charts keep
			// their grid positions.
			JLabel padding = new JLabel("");
			gbl.setConstraints(padding, constraints);
			displayPanel.add(padding);
		}
		//PRI per STAT chart
		constraints.gridx = 3;
		constraints.gridy = 2;
		if(priorityPerStatusChart != null)
		{
			gbl.setConstraints(priorityPerStatusChart, constraints);
			displayPanel.add(priorityPerStatusChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints(padding, constraints);
			displayPanel.add(padding);
		}
		//status per assignedTo chart
		constraints.gridx = 1;
		constraints.gridy = 3;
		// gridheight 3 stays set for every later cell; the per-assignee row spans rows 3 to 5 and
		// the per-age row starts at 6 directly below it.
		constraints.gridheight = 3;
		if (statusPerAssignedChart != null)
		{
			gbl.setConstraints(statusPerAssignedChart, constraints);
			displayPanel.add(statusPerAssignedChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints(padding, constraints);
			displayPanel.add(padding);
		}
		//severity per assignedTo chart
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.gridheight = 3;
		if(severityPerAssignedChart != null)
		{
			gbl.setConstraints(severityPerAssignedChart, constraints);
			displayPanel.add(severityPerAssignedChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints(padding, constraints);
			displayPanel.add(padding);
		}
		//priority per assignedTo chart
		constraints.gridx = 3;
		constraints.gridy = 3;
		constraints.gridheight = 3;
		if(priorityPerAssignedChart != null)
		{
			gbl.setConstraints(priorityPerAssignedChart, constraints);
			displayPanel.add(priorityPerAssignedChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints(padding, constraints);
			displayPanel.add(padding);
		}

		//status per age chart
		constraints.gridx = 1;
		// Age charts go in the same columns as the per-assignee charts: status in 1, severity in
		// 2, priority in 3.
		constraints.gridy = 6;
		constraints.gridheight = 3;

		if (statusPerAgeChart != null)
		{
			gbl.setConstraints( statusPerAgeChart, constraints);
			displayPanel.add(statusPerAgeChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints( padding, constraints);
			displayPanel.add(padding);
		}

		//severity per age chart
		constraints.gridx = 2;
		constraints.gridy = 6;
		constraints.gridheight = 3;

		if(severityPerAgeChart != null)
		{
			gbl.setConstraints( severityPerAgeChart, constraints);
			displayPanel.add(severityPerAgeChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints( padding, constraints);
			displayPanel.add(padding);
		}

		//priority per age chart
		constraints.gridx = 3;
		constraints.gridy = 6;
		constraints.gridheight = 3;
		if(priorityPerAgeChart != null)
		{
			gbl.setConstraints(priorityPerAgeChart, constraints);
			displayPanel.add(priorityPerAgeChart);
		}
		else
		{
			JLabel padding = new JLabel("");
			gbl.setConstraints( padding, constraints);
			displayPanel.add(padding);
		}
		//add panel to scrollpane
		JScrollPane scrollPane = new JScrollPane(displayPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// contentPanel is not declared in this class, so it is inherited from
		// AbstractResultsPanel; the scroll pane fills its centre.
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add( scrollPane, BorderLayout.CENTER);
	} //end constructor

	/**
	 * Short form: the three nodes are handed to createChart as they are, taking the place the
	 * generated chart roots have in the first constructor. Only the three flags and
	 * defectStatusWiseNode, severityNode and priorityNode are read; no names are parsed and no
	 * per-status, per-assignee or per-age chart is built.
	 */
	public StatusReportPanel(CampaignSessionContext context, String summaryCategory,
                             boolean showStatusBarGraph, boolean showSeverityBarGraph,
                             boolean showPriorityBarGraph,Node defectStatusWiseNode,
                             Node severityNode, Node priorityNode,
                             Vector selectedAssignedTo, Vector selectedStatus, Vector selectedSeverity,
                             Vector selectedPriority)
	{
		super(context);
		CTraceUtils.trace( (short) 4, AppContext.traceLevel, true, "[disp def stat ]  ", "disp panel list constructed");
		// chart types, depending on the chart mode setting
		int statBarDim   = AppContext.chartModes[0] == 1 ? 8 : 0;
		int severBarDim  = AppContext.chartModes[0] == 1 ? 10 : 0;
		int priorBarDim = AppContext.chartModes[0] == 1 ? 9 : 0;
		// Needed here as well because the field is final and must be assigned in every
		// constructor.
		treeNodeData = (FactNodeData)context.getTreeTableNode().getUserObject();
		// ok stats
		statusChart = ChartBuilder.createChart(" " + AppContext.terms.getTerm("label.Status_breakout") + " ", defectStatusWiseNode, (short) statBarDim, showStatusBarGraph, null, null, false, "", false, false);
		ChartBuilder.setChartSize( statusChart, (int)( 270*AppContext.scale), (int)(170*AppContext.scale));
		//ok severites
		severityChart  = ChartBuilder.createChart(" " + AppContext.terms.getTerm("label.Severity_breakout") +" ", severityNode,  (short) severBarDim, showSeverityBarGraph, null, null, false, "", false, false);
		ChartBuilder.setChartSize( severityChart, (int)(270*AppContext.scale), (int)(170*AppContext.scale));
		// ok priorities
		priorityChart  = ChartBuilder.createChart(" " + AppContext.terms.getTerm("label.Priority_breakout") + " ", priorityNode, (short) priorBarDim, showPriorityBarGraph, null, null, false, "", false, false);
		ChartBuilder.setChartSize( priorityChart, (int)(270*AppContext.scale), (int)(170*AppContext.scale));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel displayPanel = new JPanel(gbl);
		displayPanel.setBorder(AppContext.panelBorder);
		//add status chart
		constraints.gridx = 1;
		constraints.gridy = 1;
		gbl.setConstraints( statusChart, constraints);
		displayPanel.add(statusChart);
		//add severity chart
		constraints.gridx = 2;
		constraints.gridy = 1;
		gbl.setConstraints( severityChart, constraints);
		displayPanel.add(severityChart);
		//add priority chart
		constraints.gridx = 1;
		constraints.gridy = 2;
		gbl.setConstraints(priorityChart, constraints);
		displayPanel.add(priorityChart);
		//add panel to scrollpane
		JScrollPane scrollPane = new JScrollPane(displayPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add( scrollPane, BorderLayout.CENTER);
	} 

	/**
	 * Unscaled height computed in the first constructor; 0 after the short constructor.
	 */
	public int getAssignedRowHeight()
	{
		return assignedRowHeight;
	}

	/**
	 * Unscaled height, 20 when there was no status per age node and 0 after the short constructor.
	 */
	public int getAgeRowHeight()
	{
		return ageRowHeight;
	}

	/**
	 * Each getter passes its stored panel through ChartBuilder.asChartPanel instead of returning
	 * the field itself.
	 */
	public ChartPanel getStatusChart()
	{
		return ChartBuilder.asChartPanel(statusChart);
	}

	public ChartPanel getSeverityChart()
	{
		return ChartBuilder.asChartPanel(severityChart);
	}

	public ChartPanel getPriorityChart()
	{
		return ChartBuilder.asChartPanel(priorityChart);
	}

	/**
	 * The field behind this getter and each one below is null after the short constructor, and the
	 * per-age fields are also null when no age data was supplied.
	 */
	public ChartPanel getSeverityPerStatusChart()
	{
		return ChartBuilder.asChartPanel(severityPerStatusChart);
	}

	public ChartPanel getPriorityPerStatusChart()
	{
		return ChartBuilder.asChartPanel(priorityPerStatusChart);
	}

	public ChartPanel getStatusPerAssignedChart()
	{
		return ChartBuilder.asChartPanel(statusPerAssignedChart);
	}

	public ChartPanel getSeverityPerAssignedChart()
	{
		return ChartBuilder.asChartPanel(severityPerAssignedChart);
	}

	public ChartPanel getPriorityPerAssignedChart()
	{
		return ChartBuilder.asChartPanel(priorityPerAssignedChart);
	}

	public ChartPanel getStatusPerAgeChart()
	{
		return ChartBuilder.asChartPanel(statusPerAgeChart);
	}

	public ChartPanel getSeverityPerAgeChart()
	{
		return ChartBuilder.asChartPanel(severityPerAgeChart);
	}

	public ChartPanel getPriorityPerAgeChart()
	{
		return ChartBuilder.asChartPanel(priorityPerAgeChart);
	}
} //end class
