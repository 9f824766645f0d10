package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes the Excel (.xls) reports of the trees from the maps their loaders read (CampaignReportBuilder): the
 * folders below each root (or below the node the report is asked for, when it is a folder), then each item of
 * a folder on a row with its path, id, name and values. Also finds the export folder of the web server's
 * resources and turns XML into HTML with their XSLT (the e-mails, EmailBuilderThread).
 */
public class ExcelReportWriter {

	/** writes the SUTs: by company, its root folders and their sub-folders */
	public static File writeSutReport(File file, FactNodeData focus, CLocalization terms, String revision, HashMap companies, HashMap companyFolders,
			HashMap folders, HashMap folderSuts, HashMap suts) {
		return write(file, terms, "element.suts", new String[] { "label.Version", "label.Effort", "label.Locked" }, focus,
				roots(companies, companyFolders), folders, folderSuts, suts, (Object row) -> {
					SutDescriptor sut = (SutDescriptor) row;
					return new Object[] { sut.name, sut.version, sut.effort, sut.locked };
				});
	}

	/** writes the tests (by category, its root folders and their sub-folders) and below each its test cases */
	public static File writeTestReport(File file, FactNodeData focus, CLocalization terms, String revision, HashMap categories, HashMap categoryFolders,
			HashMap folders, HashMap folderTests, HashMap tests, HashMap testCases, HashMap cases) {
		return write(file, terms, "element.tests", new String[] { "label.Priority", "label.Status", "label.Testcases" }, focus,
				roots(categories, categoryFolders), folders, folderTests, tests, (Object row) -> {
					TestData test = (TestData) row;
					return new Object[] { test.name, test.priority, test.status, test.description };
				}, testCases, cases);
	}

