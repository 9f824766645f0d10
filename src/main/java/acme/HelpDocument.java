package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A help page (an HTML page at an address) to read in a dialog; its links open in the same page, and a link to
 * another site in the browser. Its button bar closes it (Actions.disposeHelp).
 */
public class HelpDocument extends CampaignSessionContext {

	private final ControlBar buttonBar;
	final JEditorPane page;

	public HelpDocument(String uri) {
		page = new JEditorPane();
		page.setName("page");
		page.setEditable(false);
		page.setContentType("text/html");
		page.addHyperlinkListener(event -> {
			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				open(event.getURL().toString());
			}
		});
		open(uri);
		buttonBar = new ControlBar(1L, this);
		core = new JPanel(new BorderLayout());
		core.setBorder(AppContext.panelBorder);
		core.add(new JScrollPane(page), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** shows the page at the address: in the document for a page of the same site (or a local one), else in the browser */
	void open(String uri) {
		try {
			java.net.URL url = new java.net.URL(uri);
			if ((page.getPage() == null) || url.getProtocol().equals("file") || url.getHost().equals(page.getPage().getHost())) {
				page.setPage(url);
			} else {
				Desktop.getDesktop().browse(url.toURI());
			}
		} catch (IOException | java.net.URISyntaxException | UnsupportedOperationException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[help          ]  ", "cannot show " + uri + ": " + e);
			page.setText("<html>" + AppContext.terms.getTerm("error.content.Page_not_found") + ": " + uri + "</html>");
		}
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	public void cancel() {
		Actions.disposeHelp();
	}
}
