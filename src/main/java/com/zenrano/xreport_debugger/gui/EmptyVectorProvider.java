package com.zenrano.xreport_debugger.gui;

import acme.IVectorProvider;

import java.util.Vector;

/**
 * The Class EmptyVectorProvider.
 * 
 */
public class EmptyVectorProvider implements IVectorProvider {

	/** Reference to the outer frame. */
	final ReportDebuggerFrame owner;

	/**
	 * Instantiates a new provider.
	 * 
	 * @param owner the outer frame
	 */
	public EmptyVectorProvider(final ReportDebuggerFrame owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Provides no vector.
	 * 
	 * @param param Extra parameter (unused)
	 * 
	 * @return always null
	 */
	@Override
	public Vector getVector(final String param) {
		// Returns null rather than an empty Vector; callers must handle null themselves.
		return null;
	}
}