	/** writes the tests in the order given, each with its test cases, for a manual run */
	public static File writeManualTestingReport(File file, FactNodeData focus, CLocalization terms, String revision, Vector testIds, HashMap tests,
			HashMap testCases, HashMap cases) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet(terms.getTerm("element.tests"));
		header(sheet, terms, new String[] { "label.Id", "label.Name", "label.Priority", "label.Status", "label.Result" });
		for (Object testId : testIds) {
			TestData test = (TestData) tests.get(testId);
			if (test != null) {
				cells(sheet.createRow(sheet.getLastRowNum() + 1), new Object[] { testId, test.name, test.priority, test.status });
				writeCases(sheet, testCases, cases, (Integer) testId);
			}
		}
		return save(workbook, file);
	}

	/** writes the defects: the root folders and their sub-folders */
	public static File createDefectReport(File file, FactNodeData focus, CLocalization terms, String revision, HashMap rootFolders, HashMap folders,
			HashMap folderDefects, HashMap defects) {
		return write(file, terms, "element.defects", new String[] { "label.Status", "label.Severity", "label.Priority" }, focus,
				new ArrayList(rootFolders.keySet()), folders, folderDefects, defects, (Object row) -> {
					NameStatusSeverityPriorityDescriptor defect = (NameStatusSeverityPriorityDescriptor) row;
					return new Object[] { defect.name, defect.status, defect.severity, defect.priority };
				});
	}

	/** writes the requirements of the revision: the root folders and their sub-folders */
	public static File writeRequirementReport(File file, ExcelExportOptions options, CLocalization terms, String revision, HashMap rootFolders,
			HashMap folders, HashMap folderRequirements, HashMap requirements) {
		return write(file, terms, "element.requirements",
				new String[] { "label.Status", "label.Priority", "label.Coverage", "label.Risk", "label.Locked" }, null,
				new ArrayList(rootFolders.keySet()), folders, folderRequirements, requirements, (Object row) -> {
					RequirementDescriptor requirement = (RequirementDescriptor) row;
					return new Object[] { requirement.name, requirement.status, requirement.priority, requirement.coverage, requirement.risk,
							requirement.locked };
				});
	}

	/** writes the specifications of the revision: the root folders and their sub-folders */
	public static File writeSpecificationReport(File file, ExcelExportOptions options, CLocalization terms, String revision, HashMap rootFolders,
			HashMap folders, HashMap folderSpecifications, HashMap specifications) {
		return write(file, terms, "element.specifications", new String[] { "label.Status", "label.Priority", "label.Coverage" }, null,
				new ArrayList(rootFolders.keySet()), folders, folderSpecifications, specifications, (Object row) -> {
					SpecificationDescriptor specification = (SpecificationDescriptor) row;
					return new Object[] { specification.name, specification.status, specification.level, specification.weight };
				});
	}

	/** @return the root folders of each owner (a company or a category), owner by owner */
	private static ArrayList roots(HashMap owners, HashMap ownerFolders) {
		ArrayList roots = new ArrayList();
		for (Object owner : owners.keySet()) {
			CIdArrayDescriptor folders = (CIdArrayDescriptor) ownerFolders.get(owner);
			if (folders != null) {
				roots.addAll(folders.idArray);
			}
		}
		return roots;
	}

	private static File write(File file, CLocalization terms, String sheetKey, String[] valueKeys, FactNodeData focus, ArrayList roots,
			HashMap folders, HashMap folderItems, HashMap items, Function<Object, Object[]> values) {
		return write(file, terms, sheetKey, valueKeys, focus, roots, folders, folderItems, items, values, null, null);
	}

	private static File write(File file, CLocalization terms, String sheetKey, String[] valueKeys, FactNodeData focus, ArrayList roots,
			HashMap folders, HashMap folderItems, HashMap items, Function<Object, Object[]> values, HashMap itemCases, HashMap cases) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[excel report  ]  ", "writing " + file + "...");
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet(terms.getTerm(sheetKey));
		String[] keys = new String[valueKeys.length + 3];
		keys[0] = "label.Path";
		keys[1] = "label.Id";
		keys[2] = "label.Name";
		System.arraycopy(valueKeys, 0, keys, 3, valueKeys.length);
		header(sheet, terms, keys);
		if ((focus != null) && (focus.getType() == 3)) {
			roots = new ArrayList();
			roots.add(focus.getId());
		}
		for (Object root : roots) {
			writeFolder(sheet, (Integer) root, "", folders, folderItems, items, values, itemCases, cases);
		}
		return save(workbook, file);
	}

	private static void writeFolder(Sheet sheet, int folderId, String parentPath, HashMap folders, HashMap folderItems, HashMap items,
			Function<Object, Object[]> values, HashMap itemCases, HashMap cases) {
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(folderId);
		if (folder == null) {
			return;
		}
		String path = parentPath + "/" + folder.name;
		CNameAndIdArrayDescriptor content = (CNameAndIdArrayDescriptor) folderItems.get(folderId);
		if (content != null) {
			for (Object itemId : content.idArray) {
				Object item = items.get(itemId);
				if (item != null) {
					Object[] row = values.apply(item);
					Object[] line = new Object[row.length + 2];
					line[0] = path;
					line[1] = itemId;
					System.arraycopy(row, 0, line, 2, row.length);
					cells(sheet.createRow(sheet.getLastRowNum() + 1), line);
					if (itemCases != null) {
						writeCases(sheet, itemCases, cases, (Integer) itemId);
					}
				}
			}
		}
		for (Object childId : folder.idArray) {
			writeFolder(sheet, (Integer) childId, path, folders, folderItems, items, values, itemCases, cases);
		}
	}

	/** writes the test cases of the test, indented by one column */
	private static void writeCases(Sheet sheet, HashMap testCases, HashMap cases, Integer testId) {
		CNameAndIdArrayDescriptor caseIds = (CNameAndIdArrayDescriptor) testCases.get(testId);
		if (caseIds == null) {
			return;
		}
		for (Object caseId : caseIds.idArray) {
			TestCaseDescriptor testCase = (TestCaseDescriptor) cases.get(caseId);
			if (testCase != null) {
				cells(sheet.createRow(sheet.getLastRowNum() + 1), new Object[] { "", caseId, testCase.name, testCase.order });
			}
		}
	}

	private static void header(Sheet sheet, CLocalization terms, String[] keys) {
		Row row = sheet.createRow(0);
		for (int i = 0; i < keys.length; i++) {
			row.createCell(i).setCellValue(terms.getTerm(keys[i]));
		}
	}

	private static void cells(Row row, Object[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Number) {
				row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			} else {
				row.createCell(i).setCellValue((values[i] == null) ? "" : values[i].toString());
			}
		}
	}

	private static File save(HSSFWorkbook workbook, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
			workbook.close();
			return file;
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[excel report  ]  ", "cannot write " + file + ": " + e);
			ErrorHandler.handleError();
			return null;
		}
	}

	/**
	 * @return the folder below the web server's folder (AppContext.webRoot) whose export folder holds files of the
	 * include pattern (its xsl folder: the e-mails' XSLT), searched without entering the folders of the exclude
	 * pattern; null when there is none
	 */
	public static File findExportDirectory(String excludePattern, String includePattern) {
		return findExportDirectory(new File(AppContext.webRoot.trim()), excludePattern, includePattern);
	}

	static File findExportDirectory(File base, String excludePattern, String includePattern) {
		File xslFolder = new File(base, "export/xsl");
		String[] names = xslFolder.list();
		if (names != null) {
			for (String name : names) {
				if (Pattern.matches(includePattern, name)) {
					return base;
				}
			}
		}
		File[] children = base.listFiles(File::isDirectory);
		if (children != null) {
			for (File child : children) {
				if (!Pattern.compile(excludePattern).matcher(child.getName()).find()) {
					File found = findExportDirectory(child, excludePattern, includePattern);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the HTML that the XSLT makes of the XML, the XSLT's relative references (includes, images) taken
	 * from the folder; a page telling the error when it fails
	 */
	public static String generateHtml(String xml, String xsltPath, File baseFolder) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xsltPath)));
			transformer.setParameter("baseFolder", baseFolder.toURI().toString());
			StringWriter html = new StringWriter();
			transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
			return html.toString();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[excel report  ]  ", "cannot transform with " + xsltPath + ": " + e);
			return "<html><body><h1>" + e.getMessage() + "</h1></body></html>";
		}
	}
}
