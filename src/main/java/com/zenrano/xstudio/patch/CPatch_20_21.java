/*
 * Database patch that moves attachment contents out of each attachment table into a separate
 * content table and adds a lock column. apply walks nine item types and, for each, runs seven SQL
 * templates in order with #type# replaced by the type name. Those steps create the content table,
 * copy the existing data into it, drop the three moved columns, then add locked_by with its index
 * and foreign key. The copy must precede the drops, and the first negative result stops the whole
 * run and is returned.
 */
package com.zenrano.xstudio.patch;

import acme.AppContext;
import acme.DefectTreeSource;
import acme.DataAccessManager;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * DB patch file
 */
public class CPatch_20_21 implements DefectTreeSource, DbPatch {

    // SQL STATEMENTS

    // create new table to replace attachment_data in attachment table
    public static final String _20_21_CREATE_ATTACHEMENT_CONTENT =
    "CREATE TABLE table_#type#_attachment_content (" +
    "   content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT," +
    "   attachment_id INTEGER UNSIGNED NOT NULL," +
    "   attachment_data LONGBLOB NOT NULL," +
    "   date_submitted DATETIME NULL," +
    "   size INTEGER UNSIGNED NOT NULL," +
    "   author_id INTEGER UNSIGNED NOT NULL," +
    "   revision INTEGER UNSIGNED NOT NULL DEFAULT 1," +
    "   PRIMARY KEY(content_id)," +
    "   INDEX #type#_content_FKIndex1(attachment_id)," +
    "   FOREIGN KEY(attachment_id)" +
    "     REFERENCES table_#type#_attachment(attachment_id)" +
    "       ON DELETE CASCADE" +
    "       ON UPDATE NO ACTION," +
    "   INDEX #type#_content_FKIndex2(author_id)," +
    "   FOREIGN KEY(author_id)" +
    "     REFERENCES table_user(user_id)" +
    "       ON DELETE CASCADE" +
    "       ON UPDATE NO ACTION" +
    " ) ENGINE=InnoDB;";

    /**
     * Copies every current attachment row into the new table, carrying date_added over as
     * date_submitted; author_id and revision are the same constants for every copied row, so each
     * starts at revision 1.
     */
    public static final String _20_21_INSERT_ATTACHEMENT_CONTENTS =
    "INSERT INTO table_#type#_attachment_content (attachment_id, attachment_data, date_submitted, size, author_id, revision) SELECT attachment_id, attachment_data, date_added, size, '10', '1' FROM table_#type#_attachment;";

    /**
     * Removes the source of the copy, so it has to run after the insert has succeeded.
     */
    public static final String _20_21_DROP_FIELD_ATTACHMENT_DATA =
    "ALTER TABLE table_#type#_attachment DROP attachment_data;";

    public static final String _20_21_DROP_FIELD_DATE_ADDED =
    "ALTER TABLE table_#type#_attachment DROP date_added;";

    public static final String _20_21_DROP_FIELD_SIZE =
    "ALTER TABLE table_#type#_attachment DROP size;";

    /**
     * Nullable column; existing rows receive NULL.
     */
    public static final String _20_21_ADD_FIELD_LOCKEDBY =
    "ALTER TABLE table_#type#_attachment ADD locked_by INTEGER UNSIGNED DEFAULT NULL;";

    /**
     * The index name is built per type too, for example test_attachment_lockedby_FKIndex.
     */
    public static final String _20_21_ADD_INDEX_LOCKEDBY =
    "ALTER TABLE table_#type#_attachment ADD INDEX #type#_attachment_lockedby_FKIndex(locked_by);";

    /**
     * ON DELETE CASCADE means deleting a user also deletes the attachment rows whose locked_by
     * points at that user.
     */
    public static final String _20_21_ADD_FOREIGNKEY_LOCKEDBY =
    "ALTER TABLE table_#type#_attachment ADD FOREIGN KEY(locked_by)" +
    "   REFERENCES table_user(user_id)" +
    "     ON DELETE CASCADE" +
    "     ON UPDATE NO ACTION;";

    /*
     * METHODS
     * ===================================================================================================== */

    @Override
    public void setThread(CThread thread) {}

    @Override
    public int apply() {

        // trace
         CTraceUtils.trace(
                 (short)3,
                 AppContext.traceLevel,
                 true,
                 "[sql query eng ]  ",
                 "applying DB patch 20-21...");


        // Holds the result of the latest statement; after a full run it is the result of the last
        // statement for testcase_exec.
        int ret = 0;

        /*
         * ATTACHMENT
         */
        String[] arrTables = new String[]{
                "campaign_session",
                "category",
                "defect",
                "folder",
                "requirement",
                "specification",
                "test",
                "testcase",
                "testcase_exec"
        };
        // Each table gets all seven statements before the next one starts, so a failure partway
        // leaves earlier tables already patched and the current one partly patched.
        for (int i = 0; i < arrTables.length; i++) {
            String currTable = arrTables[i];
            // replaceAll reads its first argument as a regular expression, which for #type#
            // matches the text literally: with defect it yields table_defect_attachment_content
            // and index defect_content_FKIndex1.
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)2,
                    _20_21_CREATE_ATTACHEMENT_CONTENT.replaceAll("#type#", currTable),
                    null
            );
            // A negative result ends the patch at once, before the next statement runs.
            if (ret < 0) {
                return ret;
            }
            // insert attachment contents from local table attachment
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)2,
                    _20_21_INSERT_ATTACHEMENT_CONTENTS.replaceAll("#type#", currTable),
                    null
            );
            // Stopping here keeps the drops below from running when the copy failed, which would
            // lose attachment data.
            if (ret < 0) {
                return ret;
            }

            // drop unused column attachment_data for table
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_DROP_FIELD_ATTACHMENT_DATA.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }

            // drop unused column date added for table
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_DROP_FIELD_DATE_ADDED.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }

            // drop unused column size for table
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_DROP_FIELD_SIZE.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }

            // add column locked by for table
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_ADD_FIELD_LOCKEDBY.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }

            // add index field for locked by
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_ADD_INDEX_LOCKEDBY.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }

            // add foreign key for locked by
            ret = DataAccessManager.getInstance().executeQuery(
                    (short)3,
                    _20_21_ADD_FOREIGNKEY_LOCKEDBY.replaceAll("#type#", currTable),
                    null
            );
            if (ret < 0) {
                return ret;
            }
        }
        // Reached only after all nine tables passed every check.
        return ret;
    }

}
