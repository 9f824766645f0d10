package com.zenrano.xcommon.utils.network;

/**
 * The attachments stored in a folder of the local file system.
 */
public class CLocalFileFactory {

	final String path;

	public CLocalFileFactory(String path) {
		this.path = path;
	}
}
