package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The user preferences screen: the logged-in user's preferences (a settings text kept with the user, see
 * CUserPreferencesConfProperties) to edit. Submit saves them and logs in again, so that they are in force
 * (ApplicationLoader.checkUserPreferencesSettings); cancel closes the screen.
 */
public class StepHandler {

	/** the class that opened the screen (whose login a submit goes back to) */
	private final Class owner;
	private JFrame frame;
	private JTextArea preferences;

	public StepHandler(Class owner) {
		this.owner = owner;
	}

	/**
	 * Builds the screen and shows it.
	 */
	public void initialize() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[preferences   ]  ", "building the user preferences screen of " + owner.getSimpleName() + "...");
		String text = DataAccessFacade.reader().getUserPreferences(AppContext.currentUserId);
		preferences = new JTextArea((text == null) ? "" : text, 20, 60);
		preferences.setName("preferences");
		preferences.setFont(AppContext.userInputFont);
		ControlBar buttonBar = new ControlBar(1L + 2L, this);
		JPanel core = new JPanel(new BorderLayout());
		core.setBorder(AppContext.panelBorder);
		core.add(new JScrollPane(preferences), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		frame = new JFrame(AppContext.terms.getTerm("window_title.User_preferences"));
		frame.setIconImages(ApplicationLoader.getApplicationIcons(false));
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		frame.setContentPane(core);
		frame.pack();
		frame.setLocationRelativeTo(AppContext.mainFrame);
		frame.setVisible(true);
	}

	public JFrame getFrame() {
		return frame;
	}

	public void cancel() {
		frame.dispose();
		ApplicationLoader.setUserPreferencesScreen(null);
	}

	public void submit() {
		DataAccessFacade.writer().setUserPreferences(AppContext.currentUserId, preferences.getText());
		ApplicationLoader.checkUserPreferencesSettings();
	}
}
