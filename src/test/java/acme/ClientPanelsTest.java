package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The client's tree panels on a screen (Xvfb), in a process of their own, on the rows of
 * src/test/resources/client/trees.sql: the SUT tree as its selection panel shows it, a SUT checked with its
 * box, and a defect created with its panel (a folder chosen, an external id typed, a user checked, OK).
 */
class ClientPanelsTest {

	@Test
	void treePanelShowsTheTreeAndTheDefectPanelCreatesADefect() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		String output = ScreenProcess.run(null, 60, true, ClientPanelsTest.class);

		assertTrue(output.contains("<rows>root|Acme|Products|Shop 1.0|Services|Mail 3.1</rows>"), output);
		// the SUT checked, its folder with it, the company (and the root) partly
		assertTrue(output.contains("<states>root 3|Acme 3|Products 2|Shop 1.0 2|Services 1|Mail 3.1 1</states>"), output);
		assertTrue(output.contains("<defects>Bugs|{5}|{77}</defects>"), output);
		assertTrue(output.contains("<refresh>[7]</refresh>"), output);
		int id = DbAccess.toInt(DbAccess.query("SELECT defect_id FROM table_def_generic WHERE external_id=77 AND folder_id=49").get(0)[0]);
		assertEquals(1, DbAccess.query("SELECT * FROM table_test_exec_def WHERE test_exec_id=1 AND defect_id=?", id).size());
	}

	/** In the child process: shows the panels and prints what they show, between tags. */
	public static void main(String[] args) {
		PrintStream console = System.out;
		try {
			ClientTreesTest.loadDatabase();
			CampaignReportBuilder loader = new CampaignReportBuilder();
			loader.loadSutTree(true, false);
			loader.loadUserTree(true);
			// the defects of the generic tracker, which the defect panel creates
			AppContext.bugTrackingType = new int[] { 2 };
			loader.buildDefectTree(false, true);

			SwingUtilities.invokeAndWait(() -> {
				AppTreeNode root = FactTreeBase.copyTree((short) 2, AppContext.sutTreeRoot);
				Hashtable nodes = new Hashtable();
				FactTreeBase.indexNodes(root, nodes, new Hashtable());
				FolderTreePanel suts = new FolderTreePanel(null, root, nodes, new Hashtable());
				JFrame frame = new JFrame("SUTs");
				frame.add(suts.getPanel());
				frame.setSize(400, 300);
				frame.setVisible(true);
				TreeTable table = suts.getTreeFactory().getTable();
				console.println("<rows>" + cells(table) + "</rows>");
				int row = rowOf(table, "Shop 1.0");
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, table.getTree().getRowBounds(row).x + 5,
						table.getCellRect(row, 0, true).y + 5, 1, false));
				StringBuilder states = new StringBuilder();
				for (int i = 0; i < table.getRowCount(); i++) {
					FactNodeData data = (FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject();
					states.append((i > 0) ? "|" : "").append(data.getLabel()).append(" ").append(data.getSelectState());
				}
				console.println("<states>" + states + "</states>");
				frame.dispose();
			});

			AppContext.mainTree = new DefectTree(null);
			AppContext.mainTree.loadTree((short) 4, AppContext.defectTreeRoot, AppContext.defectNodeTable, AppContext.defectSearchTable);
			AppContext.refreshHandler = types -> console.println("<refresh>" + types + "</refresh>");
			JDialog[] dialog = new JDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				CreateDefectPanel defect = new CreateDefectPanel(1, 0, 0, 1);
				dialog[0] = new JDialog((JFrame) null, "Create a defect", false);
				dialog[0].add(defect.getCore());
				dialog[0].setSize(600, 500);
				dialog[0].setVisible(true);
				List<TreeTable> trees = components(defect.getCore(), TreeTable.class, new ArrayList<TreeTable>());
				// the trees of the tabs: destination folder, assignees, copies (in the order of the component tree)
				TreeTable folders = trees.stream().filter(t -> cells(t).startsWith("root|Bugs")).findFirst().get();
				folders.setRowSelectionInterval(rowOf(folders, "Bugs"), rowOf(folders, "Bugs"));
				for (JTextField field : components(defect.getCore(), JTextField.class, new ArrayList<JTextField>())) {
					if ("formItem0".equals(field.getName())) {
						field.setText("77");
					}
				}
				TreeTable assignees = trees.stream().filter(t -> cells(t).startsWith("root|Acme")).findFirst().get();
				assignees.getTree().expandRow(1);
				assignees.getTree().expandRow(2);
				int alice = rowOf(assignees, "alice");
				assignees.dispatchEvent(new MouseEvent(assignees, MouseEvent.MOUSE_PRESSED, 0, 0, assignees.getTree().getRowBounds(alice).x + 5,
						assignees.getCellRect(alice, 0, true).y + 5, 1, false));
				for (AbstractButton button : components(defect.getCore(), AbstractButton.class, new ArrayList<AbstractButton>())) {
					if ("button.OK".equals(button.getName())) {
						button.doClick();
					}
				}
			});
			StringBuilder defects = new StringBuilder();
			for (AppTreeNode node : new AppTreeNode[] { (AppTreeNode) AppContext.defectTreeRoot.getChildAt(0) }) {
				defects.append(((FactNodeData) node.getUserObject()).getName());
				for (int i = 0; i < node.getChildCount(); i++) {
					defects.append("|").append(((FactNodeData) ((AppTreeNode) node.getChildAt(i)).getUserObject()).getName());
				}
			}
			console.println("<defects>" + defects + "</defects>");
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace(console);
			Runtime.getRuntime().halt(2);
		}
	}

	/** the labels of the table's rows, joined by "|" */
	private static String cells(TreeTable table) {
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			cells.append((i > 0) ? "|" : "").append(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel());
		}
		return cells.toString();
	}

	private static int rowOf(TreeTable table, String label) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (label.equals(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel())) {
				return i;
			}
		}
		throw new IllegalStateException("no row " + label + " in " + cells(table));
	}

	/** the components of that type in the container, in the order of the component tree */
	private static <T> List<T> components(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				components((Container) component, type, found);
			}
		}
		return found;
	}
}
