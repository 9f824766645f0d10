/*
 * Keeps the database shifter's settings in static fields shared by all code: database and backup
 * names and files, a record limit and a name separator.
 */
package com.zenrano.xdatabase_shifter;

import java.io.File;

/**Database shifter settings*/
public class ShifterSettings {
	
	/**
	 * The names and files stay null until something assigns them.
	 */
	protected static String dbName = null;
	protected static File   dbFile = null;
	
	protected static String backupName = null;
	protected static File   backupFile = null;
	
	protected static int    		maxRecords = 10000;
    
    protected static String nameSeparator = "_";				/*here presented default value*/

}
