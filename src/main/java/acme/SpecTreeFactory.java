package acme;

/**
 * The specification tree of the main window (tree 5): its options 2, 3 and 4 (the columns of the coverage, of the
 * coverage's numbers and of the specifications' numbers) can be switched off, and its nodes' selection can be
 * allowed to change or not.
 */
public class SpecTreeFactory extends ObjectTreeController {

	public SpecTreeFactory(TreeContainer container) {
		super(container);
	}

	public void setSelectable(boolean selectable) {
		setAllowNodeChange(selectable);
	}

	/** hides the option's column */
	public void disableOption(int option) {
		hideColumn(option);
	}
}
