/*
 * Stand-in for a Mantis bug tracker's SOAP API (MantisConnect, an outside server), for the server's Mantis connector
 * (acme.MantisSoapEngine). It is not Mantis. It reads its projects and issues from a data file at the start, keeps
 * them in memory and answers the operations the connector sends (POST, SOAP 1.1, any path), in envelopes whose prefix
 * is SOAP-ENV and that hold no whitespace between elements:
 *   mc_version                          the version of the data file
 *   mc_projects_get_user_accessible     the projects without a parent, each with its sub-projects (subprojects)
 *   mc_project_get_issues               the issues of the project and of its sub-projects, newest first; per_page -1
 *                                       gives them all, else page page_number (from 1) of per_page issues
 *   mc_issue_get                        the issue (a fault if there is none)
 * Each operation but mc_version takes the user's name and password (username, password) first: others give the
 * fault "Access denied" (HTTP 500). An issue holds id, project {id, name}, summary, description, and status,
 * severity, priority, reporter and handler, each as {name}.
 * The data file has one record a line, its fields separated by tabs ("\n" in a description is a line break):
 *   version <version>
 *   project <id> <parent project id, 0 for none> <enabled: true or false> <name>
 *   issue <id> <project id> <status> <severity> <priority> <reporter> <handler> <summary> <description>
 * (other lines, such as comments, are left out)
 * Usage: java stubs/mantis/MantisStandIn.java <port> <user name> <password> <data file>   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MantisStandIn {

	static String username;
	static String password;
	static String version = "";
	/** id, parent, enabled, name of each project */
	static final List<String[]> projects = new ArrayList<>();
	/** id, project, status, severity, priority, reporter, handler, summary, description of each issue */
	static final List<String[]> issues = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		username = args[1];
		password = args[2];
		for (String line : Files.readAllLines(Paths.get(args[3]), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields[0].equals("version")) {
				version = fields[1];
			} else if (fields[0].equals("project")) {
				projects.add(new String[] { fields[1], fields[2], fields[3], fields[4] });
			} else if (fields[0].equals("issue")) {
				fields[9] = fields[9].replace("\\n", "\n");
				issues.add(java.util.Arrays.copyOfRange(fields, 1, 10));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", MantisStandIn::handle);
		server.start();
		System.out.println("Mantis stand-in listening on 127.0.0.1:" + args[0]);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String operation = "";
		Map<String, String> arguments = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			operation = call.getLocalName();
			for (Element argument = firstElement(call.getFirstChild()); argument != null; argument = firstElement(argument.getNextSibling())) {
				arguments.put(argument.getLocalName(), argument.getTextContent());
			}
		} catch (Exception e) {
			answer(exchange, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape("bad request: " + e) + "</faultstring></SOAP-ENV:Fault>");
			return;
		}
		System.out.println(operation + " " + arguments.keySet());
		if (operation.equals("mc_version")) {
			respond(exchange, operation, escape(version));
		} else if (!username.equals(arguments.get("username")) || !password.equals(arguments.get("password"))) {
			answer(exchange, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>Access denied</faultstring></SOAP-ENV:Fault>");
		} else if (operation.equals("mc_projects_get_user_accessible")) {
			respond(exchange, operation, projectItems("0"));
		} else if (operation.equals("mc_project_get_issues")) {
			List<String> items = new ArrayList<>();
			for (int i = issues.size() - 1; i >= 0; i--) {
				if (within(issues.get(i)[1], arguments.get("project_id"))) {
					items.add("<item>" + issueFields(issues.get(i)) + "</item>");
				}
			}
			int perPage = Integer.parseInt(arguments.get("per_page"));
			int page = Integer.parseInt(arguments.get("page_number"));
			if (perPage > 0) {
				items = items.subList(Math.min((page - 1) * perPage, items.size()), Math.min(page * perPage, items.size()));
			}
			respond(exchange, operation, String.join("", items));
		} else if (operation.equals("mc_issue_get")) {
			for (String[] issue : issues) {
				if (issue[0].equals(arguments.get("issue_id"))) {
					respond(exchange, operation, issueFields(issue));
					return;
				}
			}
			answer(exchange, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>Issue #" + escape(arguments.get("issue_id"))
					+ " not found.</faultstring></SOAP-ENV:Fault>");
		} else {
			answer(exchange, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>operation " + escape(operation)
					+ " not served</faultstring></SOAP-ENV:Fault>");
		}
	}

	static Element firstElement(Node node) {
		while ((node != null) && (node.getNodeType() != Node.ELEMENT_NODE)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/** @return the items of the projects whose parent is the given one, each with its sub-projects */
	static String projectItems(String parent) {
		StringBuilder items = new StringBuilder();
		for (String[] project : projects) {
			if (project[1].equals(parent)) {
				items.append("<item><id>").append(project[0]).append("</id><name>").append(escape(project[3])).append("</name><enabled>").append(project[2])
						.append("</enabled><subprojects>").append(projectItems(project[0])).append("</subprojects></item>");
			}
		}
		return items.toString();
	}

	/** @return true when the project is the given one or one of its sub-projects */
	static boolean within(String project, String ancestor) {
		for (String[] candidate : projects) {
			if (candidate[0].equals(project)) {
				return project.equals(ancestor) || within(candidate[1], ancestor);
			}
		}
		return false;
	}

	static String issueFields(String[] issue) {
		String projectName = "";
		for (String[] project : projects) {
			projectName = project[0].equals(issue[1]) ? project[3] : projectName;
		}
		return "<id>" + issue[0] + "</id><project><id>" + issue[1] + "</id><name>" + escape(projectName) + "</name></project><summary>" + escape(issue[7])
				+ "</summary><description>" + escape(issue[8]) + "</description>" + named("status", issue[2]) + named("severity", issue[3])
				+ named("priority", issue[4]) + named("reporter", issue[5]) + named("handler", issue[6]);
	}

	static String named(String element, String name) {
		return "<" + element + "><name>" + escape(name) + "</name></" + element + ">";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void respond(HttpExchange exchange, String operation, String returned) throws IOException {
		answer(exchange, 200, "<ns1:" + operation + "Response xmlns:ns1=\"http://futureware.biz/mantisconnect\"><return>" + returned + "</return></ns1:" + operation
				+ "Response>");
	}

	static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
				+ body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
