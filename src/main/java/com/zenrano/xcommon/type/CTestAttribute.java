package com.zenrano.xcommon.type;

/**
 * A test attribute (name and value) handed to a launcher's preRun().
 */
public class CTestAttribute {

	private short type;
	private String name;
	private Object value;
	private boolean mandatory;

	public CTestAttribute(short type, String name, Object value, boolean mandatory) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String getStringValue() {
		return (value == null) ? null : value.toString();
	}

	public String toString() {
		return name + "=" + value;
	}
}
