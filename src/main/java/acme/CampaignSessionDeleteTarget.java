package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Node;

/**
 * The item panel of a campaign session (campaign tree): the session with its categories, configurations and
 * agents, the buttons that run it (getControls: start, start the tests not executed, self-service start, pause,
 * stop, and the toggle of the progress details window), and the place where its progress is shown while it runs
 * (getPanelLayout), and below, the session's results, from which defects are created or linked, and its test cases'
 * results (TestcaseResultsPanel, whose source it is: the session's executions). The launcher a
 * session is forced to run with (ForcedLauncherChooser), the tests a self-service run takes (SelfServiceTestsChooser)
 * and the state of its run are kept here for the actions.
 */
public class CampaignSessionDeleteTarget extends CampaignItem implements ResultsDataSource {

	private final Controls controls = new Controls();
	private final JPanel panelLayout = new JPanel(new BorderLayout());
	private String launcherJar;
	private String launcherConfig;
	private Vector selectedTestcases;
	private Vector selectedCategories;
	private boolean forcedLauncher;
	private boolean running;
	private boolean executing;
	private boolean restartEnabled;

	public CampaignSessionDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
		Vector<Object[]> rows = DbAccess.query("SELECT forced_launcher, forced_configuration_id FROM table_sess WHERE campaign_session_id=?", getId());
		launcherJar = rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]);
		launcherConfig = (rows.isEmpty() || (rows.get(0)[1] == null)) ? "" : "" + DbAccess.toInt(rows.get(0)[1]);
		JPanel run = new JPanel(new BorderLayout());
		run.add(controls, BorderLayout.NORTH);
		run.add(panelLayout, BorderLayout.CENTER);
		run.add(buildResults(), BorderLayout.SOUTH);
		core.add(run, BorderLayout.SOUTH);
	}

	/**
	 * The session's results (CampaignSessionPanel): defects are created for the tests selected or linked to them, and
	 * the defects linked to the execution of the test selected are shown beside (ExecutionDefectsPanel).
	 */
	private JPanel buildResults() {
		Vector<Object[]> rows = DbAccess.query("SELECT sut_id, campaign_id FROM table_sess WHERE campaign_session_id=?", getId());
		CampaignSessionPanel results = new CampaignSessionPanel(this, getId(), rows.isEmpty() ? -1 : DbAccess.toInt(rows.get(0)[0]),
				rows.isEmpty() ? -1 : DbAccess.toInt(rows.get(0)[1]), 0);
		JButton create = new JButton(AppContext.terms.getTerm("button.Create_defect"));
		create.addActionListener(event -> Actions.createDefectsFromCampaignSession(results));
		JButton link = new JButton(AppContext.terms.getTerm("button.Link_defects"));
		link.addActionListener(event -> Actions.showCampaignDefectChooser(results));
		JPanel commands = new JPanel(new FlowLayout(FlowLayout.LEFT));
		commands.add(create);
		commands.add(link);
		JPanel executionDefects = new JPanel(new BorderLayout());
		executionDefects.setPreferredSize(new CDimension(AppContext.scale, 300, 180));
		results.getResultTree().getTable().getSelectionModel().addListSelectionListener(event -> {
			Vector selected = results.getResultTree().getSelectedNodes();
			executionDefects.removeAll();
			if (selected != null) {
				AppTreeNode node = (AppTreeNode) selected.get(0);
				if (((FactNodeData) node.getUserObject()).getType() == 7) {
					node = (AppTreeNode) node.getParent();
				}
				Vector<Object[]> execution = DbAccess.query("SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id=? AND test_id=?", getId(),
						((FactNodeData) node.getUserObject()).getId());
				if (!execution.isEmpty()) {
					executionDefects.add(new ExecutionDefectsPanel(DbAccess.toInt(execution.get(0)[0])).getCore(), BorderLayout.CENTER);
				}
			}
			executionDefects.revalidate();
			executionDefects.repaint();
		});
		javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
		tabs.addTab(AppContext.terms.getTerm("label.Results"), results.getPanel());
		tabs.addTab(AppContext.terms.getTerm("element.Testcases"), ResultsUtils.testcaseResults(this));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(commands, BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(executionDefects, BorderLayout.EAST);
		panel.setPreferredSize(new CDimension(AppContext.scale, 700, 220));
		return panel;
	}

	/** the session's test case results: its executions */
	public String getResultsScope() {
		return ItemCharts.scope((short) 9, getId());
	}

	/** @return the session's id */
	public int getSessionId() {
		return getId();
	}

	/** @return the session's configuration by category (CategoryInfo), as its factory takes them */
	public Vector getCategoryInfos() {
		return getCategories();
	}

	/** @return the agents of the session's instances: &lt;agents&gt;&lt;object id= name=/&gt;...&lt;/agents&gt; */
	public Node getAgentsXml() {
		return CXmlDocumentFactory.createXMLDoc(DataAccessFacade.reader().getAgentsXml("" + getId())).getFirstChild();
	}

	/** @return the agent of the session's first instance (the agent that runs it), -1 for none */
	public int getAgentId() {
		Vector<Object[]> rows = DbAccess.query("SELECT agent_id FROM table_instance WHERE campaign_session_id=? AND agent_id IS NOT NULL ORDER BY instance_index",
				getId());
		return rows.isEmpty() ? -1 : DbAccess.toInt(rows.get(0)[0]);
	}

	/** @return how the session's agents share its tests: "2" when the agent that starts it runs it alone */
	public String getSwitchMode() {
		Vector<Object[]> rows = DbAccess.query("SELECT switch_mode FROM table_sess WHERE campaign_session_id=?", getId());
		return rows.isEmpty() ? "0" : "" + DbAccess.toInt(rows.get(0)[0]);
	}

	/** @return whether the session runs with the standard factory (else as a self-service session) */
	public boolean isStandardMode() {
		Vector<Object[]> rows = DbAccess.query("SELECT standard_mode FROM table_sess WHERE campaign_session_id=?", getId());
		return rows.isEmpty() || (DbAccess.toInt(rows.get(0)[0]) != 0);
	}

	/** reads again what a run takes from the database before a run starts: the launcher the session is forced to */
	public void prepareSession() {
		Vector<Object[]> rows = DbAccess.query("SELECT forced_launcher, forced_configuration_id FROM table_sess WHERE campaign_session_id=?", getId());
		if (!rows.isEmpty()) {
			launcherJar = DbAccess.toText(rows.get(0)[0]);
			launcherConfig = (rows.get(0)[1] == null) ? "" : "" + DbAccess.toInt(rows.get(0)[1]);
		}
		selectedTestcases = null;
		selectedCategories = null;
	}

	public String getLauncherJar() {
		return launcherJar;
	}

	public void setLauncherJar(String launcherJar) {
		this.launcherJar = launcherJar;
	}

	public String getLauncherConfig() {
		return launcherConfig;
	}

	public void setLauncherConfig(String launcherConfig) {
		this.launcherConfig = launcherConfig;
	}

	public Vector getSelectedTestcases() {
		return selectedTestcases;
	}

	public void setSelectedTestcases(Vector selectedTestcases) {
		this.selectedTestcases = selectedTestcases;
	}

	public Vector getSelectedCategories() {
		return selectedCategories;
	}

	public void setSelectedCategories(Vector selectedCategories) {
		this.selectedCategories = selectedCategories;
	}

	public void setForcedLauncher(boolean forcedLauncher) {
		this.forcedLauncher = forcedLauncher;
	}

	public boolean isForcedLauncher() {
		return forcedLauncher;
	}

	public void setRunning(boolean running) {
		this.running = running;
		controls.update();
	}

	public void setExecuting(boolean executing) {
		this.executing = executing;
		controls.update();
	}

	/** whether a run may be restarted from the panel's commands */
	public void setCommandRestartEnabled(boolean restartEnabled) {
		this.restartEnabled = restartEnabled;
	}

	public boolean isRestartEnabled() {
		return restartEnabled;
	}

	/** the buttons that run the session */
	public Controls getControls() {
		return controls;
	}

	/** where the session's progress is shown while it runs */
	public JPanel getPanelLayout() {
		return panelLayout;
	}

	/** reloads the trees the session's results are shown in: the campaign tree */
	public void refreshResultTrees() {
		refreshTrees();
	}

	/** reloads the trees the session's defects are shown in: the defect tree, then the campaign tree */
	public void refreshDefectTrees() {
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 9);
		}
		refreshTrees();
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public LatestResults getTestResults() {
		return new LatestResults(this, LatestResults.TESTS);
	}

	public LatestResults getTestcaseResults() {
		return new LatestResults(this, LatestResults.TESTCASES);
	}

	public LatestResults getStepResults() {
		return new LatestResults(this, LatestResults.STEPS);
	}

	public LatestResults getRequirementResults() {
		return new LatestResults(this, LatestResults.REQUIREMENTS);
	}

	public LatestResults getSpecificationResults() {
		return new LatestResults(this, LatestResults.SPECIFICATIONS);
	}

	/** the results of the session's tests (its details: Actions.getCampaignDetailsForCharts) */
	public ChartPanel getTestResultsChart() {
		return ItemCharts.resultsChart(Actions.getCampaignDetailsForCharts(this).getCounts(true));
	}

	public ChartPanel getTestcaseResultsChart() {
		return ItemCharts.resultsChart(Actions.getCampaignDetailsForCharts(this).getCounts(false));
	}

	/** the results of the session's tests on its SUT (a bar) */
	public ChartPanel getTestResultsPerSutChart() {
		return resultsPerSut(true);
	}

	public ChartPanel getTestcaseResultsPerSutChart() {
		return resultsPerSut(false);
	}

	private ChartPanel resultsPerSut(boolean tests) {
		java.util.LinkedHashMap<String, int[]> suts = new java.util.LinkedHashMap<String, int[]>();
		for (Object[] sut : DbAccess.query("SELECT sut_name, sut_version FROM table_sess JOIN table_sut ON table_sess.sut_id=table_sut.sut_id WHERE campaign_session_id=?", getId())) {
			suts.put(DbAccess.toText(sut[0]) + " " + DbAccess.toText(sut[1]), ProgressCharts.series(Actions.getCampaignDetailsForCharts(this).getCounts(tests)));
		}
		return ItemCharts.seriesChart(suts, ProgressCharts.SERIES, true);
	}

	/**
	 * The buttons that run a session: the automated launchers' (start, start the tests not executed), the common
	 * ones (self-service start, pause, stop) and the toggle that shows the progress details window.
	 */
	public class Controls extends JPanel implements ActionListener {

		private static final long serialVersionUID = 1L;

		private final JButton start = button("button.Start");
		private final JButton startNotExecuted = button("button.Start_not_executed");
		private final JButton selfService = button("button.Self_service");
		private final JButton pause = button("button.Pause");
		private final JButton stop = button("button.Stop");
		private final JToggleButton realtimeToggle = new JToggleButton(AppContext.terms.getTerm("button.Show_details"));
		private final JPanel automatedControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		private final JPanel automatedExtraControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		private final JPanel commonControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		private final JPanel commonExtraControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		private boolean paused;

		Controls() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			automatedControl.add(start);
			automatedExtraControl.add(startNotExecuted);
			commonControl.add(selfService);
			commonControl.add(pause);
			commonControl.add(stop);
			commonExtraControl.add(realtimeToggle);
			realtimeToggle.addActionListener(this);
			add(automatedControl);
			add(automatedExtraControl);
			add(commonControl);
			add(commonExtraControl);
			update();
		}

		private JButton button(String term) {
			JButton button = new JButton(AppContext.terms.getTerm(term));
			button.addActionListener(this);
			return button;
		}

		/** the start buttons while the session does not run, pause and stop while it does, stop also while it is paused */
		void update() {
			boolean busy = running || executing;
			start.setEnabled(!busy);
			startNotExecuted.setEnabled(!busy);
			selfService.setEnabled(!busy);
			pause.setEnabled(busy);
			stop.setEnabled(busy || paused);
		}

		/** follows the run the panel shows (SessionPanel): pause and stop while it runs, the starts (and stop) once it is paused, the starts once it is over */
		void follow(short state) {
			executing = false;
			paused = (state == CampaignSessionFactory.PAUSED);
			setRunning(state == CampaignSessionFactory.RUNNING);
		}

		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel session ]  ", "session command " + ((javax.swing.AbstractButton) source).getText());
			if (source == start) {
				Actions.startCampaignSession(CampaignSessionDeleteTarget.this, false, false);
			} else if (source == startNotExecuted) {
				Actions.startCampaignSession(CampaignSessionDeleteTarget.this, false, true);
			} else if (source == selfService) {
				Actions.startSelfServiceSession(CampaignSessionDeleteTarget.this, restartEnabled);
			} else if (source == pause) {
				Actions.pauseCampaign(CampaignSessionDeleteTarget.this);
			} else if (source == stop) {
				Actions.stopGlobalCampaign(CampaignSessionDeleteTarget.this);
			} else if (source == realtimeToggle) {
				if (realtimeToggle.isSelected()) {
					Actions.showCampaignDetails(CampaignSessionDeleteTarget.this);
				} else {
					Actions.hideCampaignDetails(CampaignSessionDeleteTarget.this);
				}
			}
		}

		public JPanel getAutomatedControl() {
			return automatedControl;
		}

		public JPanel getAutomatedExtraControl() {
			return automatedExtraControl;
		}

		public JPanel getCommonControl() {
			return commonControl;
		}

		public JPanel getCommonExtraControl() {
			return commonExtraControl;
		}

		/** the toggle of the progress details window */
		public JToggleButton getRealtimeToggle() {
			return realtimeToggle;
		}
	}
}
