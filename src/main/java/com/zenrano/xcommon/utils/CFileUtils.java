package com.zenrano.xcommon.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers shared by the launchers and the applications.
 */
public class CFileUtils {

	/**
	 * @return the path with each "/" or "\" replaced by the separator of this system
	 */
	public static String getFilePathWithValidSeparator(String path) {
		return path.replace('\\', '/').replace('/', File.separatorChar);
	}

	/**
	 * @return the file name without its extension
	 */
	public static String getBasename(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(0, dot) : name;
	}

	/**
	 * @return the extension of the file name (without the dot), null if it has none
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(dot + 1) : null;
	}

	/**
	 * @return the path between double quotes, for a command line
	 */
	public static String quoteFilePath(String path) {
		return "\"" + path + "\"";
	}

	/**
	 * Replaces the file by an empty one (its folder is created if needed).
	 */
	public static void deleteAndTouchFile(File file) {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), new byte[0]);
		} catch (IOException e) {
			System.err.println("cannot reset file " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 * @return true if nothing is left at that path
	 */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			emptyFolder(file);
		}
		return file.delete() || !file.exists();
	}

	/**
	 * Deletes everything the folder holds.
	 */
	public static void emptyFolder(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
	}

	/**
	 * Copies a file, or a folder with all it holds.
	 */
	public static void copyFiles(File source, File destination, boolean overwrite) throws IOException {
		if (source.isDirectory()) {
			destination.mkdirs();
			for (File child : source.listFiles()) {
				copyFiles(child, new File(destination, child.getName()), overwrite);
			}
		} else if (overwrite || !destination.exists()) {
			Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * @return a new empty file with a random name in the temporary folder
	 */
	public static File createTmpRandomFile(String prefix) {
		return createTmpRandomFile(prefix, "tmp");
	}

	public static File createTmpRandomFile(String prefix, String extension) {
		try {
			return File.createTempFile(prefix, "." + extension);
		} catch (IOException e) {
			throw new IllegalStateException("cannot create a temporary file: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the file of that name in the temporary folder
	 */
	public static File createTmpFile(String name) {
		return new File(System.getProperty("java.io.tmpdir"), name);
	}

	/**
	 * @return the file's content (UTF-8), or an empty string if it cannot be read
	 */
	public static String FileToString(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("cannot read file " + file + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * @return the file's content in the character set, or an empty string if it cannot be read
	 */
	public static String FileToString(File file, String charsetName) {
		try {
			return new String(Files.readAllBytes(file.toPath()), charsetName);
		} catch (IOException e) {
			System.err.println("cannot read file " + file + ": " + e.getMessage());
			return "";
		}
	}

	public static String streamToString(InputStream stream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		stream.transferTo(buffer);
		return buffer.toString(StandardCharsets.UTF_8);
	}

	/**
	 * @return the path of the parent of the path whose elements are joined by the separator ("a/b/c" gives "a/b"),
	 * an empty string for a single element
	 */
	public static String getParentPath(String path, char separator) {
		int last = path.lastIndexOf(separator);
		return (last >= 0) ? path.substring(0, last) : "";
	}

	/**
	 * @return the path with each "/" replaced by "\" (a Windows path)
	 */
	public static String replaceSlashByBackslash(String path) {
		return path.replace('/', '\\');
	}

	/**
	 * Copies a file (its folder is created if needed); an existing one is replaced only when overwrite.
	 */
	public static void copyFileToFile(File source, File destination, boolean overwrite) {
		try {
			destination.getAbsoluteFile().getParentFile().mkdirs();
			copyFiles(source, destination, overwrite);
		} catch (IOException e) {
			System.err.println("cannot copy " + source + " to " + destination + ": " + e.getMessage());
		}
	}
}
