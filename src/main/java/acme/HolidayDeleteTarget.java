package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The internationalization screen (Actions.showInternationalization): the holidays of the users' countries, with the
 * buttons that add, edit and delete them; the holidays chosen are those the edit and delete actions take. Its bar
 * closes the screen.
 */
public class HolidayDeleteTarget extends ItemPanel {

	private final ControlBar bar = new ControlBar(1L, this);

	public HolidayDeleteTarget() {
		super();
		reload();
		showTable(AppContext.terms.getTerm("label.Holidays"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final String term : new String[] { "button.Add", "button.Edit", "button.Delete" }) {
			JButton button = new JButton(AppContext.terms.getTerm(term));
			button.addActionListener(e -> {
				if (term.equals("button.Add")) {
					Actions.showAddHolidayDialog(this);
				} else if (term.equals("button.Edit")) {
					Actions.showEditHolidayDialog(this);
				} else {
					Actions.showDeleteHolidayDialog(this);
				}
			});
			buttons.add(button);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		south.add(bar.getButtonPanel(), BorderLayout.SOUTH);
		core.add(south, BorderLayout.NORTH);
	}

	/** lists the holidays anew from the database */
	public void reload() {
		table.load(new String[] { AppContext.terms.getTerm("label.Country"), AppContext.terms.getTerm("label.Start_date"), AppContext.terms.getTerm("label.Stop_date") },
				"SELECT holiday_id, 0, country_name, start_date, stop_date FROM table_holiday LEFT JOIN table_country ON table_holiday.country_id=table_country.country_id"
						+ " ORDER BY country_name, start_date");
	}

	/** the table of the holidays */
	public EntryTable getHolidayTable() {
		return table;
	}

	/** the button that answers the screen (its default button): the one that closes it */
	public javax.swing.JButton getButton() {
		return bar.getCancelButton();
	}

	@Override
	public void cancel() {
		Actions.disposeInternationalization();
	}
}
