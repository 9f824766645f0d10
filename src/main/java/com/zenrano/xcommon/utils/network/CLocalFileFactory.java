package com.zenrano.xcommon.utils.network;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The attachments stored in a folder of the local file system.
 */
public class CLocalFileFactory {

	final String path;

	public CLocalFileFactory(String path) {
		this.path = path;
	}

	/** writes the content in the file of that name (a path under the folder), making its folders */
	public void write(String name, byte[] content) throws IOException {
		File file = new File(path, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** @return the content of the file of that name (a path under the folder) */
	public byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(path, name).toPath());
	}
}
