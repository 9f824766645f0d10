package com.zenrano.xcommon;

import java.util.Base64;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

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

	/**
	 * Sends an HTML mail from the sender to the addresses, with copies, and the images (data URLs, as
	 * "data:image/png;base64,...") that the HTML shows as cid:&lt;imagePrefix&gt;_&lt;index&gt;.
	 */
	public void send(Vector<String> to, Vector<String> cc, String subject, String html, Vector<String> images, String imagePrefix)
			throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		for (String address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
		}
		for (String address : cc) {
			message.addRecipient(Message.RecipientType.CC, new InternetAddress(address));
		}
		message.setSubject(subject, "UTF-8");
		MimeMultipart content = new MimeMultipart("related");
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(html, "text/html; charset=UTF-8");
		content.addBodyPart(body);
		for (int i = 0; i < images.size(); i++) {
			String image = images.get(i);
			MimeBodyPart part = new MimeBodyPart();
			part.setDataHandler(new DataHandler(new ByteArrayDataSource(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)),
					image.substring(5, image.indexOf(';')))));
			part.setHeader("Content-ID", "<" + imagePrefix + "_" + i + ">");
			part.setDisposition(MimeBodyPart.INLINE);
			content.addBodyPart(part);
		}
		message.setContent(content);
		Transport.send(message);
	}
}
