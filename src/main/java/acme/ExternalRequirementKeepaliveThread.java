package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Keeps the connection of a requirement connector to its system alive: asks the connector's engine for its
 * projects at each period (none while the connector has no engine).
 */
public class ExternalRequirementKeepaliveThread extends Thread {

	private final int connectorIndex;
	private final int period;

	/**
	 * @param period milliseconds between two requests
	 */
	public ExternalRequirementKeepaliveThread(int connectorIndex, int period) {
		super("requirement keepalive " + connectorIndex);
		this.connectorIndex = connectorIndex;
		this.period = period;
		setDaemon(true);
	}

	public void run() {
		while (!isInterrupted()) {
			try {
				sleep(period);
			} catch (InterruptedException e) {
				return;
			}
			QueryEngine engine = DataAccessManager.getRequirementEngine(connectorIndex);
			if (engine != null) {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[keepalive     ]  ", "pinging requirement connector " + connectorIndex + "...");
				engine.getProjects();
			}
		}
	}
}
