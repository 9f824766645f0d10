package acme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The application's about box: its icon, name and version, the instance it works on and its subtitle, the copyright
 * and licence conditions (CopyrightPanel), in a dialog that its button bar closes.
 */
public class AboutBox extends CampaignSessionContext {

	public AboutBox() {
		ControlBar buttonBar = new ControlBar(1L, this);
		core = new JPanel(new BorderLayout(10, 10));
		core.setBorder(AppContext.panelBorder);
		core.add(new JLabel(new ImageIcon((Image) ApplicationLoader.getApplicationIcons(false).lastElement())), BorderLayout.WEST);
		JPanel text = new JPanel(new BorderLayout());
		text.add(new JLabel("<html><h2>" + AppContext.appName + "</h2>v11sp5 build#14666-187<br/>" + AppContext.instanceName + " (" + AppContext.instanceCode + ")<br/>"
				+ AppContext.appSubtitle + "</html>"), BorderLayout.NORTH);
		JScrollPane conditions = new JScrollPane(new CopyrightPanel().getPanel());
		conditions.setPreferredSize(new Dimension(640, 320));
		text.add(conditions, BorderLayout.CENTER);
		core.add(text, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		Actions.showDialog(new ChooserDialog(), this, AppContext.terms.getTerm("window_title.About"), buttonBar.getCancelButton());
	}
}
