package com.zenrano.xcommon;

/**
 * Facts about the machine the program runs on.
 */
public class CNetworkInfo {

	/**
	 * @return 1 Windows, 2 Linux or another Unix, 3 Mac OS, 0 when it can't be told
	 */
	public short getOsType() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return 1;
		}
		if (os.startsWith("mac")) {
			return 3;
		}
		return (short) ((os.contains("nux") || os.contains("nix") || os.contains("sunos") || os.contains("bsd")) ? 2 : 0);
	}
}
