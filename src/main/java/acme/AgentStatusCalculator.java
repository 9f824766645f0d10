package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;

/**
 * An agent's status (AppContext.agentStatusLabels: 0 unknown, 1 offline, 2 online and free, 3 busy) from the
 * times (in milliseconds) of its last keep-alive and of the last work it started: offline when it has not
 * kept alive for two minutes, busy when it started work since its last keep-alive.
 */
public class AgentStatusCalculator {

	static final long KEEPALIVE_TIMEOUT = 120000L;

	/**
	 * @param agentId the agent
	 * @param currentAgentId the agent of this machine (AppContext.agentStatusKey), online as long as the application runs
	 */
	public static short computeAgentStatus(String agentId, String currentAgentId, long lastKeepAlive, long lastWork) {
		if (lastKeepAlive <= 0) {
			return agentId.equals(currentAgentId) ? (short) 2 : (short) 0;
		}
		if ((CCalendarUtils.getCurrentTimeMillis() - lastKeepAlive > KEEPALIVE_TIMEOUT) && !agentId.equals(currentAgentId)) {
			return 1;
		}
		return (lastWork >= lastKeepAlive) ? (short) 3 : (short) 2;
	}
}
