package acme;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel telling a list of messages (such as the licences disabled or about to be) under a title, beside an icon.
 */
public class MessageListPanel {

	private final Vector messages;
	private final String title;
	private final ImageIcon icon;

	public MessageListPanel(Vector messages, String title, ImageIcon icon) {
		this.messages = messages;
		this.title = title;
		this.icon = icon;
	}

	/**
	 * @return the panel: the icon at the left, the title and one item a message at the right (messages in HTML)
	 */
	public JPanel build() {
		StringBuilder html = new StringBuilder("<html>" + title + "<ul>");
		for (Object message : messages) {
			html.append("<li>").append(message).append("</li>");
		}
		html.append("</ul></html>");
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(icon), BorderLayout.WEST);
		panel.add(new JLabel(html.toString()), BorderLayout.CENTER);
		return panel;
	}
}
