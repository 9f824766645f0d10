package com.zenrano.xcommon.type;

/**
 * A percentage, the value of a cell of a table of rates (e.g. the share of the tests that passed).
 */
public class CPercentageNumber {

	private final double percentageNumber;

	public CPercentageNumber(double percentageNumber) {
		this.percentageNumber = percentageNumber;
	}

	public double getPercentageNumber() {
		return percentageNumber;
	}
}
