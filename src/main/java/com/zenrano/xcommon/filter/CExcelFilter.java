package com.zenrano.xcommon.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the folders and the Excel files (.xls, the format the importers read) in a file chooser.
 */
public class CExcelFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xls");
	}

	@Override
	public String getDescription() {
		return "Excel files (*.xls)";
	}
}
