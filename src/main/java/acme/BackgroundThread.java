package acme;

import com.zenrano.xcommon.thread.CThread;

/**
 * A background job of the client that a progress monitor follows (the type of a field of Actions, beside its monitor,
 * thread state and timer): a CThread whose progress and message ProgressTimerListener shows. Actions starts no job of
 * this kind yet.
 */
public abstract class BackgroundThread extends CThread {
}
