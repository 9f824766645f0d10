package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Counts the rows that an Excel import will read.
 */
public class ImportSizeCalculator {

	/**
	 * @return the number of rows after the header row (firstRow) on the first sheet of the Excel (.xls) file,
	 * 0 if it cannot be read
	 */
	public static int calculate(File file, int firstRow) {
		try (FileInputStream input = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(input)) {
			return Math.max(workbook.getSheetAt(0).getLastRowNum() - firstRow, 0);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "#thread import #  ", "cannot read the Excel file " + file + ": " + e);
			return 0;
		}
	}
}
