/*
 * Shows a startup window built from an image loaded as a classpath resource, with a green status
 * label below it. The constructor only prepares the labels. show lays them out, places the window
 * near the middle of the screen and displays it. getWindow exposes the window so the caller can
 * dispose of it.
 */
package com.zenrano.xreport_debugger.gui;

import acme.ISplashScreen;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Pop up a splash screen using a common JWindow
 * 
 */
public class SplashScreen implements ISplashScreen {
	/**
	 * Created empty and filled only in show.
	 */
	JWindow window = new JWindow();
	JLabel imageLabel;
	JLabel statusLabel;

	public SplashScreen() {
		URL urlSplashScreen = ISplashScreen.class.getClassLoader().getResource(
		"resources/icons/zenrano_splashscreen.png");
		imageLabel = new JLabel(new ImageIcon(urlSplashScreen));

		statusLabel = new JLabel("XReportDebugger v11sp5 build#14666-187 starting...");
		statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		statusLabel.setFont(IConstantsStyle.FONT_BIG_PLAIN);
		statusLabel.setOpaque(true);
		statusLabel.setBackground(new Color(42, 153, 63));
		statusLabel.setForeground(new Color(255, 245, 240));
	}

	public void show() {

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = imageLabel.getPreferredSize();

		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add(imageLabel,
				BorderLayout.CENTER);
		window.getContentPane().add(statusLabel,
				BorderLayout.SOUTH);
		window.pack();
		// The position uses the image label's size, not the packed window's size. For example, on
		// a 1920x1080 screen with a 600x400 image, the window is placed at (660, 340), and the
		// status label extends the window below that centred area.
		window.setLocation(screenSize.width / 2 - (labelSize.width / 2),
				screenSize.height / 2 - (labelSize.height / 2));

		window.toFront();
		window.setVisible(true);
		window.repaint();
		window.validate();
	}

	public JWindow getWindow() {
		return this.window;
	}

}
