package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the graph of the dependencies between the agents and the configurations: a node for each agent and each
 * configuration (&lt;object id name&gt; of the agents' and the configurations' XML), each configuration depending on the
 * agents it names (its &lt;agent id&gt; children).
 */
public class DependencyGraphBuilder {

	/** a node of the graph: an agent or a configuration, and the nodes it depends on */
	public static class GraphNode {
		public final String key;
		public final String name;
		public final Vector<GraphNode> dependencies = new Vector<GraphNode>();

		GraphNode(String key, String name) {
			this.key = key;
			this.name = name;
		}

		@Override
		public String toString() {
			return name + " (" + key + ")";
		}
	}

	private final Node agents;
	private final Node configurations;

	public DependencyGraphBuilder(Node agents, Node configurations) {
		this.agents = agents;
		this.configurations = configurations;
	}

	/** @return the graph's nodes: the agents, then the configurations */
	public Vector build() {
		Vector<GraphNode> nodes = new Vector<GraphNode>();
		Hashtable<String, GraphNode> agentNodes = new Hashtable<String, GraphNode>();
		NodeList agentList = CXmlDocumentFactory.getNodeObjListFromXPath(agents, "object");
		for (int i = 0; i < agentList.getLength(); i++) {
			GraphNode node = new GraphNode("AG_" + attribute(agentList.item(i), "id"), attribute(agentList.item(i), "name"));
			agentNodes.put(attribute(agentList.item(i), "id"), node);
			nodes.add(node);
		}
		NodeList configurationList = CXmlDocumentFactory.getNodeObjListFromXPath(configurations, "object");
		for (int i = 0; i < configurationList.getLength(); i++) {
			GraphNode node = new GraphNode("CONF_" + attribute(configurationList.item(i), "id"), attribute(configurationList.item(i), "name"));
			NodeList used = CXmlDocumentFactory.getNodeObjListFromXPath(configurationList.item(i), "agent");
			for (int j = 0; j < used.getLength(); j++) {
				GraphNode agent = agentNodes.get(attribute(used.item(j), "id"));
				if (agent != null) {
					node.dependencies.add(agent);
				}
			}
			nodes.add(node);
		}
		return nodes;
	}

	private static String attribute(Node node, String name) {
		Node attribute = node.getAttributes().getNamedItem(name);
		return (attribute == null) ? "" : attribute.getNodeValue();
	}
}
