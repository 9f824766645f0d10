package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The revisions of an attachment (Actions.showAttachmentRevisions), as DataAccessFacade.ContentManager.getRevisionsXml
 * gives them for an attachment of the item of the context: the revision given is chosen at first; open writes the chosen revision's content in a file of the
 * temporary folder (under the attachment's name) and opens it.
 */
public class AttachmentRevisionsChooser extends ToolDialogPanel {

	private final Element[] revisions;
	private final JTable table;

	public AttachmentRevisionsChooser(AttachmentContext context, int revision, Node xmlData) {
		super(1 | 4);
		table = xmlTable(xmlData, "attachment", new String[] {"revision", "date", "author", "size"},
				new String[] {"label.Revision", "label.Date", "label.Author", "label.Size"});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		NodeList list = ((Element) xmlData).getElementsByTagName("attachment");
		revisions = new Element[list.getLength()];
		for (int i = 0; i < revisions.length; i++) {
			revisions[i] = (Element) list.item(i);
			if (revisions[i].getAttribute("revision").equals("" + revision)) {
				table.setRowSelectionInterval(i, i);
			}
		}
		setContent(new JScrollPane(table));
	}

	/** @return the file of the temporary folder in which the chosen revision's content was written, null if none is chosen */
	File writeChosenRevision() throws IOException {
		if (table.getSelectedRow() < 0) {
			return null;
		}
		Element chosen = revisions[table.getSelectedRow()];
		byte[] content = DataAccessFacade.getContentManager().readAttachment(Short.parseShort(chosen.getAttribute("ownerType")),
				Integer.parseInt(chosen.getAttribute("id")), Integer.parseInt(chosen.getAttribute("revision")));
		File folder = Files.createTempDirectory("revision").toFile();
		String name = chosen.getAttribute("name");
		File file = new File(folder, name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
		Files.write(file.toPath(), content);
		return file;
	}

	@Override
	public void open() {
		try {
			File file = writeChosenRevision();
			if (file != null) {
				Desktop.getDesktop().open(file);
			}
		} catch (IOException | UnsupportedOperationException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[attachments   ]  ", "cannot open the revision: " + e.getMessage());
			showError("error.title.Attachment", "error.content._Cannot_open_file", e.getMessage());
		}
	}
}
