package com.zenrano.xcommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip file.
 */
public class CZipWriter {

	private String zipPath;

	public CZipWriter(String zipPath) {
		this.zipPath = zipPath;
	}

	/**
	 * Writes the zip file with everything the folder holds (paths relative to the folder), and closes it.
	 * With a null or missing folder, the zip file is written empty.
	 */
	public void zipFolder(String folder) {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
			if (folder != null) {
				addFolder(zip, new File(folder), "");
			}
		} catch (IOException e) {
			System.err.println("cannot write zip file " + zipPath + ": " + e.getMessage());
		}
	}

	private void addFolder(ZipOutputStream zip, File folder, String pathInZip) throws IOException {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				addFolder(zip, child, pathInZip + child.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(pathInZip + child.getName()));
				Files.copy(child.toPath(), zip);
				zip.closeEntry();
			}
		}
	}
}
