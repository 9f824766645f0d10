/*
 * Starts the report debugger GUI in two phases. On the launching thread, main loads the
 * configuration properties into AppContext and calls startApplication, which sets the look and
 * feel, shows a splash screen, runs InstanceControl.check and queues a MainRunnable on the Swing
 * event dispatch thread. That runnable calls showMainWindow, which resets the RPC session,
 * disposes the splash screen and builds, sizes and shows the main frame. The static fields carry
 * state between the two threads: the splash screen created in the first phase is closed in the
 * second.
 */
package com.zenrano.xreport_debugger.gui;

import acme.AppContext;
import acme.InstanceControl;
import acme.IApplication;
import acme.RpcSession;
import acme.ApplicationIdentity;
import acme.IApplicationMain;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The Class CReportDebuggerMain.
 */
public class CReportDebuggerMain implements IApplication, IApplicationMain,
		IConstantsStyle {

	/**
	 * Set on the launching thread in startApplication, then read and cleared to null on the event
	 * dispatch thread in showMainWindow.
	 */
	public static SplashScreen splashScreen;
	private static JFrame frame;
	private static Container contentPane;
	private static ReportDebuggerFrame mainPanel;
	
	/**
	 * Starts the application.
	 */
	private void startApplication() {

		// set the L&F skin
		try {
			CTraceUtils.trace((short) 3, AppContext.traceLevel,
					true, "[main          ]  ", "setting skin...");
			// Done before any component is created, so that the splash screen and the frame both
			// use the system look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// A failure here is only printed, and startup continues with the default look and
			// feel.
			e.printStackTrace();
		}

		// ------------------------------------------------------------
		// splash screen
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "building splash screen...");
		splashScreen = new SplashScreen();
		// The splash screen stays visible through InstanceControl.check and until showMainWindow
		// disposes it.
		splashScreen.show();

		// ------------------------------------------------------------
		InstanceControl.check();

		// ------------------------------------------------------------
		// Create the GUI and run the swing application in the EDT
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "------------------------------------------------------------");
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "Create the GUI and run the swing application in the EDT");
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "------------------------------------------------------------");
		// invokeLater returns at once, so startApplication and main finish before the frame is
		// built on the event dispatch thread.
		SwingUtilities.invokeLater(new MainRunnable(this));
	}

	/**
	 * Show main window.
	 * 
	 * Called in the EDT.
	 */
	public static void showMainWindow() {

		// set the XStudio.web base URL
		AppContext.xstudioWebBaseUrl = "https://my_server/zenrano/xstudio.web";
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "| XStudio.web base URL: " + AppContext.xstudioWebBaseUrl);
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "+-----------------------------------------------------------------------------+");

		// The same reset runs again when the window closes, in WindowCloseExitListener.
		RpcSession.reset();

		// dispose the splash screen before showing the app frame
		if (splashScreen != null) {
			splashScreen.getWindow().dispose();
			// Clearing the field makes the null check skip the disposal if showMainWindow runs
			// again.
			splashScreen = null;
		}

		// create the main frame
		frame = new JFrame("XReportDebugger v11sp5 build#14666-187");

		// add icons
		URL urlIcon16x16 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xreportdebugger_icon_16x16.png");
		URL urlIcon32x32 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xreportdebugger_icon_32x32.png");
		URL urlIcon64x64 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xreportdebugger_icon_64x64.png");
		URL urlIcon128x128 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xreportdebugger_icon_128x128.png");
		CTraceUtils.trace((short) 4, AppContext.traceLevel,
				true, "[main          ]  ", "got image icons from URLs:");
		CTraceUtils.trace((short) 4, AppContext.traceLevel,
				true, "[main          ]  ", "- " + urlIcon16x16);
		CTraceUtils.trace((short) 4, AppContext.traceLevel,
				true, "[main          ]  ", "- " + urlIcon32x32);
		CTraceUtils.trace((short) 4, AppContext.traceLevel,
				true, "[main          ]  ", "- " + urlIcon64x64);
		CTraceUtils.trace((short) 4, AppContext.traceLevel,
				true, "[main          ]  ", "- " + urlIcon128x128);

		ImageIcon icon16x16 = new ImageIcon(urlIcon16x16);
		ImageIcon icon32x32 = new ImageIcon(urlIcon32x32);
		ImageIcon icon64x64 = new ImageIcon(urlIcon64x64);
		ImageIcon icon128x128 = new ImageIcon(urlIcon128x128);
		// Four icon sizes are passed so the platform can pick the best fit for each place the icon
		// appears, such as the title bar or the task bar.
		Vector icons = new Vector();
		icons.add(icon16x16.getImage());
		icons.add(icon32x32.getImage());
		icons.add(icon64x64.getImage());
		icons.add(icon128x128.getImage());
		frame.setIconImages(icons);

		// build gui
		contentPane = frame.getContentPane();
		contentPane.setBackground(COLOR_PANEL_BACKGROUND);
		// ReportDebuggerFrame fills the given content pane in buildGui; this must happen before
		// pack so the layout knows the components' sizes.
		mainPanel = new ReportDebuggerFrame(contentPane);
		mainPanel.buildGui();

		// Closing the frame ends the whole JVM.
		frame.addWindowListener(new WindowCloseExitListener());

		frame.setResizable(true);
		frame.setMinimumSize(new Dimension(580, 530));
		frame.setPreferredSize(new Dimension(900, 700));
		// pack sizes the frame to its preferred 900x700, and the minimum size stops the user from
		// shrinking it below 580x530.
		frame.pack();
		// Centering is done after pack because it depends on the frame's final size.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		frame.repaint();
		frame.validate();
	}

	public static void main(String args[]) {

		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "constructing main...");

		AppContext.localDebug = false;

		// load configuration properties
		CTraceUtils.trace((short) 3, AppContext.traceLevel,
				true, "[main          ]  ", "Application configuration properties: xstudio.conf");
		// Loaded before startApplication because GUI code reads AppContext.appConfig.
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");

		// start application
		CReportDebuggerMain main = new CReportDebuggerMain();
		main.startApplication();
	}

}
