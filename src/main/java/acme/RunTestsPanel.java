/*
 * Takes the ids of the tests to run and the name for any campaign and session it makes. The
 * constructor gathers the testcases of every test first and builds a form only when there is at
 * least one. The form offers either the open sessions, or the SUTs plus the configurations of the
 * tests' categories. On submit it writes the campaign and session rows, arms the session for this
 * client's agent, then starts the session factory and the agent loader and closes. Each combo
 * box's selected index is read back through an id vector filled in the same order, so the two must
 * stay aligned.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Runs tests at once on this client's agent (the base of EmptyOptions and RunDefectPanel). Either in a new campaign
 * session (a campaign of those tests, on the SUT chosen, with the configuration chosen for their categories), or
 * added to a session chosen, as a self-service run of the user there (the tests join the session's campaign). The
 * session is armed and its tests run by the agent (CampaignAgentLoader). Without a test with a testcase to run, the
 * panel has no core.
 */
public abstract class RunTestsPanel extends CampaignSessionContext {

	protected final boolean addToSession;
	protected final Vector<Integer> testIds;
	/**
	 * The testcases of all tests, test by test, each test's in testcase_index order; their count
	 * is shown and they are what a self-service run gets.
	 */
	private final Vector<Integer> testcaseIds = new Vector<Integer>();
	/**
	 * Aligned with the items of choice: session ids when addToSession, else SUT ids, so item i
	 * maps to choiceIds.get(i).
	 */
	private final Vector<Integer> choiceIds = new Vector<Integer>();
	private final JComboBox<String> choice = new JComboBox<String>();
	/**
	 * Aligned with the items of configuration, as choiceIds is with choice.
	 */
	private final Vector<Integer> configurationIds = new Vector<Integer>();
	private final JComboBox<String> configuration = new JComboBox<String>();
	private final String runName;
	/**
	 * Stays null when the constructor returns early, so getButtonPanel then returns null.
	 */
	private ControlBar buttonBar;

	/**
	 * @param addToSession true: the tests are added to a session chosen; false: they run in a new session
	 * @param runName the name of the campaign and session made for the run
	 */
	protected RunTestsPanel(CampaignSessionContext context, boolean addToSession, Vector<Integer> testIds, String runName) {
		super(context.getTreeTableNode());
		this.addToSession = addToSession;
		this.testIds = testIds;
		this.runName = runName;
		for (Integer testId : testIds) {
			for (Object[] row : DbAccess.query("SELECT case_id FROM table_case WHERE test_id=? ORDER BY testcase_index", testId)) {
				testcaseIds.add(DbAccess.toInt(row[0]));
			}
		}
		// Returning here leaves core unset, so the panel has no content; testIds being empty
		// always ends here too.
		if (testcaseIds.isEmpty()) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[panel run     ]  ", "no testcase to run!");
			return;
		}
		choice.setName("choice");
		configuration.setName("configuration");
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		if (addToSession) {
			// Only sessions whose status is not 4 are offered.
			for (Object[] row : DbAccess.query("SELECT campaign_session_id, campaign_session_name FROM table_sess WHERE campaign_session_status<>4 ORDER BY campaign_session_id")) {
				choiceIds.add(DbAccess.toInt(row[0]));
				choice.addItem(DbAccess.toText(row[1]));
			}
			form.add(new JLabel(AppContext.terms.getTerm("element.Campaign_session")));
			form.add(choice);
		} else {
			for (Object[] row : DbAccess.query("SELECT sut_id, sut_name, sut_version FROM table_sut ORDER BY sut_name")) {
				choiceIds.add(DbAccess.toInt(row[0]));
				choice.addItem(DbAccess.toText(row[1]) + " " + DbAccess.toText(row[2]));
			}
			// One placeholder per test, so three tests give "IN (?,?,?)", bound from
			// testIds.toArray(); testIds is never empty here, since the constructor returned
			// earlier in that case.
			for (Object[] row : DbAccess.query("SELECT DISTINCT configuration_id, configuration_name FROM table_conf JOIN table_test ON table_conf.category_id=table_test.category_id"
					+ " WHERE test_id IN (" + String.join(",", java.util.Collections.nCopies(testIds.size(), "?")) + ") ORDER BY configuration_name", testIds.toArray())) {
				configurationIds.add(DbAccess.toInt(row[0]));
				configuration.addItem(DbAccess.toText(row[1]));
			}
			form.add(new JLabel(AppContext.terms.getTerm("element.Sut")));
			form.add(choice);
			form.add(new JLabel(AppContext.terms.getTerm("label.Configuration")));
			form.add(configuration);
		}
		buttonBar = new ControlBar(0x1 | 0x2, this);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(new JLabel(AppContext.terms.getTerm("label.Tests") + ": " + testIds.size() + ", " + AppContext.terms.getTerm("label.Testcases") + ": " + testcaseIds.size()),
				BorderLayout.NORTH);
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonPanel() {
		return buttonBar;
	}

