package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's main window (MainFrameContext) on a screen (Xvfb), in a process of its own, on the rows of
 * src/test/resources/client/trees.sql: its trees, the item panel of the node selected, its menus reaching the
 * Actions jobs, the tree jobs of Actions, going to an item by its id and back, exiting with the split panes saved;
 * the undo of a text panel's edit, and the database check.
 */
class MainWindowTest {

	@TempDir
	Path folder;

	@Test
	void showsTheTreesAndTheItemPanelOfTheNodeSelectedAndItsMenusReachTheJobs() throws Exception {
		String output = run("window");
		assertTrue(output.contains("<tabs>15</tabs>"), output);
		assertTrue(output.contains("<suts>root|Acme|Products|Shop 1.0|Services|Mail 3.1</suts>"), output);
		// each name is drawn whole: its label as wide as it needs, inside the tree's column
		assertTrue(output.contains("<cut></cut>"), output);
		// the item panel of the SUT selected: the context its jobs take, its name
		assertTrue(output.contains("<panel>ExecutableSpecification sut #1: Shop</panel>"), output);
		assertTrue(output.contains("<popup>menu.Move_sut|menu.Copy_sut|menu.Delete_sut|"), output);
		// the folder's panel answers from the tree
		assertTrue(output.contains("<folder>43 Products Acme</folder>"), output);
		// the Tree menu's "Collapse all" collapsed the tree (below its root)
		assertTrue(output.contains("<collapsed>2</collapsed>"), output);
		// the specification tab, a specification selected
		assertTrue(output.contains("<specs>SpecTreeContainer root|Payment|Card payment RequirementReportData</specs>"), output);
		// Help > About: the licence's conditions
		assertTrue(output.contains("<about>Copyright (c) 2007-2021 Examplesoft. All Rights Reserved.</about>"), output);
	}

	@Test
	void treeJobsRefreshExpandCollapseAndShowOnlyTheSelectedNodes() throws Exception {
		String output = run("trees");
		// a SUT added in the database shows once the tree is refreshed, the node selected stays so
		assertTrue(output.contains("<refreshed>root|Acme|Products|Shop 1.0|Shop 3.0|Services|Mail 3.1 selected Shop 1.0</refreshed>"), output);
		assertTrue(output.contains("<expanded>7</expanded>"), output);
		assertTrue(output.contains("<collapsed>2</collapsed>"), output);
		// Shop 1.0 checked: its folder and company, not the others
		assertTrue(output.contains("<only>root|Acme|Products|Shop 1.0</only>"), output);
		assertTrue(output.contains("<all>root|Acme|Products|Shop 1.0|Shop 3.0|Services|Mail 3.1</all>"), output);
		// the tree modes of the root's panel: the whole tree, its leaves
		assertTrue(output.contains("<mode1>7</mode1>"), output);
		assertTrue(output.contains("<mode2>3</mode2>"), output);
		// beside the view, the names of the root's entries are shown whole
		assertTrue(output.contains("<entries cut></entries cut>"), output);
	}

	@Test
	void goesToAnItemByItsIdAndBackAndForth() throws Exception {
		String output = run("goto");
		assertTrue(output.contains("<test>Tests TestDeleteTarget 1 Pay by card</test>"), output);
		assertTrue(output.contains("<sut>Suts ExecutableSpecification 1</sut>"), output);
		assertTrue(output.contains("<back>Tests TestDeleteTarget 1</back>"), output);
		assertTrue(output.contains("<forward>Suts ExecutableSpecification 1</forward>"), output);
		assertTrue(output.contains("<unknown>null</unknown>"), output);
	}

	@Test
	void exitSavesTheSplitPanes() throws Exception {
		String output = run("exit");
		assertTrue(output.contains("<exited/>"), output);
		String preferences = DbAccess.toText(DbAccess.query("SELECT user_preferences FROM table_user WHERE user_name='alice'").get(0)[0]);
		CUserPreferencesConfProperties saved = new CUserPreferencesConfProperties("1", preferences);
		assertEquals(321, saved.getLastDividerLocationSut(), preferences);
		assertEquals(345, saved.getLastDividerLocationTest(), preferences);
	}

