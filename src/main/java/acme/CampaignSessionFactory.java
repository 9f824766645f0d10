package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A campaign session run from the client (also called SessionFactory): the session's testcases to run (those of its
 * categories' tests, or the ones chosen for a self-service run) with their results, and the session's run. start arms
 * the session: the testcases' results are reset to "not executed" (0) in table_exec, but for the ones executed
 * already when only the not-executed ones are asked, its agents' instances to "waiting", the launcher forced on the
 * session (a single category info of id -1 carrying the launcher's jar, and its configuration) is recorded, and the
 * session's status becomes 5 (armed, from now); the agents then run all its testcases but those with a result from
 * before (CampaignSessionCommands.fetchSessionTests). A second start after a pause resumes the session. pause sets the
 * status 3; stop sets the status 4 and asks the session's initialized agents to terminate (10). The results are read
 * back by the session's controller (SessionControl) and shown by the panel (SessionPanel) and the detailed view
 * (SessionView), which listen to the factory.
 */
public abstract class CampaignSessionFactory {

	/** a testcase of the session, with its test, category, configuration and result (0 not executed ... 4 not executable) */
	public static class Testcase {
		public final int testId;
		public final String testName;
		public final int testcaseId;
		public final String testcaseName;
		public final String category;
		public final String configuration;
		public short result;

		Testcase(int testId, String testName, int testcaseId, String testcaseName, String category, String configuration) {
			this.testId = testId;
			this.testName = testName;
			this.testcaseId = testcaseId;
			this.testcaseName = testcaseName;
			this.category = category;
			this.configuration = configuration;
		}
	}

	/** the states of the run: 1 created, 2 running, 3 paused, 4 complete or stopped */
	public static final short CREATED = 1, RUNNING = 2, PAUSED = 3, STOPPED = 4;

	protected final int sessionId;
	protected final Vector categories;
	protected final Vector configurations;
	protected final boolean restartEnabled;
	protected final String agentId;
	protected final boolean selectionOnly;
	protected final Vector selectedTestcases;
	protected final boolean notExecutedOnly;
	protected final Vector<Testcase> testcases = new Vector<Testcase>();
	private final Vector<Runnable> listeners = new Vector<Runnable>();
	private volatile short state = CREATED;
	private volatile String sessionStatus = "";

	/**
	 * @param categories the session's categories to run (CategoryInfo or CategoryItem), index-aligned with their
	 * configurations (ConfigurationInfo); a single category of id -1 forces its launcher on all the tests
	 * @param restartEnabled whether the session may be run again once complete
	 * @param serverSettings not read: the session is run on the database of the client's settings
	 * @param agentId the agent of this client
	 * @param selectionOnly whether only the selected testcases run (selectedTestcases: their ids)
	 * @param notExecutedOnly whether only the testcases not executed yet in the session run
	 */
	public CampaignSessionFactory(int sessionId, Vector categories, Vector configurations, boolean interactive, boolean commandLine, boolean restartEnabled,
			Object serverSettings, String agentId, boolean selectionOnly, Vector selectedTestcases, boolean notExecutedOnly) {
		this.sessionId = sessionId;
		this.categories = (categories == null) ? new Vector() : categories;
		this.configurations = (configurations == null) ? new Vector() : configurations;
		this.restartEnabled = restartEnabled;
		this.agentId = agentId;
		this.selectionOnly = selectionOnly;
		this.selectedTestcases = (selectedTestcases == null) ? new Vector() : selectedTestcases;
		this.notExecutedOnly = notExecutedOnly;
	}

	/** @return the category's id (-1 for the category carrying a forced launcher) */
	static int categoryId(Object category) {
		return ((CategoryInfo) category).getId();
	}

	/** @return the launcher jar forced on the session, null when each category's launcher runs its tests */
	public String getForcedLauncherJar() {
		if ((categories.size() == 1) && (categoryId(categories.get(0)) == -1)) {
			return ((CategoryInfo) categories.get(0)).getLauncherJar();
		}
		return null;
	}

	/** whether the factory runs this testcase of this category: a test of one of its categories, a testcase chosen */
	protected boolean includes(int categoryId, int testcaseId) {
		if (getForcedLauncherJar() == null) {
			boolean ofCategory = categories.isEmpty();
			for (Object category : categories) {
				ofCategory |= (categoryId(category) == categoryId);
			}
			if (!ofCategory) {
				return false;
			}
		}
		return !selectionOnly || selectedTestcases.contains(testcaseId) || selectedTestcases.contains("" + testcaseId);
	}

	/** reads the session's testcases (those the factory runs) once */
	protected synchronized void loadTestcases() {
		if (!testcases.isEmpty()) {
			return;
		}
		for (Object[] row : DbAccess.query("SELECT table_test.test_id, test_name, table_case.case_id, testcase_name, table_test.category_id, category_name, configuration_name"
				+ " FROM table_sess JOIN table_camp_test ON table_sess.campaign_id=table_camp_test.campaign_id JOIN table_test ON table_camp_test.test_id=table_test.test_id"
				+ " JOIN table_case ON table_case.test_id=table_test.test_id LEFT JOIN table_category ON table_test.category_id=table_category.category_id"
				+ " LEFT JOIN table_sess_conf ON table_sess_conf.campaign_session_id=table_sess.campaign_session_id AND table_sess_conf.category_id=table_test.category_id"
				+ " LEFT JOIN table_conf ON table_sess_conf.configuration_id=table_conf.configuration_id WHERE table_sess.campaign_session_id=?"
				+ " ORDER BY test_index, table_test.test_id, testcase_index", sessionId)) {
			if (includes(DbAccess.toInt(row[4]), DbAccess.toInt(row[2]))) {
				testcases.add(new Testcase(DbAccess.toInt(row[0]), DbAccess.toText(row[1]), DbAccess.toInt(row[2]), DbAccess.toText(row[3]), DbAccess.toText(row[5]),
						DbAccess.toText(row[6])));
			}
		}
	}

	/**
	 * Starts the session: the first time, arms it (results, instances, forced launcher, status 5 from now); after a
	 * pause, resumes it (status 5).
	 */
	public void start() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sess fact     ]  ", "starting session CS_" + sessionId + " (only not executed: " + notExecutedOnly + ")...");
		loadTestcases();
		if (state == CREATED) {
			for (Testcase testcase : testcases) {
				if (DbAccess.update("UPDATE table_exec SET testcase_exec_result=0, timestamp=NOW() WHERE campaign_session_id=? AND case_id=?"
						+ (notExecutedOnly ? " AND testcase_exec_result=0" : ""), sessionId, testcase.testcaseId) == 0) {
					DbAccess.update("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) SELECT ?, ?, 0, NOW() FROM DUAL"
							+ " WHERE NOT EXISTS (SELECT case_id FROM table_exec WHERE campaign_session_id=? AND case_id=?)", sessionId, testcase.testcaseId, sessionId,
							testcase.testcaseId);
				}
			}
			DbAccess.update("UPDATE table_instance SET instance_flag=0 WHERE campaign_session_id=?", sessionId);
			String forcedLauncher = getForcedLauncherJar();
			String forcedConfiguration = (forcedLauncher == null) ? null : ((ConfigurationInfo) configurations.get(0)).getLauncherConfig();
			DbAccess.update("UPDATE table_sess SET forced_launcher=?, forced_configuration_id=? WHERE campaign_session_id=?", forcedLauncher,
					((forcedConfiguration == null) || forcedConfiguration.isEmpty()) ? null : forcedConfiguration, sessionId);
			DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 5);
		} else {
			DbAccess.update("UPDATE table_sess SET campaign_session_status=5 WHERE campaign_session_id=?", sessionId);
		}
		setState(RUNNING);
		readResults();
	}

	/** pauses the session (status 3): the agents hold their next test */
	public void pause() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sess fact     ]  ", "pausing session CS_" + sessionId + "...");
		DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 3);
		setState(PAUSED);
	}

	/** stops the session (status 4) and asks its initialized agents to terminate (10) */
	public void stop() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sess fact     ]  ", "stopping session CS_" + sessionId + "...");
		DataAccessFacade.agentStatus().setSessionStatus(sessionId, (short) 4);
		DbAccess.update("UPDATE table_instance SET agent_status=10 WHERE campaign_session_id=? AND agent_status=1", sessionId);
		setState(STOPPED);
	}

	/**
	 * Reads the testcases' results and the session's status from the database; a session complete (4) ends the run.
	 */
	public void readResults() {
		loadTestcases();
		LinkedHashMap<Integer, Short> results = new LinkedHashMap<Integer, Short>();
		for (Object[] row : DbAccess.query("SELECT case_id, testcase_exec_result FROM table_exec WHERE campaign_session_id=?", sessionId)) {
			results.put(DbAccess.toInt(row[0]), (short) DbAccess.toInt(row[1]));
		}
		for (Testcase testcase : testcases) {
			Short result = results.get(testcase.testcaseId);
			testcase.result = (result == null) ? 0 : result;
		}
		sessionStatus = DataAccessFacade.sessions().getSessionStatus("" + sessionId);
		if (sessionStatus.equals("4") && (state == RUNNING || state == PAUSED)) {
			setState(STOPPED);
		} else {
			fireChanged();
		}
	}

	/**
	 * Fills the session's categories and, index-aligned, their configurations (names, each once, in the order of
	 * the tests).
	 */
	public void fillItems(Vector categoryItems, Vector configurationItems) {
		loadTestcases();
		for (Testcase testcase : testcases) {
			String category = (getForcedLauncherJar() == null) ? testcase.category : getForcedLauncherJar();
			if (!categoryItems.contains(category)) {
				categoryItems.add(category);
				configurationItems.add((getForcedLauncherJar() == null) ? testcase.configuration : ((ConfigurationInfo) configurations.get(0)).getLauncherConfig());
			}
		}
	}

	/** @return the counts of the testcases by result (index: the result code 0 ... 4) */
	public int[] getResultCounts() {
		int[] counts = new int[5];
		for (Testcase testcase : testcases) {
			if ((testcase.result >= 0) && (testcase.result < counts.length)) {
				counts[testcase.result]++;
			}
		}
		return counts;
	}

	public Vector<Testcase> getTestcases() {
		return testcases;
	}

	public int getSessionId() {
		return sessionId;
	}

	public short getState() {
		return state;
	}

	/** @return the session's status as last read (1 new, 3 paused, 4 complete or stopped, 5 armed) */
	public String getSessionStatus() {
		return sessionStatus;
	}

	public boolean isRestartEnabled() {
		return restartEnabled;
	}

	/** the listener is told of each change of the results or of the state (on the thread that made it) */
	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	protected void setState(short state) {
		this.state = state;
		fireChanged();
	}

	private void fireChanged() {
		for (Runnable listener : new Vector<Runnable>(listeners)) {
			listener.run();
		}
	}
}
