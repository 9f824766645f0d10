package acme;

/**
 * A configuration editor whose forms (the launcher's parameter sections) are added and removed
 * (Actions.showAddConfFormDialog, showAddConfDialog, removeConfForm): the adding of a form of the name given (a
 * configuration's form, or a configuration), the removal of the form chosen.
 */
public interface ConfFormOwner {

	void addForm(String name, boolean configuration);

	void removeSelectedForm();
}
