package acme;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The invitation to a support offer, shown when the server is much used (Actions.checkUsageRate): its button
 * bar asks for information (a mail to sales) or closes it (Actions.disposeSupportInvite).
 */
public class SupportInviteDialog extends CampaignSessionContext {

	private final ControlBar buttonBar;

	public SupportInviteDialog() {
		buttonBar = new ControlBar(1L + 0x20L, this, AppContext.appName);
		core = new JPanel(new BorderLayout(10, 10));
		core.setBorder(AppContext.panelBorder);
		core.add(new JLabel(ImageLoader.getIcon("INFO")), BorderLayout.WEST);
		core.add(new JLabel("<html>" + AppContext.terms.getTerm("info.content.Support_invite") + "</html>"), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	public void cancel() {
		Actions.disposeSupportInvite();
	}
}
