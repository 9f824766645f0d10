package com.zenrano.xreport_debugger.gui;

class MainRunnable implements Runnable {
	final CReportDebuggerMain main;

	/**
	 * Instantiates a new main runnable.
	 * 
	 * @param mainRef
	 *            the main ref
	 */
	MainRunnable(final CReportDebuggerMain mainRef) {
		this.main = mainRef;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT through invokeLater. It calls the static method, so the stored main
		// reference is not used here.
		CReportDebuggerMain.showMainWindow();
	}
}
