package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The store and freeze dialog (Actions.showStoreAndFreezeReportDialog, from the report chooser): the report's file
 * (the PDF made) is stored as a document (an attachment of the folder) in the folder of the documents tree chosen,
 * frozen (locked=1: it cannot be changed any more).
 */
public class StoreAndFreezeReportPanel extends CampaignSessionContext {

	private final File file;
	/** the folders of the documents tree */
	private final JTree folderTree;
	/** cancel and submit (which stores) */
	private final ControlBar buttons;

	public StoreAndFreezeReportPanel(CampaignSessionContext context, File file) {
		this.file = file;
		folderTree = MoveItemModel.folderTree(MoveItemModel.copyFolders(AppContext.documentRoot, null, data -> data.getType() == 3));
		buttons = new ControlBar(1L + 2L, this);

		core = new JPanel(new BorderLayout(6, 6));
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(new JLabel(AppContext.terms.getTerm("label.Store_in_folder", file.getName())), BorderLayout.NORTH);
		core.add(new JScrollPane(folderTree), BorderLayout.CENTER);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** what the dialog shows: this panel */
	public StoreAndFreezeReportPanel getContent() {
		return this;
	}

	/** @return the button that answers the dialog (its default button): store */
	public JButton getPanel() {
		return buttons.getSubmitButton();
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel store   ]  ", "disposing all internal components of StoreAndFreezeReportPanel...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel store   ]  ", "cancel pressed");
		cleanup();
		Actions.disposeStoreAndFreezeReportDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel store   ]  ", "submit pressed");
		FactNodeData folder = MoveItemModel.chosen(folderTree);
		// a folder is required; without one an error shows and the dialog stays open
		if ((folder == null) || (folder.getType() != 3)) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content.Missing_folder"),
					AppContext.terms.getTerm("error.resolution.Select_folder"), 0);
			return;
		}
		// stored as the folder's attachment (a document), then frozen
		int id;
		try {
			id = DataAccessFacade.getContentManager().addAttachment(IdFormatter.toOwnerType((short) 3), folder.getId(), file, "" + AppContext.currentUserId);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel store   ]  ", "cannot store " + file + ": " + e);
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Creation_failed", file.getName()), 0);
			return;
		}
		DbAccess.update("UPDATE table_folder_attach SET locked=1 WHERE attachment_id=?", id);
		ItemKind.addEvent(30, id, ItemKind.EVENT_CREATED, file.getName());
		ItemKind.reloadTree((short) 10);
		cleanup();
		Actions.disposeStoreAndFreezeReportDialog();
	}
}
