package acme;

import java.awt.BorderLayout;
import java.io.File;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Scans a folder for the physical tests (the scripts the launchers run: &lt;folder&gt;/&lt;test's folder&gt;/&lt;test's
 * name&gt;.&lt;any extension&gt;): submit scans it and shows, in ScanPhysicalTestsResultsModel, the tests whose script is
 * found or missing, and the scripts that no test names.
 */
public class ScanPhysicalTestsModel extends CampaignSessionContext {

	private final JTextField folder = new JTextField(40);
	private final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);
	/** each test: its folder and name, whether its script was found */
	final Vector<String[]> tests = new Vector<String[]>();
	/** the scripts found that no test names (paths in the folder scanned) */
	final TreeSet<String> unknownScripts = new TreeSet<String>();

	public ScanPhysicalTestsModel(SutReportData sutReportData) {
		folder.setName("folder");
		JButton browse = new JButton("...");
		browse.addActionListener(event -> {
			JFileChooser chooser = new JFileChooser(folder.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(core) == JFileChooser.APPROVE_OPTION) {
				folder.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel form = new JPanel(new BorderLayout(5, 5));
		form.add(new JLabel(AppContext.terms.getTerm("label.Folder")), BorderLayout.WEST);
		form.add(folder, BorderLayout.CENTER);
		form.add(browse, BorderLayout.EAST);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/** scans the folder chosen */
	void scan(File root) {
		tests.clear();
		unknownScripts.clear();
		collect(root, "", unknownScripts);
		for (Object[] row : DbAccess.query("SELECT folder_name, test_name FROM table_test JOIN table_folder ON table_test.folder_id=table_folder.folder_id ORDER BY folder_name, test_name")) {
			String path = DbAccess.toText(row[0]) + "/" + DbAccess.toText(row[1]);
			String script = null;
			for (String file : unknownScripts) {
				if (file.equals(path) || file.startsWith(path + ".")) {
					script = file;
					break;
				}
			}
			if (script != null) {
				unknownScripts.remove(script);
			}
			tests.add(new String[] { DbAccess.toText(row[0]), DbAccess.toText(row[1]), (script == null) ? "" : script });
		}
	}

	private static void collect(File folder, String path, TreeSet<String> files) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
			if (child.isDirectory()) {
				collect(child, childPath, files);
			} else {
				files.add(childPath);
			}
		}
	}

	@Override
	public void submit() {
		File root = new File(folder.getText().trim());
		if (!root.isDirectory()) {
			com.zenrano.xcommon.utils.CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Operation_impossible"),
					AppContext.terms.getTerm("error.content.Not_a_folder"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		scan(root);
		Actions.disposeScanPhysicalTests();
		Actions.showScanPhysicalTestsResults(this);
	}

	@Override
	public void cancel() {
		Actions.disposeScanPhysicalTests();
	}
}
