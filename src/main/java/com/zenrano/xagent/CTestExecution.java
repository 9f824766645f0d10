package com.zenrano.xagent;

import java.util.Vector;

/**
 * A test of the session that the agent hands to a launcher, with its testcases (CTestcaseExecution).
 */
public class CTestExecution {

	private int id;
	private Vector<CTestcaseExecution> testcaseExecutionVector = new Vector<CTestcaseExecution>();

	public CTestExecution(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Vector<CTestcaseExecution> getTestcaseExecutionVector() {
		return testcaseExecutionVector;
	}
}