	/** closes the panel's dialog (through its Actions dispose method) */
	protected abstract void dispose();

	/**
	 * One more than the column's largest value; a query that returns no row gives 1.
	 */
	private static int nextId(String table, String column) {
		Vector<Object[]> rows = DbAccess.query("SELECT MAX(" + column + ") FROM " + table);
		return rows.isEmpty() ? 1 : DbAccess.toInt(rows.get(0)[0]) + 1;
	}

	@Override
	public void submit() {
		// An empty list leaves no selection, so the user is told and the dialog stays open.
		if (choice.getSelectedIndex() < 0) {
			JOptionPane.showMessageDialog(core, AppContext.terms.getTerm(addToSession ? "error.content.No_session" : "error.content.No_sut"),
					AppContext.terms.getTerm("error.title.Operation_impossible"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		int agentId = Integer.parseInt(AppContext.currentAgentId);
		int sessionId;
		CampaignSessionFactory factory;
		if (addToSession) {
			sessionId = choiceIds.get(choice.getSelectedIndex());
			String campaignId = DbAccess.toText(DbAccess.query("SELECT campaign_id FROM table_sess WHERE campaign_session_id=?", sessionId).get(0)[0]);
			for (Integer testId : testIds) {
				// Adds a test only when the campaign lacks it, at the next index: a campaign
				// indexed 0 to 4 gets 5, then 6 for the next test, as each insert sees the
				// previous ones; an empty campaign starts at 0 through COALESCE.
				DbAccess.update("INSERT INTO table_camp_test (campaign_id, test_id, test_index) SELECT ?, ?, COALESCE(MAX(test_index), -1) + 1 FROM table_camp_test"
						+ " WHERE campaign_id=? AND NOT EXISTS (SELECT test_id FROM table_camp_test WHERE campaign_id=? AND test_id=?)", campaignId, testId, campaignId, campaignId, testId);
			}
			// Arms the chosen session for this agent, then records a self-service run of the
			// current user and attaches all gathered testcases to it.
			DataAccessFacade.updater().armSession("" + sessionId, agentId, false);
			int selfServiceId = DataAccessFacade.updater().insertSelfServiceSession("" + sessionId, AppContext.currentUserId, AppContext.currentAgentId);
			DataAccessFacade.updater().insertTestcases(testcaseIds, "" + selfServiceId);
			factory = new SelfServiceSessionFactory(sessionId, null, null, true, false, false, AppContext.serverSettings, AppContext.currentAgentId, true, testcaseIds, false);
		} else {
			// A new campaign named runName holds the tests in the order of testIds, indexed from
			// 0.
			int campaignId = nextId("table_camp", "campaign_id");
			DbAccess.update("INSERT INTO table_camp (campaign_id, campaign_name) VALUES (?, ?)", campaignId, runName);
			for (int i = 0; i < testIds.size(); i++) {
				DbAccess.update("INSERT INTO table_camp_test (campaign_id, test_id, test_index) VALUES (?, ?, ?)", campaignId, testIds.get(i), i);
			}
			sessionId = nextId("table_sess", "campaign_session_id");
			// The new session starts with status 1, owned by the current user and bound to the
			// chosen SUT.
			DbAccess.update("INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id) VALUES (?, ?, ?, 1, ?, ?)",
					sessionId, campaignId, runName, AppContext.currentUserId, choiceIds.get(choice.getSelectedIndex()));
			// The configuration is optional; when none is selected, no table_sess_conf row is
			// written. The copy stores the configuration under its own category.
			if (configuration.getSelectedIndex() >= 0) {
				int configurationId = configurationIds.get(configuration.getSelectedIndex());
				DbAccess.update("INSERT INTO table_sess_conf (campaign_session_id, category_id, configuration_id) SELECT ?, category_id, configuration_id FROM table_conf"
						+ " WHERE configuration_id=?", sessionId, configurationId);
			}
			DataAccessFacade.updater().armSession("" + sessionId, agentId, false);
			factory = new StandardSessionFactory(sessionId, null, null, true, false, false, AppContext.serverSettings, AppContext.currentAgentId, false, null, false);
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel run     ]  ", "running " + testIds.size() + " test(s) in the session CS_" + sessionId + "...");
		// The factory is started before the agent loader, which gets this client's agent alone as
		// one-element id and name vectors.
		factory.start();
		Vector agentIds = new Vector();
		agentIds.add("" + agentId);
		Vector agentNames = new Vector();
		agentNames.add(AppContext.currentAgentName);
		new CampaignAgentLoader("" + sessionId, agentIds, agentNames).start();
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	/** @return the ids of the tests that the item's node stands for (a test: its own) */
	static Vector<Integer> ids(int id) {
		Vector<Integer> ids = new Vector<Integer>();
		ids.add(id);
		return ids;
	}
}
