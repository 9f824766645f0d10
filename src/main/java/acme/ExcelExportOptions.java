package acme;

/**
 * What an Excel export of a tree covers; the requirement and specification exports take the whole tree of the
 * revision they are given.
 */
public class ExcelExportOptions {
}
