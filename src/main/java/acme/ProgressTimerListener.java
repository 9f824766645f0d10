package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Called by the timer (every 200 ms) while a background job of the client runs (a schema update, a patch, and, through
 * the subclasses, an import or a filter): shows the job's progress and message in the monitor, stops the job when the
 * user cancels the monitor, and once the job's state has left 2 (running) stops the timer, closes the monitor and
 * ends the job's work (finished: a patch's result shown).
 */
public class ProgressTimerListener implements ActionListener {

	protected final Timer timer;
	protected final ProgressMonitor monitor;
	protected final CThread thread;
	protected final CThreadState state;
	private boolean stopped;

	public ProgressTimerListener(Timer timer, ProgressMonitor monitor, CThread thread, CThreadState state) {
		this.timer = timer;
		this.monitor = monitor;
		this.thread = thread;
		this.state = state;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (state.getState() != 2) {
			timer.stop();
			monitor.close();
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[progress      ]  ", "job ended: " + thread.message);
			finished();
		} else if (monitor.isCanceled()) {
			if (!stopped) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[progress      ]  ", "job cancelled by the user");
				stopped = true;
				thread.stop();
			}
		} else {
			monitor.setProgress(thread.progress);
			monitor.setNote(thread.message);
		}
	}

	/** called once the job has ended: a patch tells its result (its message), a schema update nothing more */
	protected void finished() {
		if (thread instanceof SessionStore) {
			CUtils.showErrorMessage(AppContext.mainFrame, UIManager.getString("ProgressMonitor.progressText"), thread.message,
					(((SessionStore) thread).result < 0) ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
