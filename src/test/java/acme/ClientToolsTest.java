package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client's tools, driven through Actions on a screen of their own (Xvfb, in a process of their own, on the database
 * of the shipped settings, its schema loaded anew): the imports from XML and Excel, the refusal of a file of another
 * type, the search of the tests, an attachment of a test and the change of a password.
 */
class ClientToolsTest {

	static final File DATA = new File("src/test/resources/importer");
	static String output;

	@BeforeAll
	static void runTheTools() throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			DbAccess.getConnection();
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		Process xvfb;
		try {
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no Xvfb (Debian package xvfb): " + e.getMessage());
			throw e;
		}
		try {
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), ClientToolsTest.class.getName()).redirectErrorStream(true);
			builder.environment().put("DISPLAY", ":" + display);
			Process tools = builder.start();
			CompletableFuture<String> lines = CompletableFuture.supplyAsync(() -> {
				try {
					return new String(tools.getInputStream().readAllBytes());
				} catch (IOException e) {
					return e.toString();
				}
			});
			assertTrue(tools.waitFor(120, TimeUnit.SECONDS), lines.getNow("(running)"));
			output = lines.get();
		} finally {
			xvfb.destroy();
		}
	}

	@Test
	void importsRequirementsFromXmlAndTestsFromExcel() {
		assertTrue(output.contains("requirements: [Users log in, Users pay]\n"), output);
		assertTrue(output.contains("tests: [Checkout, Login]\n"), output);
	}

	@Test
	void refusesAFileOfAnotherTypeWithTheCodesMessage() {
		assertTrue(output.contains("refused: Invalid format: The file is not a valid XML file"), output);
		assertTrue(output.contains("import started: false\n"), output);
	}

	@Test
	void findsTheTestByItsNameOrItsTestcasesName() {
		assertTrue(output.contains("found by LOG: [Login]\n"), output);
		assertTrue(output.contains("found by card: [Checkout]\n"), output);
	}

	@Test
	void listsAnAttachmentOfATestAndReadsItBack() {
		assertTrue(output.contains("attachments: [notes.txt (revision 2)]\n"), output);
		assertTrue(output.contains("read back: first / second\n"), output);
		assertTrue(output.contains("revisions listed: 2\n"), output);
	}

	@Test
	void theNewPasswordLetsTheUserLogIn() {
		assertTrue(output.contains("different confirmation: The two passwords differ\n"), output);
		assertTrue(output.contains("logs in with the new password: true, with the old one: false\n"), output);
	}

	/** the tools, used through their windows */
	public static void main(String[] args) throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		AppContext.userPreferences = new CUserPreferencesConfProperties("alice", "");
		for (String sql : Files.readString(Paths.get("src/main/resources/schema.sql")).split(";\\s*\n")) {
			if (!sql.isBlank()) {
				DbAccess.execute(sql);
			}
		}

		Actions.importXmlFile((short) 2, new File(DATA, "requirements.xml"), (short) 1, true);
		waitFor(() -> Actions.agentThreadState.getState() != 2);
		Actions.importExcelFile((short) 3, new File(DATA, "tests.xls"), 0, (short) 1);
		waitFor(() -> Actions.agentThreadState.getState() != 2);
		System.out.println("requirements: " + names(DataAccessFacade.getInstance().query((short) 4, false, 0, 0)));
		System.out.println("tests: " + names(DataAccessFacade.getInstance().query((short) 6, false, 0, 0)));
		// the progress of the imports closed
		waitFor(() -> dialogsShown().isEmpty());

		SwingUtilities.invokeLater(() -> Actions.importXmlFile((short) 2, new File(DATA, "requirements.xls"), (short) 1, true));
		JDialog message = dialogWith(JOptionPane.class);
		JOptionPane pane = find(message, JOptionPane.class, null);
		System.out.println("refused: " + message.getTitle() + ": " + String.valueOf(pane.getMessage()).replaceAll("<[^>]*>", " ").trim());
		click(message, "OK");
		System.out.println("import started: " + (Actions.agentThreadState.getState() == 2));

		SwingUtilities.invokeLater(() -> Actions.searchTests(null));
		JDialog search = dialogWith(JTable.class);
		System.out.println("found by LOG: " + search(search, "LOG"));
		System.out.println("found by card: " + search(search, "card"));
		click(search, "CANCEL");

		String testId = ((Element) CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 6, false, 0, 0))
				.getElementsByTagName("item").item(1)).getAttribute("id");
		File notes = new File(Files.createTempDirectory("attachments").toFile(), "notes.txt");
		Files.writeString(notes.toPath(), "first");
		int attachmentId = DataAccessFacade.getContentManager().addAttachment((short) 6, Integer.parseInt(testId), notes, "1");
		Files.writeString(notes.toPath(), "second");
		DataAccessFacade.getContentManager().addAttachment((short) 6, Integer.parseInt(testId), notes, "1");
		NodeList listed = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getContentManager().getAttachmentsXml((short) 6, Integer.parseInt(testId)))
				.getElementsByTagName("attachment");
		List<String> attachments = new ArrayList<String>();
		for (int i = 0; i < listed.getLength(); i++) {
			attachments.add(((Element) listed.item(i)).getAttribute("name") + " (revision " + ((Element) listed.item(i)).getAttribute("revision") + ")");
		}
		System.out.println("attachments: " + attachments);
		System.out.println("read back: " + new String(DataAccessFacade.getContentManager().readAttachment((short) 6, attachmentId, 1)) + " / "
				+ new String(DataAccessFacade.getContentManager().readAttachment((short) 6, attachmentId, 0)));
		Element revisions = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getContentManager().getRevisionsXml((short) 6, attachmentId)).getDocumentElement();
		SwingUtilities.invokeLater(() -> Actions.showAttachmentRevisions(null, 2, revisions));
		JDialog chooser = dialogWith(JTable.class);
		System.out.println("revisions listed: " + find(chooser, JTable.class, null).getRowCount());
		click(chooser, "CANCEL");

		DbAccess.execute("INSERT INTO table_user (user_id, user_name, user_enabled) VALUES (9400, 'carol', 1)");
		DataAccessFacade.admin().setPassword("9400", "carol", "old");
		SwingUtilities.invokeLater(() -> Actions.showEditPassword("9400", "carol"));
		JDialog password = dialogWith(JPasswordField.class);
		List<JPasswordField> fields = all(password, JPasswordField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("n3w");
			fields.get(1).setText("other");
		});
		click(password, "SUBMIT");
		JDialog differ = dialogWith(JOptionPane.class);
		System.out.println("different confirmation: " + String.valueOf(find(differ, JOptionPane.class, null).getMessage()).replaceAll("<[^>]*>", " ").trim());
		click(differ, "OK");
		SwingUtilities.invokeAndWait(() -> fields.get(1).setText("n3w"));
		click(password, "SUBMIT");
		waitFor(() -> !password.isShowing());
		PasswordRecord record = new PasswordRecord(DataAccessFacade.reader().getPasswordRecord("carol"));
		boolean valid = record.isForUser("carol") && record.isDigestValid() && record.isVersionValid();
		System.out.println("logs in with the new password: " + (valid && "n3w".equals(record.getPassword())) + ", with the old one: "
				+ (valid && "old".equals(record.getPassword())));
		System.exit(0);
	}

	/** @return the names of the items found by searching the text */
	private static List<String> search(JDialog dialog, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, null).setText(text));
		click(dialog, "SUBMIT");
		List<String> names = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(dialog, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++) {
				names.add(String.valueOf(table.getValueAt(i, 0)));
			}
		});
		return names;
	}

	private static List<Window> dialogsShown() {
		List<Window> shown = new ArrayList<Window>();
		for (Window window : Window.getWindows()) {
			if ((window instanceof JDialog) && window.isShowing()) {
				shown.add(window);
			}
		}
		return shown;
	}

	private static List<String> names(String itemsXml) {
		NodeList items = CXmlDocumentFactory.createXMLDoc(itemsXml).getElementsByTagName("item");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.getLength(); i++) {
			names.add(((Element) items.item(i)).getAttribute("name"));
		}
		return names;
	}

	/** @return the dialog showing (the last opened) that holds a component of the type */
	private static JDialog dialogWith(Class<? extends Component> type) throws InterruptedException {
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if ((window instanceof JDialog) && window.isShowing() && (find(window, type, null) != null)) {
					dialog[0] = (JDialog) window;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	/** clicks the button (a dialog it opens stays open) and waits until the click is handled */
	private static void click(Container container, String caption) throws Exception {
		SwingUtilities.invokeLater(() -> find(container, AbstractButton.class, caption).doClick());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static <T extends Component> T find(Container container, Class<T> type, String caption) {
		List<T> found = all(container, type);
		for (T component : found) {
			if ((caption == null) || caption.equals(((AbstractButton) component).getText())) {
				return component;
			}
		}
		return null;
	}

	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; (i < 800) && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
	}
}
