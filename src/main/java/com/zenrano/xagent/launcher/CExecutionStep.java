package com.zenrano.xagent.launcher;

/**
 * One execution step reported by a launcher: an optional time, a result code and a message.
 */
public class CExecutionStep {

	private String time;
	private short result;
	private String message;

	public CExecutionStep(String time, short result, String message) {
		this.time = time;
		this.result = result;
		this.message = message;
	}

	public CExecutionStep(short result, String message) {
		this(null, result, message);
	}

	public String getTime() {
		return time;
	}

	public short getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
