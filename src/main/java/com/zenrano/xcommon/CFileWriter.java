package com.zenrano.xcommon;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a string to a file (replacing its content).
 */
public class CFileWriter {

	public static void write(File file, String content) {
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("cannot write file " + file + ": " + e.getMessage());
		}
	}
}
