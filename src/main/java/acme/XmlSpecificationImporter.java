package acme;

import com.zenrano.xcommon.thread.CThreadState;

import org.w3c.dom.Node;

/**
 * The client's import of specifications from an XML file (Actions.importXmlFile, type 3): the importer's
 * SpecificationXmlImportThread.
 */
public class XmlSpecificationImporter extends SpecificationXmlImportThread {

	public XmlSpecificationImporter(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, root, conflictType, genealogical);
	}
}
