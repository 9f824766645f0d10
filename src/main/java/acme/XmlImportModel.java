package acme;

import com.zenrano.xcommon.filter.CXmlFilter;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The import from an XML file (Actions.importFromXml): what the file holds (requirements, specifications or tests),
 * the file, what to do with an item that stands already in its folder (update, skip, rename) and whether the items go
 * into the folders the file gives (else into the tree's root folder); submit starts the import (Actions.importXmlFile).
 */
public class XmlImportModel extends ToolDialogPanel {

	static final short[] TYPES = {2, 3, 4};
	static final String[] TYPE_TERMS = {"element.requirements", "element.specifications", "element.tests"};
	/** the conflict types: 1 update, 2 skip, 3 rename */
	static final String[] CONFLICT_TERMS = {"combobox.Update", "combobox.Skip", "combobox.Rename"};

	protected final JComboBox<String> typeBox;
	protected final JTextField fileField = new JTextField(30);
	protected final JComboBox<String> conflictBox = termBox(CONFLICT_TERMS);
	private final JCheckBox genealogicalBox = new JCheckBox("", true);

	public XmlImportModel() {
		this(TYPE_TERMS);
	}

	XmlImportModel(String[] typeTerms) {
		super(1 | 2);
		typeBox = termBox(typeTerms);
		form.addRow(AppContext.terms.getTerm("label.Type"), typeBox);
		form.addRow(AppContext.terms.getTerm("label.File"), fileRow());
		form.addRow(AppContext.terms.getTerm("label.Conflict"), conflictBox);
		addOptions();
	}

	/** the last rows of the form */
	void addOptions() {
		form.addRow(AppContext.terms.getTerm("label.Keep_folders"), genealogicalBox);
	}

	static JComboBox<String> termBox(String[] terms) {
		JComboBox<String> box = new JComboBox<String>();
		for (String term : terms) {
			box.addItem(AppContext.terms.getTerm(term));
		}
		return box;
	}

	/** the file's field and the button that opens a file chooser */
	private JPanel fileRow() {
		JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(AppContext.lastDirectory);
			chooser.setFileFilter(fileFilter());
			if (chooser.showOpenDialog(core) == JFileChooser.APPROVE_OPTION) {
				AppContext.lastDirectory = chooser.getSelectedFile().getParentFile();
				fileField.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel row = new JPanel(new BorderLayout());
		row.add(fileField, BorderLayout.CENTER);
		row.add(browse, BorderLayout.EAST);
		return row;
	}

	javax.swing.filechooser.FileFilter fileFilter() {
		return new CXmlFilter();
	}

	/** @return the panel that holds the import's form (its default button: getButton) */
	public XmlImportModel getImportPanel() {
		return this;
	}

	/** @return the file chosen, null (after an error message) if there is none */
	File chosenFile(String format) {
		File file = new File(fileField.getText().trim());
		if ((fileField.getText().trim().length() == 0) || !file.isFile()) {
			showError("error.title.Missing_file", "error.content._Missing_file", format);
			return null;
		}
		return file;
	}

	short conflictType() {
		return (short) (conflictBox.getSelectedIndex() + 1);
	}

	@Override
	public void submit() {
		File file = chosenFile("XML");
		if (file != null) {
			Actions.importXmlFile(TYPES[typeBox.getSelectedIndex()], file, conflictType(), genealogicalBox.isSelected());
			Actions.disposeXmlImport();
		}
	}

	@Override
	public void cancel() {
		Actions.disposeXmlImport();
	}
}
