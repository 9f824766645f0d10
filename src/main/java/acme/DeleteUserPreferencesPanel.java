/*
 * Lets the logged-in user clear their stored preferences by showing them as the one item of the
 * inherited delete dialog.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * The delete dialog (Actions.showDeleteUserPreferencesDialog) of the logged-in user's preferences: they are
 * deleted from the user's row and the preferences screen (the handler) closes.
 */
public class DeleteUserPreferencesPanel extends DeleteItemPanel {

	private final StepHandler handler;

	public DeleteUserPreferencesPanel(StepHandler handler) {
		super(null, "user");
		this.handler = handler;
		// With no tree node to draw from, the single item (type 12, the current user's id parsed
		// as an integer) is added by hand before build lays out the dialog.
		items.add(new FactNodeData((short) 12, Integer.parseInt(AppContext.currentUserId), AppContext.terms.getTerm("label.Preferences_of", AppContext.currentUserName)));
		build();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel delete  ]  ", "submit pressed");
		FactNodeData user = items.get(0);
		// A negative update count means failure: the error is shown and the dialog stays open with
		// no event recorded.
		if (DbAccess.update("UPDATE table_user SET user_preferences=NULL WHERE user_id=?", user.getId()) < 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Deletion_failed", user.getName()), 0);
			return;
		}
		ItemKind.addEvent(12, user.getId(), ItemKind.EVENT_DELETED, "user_preferences");
		cleanup();
		dispose();
		// The handler is cancelled only after the event is recorded and the dialog disposed.
		handler.cancel();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteUserPreferencesDialog();
	}
}
