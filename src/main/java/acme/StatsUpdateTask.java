package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * Takes, in its own thread, today's snapshot of the statistics (Actions.update*Stats): of each test category (its
 * tests' results, from the test tree's category nodes), of the defects of each connector (by status, severity and
 * priority: ActionConstants.STAT_TYPES) in each of its folders (integrated connector, source 1) or projects (other
 * systems, source 2), of each SUT (its results, and the defects linked to its executions: Actions.updateDefectStatsForSut)
 * and of each sprint (its velocity, for the user: Actions.updateSprintVelocity). The caller follows it through its
 * thread state (2 while it runs, 1 once done) and its progress (the snapshots taken, each named in CacheStore.entries).
 */
public class StatsUpdateTask extends CThread implements ActionConstants {

	private final CThreadState threadState;
	private final NodeList categories;
	private final Vector projectIds;
	private final HashMap descendantFolderIds;
	private final HashMap connectorFolderIds;
	private final Vector sutIds;
	private volatile boolean stopped;
	/** the snapshots taken */
	public volatile int progress;

	/**
	 * @param threadState the state the caller follows (none: the task keeps its own)
	 * @param categories the categories (&lt;category id&gt;)
	 * @param projectIds the tracked ids ("0" for an integrated connector, a project's name for another system)
	 * @param descendantFolderIds the integrated connector's folders under each folder (by folder id)
	 * @param connectorFolderIds the folders (integrated connector) or projects (other systems) of each connector (by its index)
	 * @param sutIds the SUTs
	 */
	public StatsUpdateTask(CThreadState threadState, NodeList categories, Vector projectIds, HashMap descendantFolderIds, HashMap connectorFolderIds, Vector sutIds) {
		this.threadState = (threadState == null) ? new CThreadState("UPDATE STATISTICS", (short) 1) : threadState;
		this.categories = categories;
		this.projectIds = projectIds;
		this.descendantFolderIds = descendantFolderIds;
		this.connectorFolderIds = connectorFolderIds;
		this.sutIds = sutIds;
	}

	@Override
	public void start() {
		threadState.setState((short) 2);
		new Thread(this::run, "statistics").start();
	}

	@Override
	public void stop() {
		stopped = true;
	}

	private void run() {
		String tag = CCalendarUtils.calendarToSimpleString(CCalendarUtils.getTimezonedInstance());
		message = "categories";
		Hashtable categoryNodes = AppContext.mainFrame.getTestTreePanel().getTreeFactory().getNodesById();
		for (int i = 0; (i < categories.getLength()) && !stopped; i++) {
			// a category the test tree does not show (none, 1; one the user's teams are not given) has no counts
			if (!categoryNodes.containsKey(FactNodeData.buildKey((short) 2, Integer.parseInt(categories.item(i).getAttributes().getNamedItem("id").getNodeValue())))) {
				continue;
			}
			Actions.updateCategoryStats(categoryNodes, categories.item(i).getAttributes().getNamedItem("id").getNodeValue());
			CacheStore.entries.add("category " + categories.item(i).getAttributes().getNamedItem("id").getNodeValue());
			progress++;
		}
		message = "defects (" + projectIds.size() + " tracked)";
		for (Object connector : connectorFolderIds.keySet()) {
			int connectorIndex = (Integer) connector;
			boolean integrated = AppContext.bugTrackingType[connectorIndex] == 1;
			for (Object scope : (ArrayList) connectorFolderIds.get(connector)) {
				for (int j = 0; (j < STAT_TYPES.length) && !stopped; j++) {
					if (integrated) {
						Actions.updateIntegratedDefectStats(connectorIndex, (short) 1, STAT_TYPES[j], "" + scope, tag);
					} else {
						Actions.updateExternalDefectStats(connectorIndex, (short) 2, STAT_TYPES[j], "" + scope, tag);
					}
					CacheStore.entries.add("defects " + connectorIndex + "/" + scope + "/" + STAT_TYPES[j]);
					progress++;
				}
			}
		}
		message = "SUTs";
		for (int i = 0; (i < sutIds.size()) && !stopped; i++) {
			Actions.updateSutStats((short) 11, (Integer) sutIds.get(i), tag);
			for (int j = 0; j < STAT_TYPES.length; j++) {
				Actions.updateDefectStatsForSut(11, STAT_TYPES[j], "" + sutIds.get(i), tag);
			}
			CacheStore.entries.add("SUT " + sutIds.get(i));
			progress++;
		}
		message = "sprints";
		for (Object[] sprint : DbAccess.query("SELECT sprint_id FROM table_sprint ORDER BY sprint_id")) {
			if (!stopped) {
				Actions.updateSprintVelocity("" + DbAccess.toInt(sprint[0]), AppContext.currentUserName);
				CacheStore.entries.add("sprint " + DbAccess.toInt(sprint[0]));
				progress++;
			}
		}
		message = "statistics updated (" + progress + ")";
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread stats  ]  ", message + ", folders of the integrated connector: " + descendantFolderIds.size());
		synchronized (threadState) {
			threadState.setState((short) 1);
			threadState.notifyAll();
		}
	}
}
