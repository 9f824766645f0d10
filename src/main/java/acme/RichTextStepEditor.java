package acme;

/**
 * The editor of a step of a test case's procedure, as rich text (HTML; behind the RICH_TEXT_ON_TESTCASE_PROCEDURE
 * licence). A new step follows the selected step (it is the procedure's last when no step is selected).
 */
public class RichTextStepEditor extends StepEditor {

	private final RichTextField text;

	public RichTextStepEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public RichTextStepEditor(FactTreeBase tree, String data) {
		super(tree, data);
		text = new RichTextField(data, "step");
		buildForm("label.Step", text);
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
		return 16;
	}

	@Override
	protected void place(AppTreeNode node) {
		PlainStepEditor.placeStep(tree, node);
	}

	@Override
	protected void dispose() {
		Actions.disposeAddStep();
	}
}
