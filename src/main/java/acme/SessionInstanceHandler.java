/*
 * Runs one session instance's tests on a dedicated thread and reports each testcase's steps and
 * result to the server. The paused and stopped flags are shared between the dispatcher's calls and
 * the run thread. They are guarded by the handler's own monitor, and the run thread checks them
 * only between tests. The thread field is also read by the handlers of later chained instances,
 * which join it before they begin. No thread exists, and isRunning stays false, until start is
 * called with true.
 */
package acme;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the session's tests for one session instance, in its own thread: each test through the launcher of its
 * category with the session's configuration of that category (CAgentExample.runTest does the launcher's part),
 * and sends each testcase's steps and result to the server. An instance that runs in a row waits for the end of the
 * agent's instance before it. Pausing holds the next test until it is resumed; stopping ends the run before the next
 * test.
 */
public class SessionInstanceHandler {

	private final AgentSession session;
	private final AgentInstance instance;
	/**
	 * stopped outranks paused: a stopped handler leaves its wait even while paused.
	 */
	private boolean paused;
	private boolean stopped;
	/**
	 * Stays null until start(true) runs. It is joined by the handler of the next instance in a
	 * chain.
	 */
	private Thread thread;

	public SessionInstanceHandler(AgentSession session, AgentInstance instance, boolean active) {
		this.session = session;
		this.instance = instance;
	}

	public AgentInstance getInstance() {
		return instance;
	}

	/** starts the thread that runs the tests, when the agent is active in the session */
	public void start(boolean active) {
		if (active) {
			thread = new Thread(this::run, "instance " + instance.getId());
			thread.start();
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		// Wakes the run thread that is waiting in the pause loop.
		notifyAll();
	}

	/** stops the thread before the next test (the test that runs ends first) */
	public synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	/** @return true while the thread runs the tests */
	public boolean isRunning() {
		return (thread != null) && thread.isAlive();
	}

	private void run() {
		long start = System.currentTimeMillis();
		String sessionId = "" + instance.getGroup().getSessionId();
		try {
			// An instance of type 3 with a positive index waits for the thread of the instance
			// with the index one lower. For example, index 2 joins index 1. If that handler never
			// started a thread, there is nothing to join. Once the wait is over, the instance
			// reports flag "1".
			if ((instance.getType() == 3) && (instance.getIndex() > 0)) {
				for (Object handler : session.getHandlers()) {
					SessionInstanceHandler previous = (SessionInstanceHandler) handler;
					if ((previous.instance.getIndex() == instance.getIndex() - 1) && (previous.thread != null)) {
						previous.thread.join();
					}
				}
				AgentRequests.updateInstanceFlag("" + instance.getId(), "" + instance.getSessionInstanceId(), "1");
			}
			// Tests are fetched only after any chained wait has finished.
			JSONObject tests = AgentRequests.fetchSessionTests(sessionId);
			JSONObject sut = tests.optJSONObject("sut", new JSONObject());
			JSONArray list = tests.optJSONArray("tests", new JSONArray());
			for (int i = 0; i < list.length(); i++) {
				// Pause and stop are checked only before each test, so a test that is already
				// running always completes.
				synchronized (this) {
					while (paused && !stopped) {
						wait();
					}
					if (stopped) {
						return;
					}
				}
				runTest(sessionId, sut, list.getJSONObject(i));
			}
		} catch (InterruptedException e) {
			// An interrupt during the join or the wait ends the run without sending flag "2" or
			// adding elapsed time.
			return;
		}
		// Reached only after every test has run. A stop returns early at the check above and skips
		// both this flag and the elapsed time.
		AgentRequests.updateInstanceFlag("" + instance.getId(), "" + instance.getSessionInstanceId(), "2");
		session.addElapsed(System.currentTimeMillis() - start);
	}

	private void runTest(String sessionId, JSONObject sut, JSONObject test) {
		LinkedHashMap<String, LinkedHashMap<String, String>> details = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		details.put("Test", section("id", "" + test.getInt("id"), "path", test.getString("path"), "name", test.getString("name")));
		details.put("Session", section("id", sessionId, "instance", "" + instance.getId()));
		JSONArray testcases = test.getJSONArray("testcases");
		for (int i = 0; i < testcases.length(); i++) {
			JSONObject testcase = testcases.getJSONObject(i);
			details.put("Testcase " + i, section("id", "" + testcase.getInt("id"), "index", "" + testcase.getInt("index"), "name", testcase.getString("name"),
					"description", testcase.optString("description")));
		}
		// If the launcher cannot be loaded or run, this stays empty. Every testcase is then
		// reported with status 2 and the "not run" step.
		Vector<CReturnStatus> results = new Vector<CReturnStatus>();
		try {
			// The launcher class is named by the test's "launcher" field and is built through its
			// no-argument constructor.
			CLauncher launcher = (CLauncher) Class.forName(test.getString("launcher")).getDeclaredConstructor().newInstance();
			LinkedHashMap<String, LinkedHashMap<String, String>> configuration = new LinkedHashMap<String, LinkedHashMap<String, String>>();
			JSONObject sections = test.getJSONObject("configuration");
			for (String name : sections.keySet()) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				for (String param : sections.getJSONObject(name).keySet()) {
					params.put(param, sections.getJSONObject(name).getString(param));
				}
				configuration.put(name, params);
			}
			launcher.setConfiguration(configuration);
			results = CAgentExample.runTest(launcher, sut.optInt("id"), sut.optString("name"), sut.optString("version"), details);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[instance      ]  ", "cannot load the launcher " + test.optString("launcher") + ": " + e);
		}
		// Results are matched to testcases by position. For example, with 3 testcases and 2
		// results, the third testcase gets status 2 and the "not run" step.
		for (int i = 0; i < testcases.length(); i++) {
			JSONArray steps = new JSONArray();
			short result = 2;
			if (i < results.size()) {
				for (CExecutionStep step : results.get(i).getExecutionSteps()) {
					steps.put(step(step.getTime(), step.getResult(), step.getMessage()));
				}
				result = results.get(i).getResult();
			}
			// A closing step is added after the launcher's own steps. It carries the final status
			// and is stamped with the current time.
			steps.put(step(null, result, (i < results.size()) ? "result: " + CUtils.resultToString(result) : "not run: the launcher could not start the test"));
			// Each testcase is posted separately with the body {"step": [...]}.
			AgentRequests.updateSessionTestcaseResult(sessionId, "" + testcases.getJSONObject(i).getInt("id"), "" + instance.getId(), new JSONObject().put("step", steps).toString());
		}
	}

	/**
	 * A null time means the step is stamped when it is built.
	 */
	private static JSONObject step(String time, short status, String comments) {
		return new JSONObject().put("timestamp", (time == null) ? CCalendarUtils.getCurrentTime() : time).put("status", status).put("comments", comments);
	}

	/**
	 * Arguments alternate name, value. For example, section("id", "7") gives {id=7}, and insertion
	 * order is kept.
	 */
	private static LinkedHashMap<String, String> section(String... namesAndValues) {
		LinkedHashMap<String, String> section = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			section.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return section;
	}
}
