package com.zenrano.xcommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives. An instance writes a zip file: files and folders (with all they hold) are added under a path
 * inside the zip ("" for its root), then closeZip() finishes the file. Missing files and folders are skipped.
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

	/**
	 * Adds everything the folder holds (paths relative to the folder) and closes the zip file; with a null or
	 * missing folder, the zip file is written empty.
	 */
	public void zipFolder(String folder) {
		File[] children = (folder == null) ? null : new File(folder).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					addFolderToZip("", child.getPath());
				} else {
					addToZip("", child.getPath());
				}
			}
		}
		closeZip();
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

	/**
	 * Extracts every entry of the zip file into the folder (created if needed), keeping the entries' paths.
	 */
	public static void unzip(String zipFilePath, String folderPath) {
		File folder = new File(folderPath);
		Path base = folder.toPath().toAbsolutePath().normalize();
		try (ZipFile zip = new ZipFile(zipFilePath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (!target.toPath().toAbsolutePath().normalize().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException e) {
			System.err.println("cannot unzip " + zipFilePath + ": " + e.getMessage());
		}
	}
}
