package acme;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Hands the server's orders on a session to the agent's part of it, in its own thread: once the session has been
 * started, every second, a session paused on the server (status 3) is paused, one armed again (5) is resumed, one
 * stopped (4) is stopped before its next test, until the handlers have run all the tests.
 */
public class SessionDispatcher {

	private final AgentSession session;

	public SessionDispatcher(AgentSession session) {
		this.session = session;
	}

	public void start() {
		new Thread(this::run, "dispatcher " + session.getGroupId()).start();
	}

	private void run() {
		CThreadState threadState = session.getThreadState();
		try {
			synchronized (threadState) {
				while (threadState.getState() == 1) {
					threadState.wait();
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		while (session.getHandlers().stream().anyMatch(handler -> ((SessionInstanceHandler) handler).isRunning())) {
			String status = SessionService.getSessionStatus("" + session.getGroup().getSessionId());
			if (status.equals("3") && (threadState.getState() == 2)) {
				session.pause();
			} else if (status.equals("5") && (threadState.getState() == 3)) {
				session.resume();
			} else if (status.equals("4")) {
				session.getHandlers().forEach(handler -> ((SessionInstanceHandler) handler).stop());
			}
			CUtils.sleep(1000);
		}
	}
}
