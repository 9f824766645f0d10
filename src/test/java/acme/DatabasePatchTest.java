/*
 * Loads the schema and rows of a version 20 database, applies CPatch_20_21, then checks by SQL
 * that the one attachment's content moved to table_test_attachment_content and that each
 * attachment table kept three columns. TYPES names the nine tables for both the test and the
 * cleanup after it.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xstudio.patch.CPatch_20_21;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The database patch from version 20 to 21 (CPatch_20_21) on a database of version 20 (src/test/resources/client/patch20.sql).
 */
class DatabasePatchTest {

	private static final String[] TYPES = { "campaign_session", "category", "defect", "folder", "requirement", "specification", "test", "testcase",
			"testcase_exec" };

	@Test
	void patchMovesTheAttachmentsContentToTheirOwnTable() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/patch20.sql");

		// A result below zero counts as a failed patch.
		assertTrue(new CPatch_20_21().apply() >= 0);

		Vector<Object[]> contents = DbAccess.query("SELECT attachment_id, attachment_data, date_submitted, size, author_id, revision FROM table_test_attachment_content");
		assertEquals(1, contents.size());
		assertEquals(List.of("1", "hello", "2024-01-02 03:04:05", "5", "10", "1"),
				List.of(DbAccess.toText(contents.get(0)[0]), new String((byte[]) contents.get(0)[1]), DbAccess.toText(contents.get(0)[2]),
						DbAccess.toText(contents.get(0)[3]), DbAccess.toText(contents.get(0)[4]), DbAccess.toText(contents.get(0)[5])));
		for (String type : TYPES) {
			// DATABASE() limits the lookup to the current schema, and the ordering makes the list
			// compare in column order.
			Vector<Object[]> columns = DbAccess.query("SELECT column_name FROM information_schema.columns WHERE table_schema=DATABASE() AND table_name=? ORDER BY ordinal_position",
					"table_" + type + "_attachment");
			assertEquals(List.of("attachment_id", "attachment_name", "locked_by"), columns.stream().map(row -> DbAccess.toText(row[0])).toList(), type);
		}
	}

	/** the patched tables refer to the users: they go before the schema is loaded again */
	@AfterEach
	void dropAttachmentTables() throws Exception {
		for (String type : TYPES) {
			// IF EXISTS lets the cleanup run even when the test stopped before the patch made a
			// table.
			DbAccess.update("DROP TABLE IF EXISTS table_" + type + "_attachment_content");
			DbAccess.update("DROP TABLE IF EXISTS table_" + type + "_attachment");
		}
	}
}
