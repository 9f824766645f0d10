/*
 * Shows a Swing screen for trying a custom report XSLT against a raw-data XML export: the user
 * picks both files, sees their text side by side, edits a style and an output name, and presses
 * Generate Report. The constructor only prepares the two file choosers, and buildGui must run
 * next, because it creates every text area, label and the form that actionPerformed later reads,
 * and it redirects System.out and System.err into the message pane. actionPerformed dispatches on
 * the buttons' action commands. The two selection commands load file text into the view. The
 * transform command combines that text, the chosen XSLT file and the form values into a
 * ReportGenerator run and opens the output in a browser. The chosen XSLT is kept as a file in the
 * xsltFile field, while the XML survives only as the text of its area, so both must be filled
 * before a transform can run.
 */
package com.zenrano.xreport_debugger.gui;

import acme.AppContext;
import acme.FormPanel;
import acme.ReportDebuggerView;
import acme.ReportGenerator;
import acme.ReportStatus;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.filter.CXmlFilter;
import com.zenrano.xcommon.filter.CXsltFilter;
import com.zenrano.xcommon.image.CImageUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

/**
 * The instance is its own listener for all three buttons built in buildGui, so the action command
 * strings set there must match the ones tested in actionPerformed.
 */
public class ReportDebuggerFrame implements ReportDebuggerView, ActionListener
{
// glob
// -----------------------------------------------------------------------------------------------------------------
private final Container       parentContainer;

private JTextArea		xmlTextArea;
private JTextArea		xsltTextArea;
private JTextArea		messageArea;
private FormPanel		formPanel;
/**
 * Two separate choosers keep their own filter and last-visited directory, so browsing for XML and
 * for XSLT do not disturb each other.
 */
private final JFileChooser	xmlFileChooser;
private JLabel			xmlFileLabel;
private final JFileChooser	xsltFileChooser;	
private JLabel			xsltFileLabel;

/**
 * The last XSLT file the user approved; it stays null until then, and the transform command
 * refuses to run while it is null. Unlike the XML, which is kept only as text, this file is read
 * from disk again on every transform.
 */
File				xsltFile;
private JPanel			buttonPanel;
private JButton			generateButton;




// constructor
// -----------------------------------------------------------------------------------------------------------------
public ReportDebuggerFrame(final Container parentContainer)
{
 CTraceUtils.trace((short) 3, 
                   AppContext.traceLevel, 
                   true, 
                   "[mainframe     ]  ", 
                   "constructing main frame...");

 this.parentContainer = parentContainer;
 CXmlFilter xmlFilter = new CXmlFilter();
 CXsltFilter xsltFilter = new CXsltFilter();

 // The start directory given here is replaced a few lines below by setCurrentDirectory, so the XML
 // chooser opens in the process's working directory.
 xmlFileChooser = new JFileChooser(new File("source XML"));
 xmlFileChooser.addChoosableFileFilter(xmlFilter);
 xmlFileChooser.setFileFilter(xmlFilter);
 xmlFileChooser.setCurrentDirectory( new File(".") );

 xsltFileChooser = new JFileChooser(new File("custom XSLT"));
 xsltFileChooser.addChoosableFileFilter(xsltFilter);
 xsltFileChooser.setFileFilter(xsltFilter);
 // The path is relative to the working directory, so the chooser starts in an export/xsl folder
 // beside it only when the program is launched from a directory that has such a sibling.
 xsltFileChooser.setCurrentDirectory( new File("../export/xsl") );
}



// build gui
// -----------------------------------------------------------------------------------------------------------------
public void buildGui()
{
 CTraceUtils.trace((short) 3, 
                   AppContext.traceLevel, 
                   true, 
                   "[mainframe     ]  ", 
                   "building gui...");

 // The form must exist before layout, since its panel is placed in the north region below and
 // actionPerformed reads its values.
 createForm();
 // Opaque false on this panel and most panels below lets the parent container's background show
 // through.
 formPanel.getPanel().setOpaque(false); 
 


 // input panel

 //  XML text
 //  --------
 xmlTextArea = new JTextArea(30, 10);
 xmlTextArea.setLineWrap(false);
 // The area is read-only, and its text is exactly what the transform command parses as raw data,
 // so it only changes when a new XML file is selected.
 xmlTextArea.setEditable(false);
 xmlTextArea.setForeground( IConstantsStyle.COLOR_EXTREMELY_DARK_GREEN );
 xmlTextArea.setFont( IConstantsStyle.FONT_NORMAL_CODE );
 xmlTextArea.setText("");
 JScrollPane xmlTextAreaScrollPane = new JScrollPane(xmlTextArea);
 xmlTextAreaScrollPane.setOpaque(false);
 xmlTextAreaScrollPane.setAlignmentX( Component.LEFT_ALIGNMENT );
 
 //  Select a source file
 // -------------------
 JButton xmlSelectFileButton = new JButton("Select a source file (Raw Data XML)");
 // "xml", "xslt" and "transform" are the commands matched in actionPerformed; renaming one here
 // without the other leaves the button doing nothing, since unmatched commands fall through every
 // branch.
 xmlSelectFileButton.setActionCommand("xml");
 xmlSelectFileButton.addActionListener(this);
 JPanel xmlSelectFilePanel = new JPanel(new FlowLayout());
 xmlSelectFilePanel.setOpaque(false);
 xmlSelectFilePanel.add(xmlSelectFileButton);
 xmlSelectFilePanel.setAlignmentX( Component.LEFT_ALIGNMENT );

 // - label
 xmlFileLabel = new JLabel("No XML selected yet");
 xmlFileLabel.setForeground( IConstantsStyle.COLOR_DARK_GREY );
 xmlFileLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
 
 // - panel
 JPanel xmlPanel = new JPanel();
 xmlPanel.setOpaque(false);
 xmlPanel.setLayout(new BoxLayout(xmlPanel, BoxLayout.PAGE_AXIS));
 xmlPanel.add( xmlSelectFilePanel );
 xmlPanel.add( xmlFileLabel );
 xmlPanel.add( xmlTextAreaScrollPane );



 // xslt text
 // ---------
 xsltTextArea = new JTextArea(30, 10);
 xsltTextArea.setLineWrap(false);
 xsltTextArea.setEditable(false);
 xsltTextArea.setForeground( IConstantsStyle.COLOR_DARK_BLUE );
 xsltTextArea.setFont( IConstantsStyle.FONT_NORMAL_CODE );
 xsltTextArea.setText("");
 JScrollPane xsltTextAreaScrollPane = new JScrollPane(xsltTextArea);
 xsltTextAreaScrollPane.setOpaque(false);
 xsltTextAreaScrollPane.setAlignmentX( Component.LEFT_ALIGNMENT );

 // - select file
 // ------------
 // a) button
 JButton xsltSelectFileButton = new JButton("Select your custom XSLT file (in export/xsl)");
 xsltSelectFileButton.setActionCommand("xslt");
 xsltSelectFileButton.addActionListener(this);
 JPanel xsltSelectFilePanel = new JPanel(new FlowLayout());
 xsltSelectFilePanel.setOpaque(false);
 xsltSelectFilePanel.add(xsltSelectFileButton);
 xsltSelectFilePanel.setAlignmentX( Component.LEFT_ALIGNMENT );
 
 // b) label
 xsltFileLabel = new JLabel("No XSLT selected yet");
 xsltFileLabel.setForeground( IConstantsStyle.COLOR_DARK_GREY );
 xsltFileLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
 
 // c) panel
 JPanel xsltPanel = new JPanel();
 xsltPanel.setOpaque(false);
 xsltPanel.setLayout(new BoxLayout(xsltPanel, BoxLayout.PAGE_AXIS));
 xsltPanel.add( xsltSelectFilePanel );
 xsltPanel.add( xsltFileLabel );
 xsltPanel.add( xsltTextAreaScrollPane );	

 

 // message area
 // ------------
 messageArea = new JTextArea(12, 10);
 messageArea.setForeground( IConstantsStyle.COLOR_VERY_DARK_GREY );
 messageArea.setLineWrap(false);
 messageArea.setEditable(false);
 messageArea.setText("");
 JScrollPane messageAreaScrollPane = new JScrollPane(messageArea);
 messageAreaScrollPane.setOpaque(false);
 messageAreaScrollPane.setBorder(BorderFactory.createLineBorder(IConstantsStyle.COLOR_DARK_GREY));

 
 
 // generate panel
 // --------------
 generateButton = new JButton("Generate Report", 
                              new ImageIcon( CImageUtils.getBufferedImage("IconReport.png") )
                             );
 generateButton.setActionCommand("transform");
 generateButton.addActionListener(this);    
 buttonPanel = new JPanel(new FlowLayout());
 buttonPanel.add(generateButton);
 buttonPanel.setOpaque(false);   
 

 // center
 JPanel centerPanel = new JPanel(new GridLayout(1, 2, 6, 6));
 centerPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
 centerPanel.setOpaque(false);
 centerPanel.add( xmlPanel );
 centerPanel.add( xsltPanel );
 
 JLabel messageAreaTitle = new JLabel("Messages");
 messageAreaTitle.setForeground( IConstantsStyle.COLOR_DARK_GREY );
 


 // south panel
 JPanel southPanel = new JPanel(new BorderLayout());
 southPanel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
 southPanel.setOpaque(false);
 southPanel.add( messageAreaTitle, BorderLayout.NORTH );
 southPanel.add( messageAreaScrollPane, BorderLayout.CENTER );
 southPanel.add( buttonPanel, BorderLayout.SOUTH );
 
 
 
 // canvas layout
 //---------------
 parentContainer.setLayout(new BorderLayout(2, 2));

 // - north
 parentContainer.add(formPanel.getPanel(), BorderLayout.NORTH);
 // - center
 parentContainer.add(centerPanel, BorderLayout.CENTER);
 // - south
 parentContainer.add(southPanel, BorderLayout.SOUTH);
 
 // Redirected last, after every component exists; from here on anything printed to System.out or
 // System.err goes through this stream built on messageArea.
 PrintStream ps = new PrintStream( new TextAreaOutputStream(this, messageArea) );
 System.setOut( ps );
 System.setErr( ps );
}



// form
// -----------------------------------------------------------------------------------------------------------------
private void createForm()
{
 // Defines the two editable form fields, Style and Output file Name, with their default values;
 // their id attributes 2 and 3 are the same numbers later passed to formPanel.getValue during the
 // transform.
 String formXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<form>"
                + "   <formItem type=\"string\"    id=\"2\"   name=\"Style\"             value=\"ZenraNo\"      readOnly=\"false\" mandatory=\"true\"/>"
                + "   <formItem type=\"string\"    id=\"3\"   name=\"Output file Name\"  value=\"my_report\"  readOnly=\"false\" mandatory=\"true\"/>"
                + "</form>";

 // getFirstChild takes the form element from the parsed document, and that element is what the
 // FormPanel constructor receives.
 Node formNode = CXmlDocumentFactory.createXMLDoc(formXml).getFirstChild();
 formPanel = new FormPanel(null, null, formNode);  
}



// action listener
// -----------------------------------------------------------------------------------------------------------------
@Override
public void actionPerformed(ActionEvent e) 
{
 // Only a local: the chosen XML file is not kept, and only its text in xmlTextArea survives for
 // the transform.
 File xmlFile = null;
 
 // select XML file
 if("xml".equals(e.getActionCommand()))
 {
  // choose file
  int result = xmlFileChooser.showOpenDialog(parentContainer);
  // Cancel or a dialog error leaves the previous selection, label and text untouched.
  if (result != JFileChooser.APPROVE_OPTION) { return; }
  xmlFile = xmlFileChooser.getSelectedFile();
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "chosen XML file: " + xmlFile);
  
  xmlFileLabel.setText( xmlFile.getAbsolutePath() );
  // The whole file is loaded into the area, and this text, not the file, is what a later transform
  // parses.
  xmlTextArea.setText( CFileUtils.FileToString(xmlFile) );
 }
 
