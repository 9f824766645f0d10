package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * The controller of a campaign session run from the client: while the session runs (until it is complete or
 * stopped), it reads its results and status every second into the session's factory, which tells its panel and view.
 */
public abstract class SessionControl {

	protected final CampaignSessionFactory factory;
	private Thread thread;

	protected SessionControl(CampaignSessionFactory factory) {
		this.factory = factory;
	}

	/** starts following the session (once: a resumed session is still followed) */
	public synchronized void start() {
		if ((thread != null) && thread.isAlive()) {
			return;
		}
		thread = new Thread(this::run, "session CS_" + factory.getSessionId());
		thread.setDaemon(true);
		thread.start();
	}

	private void run() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sess control  ]  ", "following session CS_" + factory.getSessionId() + "...");
		while (factory.getState() != CampaignSessionFactory.STOPPED) {
			CUtils.sleep(1000);
			factory.readResults();
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[sess control  ]  ", "session CS_" + factory.getSessionId() + " ended");
	}
}
