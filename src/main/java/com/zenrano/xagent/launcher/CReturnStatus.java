package com.zenrano.xagent.launcher;

import java.util.Vector;

/**
 * What a launcher method returns: a result code and the execution steps that led to it.
 */
public class CReturnStatus {

	private short result;
	private Vector<CExecutionStep> executionSteps;

	public CReturnStatus(short result, Vector<CExecutionStep> executionSteps) {
		this.result = result;
		this.executionSteps = (executionSteps == null) ? new Vector<CExecutionStep>() : executionSteps;
	}

	public CReturnStatus(short result) {
		this(result, null);
	}

	public short getResult() {
		return result;
	}

	public Vector<CExecutionStep> getExecutionSteps() {
		return executionSteps;
	}
}