	@Test
	void undoAndRedoTakeBackAndDoAgainTheEditsOfATextPanel() throws Exception {
		EditableTextPanel panel = new EditableTextPanel("abc");
		JTextPane text = panel.getTextPane();
		text.getDocument().insertString(3, "def", null);
		Actions.undo(panel);
		assertEquals("abc", text.getText());
		Actions.redo(panel);
		assertEquals("abcdef", text.getText());
		// nothing to undo beyond the first edit, nor for an object that is no editable panel
		Actions.undo(panel);
		Actions.undo(panel);
		Actions.undo("not a panel");
		assertEquals("abc", text.getText());
	}

	@Test
	void theDatabaseCheckReportsTheItemsWhoseFolderIsMissing() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		assertEquals(1, BusyIndicator.checkDatabase(folder.toFile()));
		DbAccess.update("INSERT INTO table_test (test_id, test_name, folder_id, test_type_id) VALUES (9, 'Lost', 99, 1)");
		assertEquals(2, BusyIndicator.checkDatabase(folder.toFile()));
		assertEquals("test 9: its folder 99 does not exist\n", Files.readString(folder.resolve("database_integrity_report.txt")));
		// the message that Actions.checkDatabaseIntegrity shows names the report
		String report = BusyIndicator.reportFile.getAbsolutePath();
		String message = AppContext.terms.getTerm("info.content.Database_ko_with_path", report, BusyIndicator.logFile.getAbsolutePath());
		assertTrue(message.contains(report), message);
	}

	@Test
	void theIdOfANodeAUserTypesIsItsKeysTypeAndNumber() {
		assertEquals("T_5", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 6, 5)));
		assertEquals("TC_7", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 7, 7)));
		assertEquals("SU_2", IdFormatter.toNodeKey(FactNodeData.buildKey((short) 11, 2)));
		assertEquals((short) 35, IdFormatter.parseNodeType("exploratorysession"));
		assertNull(IdFormatter.toNodeKey(FactNodeData.buildKey((short) 14, 3)));
	}

	/** runs the job in a process of its own on a screen of its own, and returns what it printed */
	private String run(String job) throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		return ScreenProcess.run(null, 90, true, MainWindowTest.class, job);
	}

	/** In the child process: the main window, driven through its menus and the Actions jobs, printing what it shows. */
	public static void main(String[] args) {
		PrintStream console = System.out;
		try {
			ClientTreesTest.loadDatabase();
			AppContext.currentUserId = "1";
			AppContext.currentUserName = "alice";
			MainFrameContext[] window = new MainFrameContext[1];
			SwingUtilities.invokeAndWait(() -> {
				JFrame frame = new JFrame("client");
				window[0] = new MainFrameContext(frame.getContentPane());
				frame.setSize(1000, 700);
				frame.setVisible(true);
			});
			MainFrameContext main = window[0];
			switch (args[0]) {
				case "window":
					onScreen(() -> {
						console.println("<tabs>" + main.getTabbedPane().getTabCount() + "</tabs>");
						main.showTree((short) 2);
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						main.getSutTreePanel().getTreeFactory().expandAll();
						console.println("<suts>" + rows(suts) + "</suts>");
						suts.setRowSelectionInterval(rowOf(suts, "Shop 1.0"), rowOf(suts, "Shop 1.0"));
					});
					onScreen(() -> {
						console.println("<cut>" + cut(main.getSutTreePanel().getTreeFactory().getTable()) + "</cut>");
						ItemPanel panel = (ItemPanel) main.selectedPanel;
						JLabel title = components(panel.getCore(), JLabel.class).get(0);
						console.println("<panel>" + panel.getClass().getSimpleName() + " " + title.getText() + "</panel>");
						StringBuilder items = new StringBuilder();
						for (Component item : main.buildPopupMenu((short) 2, main.getSutTreePanel()).getComponents()) {
							if (item instanceof JMenuItem) {
								items.append(item.getName()).append("|");
							}
						}
						console.println("<popup>" + items + "</popup>");
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						suts.setRowSelectionInterval(rowOf(suts, "Products"), rowOf(suts, "Products"));
					});
					onScreen(() -> {
						FolderNode products = (FolderNode) main.selectedPanel;
						console.println("<folder>" + products.getFolderId() + " " + products.getFolderName() + " "
								+ FactTreeBase.readNodeName((AppTreeNode) products.getTreeTableNode().getParent()) + "</folder>");
						menuItem(main, "menu.Collapse_all").doClick();
						console.println("<collapsed>" + main.getSutTreePanel().getTreeFactory().getTable().getRowCount() + "</collapsed>");
						main.showTree((short) 5);
						main.getSpecificationTreePanel().getTreeFactory().expandAll();
						TreeTable specs = main.getSpecificationTreePanel().getTreeFactory().getTable();
						specs.setRowSelectionInterval(rowOf(specs, "Card payment"), rowOf(specs, "Card payment"));
						console.println("<specs>" + main.getSpecificationTreePanel().getClass().getSimpleName() + " " + rows(specs) + " "
								+ main.selectedPanel.getClass().getSimpleName() + "</specs>");
					});
					// the about box is modal
					SwingUtilities.invokeLater(() -> menuItem(main, "menu.About").doClick());
					Window[] about = new Window[1];
					for (int i = 0; (i < 100) && (about[0] == null); i++) {
						Thread.sleep(50);
						for (Window shown : Window.getWindows()) {
							about[0] = ((shown instanceof JDialog) && shown.isShowing()) ? shown : about[0];
						}
					}
					onScreen(() -> {
						console.println("<about>" + components((Container) about[0], JTextArea.class).get(0).getText().split("\n")[0] + "</about>");
						about[0].dispose();
					});
					break;
				case "trees":
					onScreen(() -> {
						main.showTree((short) 2);
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						suts.getTree().expandRow(1);
						suts.getTree().expandRow(2);
						suts.setRowSelectionInterval(rowOf(suts, "Shop 1.0"), rowOf(suts, "Shop 1.0"));
					});
					DbAccess.update("INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (4, 43, 'Shop', '3.0')");
					DbAccess.update("INSERT INTO table_sut_data VALUES (4, 4, 0, 0)");
					DbAccess.update("INSERT INTO table_sut_data_tag VALUES (4, 1)");
					onScreen(() -> Actions.refreshTree(main.getSutTreePanel()));
					// the tree selects its node again once expanded, after the job (on the Swing thread)
					onScreen(() -> Actions.expandAllNodes(main.getSutTreePanel()));
					onScreen(() -> {
						TreeTable suts = main.getSutTreePanel().getTreeFactory().getTable();
						console.println("<refreshed>" + rows(suts) + " selected " + ((ItemPanel) main.selectedPanel).getNodeData().getLabel() + "</refreshed>");
						console.println("<expanded>" + suts.getRowCount() + "</expanded>");
						Actions.collapseAllNodes(main.getSutTreePanel());
						console.println("<collapsed>" + suts.getRowCount() + "</collapsed>");
						Actions.expandAllNodes(main.getSutTreePanel());
						FactTreeBase tree = main.getSutTreePanel().getTreeFactory();
						Vector shop = new Vector();
						shop.add(tree.getNodeById(FactNodeData.buildKey((short) 11, 1)));
						tree.setNodesState(shop, (short) 2);
						tree.checkParentSelectState((AppTreeNode) ((AppTreeNode) shop.get(0)).getParent());
						Actions.setShowOnlySelectedNodes(main.getSutTreePanel(), true);
						tree.expandAll();
						console.println("<only>" + rows(tree.getTable()) + "</only>");
						Actions.setShowOnlySelectedNodes(main.getSutTreePanel(), false);
						tree.expandAll();
						console.println("<all>" + rows(tree.getTable()) + "</all>");
					});
					onScreen(() -> main.getSutTreePanel().getTreeFactory().getTable().setRowSelectionInterval(0, 0));
					onScreen(() -> {
						GlobalReportData root = (GlobalReportData) main.selectedPanel;
						Actions.applyTreeModeOne(main.getSutTreePanel());
						console.println("<mode1>" + root.getMatrixView().getRowCount() + "</mode1>");
						Actions.applyTreeModeTwo(main.getSutTreePanel());
						console.println("<mode2>" + root.getMatrixView().getRowCount() + "</mode2>");
					});
					onScreen(() -> {
						List<JTable> tables = components(((ItemPanel) main.selectedPanel).getCore(), JTable.class);
						tables.removeIf(table -> "matrix".equals(table.getName()));
						console.println("<entries cut>" + cutCells(tables.get(0), 0) + "</entries cut>");
					});
					break;
				case "goto":
					onScreen(() -> Actions.forceDisplay("T_1"));
					onScreen(() -> console.println("<test>" + shown(main) + " " + ((ItemPanel) main.selectedPanel).getName() + "</test>"));
					onScreen(() -> Actions.forceDisplay("SU_1"));
					onScreen(() -> console.println("<sut>" + shown(main) + "</sut>"));
					onScreen(Actions::openSelectedTreeNodeB);
					onScreen(() -> console.println("<back>" + shown(main) + "</back>"));
					onScreen(Actions::openSelectedTreeNodeA);
					onScreen(() -> console.println("<forward>" + shown(main) + "</forward>"));
					// nothing after the last selection
					onScreen(() -> console.println("<unknown>" + AppContext.selectionHistory.getNextSelection() + "</unknown>"));
					break;
				case "exit":
					DbAccess.update("UPDATE table_user SET user_preferences='' WHERE user_name='alice'");
					onScreen(() -> {
						main.sutSplitPane().setDividerLocation(321);
						main.testSplitPane().setDividerLocation(345);
					});
					onScreen(() -> Actions.exit(false, true));
					console.println("<exited/>");
					break;
				default:
					throw new IllegalArgumentException(args[0]);
			}
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace(console);
			Runtime.getRuntime().halt(2);
		}
	}

	/** runs the steps on the Swing thread, then lets the selections they queued there happen */
	private static void onScreen(Runnable steps) throws Exception {
		SwingUtilities.invokeAndWait(steps);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** the tab shown, and the class and id of the item panel shown */
	private static String shown(MainFrameContext main) {
		ItemPanel panel = (ItemPanel) main.selectedPanel;
		return main.getTabbedPane().getTitleAt(main.getTabbedPane().getSelectedIndex()) + " " + panel.getClass().getSimpleName() + " " + panel.getId();
	}

	private static JMenuItem menuItem(MainFrameContext main, String name) {
		for (int i = 0; i < main.getFrame().getJMenuBar().getMenuCount(); i++) {
			for (Component item : main.getFrame().getJMenuBar().getMenu(i).getMenuComponents()) {
				if (name.equals(item.getName())) {
					return (JMenuItem) item;
				}
			}
		}
		throw new IllegalStateException("no menu item " + name);
	}

	/** the labels of the table's rows, joined by "|" */
	private static String rows(TreeTable table) {
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			cells.append((i > 0) ? "|" : "").append(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel());
		}
		return cells.toString();
	}

	/** the rows whose name the table paints cut: a label narrower than it needs, or a node wider than the column */
	private static String cut(TreeTable table) {
		StringBuilder cut = new StringBuilder();
		Graphics g = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		JTree tree = table.getTree();
		for (int i = 0; i < table.getRowCount(); i++) {
			g.setClip(table.getCellRect(i, 0, true));
			table.paint(g);
			// the renderer as it was laid out to paint the row
			Container node = (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(i).getLastPathComponent(), false, false, true, i,
					false);
			if ((node.getComponent(1).getWidth() < node.getComponent(1).getPreferredSize().width)
					|| (tree.getRowBounds(i).getMaxX() > table.getColumnModel().getColumn(0).getWidth())) {
				cut.append(rows(table).split("\\|")[i]).append("|");
			}
		}
		return cut.toString();
	}

	/** the values of the column that its width cuts */
	private static String cutCells(JTable table, int column) {
		StringBuilder cut = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			String text = String.valueOf(table.getValueAt(i, column));
			if (table.getFontMetrics(table.getFont()).stringWidth(text) + 2 > table.getColumnModel().getColumn(column).getWidth()) {
				cut.append(text).append("|");
			}
		}
		return cut.toString();
	}

	private static int rowOf(TreeTable table, String label) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (label.equals(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getLabel())) {
				return i;
			}
		}
		throw new IllegalStateException("no row " + label + " in " + rows(table));
	}

	/** the components of that type in the container, in the order of the component tree */
	private static <T> java.util.List<T> components(Container container, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
