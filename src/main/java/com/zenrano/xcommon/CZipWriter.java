package com.zenrano.xcommon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives.
 */
public class CZipWriter {

	/**
	 * Extracts every entry of the zip file into the folder (created if needed), keeping the entries' paths.
	 */
	public static void unzip(String zipFilePath, String folderPath) {
		File folder = new File(folderPath);
		try (ZipFile zip = new ZipFile(zipFilePath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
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
