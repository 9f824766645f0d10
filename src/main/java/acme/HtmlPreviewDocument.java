/*
 * Shows the page at an address, read-only, in a dialog. If loading fails, an HTML error line
 * naming the address takes its place. The button bar's cancel closes the preview.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The preview of an HTML document (a report, a description) at an address, in a dialog whose button bar closes
 * it (Actions.disposeHtmlPreview).
 */
public class HtmlPreviewDocument extends CampaignSessionContext {

	private final ControlBar buttonBar;

	public HtmlPreviewDocument(String uri) {
		JEditorPane page = new JEditorPane();
		page.setName("preview");
		page.setEditable(false);
		try {
			page.setPage(uri);
		} catch (IOException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[preview       ]  ", "cannot show " + uri + ": " + e);
			// The content type is set to HTML before the text, so the message's tags are rendered
			// rather than shown literally.
			page.setContentType("text/html");
			page.setText("<html>" + AppContext.terms.getTerm("error.content.Page_not_found") + ": " + uri + "</html>");
		}
		buttonBar = new ControlBar(1L, this);
		core = new JPanel(new BorderLayout());
		core.setBorder(AppContext.panelBorder);
		core.setPreferredSize(new com.zenrano.xcommon.ui.CDimension(AppContext.scale, 860, 700));
		core.add(new JScrollPane(page), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Closing goes through Actions rather than through this panel itself.
	 */
	public void cancel() {
		Actions.disposeHtmlPreview();
	}
}
