package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CPluginConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop client's start on the rows of src/test/resources/client/rows.sql: started by its main in its own
 * process on a screen of its own (Xvfb), driven through its windows; and the rules the start rests on, in this
 * process (the login's, the licence counts').
 */
class ClientStartTest {

	@TempDir
	Path folder;

	static CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
	static Connection database;

	@BeforeAll
	static void connect() throws Exception {
		try {
			database = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		AppContext.appConfig = conf;
		AppContext.databaseType = 4;
	}

	@AfterAll
	static void disconnect() throws SQLException {
		if (database != null) {
			database.close();
		}
	}

	@BeforeEach
	void rows() throws Exception {
		try (Statement statement = database.createStatement()) {
			for (String sql : Files.readString(Paths.get("src/test/resources/client/rows.sql")).replaceAll("(?m)^--.*\n", "").split(";\\s*\n")) {
				statement.execute(sql);
			}
		}
	}

	static String value(String query) throws SQLException {
		try (Statement statement = database.createStatement(); ResultSet result = statement.executeQuery(query)) {
			return result.next() ? result.getString(1) : null;
		}
	}

	@Test
	void startsOnTheSettingsScreenLogsInAndReopensTheMainWindowAtTheSizeItWasLeft() throws Exception {
		// the trees' items (rows.sql gives them the client's time tag too), the team's rights on them, as the README loads them
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql", "src/test/resources/client/rows.sql");
		try (Statement statement = database.createStatement()) {
			statement.execute("INSERT INTO table_usergroup_category SELECT 1, category_id FROM table_category");
			statement.execute("INSERT INTO table_usergroup_folder SELECT 1, folder_id FROM table_folder WHERE folder_id >= 40");
		}
		// a database that does not answer: the start opens the settings screen, where the right one is set
		Files.writeString(folder.resolve("xstudio.conf"), "database.name=missing\n");
		String first = client("first", conf.name);
		assertTrue(first.contains("\nsettings screen\n"), first);
		assertTrue(first.contains("\nrefused: Please check your username and password<br/>You have 2 tries left out of 3\n"), first);
		assertTrue(first.contains("\nmain window: XStudio UNREGISTERED VERSION"), first);
		// the title names the database the settings screen set
		assertTrue(first.contains(" - " + conf.name + " (" + conf.server + ")\n"), first);
		assertTrue(Files.readString(folder.resolve("xstudio.conf")).contains("database.name=" + conf.name), first);
		// a setting beyond Latin-1 is kept in the file's escapes
		assertTrue(Files.readString(folder.resolve("xstudio.conf")).contains("\nsmtp.sender=\\u0141ukasz <qa@example.com>"), first);
		String preferences = value("SELECT user_preferences FROM table_user WHERE user_id=9301");
		assertTrue(preferences.contains("last.dimension.width=900") && preferences.contains("last.dimension.height=650"), preferences);
		assertEquals("1", value("SELECT COUNT(*) FROM table_event WHERE object_id=9301 AND event_type=126"));

		String second = client("second", conf.name);
		assertTrue(second.contains("\nmain window size: 900x650\n"), second);
		// the client works in the server's time tag
		assertTrue(second.contains("\ngone to: Pay by card\n"), second);
	}

	/** runs the client in its own process on a screen of its own, driven by main; gives what it printed */
	String client(String... args) throws Exception {
		return ScreenProcess.run(folder.toFile(), 120, true, ClientStartTest.class, args);
	}

	/**
	 * In the client's process: starts the client; on its first run the settings screen comes (the database named
	 * in the second argument is set there), then one wrong password is tried; alice logs in, and the main window is
	 * left at 900x650 (first run) or its size printed and test 1 gone to by its id (second run),
	 * through its closing.
	 */
	public static void main(String[] args) {
		PrintStream console = System.out;
		try {
			ApplicationLauncher.main(new String[0]);
			if (args[0].equals("first")) {
				JFrame settings = frame("Application settings");
				SwingUtilities.invokeAndWait(() -> {
					AbstractButton submit = button(settings, "SUBMIT");
					boolean inSight = submit.getLocationOnScreen().y + submit.getHeight() <= settings.getToolkit().getScreenSize().height;
					console.println("\nsettings screen" + (inSight ? "" : ", its buttons below the screen"));
				});
				SwingUtilities.invokeAndWait(() -> {
					component(settings, JTextComponent.class, "database.name").setText(args[1]);
					component(settings, JTextComponent.class, "smtp.sender").setText("\u0141ukasz <qa@example.com>");
					button(settings, "SUBMIT").doClick();
				});
			}
			JFrame login = frame("XStudio - Login");
			if (args[0].equals("first")) {
				SwingUtilities.invokeAndWait(() -> {
					component(login, JTextComponent.class, "username").setText("alice");
					component(login, JTextComponent.class, "password").setText("guess");
					button(login, "login").doClick();
				});
				console.println("\nrefused: " + waitFor(() -> {
					String text = component(login, JLabel.class, "message").getText();
					return text.startsWith("<html>") ? text.substring(6, text.length() - 7) : null;
				}));
			}
			SwingUtilities.invokeLater(() -> {
				component(login, JTextComponent.class, "username").setText("alice");
				component(login, JTextComponent.class, "password").setText("secret");
				button(login, "login").doClick();
			});
			JFrame main = frame("XStudio UNREGISTERED VERSION");
			console.println("\nmain window: " + main.getTitle());
			SwingUtilities.invokeAndWait(() -> {
				console.println("\nmain window size: " + main.getWidth() + "x" + main.getHeight());
				main.setSize(900, 650);
			});
			if (args[0].equals("second")) {
				SwingUtilities.invokeLater(() -> Actions.forceDisplay("T_1"));
				console.println("\ngone to: " + waitFor(() -> (AppContext.mainFrame.selectedPanel instanceof ItemPanel) ? ((ItemPanel) AppContext.mainFrame.selectedPanel).getName() : null));
			}
			SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
			Thread.sleep(30000);
			console.println("still running after the main window's closing");
			Runtime.getRuntime().halt(3);
		} catch (Throwable e) {
			e.printStackTrace(console);
			Runtime.getRuntime().halt(2);
		}
	}

	private static JFrame frame(String titleStart) throws Exception {
		return waitFor(() -> {
			for (Frame each : Frame.getFrames()) {
				if (each.isShowing() && each.getTitle().startsWith(titleStart)) {
					return (JFrame) each;
				}
			}
			return null;
		});
	}

	private static AbstractButton button(Container container, String name) {
		for (Component component : container.getComponents()) {
			if ((component instanceof AbstractButton) && (name.equals(component.getName()) || name.equals(((AbstractButton) component).getText()))) {
				return (AbstractButton) component;
			}
			if ((component instanceof Container) && (button((Container) component, name) != null)) {
				return button((Container) component, name);
			}
		}
		return null;
	}

	/** the component of that type and name in the container's component tree */
	private static <T extends Component> T component(Container container, Class<T> type, String name) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && name.equals(component.getName())) {
				return type.cast(component);
			}
			if ((component instanceof Container) && (component((Container) component, type, name) != null)) {
				return component((Container) component, type, name);
			}
		}
		return null;
	}

	/** polls the EDT until it gives a value (at most 60 s) */
	@SuppressWarnings("unchecked")
	private static <T> T waitFor(Callable<T> lookup) throws Exception {
		for (int i = 0; i < 600; i++) {
			Object[] value = new Object[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					value[0] = lookup.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			if (value[0] != null) {
				return (T) value[0];
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out");
	}

	@Test
	void aWrongPasswordIsCountedUntilTheUserIsDisabled() throws Exception {
		LoginScreen screen = new LoginScreen();
		assertEquals("Please check your username and password<br/>You have 2 tries left out of 3", screen.login("bob", "a"));
		assertEquals("Please check your username and password<br/>You have 1 tries left out of 3", screen.login("bob", "b"));
		assertEquals("Please check your username and password<br/>Your account has been disabled after 3 failed logins: please contact your administrator",
				screen.login("bob", "c"));
		assertEquals("0", value("SELECT user_enabled FROM table_user WHERE user_id=9302"));
		assertEquals("Your account has been disabled<br/>Please contact your administrator", new LoginScreen().login("bob", "b0b!"));
		assertEquals("User does not exist!", screen.login("mallory", "secret"));

		assertNull(screen.login("alice", "secret"));
		assertEquals("9301", AppContext.currentUserId);
		assertTrue(AppContext.checkLevel(600) && !AppContext.checkLevel(900));
	}

	@Test
	void aThirdEnabledUserLeavesTheFreeTier() throws Exception {
		AppContext.pluginConfig = new CPluginConfProperties(folder.resolve("plugin.conf").toString());
		ApplicationLoader.checkLicenses();
		assertEquals(2, AppContext.enabledUsers);
		assertTrue(AppContext.withinCommunityLimits);
		assertTrue(AppContext.licenseFeatures.isEmpty());

		try (Statement statement = database.createStatement()) {
			statement.execute("UPDATE table_user SET user_enabled=1 WHERE user_id=9303");
		}
		ApplicationLoader.checkLicenses();
		assertEquals(3, AppContext.enabledUsers);
		assertTrue(!AppContext.withinCommunityLimits);
	}
}
