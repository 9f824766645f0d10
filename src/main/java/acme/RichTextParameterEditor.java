package acme;

/**
 * The editor of a parameter of a test case's procedure (name = value), as rich text (HTML; behind the
 * RICH_TEXT_ON_TESTCASE_PROCEDURE licence); a new parameter goes under the selected parameters node.
 */
public class RichTextParameterEditor extends StepEditor {

	private final RichTextField text;

	public RichTextParameterEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public RichTextParameterEditor(FactTreeBase tree, String data) {
		super(tree, data);
		text = new RichTextField(data, "parameter");
		buildForm("label.Parameter", text);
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
		return 18;
	}

	@Override
	protected void dispose() {
		Actions.disposeAddParameter();
	}
}
