package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Called by the timer while an import runs: traces the import thread's message when it changes, and stops
 * the timer once the thread's state has left 2 (running).
 */
public class ImportThreadTimerListener implements ActionListener {

	private final Timer timer;
	private final CThread thread;
	private final CThreadState state;
	private String lastMessage = "";

	public ImportThreadTimerListener(Timer timer, CThread thread, CThreadState state) {
		this.timer = timer;
		this.thread = thread;
		this.state = state;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (state.getState() != 2) {
			timer.stop();
		} else if (!thread.message.equals(lastMessage)) {
			lastMessage = thread.message;
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ", lastMessage);
		}
	}
}
