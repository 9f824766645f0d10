package acme;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The filters of a results table's columns (TextColumn and its kinds, as the table's buildColumns gives them; none
 * for a column without filter): submit writes each column's filter into the filters (by column index: what the
 * table's filtering reads) and its label into the names, then reloads the table.
 */
public class ColumnsFilterPanel extends CampaignSessionContext {

	private final ResultsRefreshable table;
	private final Vector columns;
	private final Vector filters;
	private final Vector names;

	public ColumnsFilterPanel(ResultsRefreshable table, Vector columns, Vector filters, Vector names) {
		super();
		this.table = table;
		this.columns = columns;
		this.filters = filters;
		this.names = names;
		JPanel editors = new JPanel(new GridLayout(0, 1, 0, 2));
		for (Object column : columns) {
			if (column != null) {
				editors.add(((TextColumn) column).getEditor());
			}
		}
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(new JScrollPane(editors), BorderLayout.CENTER);
		core.add(new ControlBar(0L + 1L + 2L, this).getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cancel() {
		Actions.disposeFilterColumns();
	}

	@Override
	public void submit() {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i) != null) {
				TextColumn column = (TextColumn) columns.get(i);
				column.readEditor();
				set(filters, i, column.getValue());
				set(names, i, column.getLabel());
			}
		}
		Actions.disposeFilterColumns();
		table.reload();
	}

	private static void set(Vector vector, int index, Object value) {
		if (vector == null) {
			return;
		}
		while (vector.size() <= index) {
			vector.add(null);
		}
		vector.set(index, value);
	}
}
