package acme;

/**
 * The editor of a check of a test case's procedure (what is expected), as rich text (HTML; behind the
 * RICH_TEXT_ON_TESTCASE_PROCEDURE licence); a new check goes under the selected node.
 */
public class RichTextCheckEditor extends StepEditor implements ContainerProvider {

	private final RichTextField text;

	public RichTextCheckEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public RichTextCheckEditor(FactTreeBase tree, String check) {
		super(tree, check);
		text = new RichTextField(check, "check");
		buildForm("label.Check", text);
	}

	@Override
	protected String getText() {
		return text.getHtml();
	}

	@Override
	protected String getPlainText() {
		return text.getPlainText();
	}

	@Override
	protected short getNodeType() {
		return 20;
	}

	@Override
	protected void dispose() {
		Actions.disposeAddCheck();
	}
}
