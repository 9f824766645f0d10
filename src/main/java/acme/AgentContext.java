package acme;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The agent in one campaign session: its settings and the session. main is the agent: every second it asks the
 * server (rest.api.baseurl of the working folder's xstudio.conf) for the armed sessions that give it instances, and
 * runs its part of each new one (AgentSession), the tests through their launchers.<br>
 * Usage: AgentContext &lt;agent id&gt;
 */
public class AgentContext implements AgentHandle {

	/** the agent's settings in the session: its id, the group it is active in (its own), its first instance */
	public static class Config {

		private final int agentId;
		private final int sessionInstanceId;

		Config(int agentId, int sessionInstanceId) {
			this.agentId = agentId;
			this.sessionInstanceId = sessionInstanceId;
		}

		public String getActiveGroupId() {
			return "" + agentId;
		}

		public int getAgentId() {
			return agentId;
		}

		public int getSessionInstanceId() {
			return sessionInstanceId;
		}
	}

	/** the campaign session: its name, the agent's first instance in it, the time the agent spent in it */
	public static class Session {

		private final String name;
		private final int sessionInstanceId;
		private long elapsed;

		Session(String name, int sessionInstanceId) {
			this.name = name;
			this.sessionInstanceId = sessionInstanceId;
		}

		public String getName() {
			return name;
		}

		public int getSessionInstanceId() {
			return sessionInstanceId;
		}

		public synchronized void addElapsed(long amount) {
			elapsed += amount;
		}
	}

	private final Config agentConfig;
	private final Session session;
	private long elapsed;

	public AgentContext(int agentId, String sessionName, int sessionInstanceId) {
		agentConfig = new Config(agentId, sessionInstanceId);
		session = new Session(sessionName, sessionInstanceId);
	}

	public Config getAgentConfig() {
		return agentConfig;
	}

	public Session getSession() {
		return session;
	}

	public synchronized void addElapsed(long amount) {
		elapsed += amount;
	}

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("usage: AgentContext <agent id>");
			System.exit(1);
		}
		int agentId = Integer.parseInt(args[0]);
		CUtils.updateConf("xstudio.conf");
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");
		AppContext.setTraceLevel(AppContext.appConfig.getServletTraceLevel());
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[agent         ]  ", "agent AG_" + agentId + " waiting for sessions at " + AppContext.appConfig.getRestApiBaseUrl());
		HashSet<Integer> joined = new HashSet<Integer>();
		while (true) {
			JSONArray sessions = AgentRequests.fetchArmedSessions("" + agentId);
			for (int i = 0; i < sessions.length(); i++) {
				JSONObject session = sessions.getJSONObject(i);
				if (joined.add(session.getInt("id"))) {
					AgentContext host = new AgentContext(agentId, session.getString("name"), session.getInt("instanceId"));
					new AgentSession(host, new AgentGroup(agentId, "AG_" + agentId, session.getInt("id"), host.getSession())).start();
				}
			}
			CUtils.sleep(1000);
		}
	}
}
