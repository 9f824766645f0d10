/*
 * Builds a SOAP envelope for one MantisConnect operation, posts it over HTTP and parses the reply
 * into a DOM document. Both call methods turn their input into the operation's inner XML and pass
 * it to send, which wraps it, posts it and parses the answer. Any failure is traced with the
 * connector's index and gives null, so callers must check the result.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * The SOAP client of a Mantis connector (MantisConnect): each operation is sent with the user's name and
 * password, then its arguments in order.
 */
public class MantisSoapClient {

	/**
	 * Used only in trace messages, to tell connectors apart.
	 */
	private final int index;
	private final String url;
	private final String username;
	private final String password;

	public MantisSoapClient(int index, String url, String username, String password) {
		this.index = index;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	/** @return the answer to an operation without credentials nor arguments (mc_version), null if it failed */
	public Document call(String operation) {
		// With an empty parameter string the body is just the bare operation element, for example
		// <man:mc_version></man:mc_version>.
		return send(operation, "");
	}

	/** @return the answer, null if the call failed */
	public Document call(String operation, Vector<CNameAndValueDescriptor> arguments) {
		StringBuilder parameters = new StringBuilder();
		// Credentials are written before the arguments, so each operation sees them first. Values
		// are escaped, but argument names are inserted as given.
		parameters.append("<username>").append(CTextUtils.escapeAttributeString(username)).append("</username>");
		parameters.append("<password>").append(CTextUtils.escapeAttributeString(password)).append("</password>");
		for (CNameAndValueDescriptor argument : arguments) {
			parameters.append("<").append(argument.name).append(">").append(CTextUtils.escapeAttributeString(argument.value)).append("</").append(argument.name).append(">");
		}
		return send(operation, parameters.toString());
	}

	private Document send(String operation, String parameters) {
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:man=\"http://futureware.biz/mantisconnect\">"
				+ "<SOAP-ENV:Body><man:" + operation + ">" + parameters + "</man:" + operation + "></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// The SOAPAction header is the endpoint URL, a slash and the operation name.
			connection.setRequestProperty("SOAPAction", url + "/" + operation);
			// Closing the output stream finishes the request before the reply is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws on an HTTP error status, so such replies fall to the catch and
			// give null.
			try (InputStream in = connection.getInputStream()) {
				return CXmlDocumentFactory.createXMLDoc(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[mantis client ]  ", "connector " + index + ": " + operation + " failed: " + e);
			return null;
		}
	}
}
