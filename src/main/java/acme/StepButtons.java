package acme;

import java.awt.GridLayout;

import javax.swing.JButton;

/**
 * The buttons of a step tree (StepActionController): add an operator (and, or, not), an expression, a
 * parameter or a check, move a step up or down, edit, delete, and export or import the test plan. The step
 * tree's selection listener (StepTreeSelectionListener) enables them by the selected step's type.
 */
public class StepButtons extends TreeButtons {

	private final JButton[] buttons = new JButton[12];

	public StepButtons(FactTreeBase tree) {
		super(tree);
		panel.setLayout(new GridLayout(0, 4, 2, 2));
		String[] keys = { "button.And", "button.Or", "button.Not", "button.Add_expression", "button.Move_up", "button.Move_down",
				"button.Add_parameter", "button.Add_check", "button.Delete", "button.Edit", "button.Export_testplan", "button.Import_testplan" };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new JButton(AppContext.terms.getTerm(keys[i]));
			buttons[i].setName(keys[i]);
			buttons[i].setEnabled(false);
			panel.add(buttons[i]);
		}
	}

	@Override
	public JButton getOperatorButtonA() {
		return buttons[0];
	}

	@Override
	public JButton getOperatorButtonB() {
		return buttons[1];
	}

	@Override
	public JButton getOperatorButtonC() {
		return buttons[2];
	}

	@Override
	public JButton getAddExpressionButton() {
		return buttons[3];
	}

	@Override
	public JButton getMoveUpButton() {
		return buttons[4];
	}

	@Override
	public JButton getMoveDownButton() {
		return buttons[5];
	}

	@Override
	public JButton getAddParameterButton() {
		return buttons[6];
	}

	@Override
	public JButton getAddCheckButton() {
		return buttons[7];
	}

	@Override
	public JButton getDeleteButton() {
		return buttons[8];
	}

	@Override
	public JButton getEditButton() {
		return buttons[9];
	}

	@Override
	public JButton getExportTestplanButton() {
		return buttons[10];
	}

	@Override
	public JButton getImportTestplanButton() {
		return buttons[11];
	}
}
