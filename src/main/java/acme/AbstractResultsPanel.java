package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The base of the client's results and report panels (and of the display-group sidebar): the context panel
 * they show the results of, and the panel a subclass fills (root, mainPanel or contentPanel), which the
 * dialog showing it takes (getPanel). The subclasses read the context as container, reportData or
 * editedNode: the constructor sets the three. A panel overrides the answers of the buttons its bar shows;
 * cancel closes the panel's window and the other buttons are traced as not handled.
 */
public class AbstractResultsPanel {

	protected JPanel root;
	protected JPanel mainPanel;
	protected JPanel contentPanel;

	/** the context panel whose results are shown (one value under the three names the subclasses read) */
	protected CampaignSessionContext container;
	protected CampaignSessionContext reportData;
	protected CampaignSessionContext editedNode;

	public AbstractResultsPanel(CampaignSessionContext context) {
		this.container = context;
		this.reportData = context;
		this.editedNode = context;
	}

	public CampaignSessionContext getContext() {
		return container;
	}

	/** @return the panel the subclass filled: root, else mainPanel, else contentPanel */
	public JPanel getPanel() {
		return (root != null) ? root : (mainPanel != null) ? mainPanel : contentPanel;
	}

	/** @return the panel's button bar, none unless the subclass has one */
	public ControlBar getButtonBar() {
		return null;
	}


	/** draws the panel again after its content changed */
	public void refresh() {
		JPanel panel = getPanel();
		if (panel != null) {
			panel.revalidate();
			panel.repaint();
		}
	}

	public void cancel() {
		Window window = (getPanel() == null) ? null : SwingUtilities.getWindowAncestor(getPanel());
		if (window != null) {
			window.dispose();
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

	private void notHandled(String button) {
		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[results panel ]  ", button + " is not handled by " + getClass().getSimpleName());
	}
}
