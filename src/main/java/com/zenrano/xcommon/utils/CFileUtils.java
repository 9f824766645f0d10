package com.zenrano.xcommon.utils;

import java.io.File;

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
}
