package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.SwingUtilities;

/**
 * Logs the user off (Actions.logOff) once no key or mouse event has come for the settings' logout timeout
 * (xstudio.conf, seconds): checks it at each period.
 */
public class LogoutTimerThread extends Thread {

	private final int period;

	/**
	 * @param period milliseconds between two checks
	 */
	public LogoutTimerThread(int period) {
		super("logout timer");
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
			long idle = System.currentTimeMillis() - AppContext.lastActivityTime;
			if (idle > 1000L * AppContext.appConfig.getLogoutTimeout()) {
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[logout timer  ]  ", "no activity for " + (idle / 1000) + " seconds: logging off...");
				// the activity starts again at the next login
				AppContext.lastActivityTime = System.currentTimeMillis();
				SwingUtilities.invokeLater(Actions::logOff);
			}
		}
	}
}
