package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The e-mail of a defect created (EmailBuilderThread), in a process whose working folder is not the repository's: made
 * with the XSLT shipped in the export folder and sent through the SMTP server of the settings, here an SMTP server of
 * the test on this machine.
 */
class DefectEmailTest {

	@TempDir
	Path folder;

	@Test
	void createdDefectIsMailedToItsReporterAssigneesAndCopies() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
		SMTPServer server = SMTPServer.port(port).messageHandler((context, from, to, data) -> received.add(data)).build();
		server.start();
		try {
			Files.writeString(folder.resolve("xstudio.conf"), Files.readString(Paths.get("src/main/resources/xstudio.conf")).replace("smtp.server=", "smtp.server=127.0.0.1")
					.replace("smtp.port=25", "smtp.port=" + port).replace("smtp.sender=", "smtp.sender=tracker@example.com"));
			Process mailer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
					DefectEmailTest.class.getName()).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(folder.resolve("mailer.log").toFile()).start();
			byte[] data = received.poll(30, TimeUnit.SECONDS);
			mailer.destroyForcibly();
			assertTrue(data != null, "no mail received: " + Files.readString(folder.resolve("mailer.log")));
			MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data));
			assertEquals("[defect #12] Wrong total", mail.getSubject());
			assertEquals(List.of("bob@example.com", "alice@example.com"), Arrays.stream(mail.getRecipients(Message.RecipientType.TO)).map(Object::toString).toList());
			assertEquals(List.of("carol@example.com"), Arrays.stream(mail.getRecipients(Message.RecipientType.CC)).map(Object::toString).toList());
			MimeMultipart parts = (MimeMultipart) mail.getContent();
			String html = (String) parts.getBodyPart(0).getContent();
			assertTrue(html.contains("Defect 12 created: Wrong total") && html.contains("assigned") && html.contains("alice") && html.contains("is wrong"), html);
			// the image goes with the mail, the HTML shows it from there
			String contentId = parts.getBodyPart(1).getHeader("Content-ID")[0];
			assertTrue(html.contains("src=\"cid:" + contentId.substring(1, contentId.length() - 1) + "\""), html);
		} finally {
			server.stop();
		}
	}

	/** In the mailer's process (its working folder the test's): the e-mail of the defect 12 built and sent. */
	public static void main(String[] args) throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");
		// no web server beside the client: the XSLT shipped with the program
		AppContext.webRoot = null;
		AppContext.xstudioWebBaseUrl = "http://127.0.0.1:8080/xstudio.web";
		String image = "data:image/png;base64,iVBORw0KGgo=";
		new EmailBuilderThread("2024-01-05 10:00:00", "<id>12</id><name>Wrong total</name><status>20</status>"
				+ "<reporter name=\"bob\" email=\"bob@example.com\"/><assignedTo name=\"alice\" email=\"alice@example.com\"/>"
				+ "<cc name=\"carol\" email=\"carol@example.com\"/><description><p>The total <img src=\"" + image + "\"/> is wrong</p></description>")
				.start();
		Thread.sleep(60000);
	}
}
