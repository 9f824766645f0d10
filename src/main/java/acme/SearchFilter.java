package acme;

import java.util.Hashtable;

/**
 * A search of defects whose results the defect report covers (ReportPanel): the defects found, by their id ("D_42").
 */
public interface SearchFilter {

	Hashtable getResults();
}
