package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.patch.DbPatch;

/**
 * Applies a patch of the database (com.zenrano.xstudio.patch.CPatch_&lt;index&gt;_&lt;index + 1&gt;) in its own thread, the
 * caller following it through the thread's state (2 while it runs, 1 once it is done) and message.
 */
public class SessionStore extends CThread {

	private final CThreadState threadState;
	private final int patchIndex;
	private Thread thread;
	/** the patch's result: less than 0 when it failed */
	public int result;

	public SessionStore(CThreadState threadState, int patchIndex) {
		this.threadState = threadState;
		this.patchIndex = patchIndex;
	}

	@Override
	public void start() {
		thread = new Thread(this::run, "patch " + patchIndex);
		thread.start();
	}

	private void run() {
		String name = "com.zenrano.xstudio.patch.CPatch_" + patchIndex + "_" + (patchIndex + 1);
		message = "applying patch " + patchIndex + "-" + (patchIndex + 1) + "...";
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[patch         ]  ", message);
		try {
			DbPatch patch = (DbPatch) Class.forName(name).getDeclaredConstructor().newInstance();
			patch.setThread(this);
			result = patch.apply();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[patch         ]  ", "cannot apply the patch " + name + ": " + e);
			result = -1;
		}
		message = (result < 0) ? "patch " + patchIndex + "-" + (patchIndex + 1) + " failed!" : "patch " + patchIndex + "-" + (patchIndex + 1) + " applied";
		CTraceUtils.trace((short) ((result < 0) ? 1 : 3), AppContext.traceLevel, true, "[patch         ]  ", message);
		synchronized (threadState) {
			threadState.setState((short) 1);
			threadState.notifyAll();
		}
	}

	/** the patch runs to its end (its statements are not interrupted half-way) */
	@Override
	public void stop() {
		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[patch         ]  ", "the patch " + patchIndex + " cannot be stopped; it runs to its end");
	}
}
