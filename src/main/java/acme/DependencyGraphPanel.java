package acme;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the dependency graph (DependencyGraphBuilder): each node with the nodes it depends on; in cycles detection
 * mode, only the nodes that are on a cycle of dependencies (none: the graph has no cycle). Its cancel button closes it
 * (Actions.disposeDependencyGraph).
 */
public class DependencyGraphPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final Vector<DependencyGraphBuilder.GraphNode> cycleNodes = new Vector<DependencyGraphBuilder.GraphNode>();

	public DependencyGraphPanel(org.w3c.dom.Node agents, org.w3c.dom.Node configurations, Vector nodes, boolean cyclesDetectionOnly) {
		super(new BorderLayout(5, 5));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(AppContext.terms.getTerm("label.Dependencies_graph"));
		for (Object each : nodes) {
			DependencyGraphBuilder.GraphNode node = (DependencyGraphBuilder.GraphNode) each;
			if (onCycle(node, node, new HashSet<DependencyGraphBuilder.GraphNode>())) {
				cycleNodes.add(node);
			}
			if (!cyclesDetectionOnly || cycleNodes.contains(node)) {
				DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
				for (DependencyGraphBuilder.GraphNode dependency : node.dependencies) {
					treeNode.add(new DefaultMutableTreeNode(dependency));
				}
				root.add(treeNode);
			}
		}
		JTree tree = new JTree(root);
		tree.setName("graph");
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		add(new JLabel(AppContext.terms.getTerm(cycleNodes.isEmpty() ? "info.content.No_dependency_cycle" : "warning.content.Dependency_cycles") + " ("
				+ cycleNodes.size() + ")"), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new java.awt.Dimension(500, 400));
		add(scrollPane, BorderLayout.CENTER);
		ControlBar buttonBar = new ControlBar(1L);
		buttonBar.getCancelButton().addActionListener(e -> Actions.disposeDependencyGraph());
		add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return whether the start node is reached again from the node through dependencies */
	private static boolean onCycle(DependencyGraphBuilder.GraphNode start, DependencyGraphBuilder.GraphNode node, HashSet<DependencyGraphBuilder.GraphNode> visited) {
		for (DependencyGraphBuilder.GraphNode dependency : node.dependencies) {
			if (dependency == start) {
				return true;
			}
			if (visited.add(dependency) && onCycle(start, dependency, visited)) {
				return true;
			}
		}
		return false;
	}
}
