package acme;

import com.zenrano.xcommon.thread.CThreadState;

import org.w3c.dom.Node;

/**
 * The client's import of requirements from an XML file (Actions.importXmlFile, type 2): the importer's
 * RequirementXmlImportThread.
 */
public class XmlRequirementImporter extends RequirementXmlImportThread {

	public XmlRequirementImporter(CThreadState state, Node root, short conflictType, boolean genealogical) {
		super(state, root, conflictType, genealogical);
	}
}