 // select XSLT file
 else if("xslt".equals(e.getActionCommand()))
 {
  // choose file
  int result = xsltFileChooser.showOpenDialog(parentContainer);
  if (result != JFileChooser.APPROVE_OPTION) { return; }
  // Stored in the field so the transform command can later re-read and copy the same file.
  xsltFile = xsltFileChooser.getSelectedFile();
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "chosen XSLT file: " + xsltFile);
  
  xsltFileLabel.setText( xsltFile.getAbsolutePath() );
  xsltTextArea.setText( CFileUtils.FileToString(xsltFile) ); 
 }
 
 // transform
 else if("transform".equals(e.getActionCommand()))
 {
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "transforming XML...");
  // The same pair of patterns is passed both to extractResources and to generate.
  final String regexExcludes = "^export|resources|css|images|xsl$";
  final String regexIncludes = "^(.*\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$";

  // The pane is cleared and reset to the neutral colour at the start of each run, so messages and
  // a red or green state from a previous run do not carry over.
  messageArea.setText("");
  messageArea.setForeground( IConstantsStyle.COLOR_VERY_DARK_GREY );
  // Both inputs are needed: an XSLT chosen in this session and non-empty XML text. Otherwise the
  // run stops with the status set to failed before any file is touched.
  if( xsltFile == null || xmlTextArea.getText().length() == 0 )
  {
   messageArea.setText("please select a raw data XML and an XSLT file first!");
   messageArea.setForeground( IConstantsStyle.COLOR_VERY_DARK_RED );
   ReportStatus.setSuccess( false );
   return;
  }
  // Re-reading shows the XSLT's current disk content, so edits saved since it was selected appear
  // here, and the copy below takes the same on-disk version.
  xsltTextArea.setText( CFileUtils.FileToString(xsltFile) );

  // tmp root
  File tmpRoot = ReportGenerator.extractResources(regexExcludes, regexIncludes);

  // target folder (yet to create)
  File targetFolder = new File( System.getProperty("java.io.tmpdir") + "/report_debugger/" );
  // mkdirs just returns false when the folder already exists, so repeated runs reuse the same
  // folder under the JVM temp directory.
  targetFolder.mkdirs();
 
  // report type & name
  final String reportXsltFileName;
  final String prefix;
  String xsltFileBasename = CFileUtils.getBasename(xsltFile);
  // The basename's leading word picks the prefix and is cut off, leaving text of the form
  // extension_type; a basename of testplanpdf_full matches testplan, and substring(8) leaves
  // pdf_full. A name starting with none of the eight listed words is rejected with a red message
  // and a failed status.
  if( xsltFileBasename.startsWith("report") )
  {
   reportXsltFileName = xsltFileBasename.substring(6);
   prefix = "report";
  }
  else if( xsltFileBasename.startsWith("testplan") )
  {
   reportXsltFileName = xsltFileBasename.substring(8);
   prefix = "testplan";
  }
  else if( xsltFileBasename.startsWith("defect") )
  {
   reportXsltFileName = xsltFileBasename.substring(6);
   prefix = "defect";
  }
  else if( xsltFileBasename.startsWith("exploratorysession") )
  {
   reportXsltFileName = xsltFileBasename.substring(18);
   prefix = "exploratorysession";
  }
  else if( xsltFileBasename.startsWith("requirement") )
  {
   reportXsltFileName = xsltFileBasename.substring(11);
   prefix = "requirement";
  }
  else if( xsltFileBasename.startsWith("specification") )
  {
   reportXsltFileName = xsltFileBasename.substring(13);
   prefix = "specification";
  }
  else if( xsltFileBasename.startsWith("sut") )
  {
   reportXsltFileName = xsltFileBasename.substring(3);
   prefix = "sut";
  }
  else if( xsltFileBasename.startsWith("task") )
  {
   reportXsltFileName = xsltFileBasename.substring(4);
   prefix = "task";
  }
  else
  {
   messageArea.setText("couldn't recognize report name format: " + xsltFileBasename + "!");
   messageArea.setForeground( IConstantsStyle.COLOR_VERY_DARK_RED );   
   ReportStatus.setSuccess( false );
   return;
  }
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- reportXsltFileName                      = " + reportXsltFileName);

  // copy the custom report xslt file to the temp directory
  CFileUtils.copyFileToFile(xsltFile, new File( tmpRoot.getAbsolutePath() + "/export/xsl/" + xsltFile.getName()),  true);

  // other parameters
  String extension = reportXsltFileName.substring(0, reportXsltFileName.indexOf('_'));
  // Everything before the first underscore is the extension and everything after it is the type,
  // so pdf_full gives extension pdf and type full. With no underscore, indexOf returns -1 and the
  // substring call above throws StringIndexOutOfBoundsException.
  String type      = reportXsltFileName.substring(reportXsltFileName.indexOf('_')+1);
  // Arguments 2 and 3 match the id attributes of the Style and Output file Name items in
  // createForm.
  String style     = formPanel.getValue(2);
  String name      = formPanel.getValue(3);
  
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- tmpFolder                               = " + tmpRoot.getAbsolutePath() + " folder=" + tmpRoot.isDirectory() + " exists=" + tmpRoot.exists());
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- targetFolder                            = " + targetFolder.getAbsolutePath() + " folder=" + targetFolder.isDirectory() + " exists=" + targetFolder.exists());
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- prefix                                  = " + prefix);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- extension                               = " + extension);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- type                                    = " + type);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- style                                   = " + style);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- name                                    = " + name);
  
  // xml parameters
  //  - XML (raw data)
  Node xmlRootNode = CXmlDocumentFactory.createXMLDoc(xmlTextArea.getText()).getFirstChild();
  //  - settings
  String domain = xmlRootNode.getAttributes().getNamedItem("domain").getNodeValue();
  // Like domain above, each of these root-element attributes must be present: getNamedItem returns
  // null for a missing attribute, and the chained getNodeValue then throws NullPointerException.
  String bugTrackingType = xmlRootNode.getAttributes().getNamedItem("bugTrackingType").getNodeValue();
  String requirementTrackingType = xmlRootNode.getAttributes().getNamedItem("requirementTrackingType").getNodeValue();
  String specificationInLifecycle = xmlRootNode.getAttributes().getNamedItem("specificationInLifecycle").getNodeValue();
  String ignoreNotExecutableInProgressAndQuality = xmlRootNode.getAttributes().getNamedItem("ignoreNotExecutableInProgressAndQuality").getNodeValue();
  String codebase = xmlRootNode.getAttributes().getNamedItem("codebase").getNodeValue();
  String xstudioWebBaseUrl = xmlRootNode.getAttributes().getNamedItem("xstudioWebBaseUrl").getNodeValue();

  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- xmlRootNode                             = " + CTextUtils.left(CXmlDocumentFactory.nodeToString(xmlRootNode), 200) + "...");
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- domain                                  = " + domain);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- bugTrackingType                         = " + bugTrackingType);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- requirementTrackingType                 = " + requirementTrackingType);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- specificationInLifecycle                = " + specificationInLifecycle);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- ignoreNotExecutableInProgressAndQuality = " + ignoreNotExecutableInProgressAndQuality);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- codebase                                = " + codebase);
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- xstudioWebBaseUrl                       = " + xstudioWebBaseUrl);
  //  - the children
  StringBuffer sb = new StringBuffer();
  // Serializes each child of the root in order and concatenates them, trimming each one and
  // skipping parts left empty, such as whitespace-only text between elements. The root element
  // itself is dropped, and its attributes reach generate separately.
  for(int i=0; i<xmlRootNode.getChildNodes().getLength(); i++)
  {
   String part = CXmlDocumentFactory.nodeToString(xmlRootNode.getChildNodes().item(i)).trim();
   if(part.length() > 0) { sb.append(part); }
  }
  // This string is the raw data handed to generate. The settings read above are rebuilt into a
  // separate attribute string in which graphInReportsEnabled and includeAttachments are always
  // false.
  String xml = sb.toString();
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "- xmlData                                  = " + CTextUtils.left(xml, 200));

  // transform
  String outputBaseFileName = ReportGenerator.generate(
                                new EmptyVectorProvider(this), 
                                tmpRoot, 
                                targetFolder, 
                                regexExcludes, 
                                regexIncludes, 
                                prefix, 
                                xml, 
                                type,
                                style,
                                extension,
                                name, 
                                "",
                                false,
                                "domain=\""+domain+"\" "
                                + "bugTrackingType=\""+bugTrackingType+"\" "
                                + "requirementTrackingType=\""+requirementTrackingType+"\" "
                                + "graphInReportsEnabled=\"false\" "
                                + "specificationInLifecycle=\""+specificationInLifecycle+"\" "
                                + "includeAttachments=\"false\" "
                                + "ignoreNotExecutableInProgressAndQuality=\""+ignoreNotExecutableInProgressAndQuality+"\" "
                                + "codebase=\""+codebase+"\" "
                                + "xstudioWebBaseUrl=\""+xstudioWebBaseUrl+"\""
                               );

  // errors
  if(outputBaseFileName == null)
  {
   // generate reports failure by returning null. The message is appended rather than set, so
   // console output already in the pane is kept, the caret moves to the end to keep it in view,
   // and the status is set to failed.
   CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "problem detected during transformation!");  
   messageArea.append("\nproblem detected during transformation!\n");
   messageArea.setCaretPosition( messageArea.getDocument().getLength() );   
   messageArea.setForeground( IConstantsStyle.COLOR_VERY_DARK_RED );
   ReportStatus.setSuccess( false );
   return;
  }

  // success
  CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "transformation finished");
  // On success the same append and scroll happen, with the text turned green.
  messageArea.append("\nSuccess\n");
  messageArea.setCaretPosition( messageArea.getDocument().getLength() );   
  messageArea.setForeground( IConstantsStyle.COLOR_DARK_PURE_GREEN );
  // The file to open is the returned base name plus the extension parsed above, so a base of
  // my_report with extension pdf gives my_report.pdf.
  File finalFile = new File( outputBaseFileName + "." + extension );

  // packaging if necessary
  if(extension.toLowerCase().equals("docx"))
  {
   // Both comparisons lower-case the extension first, so DOCX or Pdf in the XSLT name also
   // triggers packaging.
   ReportGenerator.packageDocx( outputBaseFileName );
  }
  else if(extension.toLowerCase().equals("pdf"))
  {
   ReportGenerator.packagePdf( outputBaseFileName );
  }
  else
  {
   if( extension.toLowerCase().equals("docx") || extension.toLowerCase().equals("pdf"))
   {
    finalFile = new File( outputBaseFileName + ".html" );      
   }
  }

  // open final doc
  if(finalFile != null)
  {
   // The finished file is handed to the browser through its file URI.
   CUtils.openBrowser( finalFile.toURI() );
  }
 }
}



}
