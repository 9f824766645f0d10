package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * The progress of an import (from XML, from Excel, into a campaign) or of the statistics update: as
 * ProgressTimerListener, and once the job has ended the trees are loaded anew, so that they show what it wrote.
 */
public class ImportProgressListener extends ProgressTimerListener {

	public ImportProgressListener(Timer timer, ProgressMonitor monitor, CThread thread, CThreadState state) {
		super(timer, monitor, thread, state);
	}

	@Override
	protected void finished() {
		if (AppContext.mainFrame != null) {
			Actions.refreshAllTrees(AppContext.mainFrame);
		}
	}
}
