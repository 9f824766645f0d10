package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of documents from an Excel file (Actions.importDataWithLatch, type 20): a row a document, its
 * folder path under the documents' root folder (11), its name and the path of the file that it holds (its content,
 * stored as the document's next revision, attached by the user logged in); a document that stands already is updated
 * (the importer's default conflict type, 1).
 */
public class DocumentFileImporter extends ImportThread {

	public DocumentFileImporter(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		int id = importItem(cells, 11, "table_folder_attach", "attachment_id", "attachment_name", new String[] {}, null, null);
		if ((id > 0) && (cell(cells, 2).length() > 0)) {
			try {
				DataAccessFacade.getContentManager().addRevision((short) 3, id, new File(cell(cells, 2)), AppContext.currentUserId);
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read the document's file " + cell(cells, 2) + ": " + e.getMessage());
			}
		}
		return id;
	}
}
