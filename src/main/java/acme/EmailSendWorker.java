package acme;

import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * Sends the e-mail a defect's builder made (EmailBuilderThread: its HTML and embedded images) to the defect's
 * reporter and assignees, with a copy to its cc addresses, through the SMTP server of xstudio.conf (smtp.server,
 * smtp.port, smtp.sender, smtp.username, smtp.password, smtp.secure.connection: SSL, TLS or none). Without an
 * SMTP server nothing is sent.
 */
public class EmailSendWorker extends SwingWorker<Boolean, Void> {

	private final EmailBuilderThread email;

	public EmailSendWorker(EmailBuilderThread email) {
		this.email = email;
	}

	/** @return whether the mail was sent */
	@Override
	protected Boolean doInBackground() {
		String server = AppContext.appConfig.getSmtpServer();
		if ((server == null) || (server.trim().length() == 0)) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[email sender  ]  ", "no SMTP server: the mail of defect " + email.defectId + " is not sent");
			return false;
		}
		Vector<String> to = new Vector<String>();
		addAddress(to, email.reporterEmail);
		for (Object address : email.assignedToEmails) {
			addAddress(to, (String) address);
		}
		Vector<String> cc = new Vector<String>();
		for (Object address : email.ccEmails) {
			addAddress(cc, (String) address);
		}
		String secure = AppContext.appConfig.getSmtpSecureConnection();
		try {
			new CMailFactory(null, server.trim(), AppContext.appConfig.getSmtpPort(), AppContext.appConfig.getSmtpSender(),
					AppContext.appConfig.getSmtpUsername(), AppContext.appConfig.getSmtpPassword(), "SSL".equalsIgnoreCase(secure),
					"TLS".equalsIgnoreCase(secure), AppContext.traceLevel >= 4)
					.send(to, cc, "[" + FactNodeData.formatId((short) 10, Integer.valueOf(email.defectId)) + "] " + email.defectTitle, email.htmlResult,
							email.embeddedImages, email.sessionId);
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[email sender  ]  ", "mail of defect " + email.defectId + " sent to " + to + ", cc " + cc);
			return true;
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[email sender  ]  ", "cannot send the mail of defect " + email.defectId + ": " + e);
			ErrorHandler.handleError();
			return false;
		}
	}

	private static void addAddress(Vector<String> addresses, String address) {
		if ((address != null) && (address.trim().length() > 0) && !addresses.contains(address.trim())) {
			addresses.add(address.trim());
		}
	}
}
