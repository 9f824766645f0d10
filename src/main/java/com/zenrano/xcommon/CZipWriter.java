package com.zenrano.xcommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip file: files and folders (with all they hold) are added under a path inside the zip
 * ("" for its root), then closeZip() finishes the file. Missing files and folders are skipped.
 */
public class CZipWriter {

	private ZipOutputStream zip;

	public CZipWriter(String zipFileName) {
		try {
			zip = new ZipOutputStream(new FileOutputStream(zipFileName));
		} catch (IOException e) {
			System.err.println("cannot create zip file " + zipFileName + ": " + e.getMessage());
		}
	}

	public void addToZip(String path, String srcFile) {
		File file = new File(srcFile);
		if ((zip == null) || !file.isFile()) {
			return;
		}
		try {
			zip.putNextEntry(new ZipEntry(path.isEmpty() ? file.getName() : path + "/" + file.getName()));
			Files.copy(file.toPath(), zip);
			zip.closeEntry();
		} catch (IOException e) {
			System.err.println("cannot add " + srcFile + " to zip: " + e.getMessage());
		}
	}

	public void addFolderToZip(String path, String srcFolder) {
		File folder = new File(srcFolder);
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		String folderPath = path.isEmpty() ? folder.getName() : path + "/" + folder.getName();
		for (File child : children) {
			if (child.isDirectory()) {
				addFolderToZip(folderPath, child.getPath());
			} else {
				addToZip(folderPath, child.getPath());
			}
		}
	}

	public void closeZip() {
		try {
			if (zip != null) {
				zip.close();
			}
		} catch (IOException e) {
			System.err.println("cannot close zip file: " + e.getMessage());
		}
	}
}
