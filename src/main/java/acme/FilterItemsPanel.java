package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The settings of a link filter of the test or requirement tree (the SUTs, requirements or specifications whose
 * linked items the filter keeps: Actions.filterRequirementsBySut, filterTestsBySuts, ...): the items of the kind
 * (DataAccessFacade.query), several of which are chosen; submit makes them the filter's nodes
 * (FilterTreeHost.setFilterNodes: nodes whose data is the item's node data) and closes the settings, which enables
 * the filter's tab again.
 */
public abstract class FilterItemsPanel extends ToolDialogPanel {

	protected final FilterTreeHost host;
	private final Vector<FactNodeData> items = new Vector<FactNodeData>();
	private final JList<String> list;

	/** @param type the items' node type (DataAccessFacade.query) */
	protected FilterItemsPanel(FilterTreeHost host, short type) {
		super(1 | 2);
		this.host = host;
		NodeList elements = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query(type, false, 0, 0)).getElementsByTagName("item");
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < elements.getLength(); i++) {
			Element item = (Element) elements.item(i);
			items.add(nodeData(type, Integer.parseInt(item.getAttribute("id")), item.getAttribute("name")));
			names.add(item.getAttribute("path").isEmpty() ? item.getAttribute("name") : item.getAttribute("path") + "/" + item.getAttribute("name"));
		}
		list = new JList<String>(names);
		setContent(new JScrollPane(list));
	}

	/** @return the item's node data, of the class its filter reads (Actions.filterTestsByRequirements ...) */
	static FactNodeData nodeData(short type, int id, String name) {
		switch (type) {
			case 4:
				return new RequirementData(type, id, name);
			case 5:
				return new SpecificationData(type, id, name);
			case 10:
				return new DefectData(type, id, name);
			case 37:
				return new AssetData(type, id, name);
			default:
				return new FactNodeData(type, id, name);
		}
	}

	/** closes the settings (Actions' dispose), the tab enabled again when committed */
	abstract void close(boolean committed);

	@Override
	public void submit() {
		Vector<AppTreeNode> nodes = new Vector<AppTreeNode>();
		for (int index : list.getSelectedIndices()) {
			nodes.add(new AppTreeNode(items.get(index)));
		}
		host.setFilterNodes(nodes);
		close(true);
	}

	@Override
	public void cancel() {
		close(false);
	}
}
