package com.zenrano.ximporter;

import java.io.File;

/**
 * CImporterMain.main fills these once from the command line; -1 means not given.
 */
public class ImporterArguments
{
	protected static short inputFileFormat = -1; // 1=Excel, 2=XML
	protected static short dataType = -1; // 1=SUTs, 2=Reqs, 3=Specs, 4=Tests, 6=Assets, 7=Bugs,
										  // 20=Suts-Reqs links, 21=Reqs-Specs links, 22=Specs-Tests links, 23=Reqs-Tests links
	protected static short conflictType = 1; // 1=Update, 2=Skip, 3=Rename
	protected static String inputFilePath = null;
	protected static File inputFile = null;
	
}
