package acme;

import java.util.Vector;

/**
 * A campaign session run on its agents as the session was set up: all the testcases of its categories' tests (or
 * those selected).
 */
public class StandardSessionFactory extends CampaignSessionFactory {

	public StandardSessionFactory(int sessionId, Vector categories, Vector configurations, boolean interactive, boolean commandLine, boolean restartEnabled,
			Object serverSettings, String agentId, boolean selectionOnly, Vector selectedTestcases, boolean notExecutedOnly) {
		super(sessionId, categories, configurations, interactive, commandLine, restartEnabled, serverSettings, agentId, selectionOnly, selectedTestcases, notExecutedOnly);
	}
}
