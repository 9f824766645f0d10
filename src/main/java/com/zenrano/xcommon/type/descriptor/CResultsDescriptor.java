/*
 * Holds five result counts, set by the constructor and read through public fields; nothing here
 * checks them or adds them up.
 */
package com.zenrano.xcommon.type.descriptor;

/**
 * A count of results: success, failure, indefinite, not executed, not executable.
 */
public class CResultsDescriptor extends CDescriptor {

	public int nbSuccess;
	public int nbFailure;
	public int nbIndefinite;
	public int nbNotExecuted;
	public int nbNotExecutable;

	/**
	 * All five arguments are int, so passing two counts in the wrong order still compiles.
	 */
	public CResultsDescriptor(int nbSuccess, int nbFailure, int nbIndefinite, int nbNotExecuted, int nbNotExecutable) {
		this.nbSuccess = nbSuccess;
		this.nbFailure = nbFailure;
		this.nbIndefinite = nbIndefinite;
		this.nbNotExecuted = nbNotExecuted;
		this.nbNotExecutable = nbNotExecutable;
	}
}
