package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The base of the dialogs that make an item from another under a name the user gives (copy of a session or a
 * schedule, merge of sessions, campaign of the residual tests): the name field (the source's name to start with),
 * what else the dialog asks for in the middle, cancel and submit; its submit makes the item (create), records it
 * (the event of a copy or of a creation), shows the campaign tree anew and closes the dialog through its Actions
 * dispose method (dispose()).
 */
public abstract class NameFormModel extends CampaignSessionContext {

	/** the item the new one is made from: its type, id and name */
	protected final FactNodeData source;
	protected final TextFieldInput nameField;
	/** cancel and submit (which makes the item) */
	protected final ControlBar buttons;

	/** the type of the item made, and the event written (ItemKind.EVENT_COPIED, EVENT_CREATED) */
	private final short createdType;
	private final String event;

	protected NameFormModel(TreeNode node, String name, int createdType, String event) {
		super(node);
		this.createdType = (short) createdType;
		this.event = event;
		source = (FactNodeData) node.getUserObject();
		nameField = new TextFieldInput(name, false, true);
		buttons = new ControlBar(1L + 2L, this);

		JPanel form = new JPanel(new BorderLayout(6, 6));
		form.add(new JLabel(AppContext.terms.getTerm("label.Name")), BorderLayout.WEST);
		form.add(nameField.getComponent(), BorderLayout.CENTER);
		core = new JPanel(new BorderLayout(6, 6));
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(form, BorderLayout.NORTH);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Makes the item under the name.
	 * @return its id, -1 when it could not be made (the dialog says why and stays open)
	 */
	protected abstract int create(String name);

	/** closes the dialog through its Actions dispose method */
	protected abstract void dispose();

	public ControlBar getButtons() {
		return buttons;
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel copy    ]  ", "disposing all internal components of " + getClass().getSimpleName() + "...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel copy    ]  ", "cancel pressed");
		cleanup();
		dispose();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel copy    ]  ", "submit pressed");
		// Only an empty name is refused; on error the dialog stays open.
		String name = nameField.getStringValue().trim();
		if (name.length() == 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		int id = create(name);
		if (id < 0) {
			return;
		}
		ItemKind.addEvent(createdType, id, event, "<-- " + source.getName());
		ItemKind.reloadTree((short) 8);
		cleanup();
		dispose();
	}

	/** tells the user that the item could not be made */
	protected void showCreationError(String name) {
		CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Creation_failed", name), 0);
	}

	/**
	 * Makes a session of the source session's campaign, with the source's SUT, user, configurations, overloaded
	 * attributes and parameters and followers, not run yet.
	 * @return its id, -1 when it could not be made
	 */
	protected int copySession(int sessionId, String name) {
		int id = ItemKind.nextId("table_sess", "campaign_session_id");
		if (DbAccess.update("INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id)"
				+ " SELECT ?, campaign_id, ?, 0, user_id, sut_id FROM table_sess WHERE campaign_session_id=?", id, name, sessionId) != 1) {
			return -1;
		}
		DbAccess.update("INSERT INTO table_sess_conf (campaign_session_id, category_id, configuration_id) SELECT ?, category_id, configuration_id FROM table_sess_conf WHERE campaign_session_id=?", id, sessionId);
		DbAccess.update("INSERT INTO table_sess_attribute (campaign_session_id, test_id, attribute_id, attribute_type, attribute_value)"
				+ " SELECT ?, test_id, attribute_id, attribute_type, attribute_value FROM table_sess_attribute WHERE campaign_session_id=?", id, sessionId);
		DbAccess.update("INSERT INTO table_sess_param (campaign_session_id, param_id, param_type, param_value) SELECT ?, param_id, param_type, param_value FROM table_sess_param WHERE campaign_session_id=?", id, sessionId);
		DbAccess.update("INSERT INTO table_sess_follower (campaign_session_id, user_id) SELECT ?, user_id FROM table_sess_follower WHERE campaign_session_id=?", id, sessionId);
		return id;
	}
}
