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

	/**
	 * @return the values of the attribute (a list holds several, any other value is the only one)
	 */
	public java.util.Vector<Object> getStringValues() {
		java.util.Vector<Object> values = new java.util.Vector<Object>();
		if (value instanceof java.util.Collection) {
			values.addAll((java.util.Collection<?>) value);
		} else if (value != null) {
			values.add(value.toString());
		}
		return values;
	}
}
