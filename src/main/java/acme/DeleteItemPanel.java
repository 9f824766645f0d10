package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The base of the delete dialogs' panels (Actions.showDelete...): it names what is about to be deleted and asks
 * for the confirmation; its submit deletes each item with what the item takes with it (ItemKind), records the
 * deletion (event 110), shows the tree of the items anew and closes the dialog through its Actions dispose
 * method (dispose()).
 */
public abstract class DeleteItemPanel extends CampaignSessionContext {

	/** cancel and submit (which deletes) */
	protected final ControlBar buttons;
	/** the kind of the items */
	protected final ItemKind kind;
	/** the items deleted: their type, id and name */
	protected final Vector<FactNodeData> items = new Vector<FactNodeData>();
	/** for entries: what shows the panel that lists them anew */
	private Runnable refresh;

	/** deletes the item of the tree node (a node of a tree whose user object is the item's FactNodeData) */
	protected DeleteItemPanel(TreeNode node, String kindName) {
		super(node);
		kind = ItemKind.get(kindName);
		if (node != null) {
			items.add((FactNodeData) node.getUserObject());
		}
		buttons = new ControlBar(1L + 2L, this);
	}

	/** deletes the entries (each a FactNodeData: the entry's type, id and name) of a panel, which then shows its own anew */
	protected DeleteItemPanel(String kindName, Vector entries, Runnable refresh) {
		super();
		kind = ItemKind.get(kindName);
		for (Object entry : entries) {
			items.add((FactNodeData) entry);
		}
		this.refresh = refresh;
		buttons = new ControlBar(1L + 2L, this);
	}

	/** builds the panel: the question, the names of the items, the buttons; a subclass calls it once its items are known */
	protected void build() {
		StringBuffer names = new StringBuffer();
		for (FactNodeData item : items) {
			names.append("<br/>").append(item.getName());
		}
		JLabel question = new JLabel("<html>" + question() + "<br/>" + names + "</html>");
		buttons.getSubmitButton().setText(AppContext.terms.getTerm("button.delete").toUpperCase());

		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(question, BorderLayout.NORTH);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return the question the dialog asks */
	protected String question() {
		return AppContext.terms.getTerm("warning.question.Delete_items", "" + items.size());
	}

	/** @return the kind of an item (the panel's kind unless a subclass tells the kinds of its entries apart) */
	protected ItemKind kindOf(FactNodeData item) {
		return kind;
	}

	/**
	 * Deletes the item with what it takes with it.
	 * @return the number of the item's rows deleted, -1 when the deletion failed
	 */
	protected int delete(FactNodeData item) {
		return kindOf(item).delete(item.getId());
	}

	/** closes the dialog through its Actions dispose method */
	protected abstract void dispose();

	/** what the dialog shows: this panel */
	public DeleteItemPanel getContent() {
		return this;
	}

	/** what the dialog shows: this panel */
	public DeleteItemPanel getPanel() {
		return this;
	}

	/** @return the button that answers the dialog (its default button): delete */
	public JButton getDialog() {
		return buttons.getSubmitButton();
	}

	public ControlBar getButtons() {
		return buttons;
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel delete  ]  ", "disposing all internal components of " + getClass().getSimpleName() + "...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel delete  ]  ", "cancel pressed");
		cleanup();
		dispose();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel delete  ]  ", "submit pressed");
		short tree = 0;
		for (FactNodeData item : items) {
			ItemKind itemKind = kindOf(item);
			if (delete(item) < 0) {
				CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Deletion_failed", item.getName()), 0);
				return;
			}
			if (itemKind.type != 0) {
				ItemKind.addEvent(item.getType(), item.getId(), ItemKind.EVENT_DELETED, item.getName());
			}
			tree = itemKind.tree;
		}
		reloadTree(tree);
		cleanup();
		dispose();
	}

	/** shows the tree of the deleted items anew (for entries, the panel that lists them) */
	protected void reloadTree(short tree) {
		if (refresh != null) {
			refresh.run();
		} else {
			ItemKind.reloadTree(tree);
		}
	}
}
