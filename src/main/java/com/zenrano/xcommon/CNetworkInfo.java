package com.zenrano.xcommon;

/**
 * Facts about the machine the program runs on.
 */
public class CNetworkInfo {

	/**
	 * @return the type of the operating system: 1 Windows, 2 Linux or another Unix, 3 Mac OS, 0 unknown
	 */
	public int getOsType() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return 1;
		} else if (os.startsWith("mac")) {
			return 3;
		} else if (os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos") || os.contains("aix")) {
			return 2;
		}
		return 0;
	}
}
