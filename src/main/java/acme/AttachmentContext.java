package acme;

import java.awt.Component;
import java.io.File;

/**
 * An item files are attached to (Actions.showAttachmentChooser, the attachment dialogs): where the file chooser
 * is placed, the attaching of a chosen file, and the attachment chosen among the item's.
 */
public interface AttachmentContext {

	Component getParentComponent();

	void addAttachment(File file);

	TreeNode getSelectedAttachment();
}
