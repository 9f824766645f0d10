package com.zenrano.xcommon.thread;

/**
 * The worker's thread, kept until the worker has finished (then cleared).
 */
class ThreadVar {

	private Thread thread;

	ThreadVar(Thread thread) {
		this.thread = thread;
	}

	synchronized Thread get() {
		return thread;
	}

	synchronized void clear() {
		thread = null;
	}
}
