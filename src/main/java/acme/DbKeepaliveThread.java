package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Pings the database (SELECT 1) at each period, so that the server does not close the client's connection for being
 * idle.
 */
public class DbKeepaliveThread extends Thread {

	private final int period;

	/**
	 * @param period milliseconds between two pings
	 */
	public DbKeepaliveThread(int period) {
		super("DB keepalive");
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
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[keepalive     ]  ", "pinging the database...");
			DbAccess.query("SELECT 1");
		}
	}
}
