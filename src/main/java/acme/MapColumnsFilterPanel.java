package acme;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The filters of a table's columns given by name with their types ("integer", "timestamp", another: a text): submit
 * gives the source the filters typed (by column name; a column without one is left out) for the table of the
 * context (a tree and an item type).
 */
public class MapColumnsFilterPanel extends CampaignSessionContext {

	private final ColumnMapSource source;
	private final short context;
	private final short subContext;
	private final LinkedHashMap<String, TextColumn> columns = new LinkedHashMap<String, TextColumn>();

	public MapColumnsFilterPanel(ColumnMapSource source, LinkedHashMap columnTypes, short context, short subContext) {
		super();
		this.source = source;
		this.context = context;
		this.subContext = subContext;
		JPanel editors = new JPanel(new GridLayout(0, 1, 0, 2));
		for (Object entry : columnTypes.entrySet()) {
			String name = (String) ((Map.Entry) entry).getKey();
			String type = String.valueOf(((Map.Entry) entry).getValue());
			TextColumn column = type.equals("integer") ? new IntegerColumn(name) : type.equals("timestamp") ? new TimestampColumn(name) : new TextColumn(name);
			columns.put(name, column);
			editors.add(column.getEditor());
		}
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(new JScrollPane(editors), BorderLayout.CENTER);
		core.add(new ControlBar(0L + 1L + 2L, this).getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cancel() {
		Actions.disposeFilterMapColumns();
	}

	@Override
	public void submit() {
		LinkedHashMap<String, TextColumn> filters = new LinkedHashMap<String, TextColumn>();
		for (Map.Entry<String, TextColumn> column : columns.entrySet()) {
			column.getValue().readEditor();
			if (column.getValue().getValue() != null) {
				filters.put(column.getKey(), column.getValue());
			}
		}
		Actions.disposeFilterMapColumns();
		source.applyColumnFilters(filters, context, subContext);
	}
}
