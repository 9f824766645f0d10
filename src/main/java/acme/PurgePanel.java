/*
 * Reads a day from one field and checks it strictly as year-month-day. Only when the whole text
 * parses does it delete the audit events before that day, tell how many went and close the cleanup
 * screen; cancel closes the screen with nothing deleted.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The cleanup (Actions.showPurgeScreen): the events recorded (the audit log) before the day given ("yyyy-MM-dd") are
 * deleted; the number deleted is told.
 */
public class PurgePanel extends ToolDialogPanel {

	private final JTextField dayField = new JTextField(10);

	public PurgePanel() {
		super(1 | 2);
		form.addRow(AppContext.terms.getTerm("label.Events_before"), dayField);
	}

	@Override
	public void submit() {
		String day = dayField.getText().trim();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			java.util.Date date = format.parse(day, position);
			// parse returns null or stops early instead of failing, so a null date or a position
			// short of the text's end means bad or trailing text; both lead to the same error.
			if ((date == null) || (position.getIndex() < day.length())) {
				throw new ParseException(day, position.getIndex());
			}
			// The text passed on is the reformatted day, so a month or day typed with one digit
			// reaches the purge zero-padded.
			day = format.format(date);
		} catch (ParseException e) {
			showError("window_title.Cleanup", "error.content._Invalid_date", day);
			return;
		}
		int deleted = DataAccessFacade.admin().purgeEvents(day);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[purge         ]  ", deleted + " events before " + day + " deleted");
		// A negative count is shown as 0.
		JOptionPane.showMessageDialog(core, AppContext.terms.getTerm("info.content._Events_deleted", "" + Math.max(deleted, 0)),
				AppContext.terms.getTerm("window_title.Cleanup"), JOptionPane.INFORMATION_MESSAGE);
		Actions.disposePurgeScreen();
	}

	@Override
	public void cancel() {
		Actions.disposePurgeScreen();
	}
}
