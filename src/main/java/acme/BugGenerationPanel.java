package acme;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel of a bug generation: the defects it is given, chosen in the defect tree through its button
 * (Actions.showBugGenerationDefectChooser, which hands each defect checked to addDefect).
 */
public class BugGenerationPanel extends CampaignSessionContext {

	private final Vector<Integer> defectIds = new Vector<Integer>();
	private final DefaultListModel<String> names = new DefaultListModel<String>();

	public BugGenerationPanel() {
		JButton choose = new JButton(AppContext.terms.getTerm("button.Choose_defects"));
		choose.addActionListener(event -> Actions.showBugGenerationDefectChooser(this));
		core = new JPanel(new BorderLayout());
		core.add(new JScrollPane(new JList<String>(names)), BorderLayout.CENTER);
		core.add(choose, BorderLayout.SOUTH);
	}

	/** adds the defect (once) to those of the generation */
	public void addDefect(int defectId) {
		if (!defectIds.contains(defectId)) {
			defectIds.add(defectId);
			names.addElement(FactNodeData.formatId((short) 10, Integer.valueOf(defectId)));
		}
	}

	/** @return the defects given, in the order they were chosen */
	public Vector<Integer> getDefectIds() {
		return defectIds;
	}
}
