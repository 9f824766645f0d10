package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * The parameters' and custom fields' columns of the results tables; the test case results of an item panel (a
 * SUT's, a session's: their source, the executions of the item's scope as ItemCharts reads them).
 */
public class ResultsUtils {

	/**
	 * @return the test case results of the panel (TestcaseResultsPanel, read when the user asks), under the buttons of
	 * the jobs on them: the optional columns (Actions.showOptionalColumns), the columns' filters (Actions.filterColumns),
	 * a custom field of the tests (Actions.showAddCustomFieldDialog); a job reads the results first when they were not
	 */
	public static JPanel testcaseResults(CampaignSessionContext source) {
		TestcaseResultsPanel results = new TestcaseResultsPanel(source, null, null, null, null, null, null, null, null, null);
		JPanel jobs = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jobs.add(job(results, "button.Columns", () -> Actions.showOptionalColumns(results, results.getFixedColumns(), results.getFixedValues(), results.getPrimaryColumns(),
				results.getSecondaryColumns(), results.getExtraColumns(), results.getParamNames(), results.getParamLabels(), results.getParamTypes(),
				results.getParamDefaults(), results.getParamOptions(), results.getResultNames(), results.getResultLabels(), results.getHiddenColumns(),
				results.getHiddenValues(), results.getAllPrimaryNames(), results.getAllCustomNames(), results.getReserved())));
		jobs.add(job(results, "button.Filter_columns", () -> {
			// a filter a column (buildColumns takes each from the filters, by column)
			int columns = 13 + AppContext.primaryColumns.size() + AppContext.secondaryColumns.size();
			AppContext.resultLabels.setSize(Math.max(columns, AppContext.resultLabels.size()));
			AppContext.resultNames.setSize(Math.max(columns, AppContext.resultNames.size()));
			Actions.filterColumns(results, results.buildColumns(), AppContext.resultLabels, AppContext.resultNames);
		}));
		jobs.add(job(results, "button.Add_custom_field", () -> Actions.showAddCustomFieldDialog(results, (short) 6)));
		JPanel part = new JPanel(new BorderLayout());
		part.add(jobs, BorderLayout.NORTH);
		part.add(new javax.swing.JScrollPane(results.getPanel()), BorderLayout.CENTER);
		return part;
	}

	private static JButton job(TestcaseResultsPanel results, String term, Runnable job) {
		JButton button = new JButton(AppContext.terms.getTerm(term));
		button.setName(term);
		button.addActionListener(e -> {
			if (results.getChart() == null) {
				results.actionPerformed(e);
			}
			job.run();
		});
		return button;
	}

	/**
	 * @return the executions of the scope (ItemCharts.scope: a SUT's, a session's), the first first: &lt;results&gt;&lt;object
	 * id= (the test case's) name= result= timestamp= operator= (the session's user) campaignSessionId= agentId= .../&gt;...
	 */
	static Node resultsXml(String scope) {
		StringBuilder xml = new StringBuilder("<results>");
		for (Object[] row : DbAccess.query("SELECT C.case_id, C.testcase_name, C.testcase_auth_completed, C.testcase_dev_completed, S.user_id, U.user_name, S.campaign_session_id,"
				+ " S.campaign_session_name, E.timestamp, A.agent_id, A.agent_name, E.testcase_exec_result, T.test_id" + ItemCharts.EXECUTIONS.replace(" WHERE ",
						" LEFT JOIN table_user U ON S.user_id=U.user_id LEFT JOIN table_agent A ON A.agent_id=(SELECT I.agent_id FROM table_instance I"
								+ " WHERE I.campaign_session_id=S.campaign_session_id AND I.agent_id IS NOT NULL ORDER BY I.instance_index LIMIT 1) WHERE ")
				+ scope + " ORDER BY E.timestamp, C.case_id")) {
			int id = DbAccess.toInt(row[0]);
			String session = FactNodeData.buildKey((short) 9, DbAccess.toInt(row[6]));
			String agent = (row[9] == null) ? "" : FactNodeData.buildKey((short) 24, DbAccess.toInt(row[9]));
			xml.append("<object id=\"" + id + "\" uniqueId=\"" + FactNodeData.buildKey((short) 7, id) + "\" formattedId=\"" + FactNodeData.formatId((short) 7, id)
					+ "\" name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[1])) + "\" authCompleted=\"" + DbAccess.toInt(row[2]) + "\" devCompleted=\""
					+ DbAccess.toInt(row[3]) + "\" operator=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[5])) + "\" operatorUniqueId=\""
					+ ((row[4] == null) ? "" : FactNodeData.buildKey((short) 12, DbAccess.toInt(row[4]))) + "\" campaignSessionId=\"" + FactNodeData.formatId(session)
					+ "\" campaignSessionName=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[7])) + "\" campaignSessionUniqueId=\"" + session
					+ "\" timestamp=\"" + DbAccess.toText(row[8]) + "\" agentId=\"" + (agent.isEmpty() ? "" : FactNodeData.formatId(agent)) + "\" agentName=\""
					+ CTextUtils.escapeAttributeString(DbAccess.toText(row[10])) + "\" agentUniqueId=\"" + agent + "\" instanceIndex=\"0\" result=\""
					+ DbAccess.toInt(row[11]) + "\" testId=\"" + DbAccess.toInt(row[12]) + "\"/>");
		}
		return CXmlDocumentFactory.createXMLDoc(xml.append("</results>").toString()).getFirstChild();
	}

	/** @return the parameters of the sessions of the scope's executions, by test case id (CNameAndValueDescriptor vectors) */
	static Hashtable sessionParams(String scope) {
		Hashtable params = new Hashtable();
		for (Object[] row : DbAccess.query("SELECT DISTINCT C.case_id, P.name, SP.param_value" + ItemCharts.EXECUTIONS.replace(" WHERE ",
				" JOIN table_sess_param SP ON SP.campaign_session_id=S.campaign_session_id JOIN (SELECT param_boolean_id id, 'boolean' kind, param_boolean_name name"
						+ " FROM table_param_boolean UNION ALL SELECT param_integer_id, 'integer', param_integer_name FROM table_param_integer UNION ALL"
						+ " SELECT param_string_id, 'string', param_string_name FROM table_param_string) P ON P.id=SP.param_id AND P.kind=SP.param_type WHERE ")
				+ scope)) {
			((Vector) params.computeIfAbsent(DbAccess.toInt(row[0]), k -> new Vector())).add(new CNameAndValueDescriptor(DbAccess.toText(row[1]), DbAccess.toText(row[2])));
		}
		return params;
	}

	/** @return the custom fields of the tests (field type 6; no value is kept), for each test case of the scope's executions */
	static Hashtable testCustomFields(String scope) {
		Hashtable fields = new Hashtable();
		Vector<Object[]> names = DbAccess.query("SELECT custom_field_name FROM table_custom_field WHERE field_type=6 ORDER BY custom_field_id");
		for (Object[] execution : ItemCharts.executions(scope, "")) {
			Vector descriptors = new Vector();
			for (Object[] name : names) {
				descriptors.add(new CNameAndValueDescriptor(DbAccess.toText(name[0]), null));
			}
			fields.put(DbAccess.toInt(execution[1]), descriptors);
		}
		return fields;
	}

	/**
	 * Adds to the table the values (by name) of the descriptors (CNameAndValueDescriptor) of the lists: each name
	 * keeps the distinct values seen.
	 * @param level where the values come from (3 the test's, 2 the campaign's, 1 the session's; 4 and 5 more custom
	 *              fields): the values of all the levels are kept
	 */
	public static void addEntries(Hashtable values, Enumeration lists, short level) {
		while (lists.hasMoreElements()) {
			for (Object object : (Collection) lists.nextElement()) {
				CNameAndValueDescriptor descriptor = (CNameAndValueDescriptor) object;
				Vector seen = (Vector) values.computeIfAbsent(descriptor.name, k -> new Vector());
				if ((descriptor.value != null) && !seen.contains(descriptor.value)) {
					seen.add(descriptor.value);
				}
			}
		}
	}

	/**
	 * Adds the filters of the table's columns first to last (model indexes): a column whose values (by its
	 * attribute) are known is filtered by a choice of them, another by a text; each takes its filter value
	 * (filters' element of its index).
	 * @param kind what the columns hold ("param", "custom field"), which their labels tell
	 */
	public static void addColumns(Vector columns, ResultsTable table, Vector options, Vector filters, Hashtable values, int first, int last, String kind) {
		for (int i = first; i <= last; i++) {
			String attribute = table.getColumnAttribute(i);
			Vector known = (Vector) values.get(attribute);
			TextColumn column;
			if ((known != null) && !known.isEmpty()) {
				Vector choices = new Vector();
				for (Object value : known) {
					choices.add(ChartBuilder.createOption((String) value, (String) value, null, false));
				}
				column = new SelectionColumn(attribute + " (" + kind + ")", choices, 4);
			} else {
				column = new TextColumn(attribute + " (" + kind + ")");
			}
			column.setValue((i < filters.size()) ? filters.get(i) : null);
			columns.add(column);
		}
	}
}
