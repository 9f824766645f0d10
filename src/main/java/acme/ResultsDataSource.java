package acme;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * The context of a results panel that reads its results when the user asks for them: the results
 * (&lt;results&gt;&lt;object id="..." .../&gt;...), and the parameters and custom fields of the testcases by level
 * (tables by testcase id of vectors of CNameAndValueDescriptor).
 */
public interface ResultsDataSource {

	Node getResultsXml();

	Hashtable getTestParamsHigh();

	Hashtable getTestParamsMid();

	Hashtable getTestParamsLow();

	Hashtable getCustomFieldsHigh();

	Hashtable getCustomFieldsMid();

	Hashtable getCustomFieldsLow();

	Hashtable getCustomFieldsExtra();

	Hashtable getCustomFieldsMax();
}
