package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The base of the client's item and dialog panels: the panel's content (core), the tree node it is about
 * (none for a panel that is about no node), and the answers to the buttons of its button bar (ControlBar).
 * A panel overrides the answers of the buttons it shows; cancel and exit close the panel's window, hide hides
 * it, and the other buttons are traced as not handled.
 */
public class CampaignSessionContext {

	/** the panel's content, which the dialog or window that shows the panel holds */
	protected JPanel core;
	/** the tree node the panel is about */
	protected TreeNode treeTableNode;

	public CampaignSessionContext() {
	}

	public CampaignSessionContext(TreeNode treeTableNode) {
		this.treeTableNode = treeTableNode;
	}

	public JPanel getCore() {
		return core;
	}

	public TreeNode getTreeTableNode() {
		return treeTableNode;
	}

	/** releases the panel's components before its window goes (nothing to release here) */
	public void cleanup() {
	}

	public void cancel() {
		cleanup();
		closeWindow();
	}

	public void exit() {
		cleanup();
		closeWindow();
	}

	public void hide() {
		Window window = (core == null) ? null : SwingUtilities.getWindowAncestor(core);
		if (window != null) {
			window.setVisible(false);
		}
	}

	public void submit() {
		notHandled("submit");
	}

	public void open() {
		notHandled("open");
	}

	public void update() {
		notHandled("update");
	}

	private void closeWindow() {
		Window window = (core == null) ? null : SwingUtilities.getWindowAncestor(core);
		if (window != null) {
			window.dispose();
		}
	}

	private void notHandled(String button) {
		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[panel         ]  ", button + " is not handled by " + getClass().getSimpleName());
	}
}
