package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CThreadState;

import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports tests from an XML file: each test element under the root element, with the attributes name, type,
 * priority, status and executability, and its testcase elements (index, name) - the values of the columns of
 * ImportThread -, in the folders of the folder elements (name attribute) that it stands in when
 * genealogical, else in the root folder.
 */
public class TestXmlImportThread extends ImportThread {

	private final Node root;
	private final boolean genealogical;

	public TestXmlImportThread(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, null, 0, 0, conflictType, null);
		this.root = root;
		this.genealogical = genealogical;
	}

	/** @return a row for each testcase of each test, or one for a test without testcases */
	@Override
	Vector<String[]> readRows() {
		Vector<String[]> rows = new Vector<String[]>();
		NodeList tests = CXmlDocumentFactory.getNodeObjListFromXPath(root, "descendant::test");
		for (int i = 0; i < tests.getLength(); i++) {
			String[] test = xmlRow((Element) tests.item(i), genealogical, "name", "type", "priority", "status", "executability");
			NodeList testcases = CXmlDocumentFactory.getNodeObjListFromXPath(tests.item(i), "testcase");
			for (int j = 0; j < testcases.getLength(); j++) {
				String[] row = Arrays.copyOf(test, 8);
				row[6] = ((Element) testcases.item(j)).getAttribute("index").trim();
				row[7] = ((Element) testcases.item(j)).getAttribute("name").trim();
				rows.add(row);
			}
			if (testcases.getLength() == 0) {
				rows.add(test);
			}
		}
		return rows;
	}
}
