package acme;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The current agent: the machine the client runs on, registered as an agent (table_agent) under its host name, so
 * that campaign sessions can be run on it.
 */
public class DataHelper {

	/**
	 * @return the id of the agent named after this machine, null when none is registered
	 */
	public static String getCurrentAgentId() {
		return DataAccessFacade.text("SELECT MIN(agent_id) FROM table_agent WHERE agent_name=?", getHostName());
	}

	/**
	 * Registers this machine as an agent.
	 * @return its id, null when the row can't be written
	 */
	public static String createCurrentAgent() {
		String lastAgentId = DataAccessFacade.text("SELECT COALESCE(MAX(agent_id), 0) FROM table_agent");
		if (lastAgentId == null) {
			return null;
		}
		int agentId = Integer.parseInt(lastAgentId) + 1;
		return (DbAccess.update("INSERT INTO table_agent (agent_id, agent_name) VALUES (?, ?)", agentId, getHostName()) == 1) ? "" + agentId : null;
	}

	/**
	 * @return the name of the agent, null when there is no such agent
	 */
	public static String getAgentName(String agentId) {
		return DataAccessFacade.text("SELECT agent_name FROM table_agent WHERE agent_id=?", agentId);
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
