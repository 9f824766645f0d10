package acme;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The background of a tree table's row: the selection's when selected, else, when the table colors its rows by
 * their node, light green for a checked node and light yellow for a partly checked one.
 */
public class RowColors {

	public static Color getRowBackground(FactNodeData node, boolean isSelected, boolean colorFunctionEnabled) {
		if (isSelected) {
			return UIManager.getColor("Table.selectionBackground");
		}
		if (colorFunctionEnabled && (node.getSelectState() == 2)) {
			return new Color(220, 255, 220);
		}
		if (colorFunctionEnabled && (node.getSelectState() == 3)) {
			return new Color(255, 255, 210);
		}
		return UIManager.getColor("Table.background");
	}
}
