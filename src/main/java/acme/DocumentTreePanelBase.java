package acme;

/**
 * The base of the document tree's panel (DocumentTreeFrame): the main window it is shown in.
 */
public class DocumentTreePanelBase {

	protected final MainFrameContext mainFrameContext;

	public DocumentTreePanelBase(MainFrameContext mainFrameContext) {
		this.mainFrameContext = mainFrameContext;
	}
}
