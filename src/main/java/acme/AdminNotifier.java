/*
 * Built with its recipient, copy list, format and urgency, then started as a thread. run checks
 * the SMTP server and recipient, wraps the fragment in a root element to read the username and
 * reason by XPath, builds one message and sends it. Any failure is traced, not thrown.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.w3c.dom.Document;

/**
 * Mails a notice to the administrator in its own thread, through the SMTP server of the settings
 * (xstudio.conf: smtp.server, smtp.port, smtp.sender). The notice is an XML report (&lt;username&gt;,
 * &lt;reason&gt;); the mail names the user and the reason.
 */
public class AdminNotifier extends Thread {

	private final String recipient;
	private final Vector<String> copyRecipients;
	private final boolean html;
	private final boolean urgent;
	private final String xmlReport;

	public AdminNotifier(String recipient, Vector<String> copyRecipients, boolean html, boolean urgent, String xmlReport) {
		this.recipient = recipient;
		this.copyRecipients = copyRecipients;
		this.html = html;
		this.urgent = urgent;
		this.xmlReport = xmlReport;
	}

	public void run() {
		String server = AppContext.appConfig.getSmtpServer();
		// An empty server setting or a missing recipient ends the run before any parsing, and the
		// fragment is traced at level 2 so the notice is not lost.
		if ((server.length() == 0) || (recipient == null) || (recipient.length() == 0)) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[admin notifier]  ", "no SMTP server or no administrator's address: notice not sent: " + xmlReport);
			return;
		}
		// The fragment holds sibling elements with no single root, so it is wrapped in report to
		// parse; both XPaths below depend on that root name.
		Document report = CXmlDocumentFactory.createXMLDoc("<report>" + xmlReport + "</report>");
		String username = CXmlDocumentFactory.getNodeStringValueFromXPath(report, "/report/username");
		String reason = CXmlDocumentFactory.getNodeStringValueFromXPath(report, "/report/reason");
		Properties properties = new Properties();
		properties.put("mail.smtp.host", server);
		properties.put("mail.smtp.port", AppContext.appConfig.getSmtpPort());
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(AppContext.appConfig.getSmtpSender()));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
			// The loop reads copyRecipients directly, so it must not be null; an empty vector adds
			// no CC.
			for (String copy : copyRecipients) {
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(copy));
			}
			// X-Priority 1 is the header value that mail clients show as highest priority.
			if (urgent) {
				message.setHeader("X-Priority", "1");
			}
			message.setSubject("User " + username + " disabled");
			String text = "The user " + username + " was disabled: " + reason;
			// With html set, the text is wrapped in a paragraph and sent as text/html, otherwise
			// as text/plain; both use UTF-8.
			message.setText(html ? "<p>" + text + "</p>" : text, "UTF-8", html ? "html" : "plain");
			Transport.send(message);
		} catch (Exception e) {
			// Address, session and transport errors all land here and are traced at level 1, after
			// which the thread ends.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[admin notifier]  ", "cannot mail the administrator: " + e);
		}
	}
}
