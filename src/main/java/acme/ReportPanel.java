/*
 * Swing panel that collects defect report options and then generates the report. The constructor
 * works out a scope code from what it was given (1 for a GlobalReportData node, 3 for a
 * FolderNode, 10 for a search filter) and builds the form from an XML description. It then wires
 * the combo boxes so that actionPerformed can enable or disable the dependent controls. submit
 * reads the form back by item id and asks for a destination folder. It then either exports Excel
 * directly or builds defect XML for the scope through DataAccessFacade, transforms it with
 * ReportTransformer, and opens the result, optionally converting it to DOCX or PDF and storing a
 * PDF copy.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ReportPanel extends CampaignSessionContext implements ActionListener {

	/**
	 * Passed both to prepareTemplates and to transform, so template preparation and the
	 * transformation use the same filter.
	 */
	String excludePattern = "^export|resources|css|images|xsl$";

	/**
	 * Each \x2e is a literal dot, so the groups match names such as lib.xslt or names ending in
	 * .png, .css or .pdf.
	 */
	String includePattern = "^(defect.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)|(.*\\x2ehtml)|(.*\\x2exml)|(.*\\x2edocx)|(.*\\x2epdf)|(.*\\x2ecsv)$";	

	/**
	 * Timestamp source for the default report file name built in the constructor.
	 */
	Calendar calendar = CCalendarUtils.getTimezonedInstance();
	
	protected   ControlBar buttons;

	/**
	 * May be swapped for the main frame's selected panel during the per-tab reload in the
	 * constructor; submit and transform use this field.
	 */
	private     CampaignSessionContext parentNode;
	private final SearchFilter searchFilter;
	private     FormPanel  form;
	/**
	 * Scope code chosen in the constructor. It stays 0 when the parent is neither a
	 * GlobalReportData nor a FolderNode, and the submit switch has no case for 0, so the report
	 * XML stays empty.
	 */
	private     short          domain;

	private final File        templateDir;
	private       File        destinationFolder;
	/**
	 * Set only when the destination folder chooser returns null.
	 */
	private       boolean     cancelled = false;

	private final JComboBox   typeCombo;
	private final JComboBox   styleCombo;
	private final JComboBox   formatCombo;
	private final JCheckBox   attachmentsBox;
	private final JCheckBox   storeBox;
	/**
	 * True only when the store feature is on, the REPORT_STORE license feature exists and action
	 * 1012 is allowed; it gates the store checkbox and the store step in submit.
	 */
	boolean storeInRepository = false;
	
	/**
	 * Whole-tree or folder report; delegates with no search filter.
	 */
	public ReportPanel (CampaignSessionContext parentNode      ) { this(parentNode, null);}		
	/**
	 * Search-filter report; delegates with no parent node, which leads to scope 10.
	 */
	public ReportPanel (SearchFilter           searchFilter    ) { this(null      , searchFilter);}

	public ReportPanel (CampaignSessionContext parentNode, SearchFilter searchFilter) {

		super();
		this.parentNode   = parentNode;
		this.searchFilter = searchFilter;
		
		storeInRepository = AppContext.storeFeatureEnabled && AppContext.licenseFeatures.get ("REPORT_STORE") != null && AppContext.isActionAllowed (1012);		
		
		// In per-tab loading mode the flag is cleared while the whole tree reloads and the tab
		// cache is reset, then it is recomputed from the preferred loading method string.
		if ( AppContext.loadPerTab) {
			AppContext.loadPerTab = false;			
		    AppContext.mainFrame.getActiveTreeHolder().getTreeFactory().reloadTree();
            AppContext.tabCache = new HashMap();
            AppContext.loadPerTab =  AppContext.appConfig.getPreferredLoadingMethod().equals("Per tab (each tab is loaded when needed)");
			
            // The scope test below reads the constructor argument, not this field, so the scope
            // still comes from the node originally passed in.
            if (this.parentNode != null) this.parentNode = AppContext.mainFrame.selectedPanel;
		}		
		
		// Must run before the form XML is built, because the report and style choices are read
		// from this directory's absolute path.
		templateDir = ReportTransformer.prepareTemplates (excludePattern, includePattern);

		// Only the folder scope fills these. For example, folder "Main" with id 5 gives the
		// default name "defect_Main_[FL_5]_" followed by the calendar string, escaped for file
		// names and XML attributes.
		String prefix = "";
		String suffix = "";
		
		if (parentNode != null) {
			if (parentNode instanceof GlobalReportData) {
				domain = 1;
					
			} else if (parentNode instanceof FolderNode) {
				domain  = 3;
				prefix  = ((FolderNode)parentNode).getFolderName() + "_";				
				suffix  = "[FL_" + ((FolderNode)parentNode).getFolderId() + "]_";
			}
		} else if (searchFilter != null) {
			domain = 10;
		}
		
		
		// Item ids 0 (type), 20 (format), 4 (style), 9 (attachments), 2 (file name) and 30 (store)
		// are the keys later passed to getItem and getValue, so they must match. The store item's
		// value and readOnly attributes both follow storeInRepository.
		String strXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
						"<form>   <formItem type=\"string_choice\" id=\"0\" name=\""+ AppContext.terms.getTerm("label.Defect_type") +"\" value=\"Complete_with_stats (HTML)\" readOnly=\"false\">" +
						ReportTransformer.getReportChoices("defect", templateDir.getAbsolutePath(),searchFilter != null) +
						"   </formItem>" +
						"   <formItem type=\"string_choice\" id=\"20\" name=\""+ AppContext.terms.getTerm("label.Output_format") +"\" value=\"HTML\"                       readOnly=\"false\">" +
						"      <choice value=\"HTML\"/>" +
						"      <choice value=\"DOCX\"/>" +
						"      <choice value=\"PDF\"/>" +
						"   </formItem>" +
						"   <formItem type=\"string_choice\" id=\"4\" name=\""+ AppContext.terms.getTerm("label.Style") +"\" value=\"ZenraNo\"                      readOnly=\"false\">" +
						ReportTransformer.getStyleChoices(templateDir.getAbsolutePath()) +
						"   </formItem>" +
						"   <formItem type=\"boolean\"       id=\"9\" name=\""+ AppContext.terms.getTerm("label.Include_attachments") +"\" value=\"true\"                       readOnly=\"false\"/>" +
						"   <formItem type=\"string\"        id=\"2\" name=\""+ AppContext.terms.getTerm("label.Defect_filename") +"\" value=\""+ CTextUtils.escapeAttributeString(
								CTextUtils.escapeFileName(
										"defect_" + CTextUtils.removeNonAsciiCharacters(prefix) + suffix + CCalendarUtils.calendarToSimpleString (calendar)))+
						"\"            readOnly=\"false\" mandatory=\"true\"/>" +
						"   <formItem type=\"boolean\"       id=\"30\" name=\""+ AppContext.terms.getTerm("label.Store_report_pdf_in_repository") +"\" value=\""+ (storeInRepository ? "true" : "false") + "\" "+ "   readOnly=\"" + (storeInRepository ? "true" : "false") + "\"/>" +
						"</form>";

		// core is inherited from CampaignSessionContext and is the panel shown to the user.
		core = new JPanel();
		
		core.setLayout      (new BorderLayout());
		core.setBorder      (BorderFactory.createEmptyBorder(2, 2, 2, 2));
		        
		ReportChooser     chooser = new ReportChooser (AppContext.terms.getTerm("label.Choose_a_report"));
		// The first argument is true when the GRAPH_IN_REPORTS license feature is absent.
		GraphOption       graphOption    = new GraphOption (AppContext.licenseFeatures.get ("GRAPH_IN_REPORTS") == null, AppContext.terms.getTerm("ads.info.graph_in_reports", AppContext.adsParameter));
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(chooser.getPanel (), BorderLayout.NORTH);
		topPanel.add(graphOption.getPanel (), BorderLayout.CENTER);
		
		buttons = new ControlBar ( 0L + 1L + 2L, this);
				
		Document doc = CXmlDocumentFactory.createXMLDoc(strXML);
		Node domNode = doc.getFirstChild();
		form         = new FormPanel (null, null, domNode);
		// The casts rely on items 0, 4 and 20 being string_choice and items 9 and 30 being boolean
		// in the XML; a different editor type throws ClassCastException.
		typeCombo    = (JComboBox)((ComboFormItem ) form.getItem (0).getEditor ()).getComponent ();
		styleCombo   = (JComboBox)((ComboFormItem ) form.getItem (4).getEditor ()).getComponent ();
		formatCombo  = (JComboBox)((ComboFormItem ) form.getItem (20).getEditor ()).getComponent ();
		attachmentsBox = (JCheckBox) ((CheckBoxFormItem) form.getItem(9).getEditor()).getComponent();
		storeBox	= (JCheckBox) ((CheckBoxFormItem) form.getItem(30).getEditor()).getComponent();
		
		// Listeners are added before the initial selection, so the action event fired by
		// setSelectedItem reaches actionPerformed and sets the starting enabled state.
		typeCombo.addActionListener(this);
		formatCombo.addActionListener(this);
		typeCombo.setSelectedItem("Complete_with_stats (HTML)");
		
		core.add(topPanel,       BorderLayout.NORTH);
		core.add(form.getPanel(), BorderLayout.CENTER);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);	
	}

	@Override
	public void cancel() {
		
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "canceling...");		
		// Cancelling only disposes the chooser; no report state is touched.
		Actions.disposeDefectReportChooser ();
	}

	@Override
	public void submit() {
		
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "submitting...");	
		// The chooser is disposed before validation, so an empty name below shows an error after
		// the dialog has already closed.
		Actions.disposeDefectReportChooser ();

		String s            = "";			
		String strRprtType  = this.form.getValue(0);
		String strRprtStyle = this.form.getValue(4);
		String strRprtName  = this.form.getValue(2);        
		String strIncludeAttachments  = this.form.getValue(9);
		String strRprtFormat = this.form.getValue(20); 
		String storeFile = this.form.getValue(30);

		// Report type labels carry their extension in parentheses. For example,
		// "Complete_with_stats (HTML)" gives strExt "HTML" and strRprtType2 "Complete_with_stats",
		// since the minus one drops the space before "(". A label without parentheses throws
		// StringIndexOutOfBoundsException.
		String strExt       = strRprtType.substring(strRprtType.indexOf("(") + 1, strRprtType.indexOf(")"));
		String strRprtType2 = strRprtType.substring(0, strRprtType.indexOf("(") - 1);
		int    folderId = -1;
		FactNodeData folder = null;

		// For the search-filter scope, folder stays null and folderId stays -1.
		if (parentNode != null) { 

			folder   = (FactNodeData) parentNode.getTreeTableNode ().getUserObject ();
			folderId =  folder.getId		();
		} 

		if (strRprtName.length() == 0) {
			CUtils.showErrorMessage (
					core,
					AppContext.terms.getTerm("error.title.Invalid_name"),
					AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"),
					0);
			return;
		}

		destinationFolder = ReportTransformer.chooseDestinationFolder ( core.getParent (), true);
		
		// A dismissed folder chooser marks the panel cancelled and drops the form, so nothing is
		// generated.
		if (destinationFolder == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "No destination folder. The user probably cancelled the destination folder selection!");
			BusyIndicator.setBusy (false);
			cancelled = true;
			form = null;
			return;
		}
		
		String fullPath;
		

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "> type         = " + strRprtType2);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "> extension    = " + strExt);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "> treeNodeData = " + folder);				
		
		// Excel reports skip the XML transformation: the file is recreated empty, filled by
		// exportToExcel and opened directly.
		if (strExt.equals("XLS")) {
			
			BusyIndicator.setBusy(true);
			
			File tmpFile = new File(destinationFolder.getAbsolutePath()+"/"+strRprtName+".xls");			
			CFileUtils.deleteAndTouchFile(tmpFile);
			
			DataAccessFacade.database().exportToExcel(tmpFile, folder, AppContext.terms, "" + AppContext.currentRevision);
          
            BusyIndicator.setBusy(false);                            
			CUtils.openBrowser(tmpFile.toURI());
			return;
		}

		String sql = "";
		{
			// The report builder is opened before the scope switch and closed after it; every XML
			// builder call below runs while it is open.
			BusyIndicator.setBusy(true);
            DataAccessFacade.getReportBuilder().open();			
			// Substituted for #sort_clause# only in the table_def_int query; the table_def_generic
			// query has no placeholder, so replaceFirst leaves it with its own ORDER BY.
			String orderBy = "ORDER BY folder_id, defect_name";									
			
			switch (domain) {

				case 3:					

					// For tracking types 1 and 2 the folder XML is assembled in three parts:
					// buildFolderPath fills fullXML and finalXML, and appendFolderXml produces the
					// middle part.
					if (AppContext.bugTrackingType [0] == 1 || AppContext.bugTrackingType [0] == 2) {
						StringBuffer fullXML = new StringBuffer();
						StringBuffer finalXML = new StringBuffer();						
						HashMap foldersMap;
						HashMap hmFLFL;
						HashMap allFoldersMap;
                                                
						{
							String fsql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
							foldersMap = DataAccessFacade.database().query ((short) 1001, fsql);													
						}

						{							
							// hmFLFL first holds folder and parent pairs for buildFolderPath, then
							// is overwritten with folder and defect rows before appendFolderXml.
							// The two uses must stay in this order.
							hmFLFL = DataAccessFacade.database().query ((short)  1000,
													                   "SELECT folder_id, folder_id_2 "+
													                   "FROM table_folder");
						
                            DataAccessFacade.getFolderTree().buildFolderPath(foldersMap, hmFLFL, fullXML, finalXML, folderId, 7);					
						}

						{
							allFoldersMap = DataAccessFacade.database().query ((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
						}
						
						{							
							if (AppContext.bugTrackingType [0] == 1) 
								sql = "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#".replaceFirst ("#sort_clause#", orderBy);
							else 
								sql = "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id".replaceFirst ("#sort_clause#", orderBy);
							
							hmFLFL = DataAccessFacade.database().query ((short) 1003, sql);
						}	

						{
							StringBuffer fullXML2 = new StringBuffer ();
		
							DataAccessFacade.getReportBuilder().appendFolderXml(fullXML2, allFoldersMap, hmFLFL, folderId, AppContext.currentRevision + "");
	                    	
							StringBuffer fullXML3 = new StringBuffer ();
							// The folder contents sit between the two buffers filled by
							// buildFolderPath.
							fullXML3.append(fullXML).append(fullXML2.toString()).append(finalXML);
							
							s  = fullXML3.toString();
						}

					} else 
						s = DataAccessFacade.getReportBuilder().buildFolderXml(0, folderId  + "",                     AppContext.currentRevision + "");

					break;

				case 1:					

					if (AppContext.bugTrackingType [0] == 1 || AppContext.bugTrackingType [0] == 2) {
						StringBuffer fullXML = new StringBuffer();						
						HashMap hmPFPF;											
						
						{                                                    
							// Only folders whose folder_id_2 is 7 are read here as the top level
							// of the root report.
							hmPFPF = DataAccessFacade.database().query ((short)  1001,
						                                               "SELECT folder_id, folder_name "+ 
						                                               "FROM table_folder "          +
						                                               "WHERE folder_id_2=7 "+
						                                               "ORDER BY folder_name");
						}

						{								
							HashMap hmPFFL = DataAccessFacade.database().query ((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id "+
						                                                                    "FROM table_folder A LEFT JOIN table_folder B "+
						                                                                    "ON A.folder_id = B.folder_id_2 " +
						                                                                    "ORDER BY A.folder_id, B.folder_name");
							
							// Tracking type 1 reads defects from table_def_int, type 2 from
							// table_def_generic.
							HashMap hmAll = DataAccessFacade.database().query ((short) 1003, 
												                              AppContext.bugTrackingType [0] == 1  ? "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#".replaceFirst ("#sort_clause#", orderBy) :
												                              AppContext.bugTrackingType [0] == 2 ? "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id".replaceFirst ("#sort_clause#", orderBy) :
												                            		                                                      "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id".replaceFirst ("#sort_clause#", orderBy));													

                            fullXML = new StringBuffer();
                    		DataAccessFacade.getReportBuilder().appendRootXml	(fullXML, hmPFPF, hmPFFL, hmAll, AppContext.currentRevision + "");                    	

                    		s = fullXML.toString();
						} 



					} else 					
						s = DataAccessFacade.getReportBuilder().buildRootXml(0, AppContext.currentRevision + "");    										            

					break;		

				// searchFilter is non-null here because scope 10 is set only when one was given.
				// The results are wrapped in a synthetic folder with id -1.
				case 10:

					Hashtable filter  = searchFilter.getResults ();
					StringBuffer fullXML = new StringBuffer ();
					Enumeration  e = null;
					String       key;

					fullXML.append("      <folder id=\"-1\" name=\"Search filter\">\n");
					fullXML.append("         <description><![CDATA[]]></description>\n");		     
					e = filter.keys ();
					
					while (e.hasMoreElements ()) {
						key = (String) e.nextElement ();						
						// Result keys are expected to start with "D_". For example, "D_42" yields
						// defect id "42"; a key shorter than two characters throws.
						key = key.substring("D_".length());
						// s holds one defect's XML per loop pass and is replaced by the whole
						// document after the loop. No results produce an empty folder element.
						s =  DataAccessFacade.getReportBuilder().buildDefectXml (0, key, AppContext.currentRevision + "");
						fullXML.append(s);	
					}

					fullXML.append("      </folder>\n");
					
					s = fullXML.toString();
					break;				
			}				 					
            DataAccessFacade.getReportBuilder().close();            
			BusyIndicator.setBusy(false);
		}

		// parentNode is null for the search-filter scope; the cast then passes null. The last
		// argument is a string of XML attribute pairs carrying the scope and settings, and "1" is
		// the checked value of the attachments item.
		fullPath = ReportTransformer.transform	( 						(ReportSource) parentNode,
        		                                                                      templateDir,
        		                                                                      destinationFolder,
        		                                                                      excludePattern, 
        		                                                                      includePattern,
        		                                                                      "defect",
        		                                                                      s, 
        		                                                                      strRprtType2, 
        		                                                                      strRprtStyle,
        		                                                                      strExt, 
        		                                                                      strRprtName, 
        		                                                                      "", 
        		                                                                      strIncludeAttachments.equals ("1"), 
        		                                                                      "domain=\""+ domain +"\""+
        		                                                                      " bugTrackingType=\""         + AppContext.bugTrackingType[0] +"\""+
        		                                                                      " requirementTrackingType=\"" + AppContext.requirementConnectorTypes[0]         +"\""+
        		                                                                      " graphInReportsEnabled=\""   + ( AppContext.licenseFeatures.get ("GRAPH_IN_REPORTS") != null ) +"\""+
        		                                                                      " specificationInLifecycle=\"" + AppContext.appConfig.isSpecificationInLifecycleEnabled () + "\""+
        		                                                                      " includeAttachments=\""  + strIncludeAttachments.equals ("1") +"\""+
        		                                                                      " ignoreNotExecutableInProgressAndQuality=\"" + AppContext.userPreferences.doesIgnoreNotExecutableInProgressAndQuality () +"\""+
        		                                                                      " codebase=\""                + AppContext.codebase +"\""+
        		                                                                      " xstudioWebBaseUrl=\""     + AppContext.xstudioWebBaseUrl +          "\"");		    
        								                                              		                					
		// A null path means the transformation failed, so nothing is opened or stored.
		if (fullPath == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "problem detected during transformation!");			
   			BusyIndicator.setBusy(false);
			return;
		}

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "transformation finished");		
		
		// The transformer's path has no extension; for example, an HTML report opens fullPath +
		// ".html".
		File file = new File(fullPath + "." + strExt.toLowerCase());					
		// DOCX and PDF conversion applies only to HTML report types. Without the needed license
		// feature, or the wkhtmlToPdfFolder for PDF, the HTML file is opened instead.
		if (strExt.toLowerCase().equals("html")) {
			if(strRprtFormat.toLowerCase().equals("docx")){
				if(AppContext.licenseFeatures.get("REPORT_DOCX") != null) {
					ReportTransformer.convertToDocx(fullPath);
					file = new File(fullPath+".docx");
					CUtils.openBrowser(file.toURI());
				}
				else {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "--------------------------------------------------------------");
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "Conversion to DOCX format not authorized in COMMUNITY EDITION!");
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "--------------------------------------------------------------");
					CUtils.openBrowser(file.toURI());
				}
			}
			else if(strRprtFormat.toLowerCase().equals("pdf")){
				if(AppContext.licenseFeatures.get("REPORT_PDF") != null && AppContext.wkhtmlToPdfFolder != null) {
					ReportTransformer.convertToPdf(fullPath);
					file = new File(fullPath+".pdf");
					CUtils.openBrowser(file.toURI());
				}
				else {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "-------------------------------------------------------------");
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "Conversion to PDF format not authorized in COMMUNITY EDITION!");
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel rprt ch ]  ", "-------------------------------------------------------------");
					CUtils.openBrowser(file.toURI());
				}
			}			
			else{
				if(file != null)
					CUtils.openBrowser(file.toURI());
			}
		}
		else {
			CUtils.openBrowser(file.toURI());
		}
		
		BusyIndicator.setBusy(false);
		
		// The checkbox value "1" means ticked. When the chosen format is already PDF, the PDF from
		// the earlier conversion is reused rather than converted again.
		if(storeInRepository && storeFile.equals("1")){
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "Storing the report as PDF in the documents tree...");
			if(!strRprtFormat.toLowerCase().equals("pdf")) {
				ReportTransformer.convertToPdf(fullPath);
			}
			
			file = new File(fullPath+".pdf");
			
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel rprt ch ]  ", "File being stored: " + file);
			
			// The dialog receives this panel together with the PDF file to store.
			Actions.showStoreAndFreezeReportDialog(this, file);
		}
		
	}    

	public ControlBar getButtonBar() {
		return buttons;
	}

	/**
	 * True only after the destination folder chooser was dismissed in submit.
	 */
	public boolean isCancelled () {
		return cancelled;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// HTML report types enable style and format, enable the store box only when storing is
		// permitted, and enable attachments only for the HTML format. Other types disable all four
		// and untick the store box.
		if (e.getSource() == typeCombo) {
			String strRprtType  = this.form.getValue(0);
			if(strRprtType.indexOf("(HTML)") >= 0){
				String strRprtFormat = this.form.getValue(20);
				styleCombo.setEnabled(true);
				formatCombo.setEnabled(true);
				storeBox.setEnabled(storeInRepository);
				attachmentsBox.setEnabled(strRprtFormat.equalsIgnoreCase("HTML"));
			}
			else{
				styleCombo.setEnabled(false);
				formatCombo.setEnabled(false);
				storeBox.setSelected(false);
				storeBox.setEnabled(false);
				attachmentsBox.setEnabled(false);
			}
		} else if (e.getSource() == formatCombo) {
			// A format change only re-evaluates attachments, which stay enabled for HTML output
			// alone.
			String strRprtFormat = this.form.getValue(20);
			attachmentsBox.setEnabled(strRprtFormat.equalsIgnoreCase("HTML"));
		}
		
	}	
}
