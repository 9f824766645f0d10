package com.zenrano.xcommon;

/**
 * What the programs need to know of the machine they run on.
 */
public class CNetworkInfo {

	/**
	 * @return the type of operating system: 1 Windows, 2 Linux (or another Unix), 3 macOS, 0 if it cannot be told
	 */
	public int getOsType() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return 1;
		}
		if (os.startsWith("mac")) {
			return 3;
		}
		if (os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos")) {
			return 2;
		}
		return 0;
	}
}
