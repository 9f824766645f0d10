package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The merge dialog (Actions.showMergeCampaigns) of campaign sessions: the campaign item's session and the other
 * sessions of its campaign chosen in the list make a new session under the name given, with the session's
 * configurations and, for each testcase, its latest execution among the merged sessions.
 */
public class MergeSessionsModel extends NameFormModel {

	/** the other sessions of the campaign: their names, and their ids by name */
	private final Vector<String> names = new Vector<String>();
	private final Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
	private final JList<String> sessions;

	public MergeSessionsModel(CampaignItem campaignItem) {
		super(campaignItem.getTreeTableNode(), campaignItem.getName(), 9, ItemKind.EVENT_CREATED);
		for (Object[] row : DbAccess.query("SELECT campaign_session_id, campaign_session_name FROM table_sess WHERE campaign_id=(SELECT campaign_id FROM table_sess WHERE campaign_session_id=?)"
				+ " AND campaign_session_id<>? ORDER BY campaign_session_id", source.getId(), source.getId())) {
			String name = DbAccess.toText(row[1]) + " (#" + DbAccess.toInt(row[0]) + ")";
			names.add(name);
			ids.put(name, DbAccess.toInt(row[0]));
		}
		sessions = new JList<String>(names);
		JPanel choice = new JPanel(new BorderLayout());
		choice.add(new JLabel(AppContext.terms.getTerm("label.Sessions_to_merge_with", source.getName())), BorderLayout.NORTH);
		choice.add(new JScrollPane(sessions), BorderLayout.CENTER);
		core.add(choice, BorderLayout.CENTER);
	}

	/** the sessions merged: the campaign item's and the ones chosen; at least one must be chosen */
	@Override
	protected int create(String name) {
		if (sessions.getSelectedValuesList().isEmpty()) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content.Missing_selection"),
					AppContext.terms.getTerm("error.resolution.Select_item"), 0);
			return -1;
		}
		Vector<Integer> merged = new Vector<Integer>();
		merged.add(source.getId());
		for (String session : sessions.getSelectedValuesList()) {
			merged.add(ids.get(session));
		}
		int id = copySession(source.getId(), name);
		if (id < 0) {
			showCreationError(name);
			return -1;
		}
		// the latest execution of each testcase among the merged sessions
		Hashtable<Integer, Object[]> latest = new Hashtable<Integer, Object[]>();
		for (Object[] row : DbAccess.query("SELECT case_id, testcase_exec_result, timestamp FROM table_exec WHERE campaign_session_id IN ("
				+ DataAccessFacade.placeholders(merged) + ") ORDER BY timestamp", merged.toArray())) {
			latest.put(DbAccess.toInt(row[0]), row);
		}
		for (Object[] row : latest.values()) {
			DbAccess.update("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (?, ?, ?, ?)", id, row[0], row[1], row[2]);
		}
		return id;
	}

	@Override
	protected void dispose() {
		Actions.disposeMergeCampaigns();
	}
}
