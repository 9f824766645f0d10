package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingWorker;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Thread wrapper whose import work runs in an ImportWorker, a SwingWorker created on start().
 */
public class ImportThread extends CThread implements DefectTreeSource, IConstantsThread {

    private final int batchSize = 20;
    /**
     * These counters start at -1, a value distinct from a real count of zero.
     */
    int processedCount = -1;
    int errorCount = -1;
    int skippedCount = -1;
    private SwingWorker worker;
    public CThreadState state;
    final File sourceFile;
    final int startRow;
    final int endRow;
    final short mode;
    final CountDownLatch doneSignal;

    Vector names = new Vector();
    Vector types = new Vector();
    Vector ids = new Vector();
    Vector labels = new Vector();
    Hashtable sessionCache = null;
    Hashtable nodeCache = null;
    Hashtable userCache = null;
    Hashtable projectCache = null;
    Hashtable sheetCache = null;
    Hashtable reportCache = null;
    Hashtable requirementCache = null;
    Hashtable testCache = null;
    final Vector intIds;

    public ImportThread(
          CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ",
                          "constructing importing thread...");
        message = "constructing thread...";

        this.state = state;
        this.sourceFile = sourceFile;
        this.startRow = startRow;
        this.endRow = endRow;
        this.mode = mode;
        this.doneSignal = doneSignal;
        // Selected ids are converted once, here; later changes to AppContext.selectedIds are
        // not seen.
        intIds = CConversionUtils.vectorStringToVectorInt(AppContext.selectedIds);
    }

    @Override
    public void stop() {
        // stop() requires start() to have run first, because worker is only assigned there.
        worker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ",
                          "starting importing thread...");
        message = "starting importing...";
        // A new worker is built on each start(), since a SwingWorker can only execute once.
        worker = new ImportWorker(this);
        worker.execute();
    }

    /**
     * @return the rows of the first sheet after the header row (startRow) down to endRow, each as the text of
     * its cells; blank rows are left out
     */
    Vector<String[]> readRows() throws IOException {
        Vector<String[]> rows = new Vector<String[]>();
        try (FileInputStream input = new FileInputStream(sourceFile); HSSFWorkbook workbook = new HSSFWorkbook(input)) {
            Sheet sheet = workbook.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            for (int i = startRow + 1; i <= endRow; i++) {
                Row row = sheet.getRow(i);
                String[] cells = new String[(row == null) ? 0 : Math.max(row.getLastCellNum(), 0)];
                boolean blank = true;
                for (int j = 0; j < cells.length; j++) {
                    cells[j] = formatter.formatCellValue(row.getCell(j)).trim();
                    blank = blank && cells[j].isEmpty();
                }
                if (!blank) {
                    rows.add(cells);
                }
            }
        }
        return rows;
    }

    /**
     * Imports a test and one of its testcases from a row: folder path, test name, type, priority, status,
     * executability, testcase index, testcase name; the rows of one test follow each other, the first decides
     * the conflict (the other Excel imports override this).
     * @return the test's id, 0 when the row is skipped
     */
    int importRow(String[] cells) throws SQLException {
        String key = cell(cells, 0) + "/" + cell(cells, 1);
        Integer testId = (Integer) testCache.get(key);
        if (testId == null) {
            testId = importItem(cells, 5, "table_test", "test_id", "test_name", new String[] {"test_type_id"},
                                "table_test_data", new String[] {"test_priority", "status", "executability"});
            testCache.put(key, testId);
        }
        if ((testId > 0) && (cell(cells, 7).length() > 0)) {
            DbAccess.ImportQueries queries = DbAccess.getImportQueries();
            int caseId = queries.findOrCreate("table_case", "case_id", "testcase_name", "test_id", testId, cell(cells, 7), (short) 1);
            queries.writeValues("table_case", "case_id", caseId, new String[] {"testcase_index"},
                                new Object[] {cell(cells, 6).isEmpty() ? "0" : cell(cells, 6)});
            queries.tagTestcase(caseId);
        }
        return testId;
    }

    /**
     * Imports the item of a row (folder path under the tree's root folder, name, then the values of the item
     * table's columns and of its data table's columns, in order), as the mode (the conflict type) says.
     * @return the item's id, 0 when it is skipped
     */
    int importItem(String[] cells, int rootFolderId, String table, String idColumn, String nameColumn, String[] columns,
                   String dataTable, String[] dataColumns) throws SQLException {
        if (cell(cells, 1).isEmpty()) {
            throw new IllegalArgumentException("the row has no name");
        }
        DbAccess.ImportQueries queries = DbAccess.getImportQueries();
        String folderKey = rootFolderId + ":" + cell(cells, 0);
        if (!nodeCache.containsKey(folderKey)) {
            nodeCache.put(folderKey, queries.getFolderId(cell(cells, 0), rootFolderId));
        }
        int id = queries.findOrCreate(table, idColumn, nameColumn, "folder_id", (Integer) nodeCache.get(folderKey), cell(cells, 1), mode);
        if (id > 0) {
            queries.writeValues(table, idColumn, id, columns, values(cells, 2, columns.length));
            if (dataTable != null) {
                queries.writeValues(dataTable, idColumn, id, dataColumns, values(cells, 2 + columns.length, dataColumns.length));
                queries.tagData(dataTable, idColumn, id);
            }
        }
        return id;
    }

    /** @return the cell's text, "" past the end of the row */
    static String cell(String[] cells, int index) {
        return (index < cells.length) ? cells[index] : "";
    }

    /** @return the texts of the cells from the first one, null for an empty one */
    private static Object[] values(String[] cells, int first, int count) {
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++) {
            values[i] = cell(cells, first + i).isEmpty() ? null : cell(cells, first + i);
        }
        return values;
    }

    /**
     * @return a row for each element of the tag under the root node, in the order of the file, as its Excel
     * row would be (see xmlRow)
     */
    static Vector<String[]> xmlRows(Node root, String tag, boolean genealogical, String... attributes) {
        Vector<String[]> rows = new Vector<String[]>();
        NodeList elements = CXmlDocumentFactory.getNodeObjListFromXPath(root, "descendant::" + tag);
        for (int i = 0; i < elements.getLength(); i++) {
            rows.add(xmlRow((Element) elements.item(i), genealogical, attributes));
        }
        return rows;
    }

    /**
     * @return the element as an Excel row: the path of the folder elements (name attribute) that it stands in
     * when genealogical (else the root folder), then its attributes
     */
    static String[] xmlRow(Element element, boolean genealogical, String... attributes) {
        String[] cells = new String[attributes.length + 1];
        cells[0] = "";
        for (Node parent = element.getParentNode(); genealogical && (parent instanceof Element); parent = parent.getParentNode()) {
            if (((Element) parent).getTagName().equals("folder")) {
                cells[0] = ((Element) parent).getAttribute("name") + "/" + cells[0];
            }
        }
        for (int i = 0; i < attributes.length; i++) {
            cells[i + 1] = element.getAttribute(attributes[i]).trim();
        }
        return cells;
    }
}
