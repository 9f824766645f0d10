package com.zenrano.xcommon.type;

/**
 * A boolean that a method called can change, so that the caller reads it back (an out parameter).
 */
public class CMutableBoolean {

	private boolean value;

	public CMutableBoolean(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
