package acme;

import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * The tabs of a create, edit or copy dialog, each a form (ItemForm) whose first field takes the focus.
 */
public class ItemTabs extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	private final Vector<ItemForm> forms = new Vector<ItemForm>();

	public void addTab(String titleKey, ItemForm form) {
		addTab(AppContext.terms.getTerm(titleKey), form.getPanel());
		forms.add(form);
	}

	public ItemForm getTab(int index) {
		return forms.get(index);
	}
}
