package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Imports requirements from an XML file: each requirement element under the root element, with the attributes
 * name, status, priority, risk_usage, risk_complexity, risk_maturity and
 * risk_impact (the values of the columns of RequirementExcelImportThread), in the folders of the
 * folder elements (name attribute) that it stands in when genealogical, else in the root folder.
 */
public class RequirementXmlImportThread extends RequirementExcelImportThread {

	private final Node root;
	private final boolean genealogical;

	public RequirementXmlImportThread(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, null, 0, 0, conflictType, null);
		this.root = root;
		this.genealogical = genealogical;
	}

	@Override
	Vector<String[]> readRows() {
		return xmlRows(root, "requirement", genealogical, "name", "status", "priority", "risk_usage", "risk_complexity", "risk_maturity", "risk_impact");
	}
}
