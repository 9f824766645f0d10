package com.zenrano.xagent;

/**
 * A testcase of the session that the agent hands to a launcher.
 */
public class CTestcaseExecution {

	private int id;
	private String name;

	public CTestcaseExecution(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
