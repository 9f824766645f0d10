package acme;

import java.util.Vector;

/**
 * The item panel of an exploratory session (campaign tree): the session the run, stop, generate-test-cases, move
 * and delete actions take, with its name and the notes the tester took.
 */
public class ExploratorySessionDeleteTarget extends ItemPanel {

	public ExploratorySessionDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** @return the exploratory session as the database holds it */
	public Session getExploratorySession() {
		Vector<Object[]> rows = DbAccess.query("SELECT expl_name, expl_notes FROM table_expl WHERE expl_id=?", getId());
		return rows.isEmpty() ? new Session(getName(), "") : new Session(DbAccess.toText(rows.get(0)[0]), DbAccess.toText(rows.get(0)[1]));
	}

	/** an exploratory session: its name and its notes */
	public static class Session {

		private final String name;
		private final String notes;

		public Session(String name, String notes) {
			this.name = name;
			this.notes = notes;
		}

		public String getName() {
			return name;
		}

		public String getNotes() {
			return notes;
		}
	}
}
