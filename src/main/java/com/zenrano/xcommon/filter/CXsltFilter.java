package com.zenrano.xcommon.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the folders and the XSLT files in a file chooser.
 */
public class CXsltFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xslt");
	}

	@Override
	public String getDescription() {
		return "XSLT files (*.xslt)";
	}
}
