package com.zenrano.xcommon.type;

/**
 * Thrown when a launcher asks for a configuration parameter that the configuration does not hold
 * (or that cannot be read as the type asked for).
 */
public class CParamParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CParamParsingException(String message) {
		super(message);
	}
}
