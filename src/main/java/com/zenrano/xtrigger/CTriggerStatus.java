package com.zenrano.xtrigger;

/**
 * What a trigger's hook returns: a result code (1 success). A status made without arguments is a success.
 */
public class CTriggerStatus {

	private short result = 1;

	public short getResult() {
		return result;
	}
}
