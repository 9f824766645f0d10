package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;

/**
 * The names of the agents' statuses (AppContext.agentStatusLabels, by status).
 */
public class AgentStatusNames {

	/**
	 * @param elapsedMillis how long the agent has been in that status, -1 when it is not known
	 * @return the status's name, followed by its duration when known ("unknown" for a status without name)
	 */
	public static String describe(short status, long elapsedMillis, String[] labels) {
		String name = ((status >= 0) && (status < labels.length)) ? labels[status] : "unknown";
		return (elapsedMillis < 0) ? name : name + " for " + CCalendarUtils.millisTimeToDurationString(elapsedMillis);
	}
}
