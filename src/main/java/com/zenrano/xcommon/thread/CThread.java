package com.zenrano.xcommon.thread;

/**
 * A task of the program that runs beside the caller (an import, a mail), started and stopped by it; its
 * message tells what it is doing.
 */
public abstract class CThread {

	/** what the thread is doing, for a progress display */
	public String message = "";

	/** how many of its items the thread has done, for a progress bar (ProgressTimerListener) */
	public int progress;

	public abstract void start();

	public abstract void stop();
}
