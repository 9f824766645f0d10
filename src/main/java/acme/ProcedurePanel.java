package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The editor of a test case's procedure (table_case_data of the current revision: &lt;object&gt;&lt;object type="step"
 * description=".."&gt;&lt;object type="parameter"|"check" description=".."/&gt;...&lt;/object&gt;...&lt;/object&gt;): a step
 * tree (StepActionController) of its steps (16) with their parameters (18) and checks (20), whose buttons
 * (StepButtons, enabled by StepTreeSelectionListener for the users with the right 633, as the add step button) open
 * the editors of Actions; each change of the tree is kept at once. Beside it, the sentences of the procedures
 * (steps, checks, parameters: SentenceLoadWorker) to pick from; a sentence picked is added as a step. Edit/Undo and
 * Redo take back and do again the changes of the step tree (EditableTree).
 */
public class ProcedurePanel extends JPanel implements TreeContainer, EditableTree {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> sentences = new DefaultListModel<String>();
	private final int testcaseId;
	private final StepActionController tree = new StepActionController(this);
	private final AppTreeNode root;
	/** the procedure as last kept */
	private String kept;
	private final UndoManager undoManager = new UndoHandler();
	/** true while a change is taken back or done again (it is kept, not recorded as a change) */
	private boolean undoing;

