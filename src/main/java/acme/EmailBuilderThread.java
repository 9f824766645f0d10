/*
 * Builds the HTML body of a defect email in the constructor, then sends it on a background
 * SwingWorker when started. The constructor extracts embedded images from the incoming XML
 * fragment and rewrites its image references with a random session id. It then wraps the fragment
 * in a properties document carrying the codebase, web base URL and event id, and reads the defect
 * id, title, status, reporter, assignees and cc entries from it by XPath. Last, it locates an
 * export directory and applies an XSLT to fill htmlResult. stop() cancels the worker that start()
 * creates, so start() has to run first.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmailBuilderThread extends CThread implements DefectTreeSource, DefectAttributes, IConstantsThread {

    /**
     * Assigned only in start(); it is null before that call.
     */
    private SwingWorker worker;

    final String reporterEmail;
    private final String reporterName;

    private final Vector assignedToNames;
    final Vector assignedToEmails;

    private final Vector ccNames;
    final Vector ccEmails;

    final String defectId;
    final String defectTitle;
    final short status;

    final Vector embeddedImages;

    final String sessionId;

    final String htmlResult;

    File exportDir = null;

    public EmailBuilderThread(String eventId, String emailXmlBuilder) {
        System.out.println("- - - - xmlContent=" + emailXmlBuilder);

        embeddedImages = ErrorHandler.extractEmbeddedImages(emailXmlBuilder);

        // A random non-negative integer as a decimal string; for example, Math.random() returning
        // 0.5 gives 1073741824.
        sessionId = "" + Math.round(Math.random() * Integer.MAX_VALUE);

        // Runs after extractEmbeddedImages, so the images are taken from the fragment before its
        // references are rewritten.
        emailXmlBuilder = CConversionUtils.replacePseudoImagesInEmailContent(emailXmlBuilder, sessionId);

        StringBuffer sbXml = new StringBuffer();
        sbXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sbXml.append("<properties codebase=\"" + AppContext.codebase + "\" xstudioWebBaseUrl=\"" + AppContext.xstudioWebBaseUrl + "\">");
        sbXml.append(emailXmlBuilder);
        sbXml.append("<date>" + eventId + "</date>");
        sbXml.append("</properties>");
        // The fragment is placed as-is between the properties tags, so it has to be well-formed
        // XML content for this parse to succeed.
        Document currentXmlDoc = CXmlDocumentFactory.createXMLDoc(sbXml.toString());

        defectId = CXmlDocumentFactory.getNodeStringValueFromXPath(currentXmlDoc, "properties/id");
        defectTitle = CXmlDocumentFactory.getNodeStringValueFromXPath(currentXmlDoc, "properties/name");
        status = CXmlDocumentFactory.getNodeShortValueFromXPath(currentXmlDoc, "properties/status");
        reporterName = CXmlDocumentFactory.getNodeStringValueFromXPath(currentXmlDoc, "properties/reporter/@name");
        reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath(currentXmlDoc, "properties/reporter/@email");

        assignedToNames = new Vector();
        assignedToEmails = new Vector();
        NodeList assignedToList = CXmlDocumentFactory.getNodeObjListFromXPath(currentXmlDoc, "properties/assignedTo");
        Node assignedToNode;
        // Names and emails are added in pairs, so index i in assignedToNames and assignedToEmails
        // refers to the same assignedTo element. The cc vectors below follow the same rule.
        for (int i = 0; i < assignedToList.getLength(); i++) {
            assignedToNode = assignedToList.item(i);
            assignedToNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(assignedToNode, "@name"));
            assignedToEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(assignedToNode, "@email"));
        }

        ccNames = new Vector();
        ccEmails = new Vector();
        NodeList ccList = CXmlDocumentFactory.getNodeObjListFromXPath(currentXmlDoc, "properties/cc");
        Node ccNode;
        for (int i = 0; i < ccList.getLength(); i++) {
            ccNode = ccList.item(i);
            ccNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(ccNode, "@name"));
            ccEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(ccNode, "@email"));
        }

        // \x2e is an escaped literal dot, so the include pattern matches names such as
        // email_defect_created.xslt, email_Lib.xslt, or files ending in .gif or .css.
        String excludePattern = "^export|resources|css|images|xsl$";
        String includePattern = "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$";

        exportDir = null;

        // A non-blank webRoot selects ExcelReportWriter; otherwise LocalEmailBuilder is used. Both
        // branches apply the same stylesheet under exportDir/export/xsl. When no directory is
        // found, both set htmlResult to a fixed error page, so htmlResult is assigned on every
        // path.
        if (AppContext.webRoot != null && AppContext.webRoot.trim().length() > 0) {
            exportDir = ExcelReportWriter.findExportDirectory(excludePattern, includePattern);
            if (exportDir == null) {
                htmlResult = "<html><body><h1>Email construction failed - Please contact Example Corp Support</h1></body></html>";
            } else {
                htmlResult = ExcelReportWriter.generateHtml(sbXml.toString(), exportDir + "/export/xsl/email_defect_created.xslt", (new File(exportDir + "/export")));
            }
        } else {
            exportDir = LocalEmailBuilder.findExportDirectory(excludePattern, includePattern);
            if (exportDir == null) {
                htmlResult = "<html><body><h1>Email construction failed - Please contact Example Corp Support</h1></body></html>";
            } else {
                htmlResult = LocalEmailBuilder.generateHtml(sbXml.toString(), exportDir + "/export/xsl/email_defect_created.xslt", (new File(exportDir + "/export")));
            }
        }
    }

    @Override
    public void stop() {
        worker.cancel(true);
    }

    @Override
    public void start() {
        System.out.println(AppContext.startMessage);
        // The worker receives this object, whose package-visible fields carry the built email and
        // its recipients.
        worker = new EmailSendWorker(this);
        worker.execute();
    }
}
