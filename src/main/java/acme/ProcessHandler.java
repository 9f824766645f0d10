package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The application settings screen: one field for each setting of xstudio.conf (the working folder's), in the file's
 * order. show() opens it on its own, when the settings checks of the start fail: submit saves the settings and runs
 * the checks again (ApplicationLoader.checkApplicationSettings), cancel leaves the program. initialize() opens it as
 * a dialog of the main window: submit saves the settings and puts them in force, cancel hides it.
 */
public class ProcessHandler {

	static final String CONF_FILE = "xstudio.conf";

	/** the class that opened the screen (whose checks a submit runs again) */
	private final Class owner;
	private JFrame frame;
	private JDialog dialog;
	private ControlBar buttonBar;
	private final Vector<String> keys = new Vector<String>();
	private final Vector<TextFieldInput> fields = new Vector<TextFieldInput>();
	/** the screen's title (its term) */
	String titleKey = "window_title.Application_settings";

	public ProcessHandler(Class owner) {
		this.owner = owner;
	}

	/**
	 * Opens the screen in a window of its own.
	 */
	public void show() {
		frame = new JFrame(AppContext.terms.getTerm(titleKey));
		frame.setIconImages(ApplicationLoader.getApplicationIcons(false));
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		frame.setContentPane(build());
		frame.getRootPane().setDefaultButton(buttonBar.getSubmitButton());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Opens the screen as a dialog of the main window.
	 */
	public void initialize() {
		dialog = new ChooserDialog();
		Actions.showDialog(dialog, build(), AppContext.terms.getTerm(titleKey), true, false, buttonBar.getSubmitButton(), null);
	}

	public JFrame getFrame() {
		return frame;
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * @return the fields of the settings and the button bar
	 */
	private JPanel build() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[settings      ]  ", "building the settings screen of " + owner.getSimpleName() + "...");
		keys.clear();
		fields.clear();
		Properties values = new Properties();
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 2));
		try {
			List<String> lines = Files.readAllLines(Paths.get(CONF_FILE), StandardCharsets.ISO_8859_1);
			values.load(new StringReader(String.join("\n", lines)));
			for (String line : lines) {
				String key = keyOf(line);
				if ((key != null) && !keys.contains(key) && isShown(key)) {
					TextFieldInput field = new TextFieldInput(values.getProperty(key, ""), false, true);
					field.getComponent().setName(key);
					keys.add(key);
					fields.add(field);
					form.add(new JLabel(key));
					form.add(field.getComponent());
				}
			}
		} catch (IOException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[settings      ]  ", "cannot read " + CONF_FILE + ": " + e.getMessage());
		}
		buttonBar = new ControlBar(1L + 2L, this);
		JPanel core = new JPanel(new BorderLayout());
		core.setBorder(AppContext.panelBorder);
		JScrollPane scroll = new JScrollPane(form);
		// the fields scroll in a window that the screen holds, its buttons in sight
		scroll.setPreferredSize(new com.zenrano.xcommon.ui.CDimension(AppContext.scale, 950, 600));
		core.add(scroll, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		return core;
	}

	/** @return true for the settings the screen shows (all) */
	boolean isShown(String key) {
		return true;
	}

	/** @return the key a line of a settings file sets, null for a comment or a blank line */
	private static String keyOf(String line) {
		String text = line.trim();
		int end = text.indexOf('=');
		return (text.isEmpty() || text.startsWith("#") || text.startsWith("!") || (end <= 0)) ? null : text.substring(0, end).trim();
	}

	public void cancel() {
		if (dialog != null) {
			dialog.setVisible(false);
		} else {
			// without working settings the client can go no further
			Actions.exit(true, false);
		}
	}

	public void submit() {
		applySettings();
		if (dialog != null) {
			dialog.setVisible(false);
		} else {
			ApplicationLoader.checkApplicationSettings();
		}
	}

	/**
	 * Puts the screen's settings in force: writes them in xstudio.conf (each setting's line, the comments kept) and
	 * reads the file into the program; the database is reached anew with them.
	 */
	public void applySettings() {
		try {
			List<String> lines = Files.readAllLines(Paths.get(CONF_FILE), StandardCharsets.ISO_8859_1);
			for (int i = 0; i < lines.size(); i++) {
				int index = keys.indexOf(keyOf(lines.get(i)));
				if (index >= 0) {
					lines.set(i, keys.get(index) + "=" + escapeNonLatin1(fields.get(index).getStringValue().replace("\\", "\\\\")));
				}
			}
			Files.write(Paths.get(CONF_FILE), lines, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[settings      ]  ", "cannot write " + CONF_FILE + ": " + e.getMessage());
			JOptionPane.showMessageDialog((dialog != null) ? dialog : frame, "cannot write " + CONF_FILE + ": " + e.getMessage(),
					AppContext.terms.getTerm(titleKey), JOptionPane.ERROR_MESSAGE);
		}
		try {
			DbAccess.getConnection().close();
		} catch (SQLException e) {
			// no connection with the former settings
		}
		ApplicationLauncher.readApplicationSettings();
	}

	/** @return the text with each character outside Latin-1 written as a \\uXXXX escape of the settings file format */
	private static String escapeNonLatin1(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c > 0xFF) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
