package com.zenrano.xcommon.type;

/**
 * A count of results of one result code (0 not executed, 1 success, 2 failure, 3 indefinite, 4 not
 * executable, 6 unknown, 8 info), the value of a cell of a results table.
 */
public class CResultNumber {

	private final short resultType;
	private final long resultNumber;

	public CResultNumber(short resultType, long resultNumber) {
		this.resultType = resultType;
		this.resultNumber = resultNumber;
	}

	public short getResultType() {
		return resultType;
	}

	public long getResultNumber() {
		return resultNumber;
	}
}
