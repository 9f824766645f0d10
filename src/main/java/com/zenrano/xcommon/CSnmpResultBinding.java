package com.zenrano.xcommon;

/**
 * A value read by monitoring (SNMP): its class, subclass and value (CSqlUtils.computeMultipleStatementMonitoring
 * writes them into a statement).
 */
public class CSnmpResultBinding {

	private final String className;
	private final String subclassName;
	private final Object value;

	public CSnmpResultBinding(String className, String subclassName, Object value) {
		this.className = className;
		this.subclassName = subclassName;
		this.value = value;
	}

	public String getClassName() {
		return className;
	}

	public String getSubclassName() {
		return subclassName;
	}

	public Object getValue() {
		return value;
	}
}
