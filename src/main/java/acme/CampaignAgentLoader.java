package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs, in its own thread, the agents of a campaign session that are this client's machine, as the agent program
 * does (AgentContext): once the server lists the session among the armed sessions where the agent has instances to
 * run, the agent's part of the session (AgentSession) runs the session's tests through their launchers and sends
 * their results to the server; it follows the session's pauses, resumes and stop (an agent whose part of the session
 * still runs in this client is not run again when the session is resumed).
 */
public class CampaignAgentLoader extends Thread {

	/** how long the session may take to be listed as armed for the agent (ms) */
	static final long ARMING_TIMEOUT = 10000;

	/** the agents' parts of sessions run in this client (key: session id and agent id) */
	private static final Hashtable<String, AgentSession> RUNS = new Hashtable<String, AgentSession>();

	private final String sessionId;
	private final Vector agentIds;
	private final Vector agentNames;

	/**
	 * @param agentIds the agents' ids (text), index-aligned with their names
	 */
	public CampaignAgentLoader(String sessionId, Vector agentIds, Vector agentNames) {
		super("agents of CS_" + sessionId);
		this.sessionId = sessionId;
		this.agentIds = agentIds;
		this.agentNames = agentNames;
	}

	@Override
	public void run() {
		for (int i = 0; i < agentIds.size(); i++) {
			int agentId = Integer.parseInt("" + agentIds.get(i));
			String agentName = (i < agentNames.size()) ? "" + agentNames.get(i) : "AG_" + agentId;
			AgentSession run = RUNS.get(sessionId + ":" + agentId);
			if ((run != null) && run.getHandlers().stream().anyMatch(handler -> ((SessionInstanceHandler) handler).isRunning())) {
				// a session resumed: its part already runs and follows the session's status
				continue;
			}
			JSONObject session = armedSession(agentId);
			if (session == null) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[agent loader  ]  ", "the session CS_" + sessionId + " is not armed for the agent " + agentName + "!");
				continue;
			}
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[agent loader  ]  ", "running the session CS_" + sessionId + " on the agent " + agentName + "...");
			AgentContext host = new AgentContext(agentId, session.getString("name"), session.getInt("instanceId"));
			run = new AgentSession(host, new AgentGroup(agentId, agentName, session.getInt("id"), host.getSession()));
			RUNS.put(sessionId + ":" + agentId, run);
			run.start();
		}
	}

	/** @return the session as the server lists it among the agent's armed sessions, null if it does not in time */
	private JSONObject armedSession(int agentId) {
		for (long waited = 0; waited <= ARMING_TIMEOUT; waited += 500) {
			JSONArray sessions = AgentRequests.fetchArmedSessions("" + agentId);
			for (int i = 0; i < sessions.length(); i++) {
				if (("" + sessions.getJSONObject(i).getInt("id")).equals(sessionId)) {
					return sessions.getJSONObject(i);
				}
			}
			CUtils.sleep(500);
		}
		return null;
	}
}
