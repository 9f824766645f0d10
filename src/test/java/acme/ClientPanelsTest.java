package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The client's tree panels on a screen (Xvfb), in a process of their own, on the rows of
 * src/test/resources/client/trees.sql: Dashboard > Track on SUTs, its SUT tree (FolderTreePanel: only SUTs are
 * checked with their box), then Track on campaigns (ColumnTreePanel), each track made on the item chosen; and a defect
 * created with its panel (a folder chosen, an external id typed, a user checked, OK).
 */
class ClientPanelsTest {

	@Test
	void treePanelShowsTheTreeAndTheDefectPanelCreatesADefect() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		String output = ScreenProcess.run(null, 60, true, ClientPanelsTest.class);

		assertTrue(output.contains("<rows>root|Acme|Products|Shop 1.0|Services|Mail 3.1</rows>"), output);
		// the SUT checked, its folder with it, the company (and the root) partly
		// the folder Services clicked, then the SUT: the SUT checked, its folder with it, the company (and the root) partly
		assertTrue(output.contains("<states>root 3|Acme 3|Products 2|Shop 1.0 2|Services 1|Mail 3.1 1</states>"), output);
		assertTrue(output.contains("<campaigns>root|Releases|Release 1|"), output);
		assertEquals("Shop track 2 11 1|Release track 8 8 1", DbAccess.toText(DbAccess.query("SELECT GROUP_CONCAT(CONCAT_WS(' ', track_name, tree_type, target_type,"
				+ " target_id) ORDER BY track_id SEPARATOR '|') FROM table_track").get(0)[0]));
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
			loader.loadCampaignTree(true);
			// the defects of the generic tracker, which the defect panel creates
			AppContext.bugTrackingType = new int[] { 2 };
			loader.buildDefectTree(false, true);

			// Dashboard > Track on SUTs, then on campaigns: the item chosen in the tree, a name, Continue, a chart, submit
			ReportContext dashboard = (ReportContext) Proxy.newProxyInstance(ReportContext.class.getClassLoader(), new Class[] { ReportContext.class },
					(proxy, method, arguments) -> method.getName().equals("getReportId") ? "dashboard" : (method.getReturnType() == boolean.class) ? true : null);
			for (String[] track : new String[][] { { "2", "Shop 1.0", "Shop track", "51" }, { "8", "Release 1", "Release track", "111" } }) {
				SwingUtilities.invokeLater(() -> Actions.showCreateTrackDialog(dashboard, Short.parseShort(track[0])));
				JDialog create = dialog(AppContext.terms.getTerm("window_title.Create_track"));
				SwingUtilities.invokeAndWait(() -> {
					TreeTable table = components(create, TreeTable.class, new ArrayList<TreeTable>()).get(0);
					if (track[0].equals("2")) {
						console.println("<rows>" + cells(table) + "</rows>");
						for (String label : new String[] { "Services", "Shop 1.0" }) {
							int row = rowOf(table, label);
							table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, table.getTree().getRowBounds(row).x + 5,
									table.getCellRect(row, 0, true).y + 5, 1, false));
						}
						StringBuilder states = new StringBuilder();
						for (int i = 0; i < table.getRowCount(); i++) {
							FactNodeData data = (FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject();
							states.append((i > 0) ? "|" : "").append(data.getLabel()).append(" ").append(data.getSelectState());
						}
						console.println("<states>" + states + "</states>");
					} else {
						console.println("<campaigns>" + cells(table) + "</campaigns>");
					}
					table.setRowSelectionInterval(rowOf(table, track[1]), rowOf(table, track[1]));
					components(create, JTextField.class, new ArrayList<JTextField>()).get(0).setText(track[2]);
				});
				// the charts chooser it opens is modal
				SwingUtilities.invokeLater(() -> button(create, AppContext.terms.getTerm("button.continue")).doClick());
				JDialog charts = dialog(AppContext.terms.getTerm("window_title.Charts_chooser"));
				SwingUtilities.invokeAndWait(() -> {
					components(charts, JCheckBox.class, new ArrayList<JCheckBox>()).stream().filter(b -> track[3].equals(b.getName())).findFirst().get().setSelected(true);
					button(charts, AppContext.terms.getTerm("button.submit")).doClick();
				});
			}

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

	/** @return the dialog of that title, once it shows */
	private static JDialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if ((window instanceof JDialog) && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog " + title);
	}

	private static AbstractButton button(Container container, String text) {
		return components(container, AbstractButton.class, new ArrayList<AbstractButton>()).stream().filter(b -> b.getText().equalsIgnoreCase(text)).findFirst().get();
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
