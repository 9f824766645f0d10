package com.zenrano.xcommon.type;

/**
 * A testcase parameter (name and value) handed to a launcher's run().
 */
public class CTestcaseParam {

	private String name;
	private String value;

	public CTestcaseParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
