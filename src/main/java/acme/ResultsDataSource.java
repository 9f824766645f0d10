package acme;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * The context of a results panel that reads its results when the user asks for them: the results
 * (&lt;results&gt;&lt;object id="..." .../&gt;...), and the parameters and custom fields of the testcases by level
 * (tables by testcase id of vectors of CNameAndValueDescriptor). An item panel (a SUT's, a session's) reads them
 * from the executions of its scope (ItemCharts.scope): the sessions' parameters (low level) and the tests' custom
 * fields (high level) are the ones kept.
 */
public interface ResultsDataSource {

	/** @return the condition on the executions of the item (ItemCharts.scope) */
	String getResultsScope();

	default Node getResultsXml() {
		return ResultsUtils.resultsXml(getResultsScope());
	}

	default Hashtable getTestParamsHigh() {
		return new Hashtable();
	}

	default Hashtable getTestParamsMid() {
		return new Hashtable();
	}

	default Hashtable getTestParamsLow() {
		return ResultsUtils.sessionParams(getResultsScope());
	}

	default Hashtable getCustomFieldsHigh() {
		return ResultsUtils.testCustomFields(getResultsScope());
	}

	default Hashtable getCustomFieldsMid() {
		return new Hashtable();
	}

	default Hashtable getCustomFieldsLow() {
		return new Hashtable();
	}

	default Hashtable getCustomFieldsExtra() {
		return new Hashtable();
	}

	default Hashtable getCustomFieldsMax() {
		return new Hashtable();
	}
}
