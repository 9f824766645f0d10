package com.zenrano.xtrigger;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

/**
 * The client's database connection (as set in xstudio.conf), handed to a trigger's constructor: a trigger that needs the
 * database keeps it.
 */
public class CDatabaseConnectionProperties {

	/** "MySQL", "MariaDB", "Oracle" or "SQLServer" */
	public final String type;
	public final String server;
	public final String port;
	public final String name;
	public final String username;
	public final String password;

	public CDatabaseConnectionProperties(CApplicationConfProperties appConfig) {
		type = appConfig.getDatabaseType();
		server = appConfig.server;
		port = appConfig.port;
		name = appConfig.name;
		username = appConfig.username;
		password = appConfig.password;
	}
}
