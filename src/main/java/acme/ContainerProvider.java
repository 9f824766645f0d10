package acme;

/**
 * A check editor (RichTextCheckEditor, PlainCheckEditor built by Actions.showEditCheck): the bar of its buttons.
 */
public interface ContainerProvider {

	ControlBar getButtonPanel();
}