	public ProcedurePanel(int testcaseId, String testcaseName) {
		super(new BorderLayout());
		this.testcaseId = testcaseId;
		root = new AppTreeNode(new StepData((short) 1, testcaseName));
		Vector<Object[]> rows = DbAccess.query("SELECT testcase_steps FROM table_case_data JOIN table_case_case_data ON table_case_data.data_id=table_case_case_data.data_id"
				+ " JOIN table_case_data_tag ON table_case_data.data_id=table_case_data_tag.data_id WHERE case_id=? AND tag_id=?", testcaseId, AppContext.currentRevision);
		fill(rows.isEmpty() ? null : DbAccess.toText(rows.get(0)[0]));
		tree.loadTree((short) 16, root, new Hashtable(), new Hashtable());
		tree.expandAll(false);
		tree.getTable().getTree().addTreeSelectionListener(new StepTreeSelectionListener(tree.getTable().getTree(), tree));
		kept = procedureXml();
		tree.getTable().getModel().addTableModelListener(event -> save());
		JButton addStep = new JButton(AppContext.terms.getTerm("button.Add_step"));
		addStep.setName("button.Add_step");
		addStep.setEnabled(AppContext.isFeatureEnabled(633));
		addStep.addActionListener(event -> Actions.showAddStep(tree));
		StepButtons buttons = tree.getButtons();
		buttons.getPanel().add(addStep, 0);
		buttons.getAddParameterButton().addActionListener(event -> Actions.showAddParameter(tree));
		buttons.getAddCheckButton().addActionListener(event -> Actions.showAddCheck(tree));
		buttons.getMoveUpButton().addActionListener(event -> Actions.moveStepUp(tree));
		buttons.getMoveDownButton().addActionListener(event -> Actions.moveStepDown(tree));
		buttons.getDeleteButton().addActionListener(event -> tree.deleteSelectedNode());
		buttons.getEditButton().addActionListener(event -> {
			short type = ((StepData) tree.getSelectedNode().getUserObject()).getType();
			if (type == 16) {
				Actions.showEditStep(tree);
			} else if (type == 18) {
				Actions.showEditParameter(tree);
			} else {
				Actions.showEditCheck(tree);
			}
		});
		final JList<String> list = new JList<String>(sentences);
		list.setName("sentences");
		list.addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting() && (list.getSelectedValue() != null) && AppContext.isFeatureEnabled(633)) {
				tree.addChildToRoot(new AppTreeNode(new StepData((short) 16, list.getSelectedValue())));
			}
		});
		add(tree.getPanel(), BorderLayout.CENTER);
		add(new JScrollPane(list), BorderLayout.EAST);
		new SentenceLoadWorker(this).execute();
	}

	/** shows the procedure of the XML (none: no step) in the step tree */
	private void fill(String xml) {
		root.removeAllChildren();
		Document procedure = (xml == null) ? null : CXmlDocumentFactory.createXMLDoc(xml);
		if ((procedure != null) && (procedure.getFirstChild() != null)) {
			NodeList steps = CXmlDocumentFactory.getNodeObjListFromXPath(procedure.getFirstChild(), "object[@type='step']");
			for (int i = 0; i < steps.getLength(); i++) {
				AppTreeNode step = new AppTreeNode(new StepData((short) 16, description(steps.item(i))));
				NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(steps.item(i), "object");
				for (int j = 0; j < items.getLength(); j++) {
					String type = items.item(j).getAttributes().getNamedItem("type").getNodeValue();
					step.add(new AppTreeNode(new StepData(type.equals("parameter") ? (short) 18 : (short) 20, description(items.item(j)))));
				}
				root.add(step);
			}
		}
	}

	/** the step tree's undo manager (Actions.undo, redo): each change of the procedure, taken back by the one kept before */
	public UndoManager getUndoManager() {
		return undoManager;
	}

	/** shows and keeps the procedure of the XML (a change taken back or done again) */
	private void restore(String xml) {
		undoing = true;
		fill(xml);
		tree.refreshModel();
		tree.expandAll(false);
		undoing = false;
	}

	private static String description(Node item) {
		Node description = item.getAttributes().getNamedItem("description");
		return (description == null) ? "" : description.getNodeValue();
	}

	/** keeps the procedure as the tree shows it (the test case's data of the current revision) when it changed */
	void save() {
		String xml = procedureXml();
		if (xml.equals(kept)) {
			return;
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[procedure     ]  ", "keeping the procedure of the testcase " + testcaseId + "...");
		DbAccess.update("UPDATE table_case_data SET testcase_steps=? WHERE data_id IN (SELECT table_case_case_data.data_id FROM table_case_case_data JOIN table_case_data_tag"
				+ " ON table_case_case_data.data_id=table_case_data_tag.data_id WHERE case_id=? AND tag_id=?)", xml, testcaseId, AppContext.currentRevision);
		if (!undoing) {
			final String before = kept;
			undoManager.addEdit(new AbstractUndoableEdit() {
				private static final long serialVersionUID = 1L;

				@Override
				public void undo() {
					super.undo();
					restore(before);
				}

				@Override
				public void redo() {
					super.redo();
					restore(xml);
				}
			});
		}
		kept = xml;
	}

	/** @return the procedure's XML as the tree shows it */
	private String procedureXml() {
		StringBuilder xml = new StringBuilder("<object>");
		for (int i = 0; i < root.getChildCount(); i++) {
			AppTreeNode step = (AppTreeNode) root.getChildAt(i);
			xml.append("<object type=\"step\" description=\"").append(CTextUtils.escapeAttributeString(((StepData) step.getUserObject()).getData())).append("\">");
			for (int j = 0; j < step.getChildCount(); j++) {
				StepData item = (StepData) ((AppTreeNode) step.getChildAt(j)).getUserObject();
				xml.append("<object type=\"").append((item.getType() == 18) ? "parameter" : "check").append("\" description=\"")
						.append(CTextUtils.escapeAttributeString(item.getData())).append("\"/>");
			}
			xml.append("</object>");
		}
		return xml.append("</object>").toString();
	}

	/** the step tree of the procedure */
	public StepActionController getTree() {
		return tree;
	}

	public FactTreeBase getTreeFactory() {
		return tree;
	}

	public void setSelectedColumns(Vector selectedColumns) {
	}

	public boolean getShowingOnlySelectedNodes() {
		return false;
	}

	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
	}

	/** adds the sentences (by label) to those to pick from */
	public void addSentences(TreeMap labelledSentences) {
		for (Object sentence : labelledSentences.values()) {
			sentences.addElement((String) sentence);
		}
	}

	public DefaultListModel<String> getSentences() {
		return sentences;
	}
}
