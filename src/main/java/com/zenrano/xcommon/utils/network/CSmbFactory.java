package com.zenrano.xcommon.utils.network;

/**
 * The attachments stored on an SMB share: the share's path and the account that reaches it.
 */
public class CSmbFactory {

	final String path;
	final String username;
	final String password;

	public CSmbFactory(String path, String username, String password) {
		this.path = path;
		this.username = username;
		this.password = password;
	}
}
