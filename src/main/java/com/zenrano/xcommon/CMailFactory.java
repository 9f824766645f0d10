package com.zenrano.xcommon;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * The mail session of an SMTP server (javax.mail): its host, port, sender, login and secure connection.
 */
public class CMailFactory {

	private final Session session;
	private final String from;

	/**
	 * @param parent the window of the messages (null: none)
	 * @param verbose whether the mail session traces its exchanges
	 */
	public CMailFactory(Object parent, String host, String port, String from, String username, String password, boolean ssl, boolean tls, boolean verbose) {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.ssl.enable", String.valueOf(ssl));
		properties.put("mail.smtp.starttls.enable", String.valueOf(tls));
		properties.put("mail.smtp.auth", String.valueOf(username.length() > 0));
		this.from = from;
		this.session = Session.getInstance(properties, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password);
			}
		});
		session.setDebug(verbose);
	}
}
