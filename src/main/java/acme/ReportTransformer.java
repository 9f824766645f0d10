package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The client's reports: the report templates (the program's export folder: xsl, css, images) are put in a
 * temporary folder, the report's data (XML) is transformed by export/xsl/[prefix][extension]_[type].xslt into
 * [name].[extension] in the folder the user chooses (ReportGenerator does the work, as for the report generator
 * and the report debugger), and an HTML report can then be converted into a Word or PDF document.
 */
public class ReportTransformer {

	private static final Pattern TEMPLATE = Pattern.compile("^([a-z]+?)(html|xml)_(.+)\\.xslt$");

	/** @return the temporary folder holding the report templates whose names match (see ReportGenerator.extractResources) */
	public static File prepareTemplates(String excludePattern, String includePattern) {
		return ReportGenerator.extractResources(excludePattern, includePattern);
	}

	/**
	 * @return the report types of the prefix the templates offer, as the choices of a form item: a template
	 * [prefix]html_Complete.xslt is the choice "Complete (HTML)"; the Excel export ("Complete (XLS)") comes
	 * first unless withoutExcel
	 */
	public static String getReportChoices(String prefix, String templateDir, boolean withoutExcel) {
		StringBuffer choices = new StringBuffer(withoutExcel ? "" : "      <choice value=\"Complete (XLS)\"/>");
		String[] templates = new File(templateDir, "export/xsl").list();
		Arrays.sort(templates);
		for (String template : templates) {
			Matcher matcher = TEMPLATE.matcher(template);
			if (matcher.matches() && matcher.group(1).equals(prefix)) {
				choices.append("      <choice value=\"" + CTextUtils.escapeAttributeString(matcher.group(3) + " (" + matcher.group(2).toUpperCase() + ")") + "\"/>");
			}
		}
		return choices.toString();
	}

	/** @return the report styles (the style sheets export/css/[style].css), as the choices of a form item */
	public static String getStyleChoices(String templateDir) {
		StringBuffer choices = new StringBuffer();
		String[] styles = new File(templateDir, "export/css").list();
		Arrays.sort(styles);
		for (String style : styles) {
			if (style.endsWith(".css")) {
				choices.append("      <choice value=\"" + CTextUtils.escapeAttributeString(style.substring(0, style.length() - 4)) + "\"/>");
			}
		}
		return choices.toString();
	}

	/**
	 * Asks the user for the folder the report goes in, starting in the last folder chosen.
	 * @param remember the folder chosen is the one the next choice starts in
	 * @return the folder, null when the user cancelled
	 */
	public static File chooseDestinationFolder(Container parent, boolean remember) {
		JFileChooser chooser = new JFileChooser(AppContext.lastDirectory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(AppContext.terms.getTerm("window_title.Choose_destination_folder"));
		if (chooser.showDialog(parent, AppContext.terms.getTerm("button.Select")) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		if (remember) {
			AppContext.lastDirectory = chooser.getSelectedFile();
		}
		return chooser.getSelectedFile();
	}

	/**
	 * Transforms the report's data into [name].[extension, lower case] in the destination folder (with the css and
	 * images it refers to).
	 * @param source the item the report is about
	 * @param settings the attributes of the data's root element
	 * @return the report's path without its extension, null if the transformation failed
	 */
	public static String transform(ReportSource source, File templateDir, File destinationFolder, String excludePattern, String includePattern, String prefix,
			String xml, String type, String style, String extension, String name, String parameters, boolean includeAttachments, String settings) {
		return ReportGenerator.generate(source, templateDir, destinationFolder, excludePattern, includePattern, prefix, xml, type, style, extension.toLowerCase(),
				name, parameters, includeAttachments, settings);
	}

	/** makes [path].docx from the HTML report [path].html: a Word document of its headings, paragraphs and table rows */
	public static void convertToDocx(String path) {
		try {
			Document html = readXhtml(path);
			StringBuffer body = new StringBuffer("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
			NodeList blocks = CXmlDocumentFactory.getNodeObjListFromXPath(html, "//body//*[self::h1 or self::h2 or self::h3 or self::p or self::li or self::tr]");
			for (int i = 0; i < blocks.getLength(); i++) {
				boolean bold = blocks.item(i).getNodeName().startsWith("h");
				StringBuffer text = new StringBuffer();
				NodeList cells = CXmlDocumentFactory.getNodeObjListFromXPath(blocks.item(i), "th|td");
				for (int j = 0; j < cells.getLength(); j++) {
					text.append((j > 0) ? "\t" : "").append(cells.item(j).getTextContent().trim());
				}
				body.append("<w:p><w:r>" + (bold ? "<w:rPr><w:b/></w:rPr>" : "") + "<w:t xml:space=\"preserve\">"
						+ CTextUtils.escapeAttributeString((cells.getLength() > 0) ? text.toString() : blocks.item(i).getTextContent().trim()) + "</w:t></w:r></w:p>");
			}
			body.append("</w:body></w:document>");
			Files.write(new File(path + ".docx").toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
			ReportGenerator.packageDocx(path);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[report        ]  ", "cannot convert " + path + ".html to DOCX: " + e);
		}
	}

	/** makes [path].pdf from the HTML report [path].html (its css and images are beside it) */
	public static void convertToPdf(String path) {
		try {
			Files.write(new File(path + ".pdf").toPath(), xhtml(path).getBytes(StandardCharsets.UTF_8));
			ReportGenerator.packagePdf(path);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[report        ]  ", "cannot convert " + path + ".html to PDF: " + e);
		}
	}

	/** @return the HTML report as XHTML: its empty elements closed, without its document type */
	private static String xhtml(String path) throws Exception {
		String html = new String(Files.readAllBytes(new File(path + ".html").toPath()), StandardCharsets.UTF_8);
		return html.replaceAll("(?is)<!DOCTYPE[^>]*>", "").replaceAll("(?i)<(link|meta|br|hr|img|input)\\b([^>]*?)/?>", "<$1$2/>");
	}

	private static Document readXhtml(String path) throws Exception {
		return CXmlDocumentFactory.createXMLDoc(xhtml(path));
	}
}
