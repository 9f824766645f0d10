package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Imports specifications from an XML file: each specification element under the root element, with the attributes
 * name, status and priority (the values of the columns of SpecificationExcelImportThread), in the folders of the
 * folder elements (name attribute) that it stands in when genealogical, else in the root folder.
 */
public class SpecificationXmlImportThread extends SpecificationExcelImportThread {

	private final Node root;
	private final boolean genealogical;

	public SpecificationXmlImportThread(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, null, 0, 0, conflictType, null);
		this.root = root;
		this.genealogical = genealogical;
	}

	@Override
	Vector<String[]> readRows() {
		return xmlRows(root, "specification", genealogical, "name", "status", "priority");
	}
}
