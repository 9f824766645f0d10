package com.zenrano.xcommon.thread;

/**
 * The state of a thread, shared between the thread and its caller (who waits on it): 1 created or
 * finished, 2 running, 3 paused.
 */
public class CThreadState {

	private final String name;
	private volatile short state;

	public CThreadState(String name, short state) {
		this.name = name;
		this.state = state;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}
}
