package com.zenrano.xcommon;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM documents and XPath reads.
 */
public class CXmlDocumentFactory {

	private static final NodeList EMPTY_LIST = new NodeList() {
		public Node item(int index) {
			return null;
		}

		public int getLength() {
			return 0;
		}
	};

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(null);
		return builder;
	}

	/**
	 * @return the document parsed from the file, null if it is missing, empty or not XML
	 */
	public static Document createXMLDoc(File file) {
		if ((file == null) || !file.isFile() || (file.length() == 0)) {
			return null;
		}
		try {
			return newBuilder().parse(file);
		} catch (Exception e) {
			System.err.println("cannot parse XML file " + file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the document parsed from the string, null if it is not XML
	 */
	public static Document createXMLDoc(String xml) {
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			System.err.println("cannot parse XML content: " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the XML content without the byte order mark that may stand before it
	 */
	public static String removeBOMIfAnyFromXmlContent(String xml) {
		return xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
	}

	/**
	 * @return the first node the XPath selects from the node, null if none
	 */
	public static Node getNodeFromXPath(Node node, String xpath) {
		if (node == null) {
			return null;
		}
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			return null;
		}
	}

	/**
	 * @return the nodes the XPath selects from the node (an empty list if none)
	 */
	public static NodeList getNodeObjListFromXPath(Node node, String xpath) {
		if (node == null) {
			return EMPTY_LIST;
		}
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return EMPTY_LIST;
		}
	}

	/**
	 * @return the text of the first node the XPath selects (or the value of an XPath function such as count()),
	 * an empty string for a null node (no document: callers compare the value directly), null if it selects nothing
	 */
	public static String getNodeStringValueFromXPath(Node node, String xpath) {
		if (node == null) {
			return "";
		}
		try {
			Node selected = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
			return (selected == null) ? null : selected.getTextContent();
		} catch (XPathExpressionException e) {
			try {
				return XPathFactory.newInstance().newXPath().evaluate(xpath, node);
			} catch (XPathExpressionException e2) {
				return null;
			}
		}
	}

	/**
	 * @throws NumberFormatException when the XPath does not select an integer
	 */
	public static int getNodeIntegerValueFromXPath(Node node, String xpath) {
		String value = getNodeStringValueFromXPath(node, xpath);
		if (value == null) {
			throw new NumberFormatException("nothing at " + xpath);
		}
		return Integer.parseInt(value.trim());
	}

	/**
	 * @throws NumberFormatException when the XPath does not select a short integer
	 */
	public static short getNodeShortValueFromXPath(Node node, String xpath) {
		return (short) getNodeIntegerValueFromXPath(node, xpath);
	}

	/**
	 * @return the text (or CDATA) the node holds, an empty string for a null node
	 */
	public static String getNodeTextOrCDataContent(Node node) {
		return (node == null) ? "" : node.getTextContent();
	}

	/**
	 * @return the text (or CDATA) of the first node the XPath selects from the node, null if none
	 */
	public static String getNodeTextOrCDataContent(Node node, String xpath) {
		Node selected = getNodeFromXPath(node, xpath);
		return (selected == null) ? null : selected.getTextContent();
	}

	/**
	 * @return the node and all it holds as XML text
	 */
	public static String nodeToString(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Adds to each Type of the presentation (a &lt;Presentation&gt;&lt;Type&gt;&lt;Column .../&gt;...) a text column
	 * for each name, whose values are the objects' attribute of that name.
	 */
	public static void addColumnsToPresentationRootNode(Node presentation, java.util.Vector names) {
		NodeList types = getNodeObjListFromXPath(presentation, "Type");
		for (int i = 0; i < types.getLength(); i++) {
			for (Object name : names) {
				org.w3c.dom.Element column = presentation.getOwnerDocument().createElement("Column");
				column.setAttribute("name", (String) name);
				column.setAttribute("preferedSize", "100");
				column.setAttribute("minimumSize", "10");
				column.setAttribute("maximumSize", "2000");
				column.setAttribute("readOnly", "true");
				column.setAttribute("sourceAttribute", (String) name);
				column.setAttribute("type", "string");
				types.item(i).appendChild(column);
			}
		}
	}

	/**
	 * Gives the element an attribute for each name: its value in the table, "" when the table has none.
	 */
	public static void addAttributes(Node element, java.util.Vector names, java.util.Hashtable values) {
		for (Object name : names) {
			Object value = values.get(name);
			((org.w3c.dom.Element) element).setAttribute((String) name, (value == null) ? "" : value.toString());
		}
	}
}
