package acme;

import java.awt.GridLayout;

import javax.swing.JButton;

/**
 * A filter tree (operators, expressions and values of a filter; FilterData), with the buttons that edit it: add an
 * operator (and, or, not) or an expression, edit, delete.
 */
public class FilterTree extends FactTreeBase {

	public FilterTree(TreeContainer holder) {
		setUpTree(holder, new FilterButtons(this));
	}

	@Override
	public short getTreeType() {
		return -1;
	}

	/** the titles of the tree table's columns: the operator or expression, its number */
	@Override
	public String[] getColumnNames() {
		return new String[] { AppContext.terms.getTerm("label.Expression"), AppContext.terms.getTerm("label.Number") };
	}

	/** the buttons of a filter tree */
	static class FilterButtons extends TreeButtons {

		private final JButton[] buttons = new JButton[6];

		FilterButtons(FactTreeBase tree) {
			super(tree);
			panel.setLayout(new GridLayout(0, 3, 2, 2));
			String[] keys = { "button.And", "button.Or", "button.Not", "button.Add_expression", "button.Edit", "button.Delete" };
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = new JButton(AppContext.terms.getTerm(keys[i]));
				buttons[i].setName(keys[i]);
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
		public JButton getEditButton() {
			return buttons[4];
		}

		@Override
		public JButton getDeleteButton() {
			return buttons[5];
		}
	}
}
