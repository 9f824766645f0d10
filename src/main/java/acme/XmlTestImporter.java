package acme;

import com.zenrano.xcommon.thread.CThreadState;

import org.w3c.dom.Node;

/**
 * The client's import of tests from an XML file (Actions.importXmlFile, type 4): the importer's TestXmlImportThread.
 */
public class XmlTestImporter extends TestXmlImportThread {

	public XmlTestImporter(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, root, conflictType, genealogical);
	}
}
