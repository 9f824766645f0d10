package acme;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;

/**
 * The background of a row of a statistics table (StatsCellRenderer): with the status colours on, the rows that group
 * others (a category, a folder, a heading) are darker than the items' rows; a selected row takes the selection's
 * colour.
 */
public class StatusColors implements IConstantsStyle {

	public static Color getStatusColor(FactNodeData info, boolean isSelected, boolean useStatusColors) {
		if (isSelected) {
			return COLOR_TABLE_SELECTED_BG;
		}
		if (useStatusColors) {
			switch (info.getType()) {
			case 2:
			case 3:
			case 31:
			case 32:
				return COLOR_TABLE_DARKLINE_BG;
			}
		}
		return COLOR_TABLE_LIGHTLINE_BG;
	}
}
