package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * The run of an exploratory session: the tester writes the notes of the session (in PDNL: testcase ... do ... check
 * ..., from which testcases can be generated) while the time spent is counted; defects found are created from the
 * session, or those of the defect tree linked to it. Submit stops the session (status 4); the notes and the time spent
 * are saved whenever the run is left. Without its session (deleted) the panel has no core.
 */
public class ExploratorySessionPanel extends CampaignSessionContext {

	private final int sessionIndex;
	private JTextArea notes;
	private JLabel timeLabel;
	private Timer timer;
	private int timeSpent;

	public ExploratorySessionPanel(ExploratorySessionDeleteTarget exploratorySession) {
		sessionIndex = exploratorySession.getId();
		Vector<Object[]> rows = DbAccess.query("SELECT expl_name, expl_notes, expl_time_spent FROM table_expl WHERE expl_id=?", sessionIndex);
		if (rows.isEmpty()) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[panel run expl]  ", "the exploratory session " + sessionIndex + " does not exist!");
			return;
		}
		timeSpent = DbAccess.toInt(rows.get(0)[2]);
		notes = new JTextArea(DbAccess.toText(rows.get(0)[1]), 30, 90);
		notes.setName("notes");
		notes.setLineWrap(true);
		timeLabel = new JLabel();
		showTimeSpent();
		timer = new Timer(1000, event -> {
			timeSpent++;
			showTimeSpent();
		});
		JButton defectButton = new JButton(AppContext.terms.getTerm("button.Create_defect"));
		defectButton.addActionListener(event -> Actions.createDefectsFromExploratorySession(this));
		JButton linkButton = new JButton(AppContext.terms.getTerm("button.Link_defects"));
		linkButton.addActionListener(event -> Actions.showExploratoryDefectChooser(this));
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header.add(new JLabel(DbAccess.toText(rows.get(0)[0]) + "   "));
		header.add(timeLabel);
		header.add(defectButton);
		header.add(linkButton);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(header, BorderLayout.NORTH);
		core.add(new JScrollPane(notes), BorderLayout.CENTER);
		core.add(new ControlBar(0x2 | 0x10, this).getButtonPanel(), BorderLayout.SOUTH);
		timer.start();
	}

	private void showTimeSpent() {
		timeLabel.setText(AppContext.terms.getTerm("label.Time_spent") + ": " + String.format("%d:%02d:%02d", timeSpent / 3600, (timeSpent / 60) % 60, timeSpent % 60));
	}

	/** @return the time spent in the session (seconds) */
	public int getDuration() {
		return timeSpent;
	}

	/** @return the exploratory session's id */
	public int getSessionIndex() {
		return sessionIndex;
	}

	/** saves the notes and the time spent, and stops counting the time (the session is left, not stopped) */
	@Override
	public void cleanup() {
		if (timer != null) {
			timer.stop();
			DbAccess.update("UPDATE table_expl SET expl_notes=?, expl_time_spent=? WHERE expl_id=?", notes.getText(), timeSpent, sessionIndex);
		}
	}

	@Override
	public void hide() {
		cleanup();
		super.hide();
	}

	/** stops the session: the notes and the time spent are saved and its status becomes 4 */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel run expl]  ", "stopping the exploratory session " + sessionIndex + "...");
		cleanup();
		DataAccessFacade.getInstance().updateExploratorySessionStatus(sessionIndex, (short) 4);
		Actions.disposeRunExploratorySession();
	}
}
