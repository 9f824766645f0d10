package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Closes, at each period, the client's database connections that no query holds (the free ones of
 * AppContext.connectionPool), so that none is kept open idle until the server drops it.
 */
public class FreeConnectionsThread extends Thread {

	private final int timeout;

	/**
	 * @param timeout milliseconds between two passes
	 */
	public FreeConnectionsThread(int timeout) {
		super("free connections");
		this.timeout = timeout;
		setDaemon(true);
	}

	public void run() {
		while (!isInterrupted()) {
			try {
				sleep(timeout);
			} catch (InterruptedException e) {
				return;
			}
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[connections   ]  ", "closing the free database connections...");
			AppContext.connectionPool.closeFreeConnections();
		}
	}
}
