package acme;

import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The search of the tests (Actions.searchTests): by name, status, priority (the labels of AppContext.testLabelTable,
 * by its codes) and type. The testcases given are searched with the tests: a test is also found by the name of one of
 * its testcases.
 */
public class TestSearchPanel extends SearchPanel {

	private final NodeList testcases;

	public TestSearchPanel(GlobalReportData owner, Vector statusLabels, Vector priorityLabels, Vector typeLabels, Node tests, Node testcases) {
		super(owner, tests, "T_");
		this.testcases = (testcases instanceof Element) ? ((Element) testcases).getElementsByTagName("item") : null;
		addCriterion("status", "label.Status", statusLabels, TestSearchFields.statusCodes);
		addCriterion("priority", "label.Priority", priorityLabels, Collections.list(AppContext.testLabelTable.keys()).toArray());
		addCriterion("type", "label.Type", typeLabels, TestSearchFields.typeCodes);
	}

	@Override
	protected boolean matchesName(Element test, String text) {
		for (int i = 0; !super.matchesName(test, text) && (testcases != null) && (i < testcases.getLength()); i++) {
			Element testcase = (Element) testcases.item(i);
			if (testcase.getAttribute("test").equals(test.getAttribute("id")) && super.matchesName(testcase, text)) {
				return true;
			}
		}
		return super.matchesName(test, text);
	}
}
