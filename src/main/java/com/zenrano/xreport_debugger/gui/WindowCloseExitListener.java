/*
 * Resets the RPC session when the main frame is closing, then ends the JVM with exit status 0.
 */
package com.zenrano.xreport_debugger.gui;

import acme.RpcSession;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseExitListener extends WindowAdapter {
	/**
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		RpcSession.reset();
		System.exit(0);
	}
}
