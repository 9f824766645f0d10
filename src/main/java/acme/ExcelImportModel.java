package acme;

import com.zenrano.xcommon.filter.CExcelFilter;

import java.io.File;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The import from an Excel (.xls) file (Actions.importFromExcel): what the file holds, the file, the row of its
 * header (the items are the rows after it) and what to do with an item that stands already in its folder; submit
 * starts the import (Actions.importExcelFile). A file of another type is refused.
 */
public class ExcelImportModel extends XmlImportModel {

	/** the kinds of items, as Actions.importDataWithLatch numbers them */
	static final short[] EXCEL_TYPES = {1, 2, 3, 4, 6, 7, 9, 20, 21, 22, 23, 24, 25};
	static final String[] EXCEL_TYPE_TERMS = {"element.requirements", "element.specifications", "element.tests", "element.projects",
			"element.users", "element.agents", "element.defects", "element.documents", "element.sql_reports", "element.campaigns",
			"element.suts", "element.testplan", "element.tasks"};

	private JSpinner firstRowField;

	public ExcelImportModel() {
		super(EXCEL_TYPE_TERMS);
	}

	@Override
	void addOptions() {
		firstRowField = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
		form.addRow(AppContext.terms.getTerm("label.Header_row"), firstRowField);
	}

	@Override
	javax.swing.filechooser.FileFilter fileFilter() {
		return new CExcelFilter();
	}

	@Override
	public void submit() {
		File file = chosenFile("Excel");
		if (file == null) {
			return;
		}
		if (!new CExcelFilter().accept(file)) {
			showError("error.title.Invalid_format", "error.content._Invalid_file_format", "Excel");
			return;
		}
		Actions.importExcelFile(EXCEL_TYPES[typeBox.getSelectedIndex()], file, (Integer) firstRowField.getValue(), conflictType());
		Actions.disposeExcelImport();
	}

	@Override
	public void cancel() {
		Actions.disposeExcelImport();
	}
}
