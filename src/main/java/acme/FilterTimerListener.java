package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * The progress of a preset filter of the test or requirement tree (Actions.filterTestNodes, filterRequirementNodes):
 * as ProgressTimerListener, and once the filter task has ended the tree shows the nodes' new states.
 */
public class FilterTimerListener extends ProgressTimerListener {

	private final FilterSettingsContext context;

	public FilterTimerListener(FilterSettingsContext context, Timer timer, ProgressMonitor monitor, CThread task, CThreadState state) {
		super(timer, monitor, task, state);
		this.context = context;
	}

	@Override
	protected void finished() {
		context.getTreeFactory().refreshModel();
	}
}
