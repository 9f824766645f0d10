package acme;

import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.json.JSONObject;

/**
 * The login screen. A login follows the server's rules (AuthUtils): the user exists and is enabled, has a role on a
 * team, and the password matches the user's password record; each wrong password is counted, and the user is
 * disabled when the count reaches the settings' maximum (authentication.max.failures), the administrator being
 * told. A login that goes through takes the user's rights on the first team and preferences, and starts the
 * application (ApplicationLoader.initializeApplication, then showMainWindow).
 */
public class LoginScreen {

	private JFrame frame;
	private JTextField usernameField;
	private JPasswordField passwordField;
	private JLabel messageLabel;
	/** wrong passwords given on this screen */
	private int failedLogins = 0;

	public void show() {
		initialize();
	}

	/**
	 * Builds the screen and shows it.
	 */
	public void initialize() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[login         ]  ", "showing login screen...");
		usernameField = new JTextField(20);
		usernameField.setName("username");
		passwordField = new JPasswordField(20);
		passwordField.setName("password");
		messageLabel = new JLabel(" ");
		messageLabel.setName("message");
		JButton loginButton = new JButton(AppContext.terms.getTerm("button.Login"));
		loginButton.setName("login");
		loginButton.addActionListener(e -> submit());
		JButton exitButton = new JButton(AppContext.terms.getTerm("button.Exit"));
		exitButton.setName("exit");
		exitButton.addActionListener(e -> cancel());

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel(AppContext.terms.getTerm("label.Username")));
		fields.add(usernameField);
		fields.add(new JLabel(AppContext.terms.getTerm("label.Password")));
		fields.add(passwordField);
		JPanel buttons = new JPanel();
		buttons.add(loginButton);
		buttons.add(exitButton);
		JPanel core = new JPanel(new BorderLayout(10, 10));
		core.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		core.add(fields, BorderLayout.NORTH);
		core.add(messageLabel, BorderLayout.CENTER);
		core.add(buttons, BorderLayout.SOUTH);

		frame = new JFrame(AppContext.appName + " - " + AppContext.terms.getTerm("window_title.Login"));
		frame.setIconImages(ApplicationLoader.getApplicationIcons(false));
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		frame.setContentPane(core);
		frame.getRootPane().setDefaultButton(loginButton);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public JFrame getFrame() {
		return frame;
	}

	/** leaves the program: no one logged in, nothing to save */
	void cancel() {
		Actions.exit(true, false);
	}

	void submit() {
		String message = login(usernameField.getText().trim(), new String(passwordField.getPassword()));
		if (message != null) {
			messageLabel.setText("<html>" + message + "</html>");
			// the window grows to the message's lines
			frame.pack();
			return;
		}
		ApplicationLoader.initializeApplication();
		ApplicationLoader.showMainWindow();
	}

	/**
	 * Checks the login and, when it goes through, makes the user the client's user.
	 * @return null when the login goes through, else the message telling why not
	 */
	String login(String username, String password) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[login         ]  ", "Username entered: " + username);
		String userId = DataAccessFacade.reader().getUserIdByName(username);
		if (userId.length() == 0) {
			return "User does not exist!";
		}
		if (DataAccessFacade.reader().getUserEnabled(userId).length() == 0) {
			return "Your account has been disabled<br/>Please contact your administrator";
		}
		Vector teams = DataAccessFacade.reader().getUserTeams(userId);
		if (teams.size() == 0) {
			return "This user must be associated to at least a team<br/>Please contact your administrator";
		}
		PasswordRecord passwordRecord = new PasswordRecord(DataAccessFacade.reader().getPasswordRecord(username));
		if ((passwordRecord.getPassword() == null) || !passwordRecord.isForUser(username) || !passwordRecord.isDigestValid() || !passwordRecord.isVersionValid()) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[login         ]  ", "Password record not valid");
			return AppContext.terms.getTerm("error.resolution.Check_account");
		}
		int maxFailures = AppContext.appConfig.getMaxNumberFailedAuthentication();
		if (!password.equals(passwordRecord.getPassword())) {
			failedLogins++;
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[login         ]  ", "Wrong password; number of failed login attempts: " + failedLogins);
			if ((maxFailures > 0) && (failedLogins >= maxFailures)) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[login         ]  ", "disabling user " + userId);
				DataAccessFacade.writer().setUserEnabled(userId, "0");
				new AdminNotifier(DataAccessFacade.reader().getUserEmail("10"), new Vector(), false, true,
						"<username>" + username + "</username><reason>Number of attempts to login reached the limit of " + maxFailures + " tries!</reason>").start();
				return AppContext.terms.getTerm("error.resolution.Check_account") + "<br/>" + AppContext.terms.getTerm("error.content.Nb_login_exceeded_max_tries", "" + maxFailures);
			}
			if (maxFailures - failedLogins > 0) {
				return AppContext.terms.getTerm("error.resolution.Check_account") + "<br/>"
						+ AppContext.terms.getTerm("warning.content._You_have_remaining_tries", "" + (maxFailures - failedLogins), "" + maxFailures);
			}
			return AppContext.terms.getTerm("error.content.Invalid_username_password");
		}
		// the rights of the user's profile on the first team, as the server gives them
		JSONObject rights = new JSONObject(AuthUtils.getActionRights(null, userId, "" + teams.get(0), false));
		if (!"success".equals(rights.getString("result"))) {
			return rights.getString("message");
		}
		failedLogins = 0;
		AppContext.currentUserId = userId;
		AppContext.currentUserName = username;
		AppContext.loginUsername = username;
		AppContext.loginPassword = password;
		AppContext.moduleRights = CConversionUtils.delimitedStringToIntegerVector(rights.getJSONArray("modules").join(","));
		AppContext.actionRights = CConversionUtils.delimitedStringToIntegerVector(rights.getJSONArray("actions").join(","));
		String preferences = DataAccessFacade.reader().getUserPreferences(userId);
		AppContext.userPreferences = new CUserPreferencesConfProperties(userId, (preferences == null) ? "" : preferences.trim());
		// the main window opens where the user left it
		AppContext.appConfig.lastLocationX = AppContext.userPreferences.lastLocationX;
		AppContext.appConfig.lastLocationY = AppContext.userPreferences.lastLocationY;
		AppContext.appConfig.lastDimensionWidth = AppContext.userPreferences.lastDimensionWidth;
		AppContext.appConfig.lastDimensionHeight = AppContext.userPreferences.lastDimensionHeight;
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[login         ]  ", "user " + userId + " logged in");
		return null;
	}
}
