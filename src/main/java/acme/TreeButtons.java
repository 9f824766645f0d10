/*
 * Builds the row of controls above a tree table. The constructor wires expand all and collapse all
 * to the tree's expandAll and collapseAll, and the select box to the state of the tree's root. It
 * then adds all three controls to the panel in that order. In this class, the getters for any
 * other button return null.
 */
package acme;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The buttons above a tree: expand all, collapse all, and the box that checks or unchecks all its nodes
 * (SelectionUtils.applySelection). A step tree has more (StepButtons); the others have none of those.
 */
public class TreeButtons {

	/**
	 * Left-aligned with 2-pixel gaps so the controls sit close together.
	 */
	protected final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	protected final JButton expandButton = new JButton(AppContext.terms.getTerm("button.Expand_all"));
	protected final JButton collapseButton = new JButton(AppContext.terms.getTerm("button.Collapse_all"));
	protected final JCheckBox selectBox = new JCheckBox(AppContext.terms.getTerm("button.Select_all"));

	public TreeButtons(final FactTreeBase tree) {
		// Component names let the controls be found by name regardless of their translated labels.
		expandButton.setName("expandAll");
		collapseButton.setName("collapseAll");
		selectBox.setName("selectAll");
		expandButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tree.expandAll(true);
			}
		});
		collapseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tree.collapseAll(true);
			}
		});
		selectBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// a box that shows the checked nodes selected (SelectionUtils.applySelection) checks none
				if (selectBox.getClientProperty(SelectionUtils.class) == null) {
					// State 2 checks the root and state 1 unchecks it, the same values
					// TreeController.toggle uses. The table is repainted so the check boxes show
					// the new states.
					tree.setRootState(selectBox.isSelected() ? (short) 2 : (short) 1);
					tree.getTable().repaint();
				}
			}
		});
		panel.add(expandButton);
		panel.add(collapseButton);
		panel.add(selectBox);
	}

	public JPanel getPanel() {
		return panel;
	}

	public JCheckBox getSelectBox() {
		return selectBox;
	}

	/**
	 * This getter and all those below return null in this class, so a caller must check for null
	 * before using the button.
	 */
	public JButton getOperatorButtonA() {
		return null;
	}

	public JButton getOperatorButtonB() {
		return null;
	}

	public JButton getOperatorButtonC() {
		return null;
	}

	public JButton getAddExpressionButton() {
		return null;
	}

	public JButton getMoveUpButton() {
		return null;
	}

	public JButton getMoveDownButton() {
		return null;
	}

	public JButton getAddParameterButton() {
		return null;
	}

	public JButton getAddCheckButton() {
		return null;
	}

	public JButton getDeleteButton() {
		return null;
	}

	public JButton getEditButton() {
		return null;
	}

	public JButton getExportTestplanButton() {
		return null;
	}

	public JButton getImportTestplanButton() {
		return null;
	}
}
