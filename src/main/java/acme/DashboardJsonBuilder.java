/*
 * Builds the JSON text that a web client's dashboard shows, along with release notes, a version
 * chart, message counts and a new-features notification flag. Every method is static and reads
 * "user_id", "timetag_id" or "localization" from the HttpSession it is given. getDashboard opens a
 * {"dashboards":[...]} document and fills eight typed sections in a fixed order. Two of them come
 * from getChartData and getDirectMessages here; six come from DataAccessFacade's dashboard access
 * appending into the same StringBuffer, five of those with an SQL text holding #...# tokens. The
 * standalone getters further down reuse the same appenders with a fresh buffer, so each section
 * can also be fetched alone. Release notes and chart data are literals, and the version text
 * "11sp5" links the newest release-notes group to the notified-version read and write.
 */
package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import javax.servlet.http.HttpSession;


/**
 * Declares no fields and only static methods. Implementing the constant interfaces puts their
 * constants in scope without qualification. Every method takes its user from the HttpSession
 * passed in and hands the rest to DataAccessFacade or ResponseUtils, so nothing carries over from
 * one call to the next except what the data layer stores.
 */
public class DashboardJsonBuilder implements IWebConstants, ServerConstants, IWebClientConstants, IConstants, IConstantsStyle, IConstantsThread {



    /**
     * Build the dashboard JSON
     *
     * @param  session  HttpSession
     * @return String   JSON
     */

    public static String getDashboard(HttpSession session) {

        // Concatenating with "" turns the attribute into text through String.valueOf, so a missing
        // attribute becomes the four letters "null" rather than a Java null. A numeric attribute
        // becomes its decimal digits, for example 42 becomes "42". The five SQL-based appenders
        // below and the sessions appender all receive this same text.
        String userId = session.getAttribute("user_id")+"";
        // Converted the same way as the user id. Only the contextual-message, test and bug
        // appenders take it; the sessions appender is called without it.
        String currentTimetagId = session.getAttribute("timetag_id")+"";
        // The cast throws ClassCastException if the attribute holds another type, while a null
        // attribute passes through as null. No call below in this method is handed this variable.
        CLocalization localization = (CLocalization) session.getAttribute("localization");
        // One buffer holds the whole document, and the appenders write into it in place instead of
        // returning text. Sections therefore land in the exact order of the calls below, with the
        // literal separators written between them.
        StringBuffer dashboardJson = new StringBuffer();

        // Opens the outer object and its "dashboards" array. Both are closed by the single "]}"
        // appended just before the return.
        dashboardJson.append("{\"dashboards\": [");

        // Each section is an object with a literal "type" label and a "content" value. The content
        // is inserted verbatim with no quoting, so the whole document parses only if every piece
        // appended after "content": is valid JSON by itself.
        dashboardJson.append("{\"type\":\"New features\",\"content\":");
        // getChartData returns a complete array such as [{"label":"11beta","data":72,...},...],
        // which becomes this section's content as is.
        dashboardJson.append(getChartData(session));
        // Every section except the last is closed with "}," so the next one can follow directly in
        // the array.
        dashboardJson.append("},");

        // The label text is a literal; the data behind it comes entirely from the message reader.
        dashboardJson.append("{\"type\":\"Direct messages I have not read yet\",\"content\":");
        // getDirectMessages reads the user and localization from the session itself rather than
        // from the local variables above. Its returned text goes into the document unchanged.
        dashboardJson.append(getDirectMessages(session));
        dashboardJson.append("},");

        // This section and the next five are filled by the dashboard access object, which appends
        // into dashboardJson and returns nothing used here.
        dashboardJson.append("{\"type\":\"Contextual Messages I have not read yet\",\"content\":");
        // The query selects distinct rows of type, id, a constant third column and entry_id from
        // the user's comment notifications whose type is not 0, ordered by type and then entry.
        // The #user_id# token stays in the text, and the user id travels alongside it as an
        // argument. getContextualMessages passes the same query text, so the dashboard section and
        // the standalone list match only while both copies are kept identical.
        DataAccessFacade.getDashboardAccess().appendContextualMessages(userId, currentTimetagId, dashboardJson, "SELECT DISTINCT type, id, '', entry_id FROM table_comment_notif "
                        +"WHERE user_id=#user_id# AND type!=0 "
                        +"ORDER BY type, entry_id");
        // Closes the contextual-messages section object.
        dashboardJson.append("},");

        // The test sections below both go through appendTests and differ only in their SQL.
        dashboardJson.append("{\"type\":\"Tests I must author\",\"content\":");
        // For each test authored by the user and tagged with the current timetag, the query
        // returns id, name, status, priority and two counts. "completed" counts the test's cases
        // with testcase_auth_completed=1, and "total" counts all of its cases. For example, a test
        // with 5 cases, 3 of them author-completed, yields completed=3 and total=5. Without
        // DISTINCT, a test reached through two data rows that both carry the tag yields two rows.
        // #current_timetag_id# and #user_id# remain as tokens for the appender.
        DataAccessFacade.getDashboardAccess().appendTests(userId, currentTimetagId, dashboardJson,
                          "SELECT t1.test_id, test_name, status, test_priority, "
                        + "   ( "
                        + "\t  SELECT COUNT(*) "
                        + "\t  FROM table_case  "
                        + "\t  WHERE table_case.test_id=t1.test_id "
                        + "\t  AND testcase_auth_completed=1 "
                        + "\t ) AS completed, "
                        + "\t ( "
                        + "\t  SELECT COUNT(*) "
                        + "\t  FROM table_case "
                        + "\t  WHERE table_case.test_id=t1.test_id "
                        + "\t ) AS total "
                        + "FROM table_test t1, table_test_data, table_test_data_tag "
                        + "WHERE t1.test_id=table_test_data.test_id "
                        + "AND table_test_data.data_id=table_test_data_tag.data_id "
                        + "AND table_test_data_tag.tag_id=#current_timetag_id# "
                        + "AND t1.author_id=#user_id#");
        // Closes the authored-tests section.
        dashboardJson.append("},");

        // Same appender as the previous section; only the completion column and the owner column
        // change.
        dashboardJson.append("{\"type\":\"Tests I must automate\",\"content\":");

        // Same column list and joins as the authoring query, but the "completed" count uses
        // testcase_dev_completed=1 and tests are matched on developer_id instead of author_id. For
        // example, 2 developer-completed cases out of 4 give completed=2 and total=4. Because both
        // queries feed appendTests, their select lists must stay in the same order.
        DataAccessFacade.getDashboardAccess().appendTests(userId, currentTimetagId, dashboardJson,
                         "SELECT t1.test_id, test_name, status, test_priority, "
                        + "     ( "
                        + "\t  SELECT COUNT(*) "
                        + "\t  FROM table_case  "
                        + "\t  WHERE table_case.test_id=t1.test_id "
                        + "\t  AND testcase_dev_completed=1 "
                        + "\t ) AS completed, "
                        + "\t ( "
                        + "\t  SELECT COUNT(*) "
                        + "\t  FROM table_case "
                        + "\t  WHERE table_case.test_id=t1.test_id "
                        + "\t ) AS total "
                        + "FROM table_test t1, table_test_data, table_test_data_tag "
                        + "WHERE t1.test_id=table_test_data.test_id "
                        + "AND table_test_data.data_id=table_test_data_tag.data_id "
                        + "AND table_test_data_tag.tag_id=#current_timetag_id# "
                        + "AND t1.developer_id=#user_id#");
        // Closes the automation section.
        dashboardJson.append("},");

        // The sessions section is the only appender call here with no SQL text and no timetag.
        dashboardJson.append("{\"type\":\"Sessions I must execute\",\"content\":");
        // Only the user id and the shared buffer are passed; which sessions qualify is decided
        // entirely inside appendSessionsToExecute.
        DataAccessFacade.getDashboardAccess().appendSessionsToExecute(userId, dashboardJson);
        // Closes the sessions section.
        dashboardJson.append("},");

        // The two bug sections share appendBugs and the same seven-column select list.
        dashboardJson.append("{\"type\":\"Bugs I must fix\",\"content\":");
        // The query returns id, name, status, severity, priority, completion_percentage and a
        // constant '100' column for bugs joined to their assignment rows on defect_id. The user
        // must be the assignee, and status values 50 and 40 are excluded.
        // #condition_current_revision_defint# sits where a further AND clause would go, and
        // #sort_clause# sits at the end; both are left for appendBugs along with the timetag. A
        // bug with status 40 reported by the user is skipped here but picked up by the next
        // section.
        DataAccessFacade.getDashboardAccess().appendBugs(userId, currentTimetagId, dashboardJson,
                         "SELECT table_def_int.defect_id, "
                               +"defect_name, "
                               +"status, "
                               +"severity, "
                               +"priority, "
                               +"completion_percentage, "
                               +"'100' "
                        +"FROM table_def_int, "
                        +     "table_def_int_data, "
                        +     "table_def_int_data_tag, "
                        +     "table_def_int_assigned_to "
                        +"WHERE table_def_int.defect_id=table_def_int_assigned_to.defect_id "
                        +      "#condition_current_revision_defint# "
                        +"AND status!=50 "
                        +"AND status!=40 "
                        +"AND assigned_to=#user_id# "
                        +"#sort_clause#");
        // Closes the bugs-to-fix section.
        dashboardJson.append("},");

        // Last section in the array, so its closing brace is written without a comma.
        dashboardJson.append("{\"type\":\"Bugs I must close\",\"content\":");
        // Same seven columns as the previous query, but it keeps only bugs the user reported and
        // whose status is exactly 40. No assignment table is listed here. Status 40 is the one
        // value both bug queries treat in opposite ways: excluded above, required here.
        DataAccessFacade.getDashboardAccess().appendBugs(userId, currentTimetagId, dashboardJson, "SELECT table_def_int.defect_id, "
                                                       +      "defect_name, "
                                                       +      "status, "
                                                       +      "severity, "
                                                       +      "priority, "
                                                       +      "completion_percentage, "
                                                       +      "'100' "
                                                       + "FROM table_def_int, "
                                                       +      "table_def_int_data, "
                                                       +      "table_def_int_data_tag "
                                                       + "WHERE reporter=#user_id# "
                                                       +      "#condition_current_revision_defint# "
                                                       + "AND status=40 "
                                                       +      "#sort_clause#");
        // No trailing comma because the array closes next. Adding a section after this one means
        // changing this append to "}," and ending the new section with "}".
        dashboardJson.append("}");

        // Closes the "dashboards" array and the outer object opened at the start.
        dashboardJson.append("]}");

        // Converts the shared buffer to the final JSON text; nothing else keeps a reference to it.
        return dashboardJson.toString();
    }



    /**
     * Build the chart JSON
     *
     * @param  session  HttpSession
     * @return String   JSON
     */

    public static String getChartData(HttpSession session) {

        // Cast from the session as in getDashboard. The chart entries below are literals and take
        // nothing from this value.
        CLocalization localization = (CLocalization) session.getAttribute("localization");
        // Entries are appended with a trailing comma each, and the last comma is removed
        // afterwards.
        StringBuffer chartJson = new StringBuffer();


        // Opens the array that getDashboard inserts as the "New features" content.
        chartJson.append("[");

            // Nine entries follow, oldest version first. Their labels are the same nine version
            // texts used in getReleaseNotes, where the order runs newest first. Each entry carries
            // a label, a bare numeric "data" value and a CSS hex "color"; every one ends with a
            // comma so all appends look alike.
            chartJson.append("{\"label\":\"11beta\",\"data\":72, \"color\":\"#6699cc\"},");
            // In this first run of colors, each step lowers all three hex pairs by 0x11: 66→55,
            // 99→88, cc→bb.
            chartJson.append("{\"label\":\"11beta2\",\"data\":13, \"color\":\"#5588bb\"},");
            // Continues the same 0x11 step: 55→44, 88→77, bb→aa.
            chartJson.append("{\"label\":\"11beta3\",\"data\":11, \"color\":\"#4477aa\"},");
            // Breaks from the first color run with a separate value; the data number is written as
            // an unquoted JSON number.
            chartJson.append("{\"label\":\"11\",\"data\":21, \"color\":\"#ff7f00\"},");
            // Starts a second run where only the first hex pair changes: ef here, then df, cf, bf,
            // af.
            chartJson.append("{\"label\":\"11sp1\",\"data\":30, \"color\":\"#ef0000\"},");
            // First pair drops by 0x10 from ef to df; the other two pairs stay 00.
            chartJson.append("{\"label\":\"11sp2\",\"data\":52, \"color\":\"#df0000\"},");
            // Continues the 0x10 step, df→cf.
            chartJson.append("{\"label\":\"11sp3\",\"data\":53, \"color\":\"#cf0000\"},");
            // Continues the 0x10 step, cf→bf.
            chartJson.append("{\"label\":\"11sp4\",\"data\":41, \"color\":\"#bf0000\"},");
            // Last entry; its trailing comma is removed right after.
            chartJson.append("{\"label\":\"11sp5\",\"data\":14, \"color\":\"#af0000\"},");

        // Drops the final character, which is the comma after the last entry. This relies on at
        // least one entry having been appended. With none, the character removed would be "["
        // itself, leaving just "]" after the next append. For example, the buffer ends
        // "...\"#af0000\"}," and becomes "...\"#af0000\"}".
        chartJson.deleteCharAt(chartJson.length()-1); // remove last comma
        // Closes the array, giving a comma-free list of nine objects.
        chartJson.append("]");


        // Returns the array text without a wrapping object, because getDashboard places it
        // directly after "content":.
        return chartJson.toString();
    }



    /**
     * Build the release notes JSON
     *
     * @param  session  HttpSession
     * @return String   JSON
     */

    public static String getReleaseNotes(HttpSession session) {

        // The session must hold a CLocalization here. Unlike the other methods, this value is
        // dereferenced on the next line, so a missing attribute throws NullPointerException.
        CLocalization localization = (CLocalization) session.getAttribute("localization");
        // The language code is matched below against nine literal codes with case-sensitive
        // equals.
        String language = localization.getLanguage();

        // If the language check fails, nothing is ever appended and the method returns text of
        // length zero rather than a JSON object. Callers need to handle that case.
        StringBuffer releaseJson = new StringBuffer();

        // only display a Feature/BugFix if the client is using one of our supported languages
        if ( language.equals("en") || language.equals("fr") || language.equals("es") || language.equals("it")
             || language.equals("de") || language.equals("pl") || language.equals("zh") || language.equals("nl")
             || language.equals("ko") ) {

            // Wraps the entries as {"objects":{"object":[...]}}; the three closing appends after
            // the entries close these levels in reverse.
            releaseJson.append("{\"objects\":");
                // Opens the array that holds every release-note entry in output order.
                releaseJson.append("{\"object\": [");

                    // Each entry has four fields: a quoted "version", bare numeric "domain" and
                    // "type", and a quoted "content". Entries are grouped by version, newest
                    // first, starting with 11sp5. Every entry ends with "}," except the final one.
                    // Single quotes inside content, as here, need no escaping in a JSON string. A
                    // double quote or backslash would have to be written as \\\" or \\\\ in the
                    // Java literal to keep the output parseable.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Enhancement and localization of the default 'Unexpected Error' message\""
                            +"},");

                    // Second 11sp5 entry; entries inside a group keep the order written here
                    // because nothing sorts them.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Improve Kanban view on tests\""
                            +"},");

                    // First type 2 entry of 11sp5. Within the domain 2 block of this group, the
                    // type 1 entries come before the type 2 ones.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2524] Tests: Error message when clicking on the folder icon associated with a test\""
                            +"},");

                    // Bracketed prefixes are plain text inside content; nothing in this method
                    // reads or splits them.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2462] Chart Display: The chart dimensions have been adjusted\""
                            +"},");

                    // Single quotes around the button name need no escaping.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2516] Run_session & Result update: The 'Not Executable' button is not working properly\""
                            +"},");

                    // Part of the 11sp5 domain 2, type 2 run that continues for several entries.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2514] Run_session & Result: Issue in the left treeview\""
                            +"},");

                    // The apostrophe in "bar's" is a plain character inside the JSON string.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2504] Dark theme: Graphical issue with the progress bar's numbers\""
                            +"},");

                    // Same field order as every other entry, which keeps the entries uniform for
                    // whatever reads them.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2505] History: Updating the session status via the smart tooltip displays an error message\""
                            +"},");

                    // Still in the 11sp5 domain 2, type 2 run.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2431] Right panel advanced filter: bad display of the filter dropdown list\""
                            +"},");

                    // Continues the same run; each entry is a separate append call ending in "},".
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2443] Treeview: scrolling issues in specific cases\""
                            +"},");

                    // Another 11sp5 type 2 entry.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2529] The delete icon should be red to harmonize with the rest of the app\""
                            +"},");

                    // A near-identical text appears later under 11sp4. Each is its own array
                    // element with its own version, and nothing here merges them.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2473] Messages: The text color in the table is not very readable when switching to dark theme\""
                            +"},");

                    // Entries without a bracketed prefix use the same four fields.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Random error message due to smart tooltips\""
                            +"},");

                    // The apostrophe in "don't" is included unescaped, which JSON allows.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"XML-RPC-based connectors don't work in the web client\""
                            +"},");

                    // First domain 3 entry of 11sp5. It is a heading whose count, one, matches the
                    // single dash entry that follows. Heading and items are separate array
                    // elements tied together only by their adjacent positions, so inserting
                    // anything between them separates them.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"1 new method:\""
                            +"},");

                    // The one item under the preceding heading; a leading "- " is part of the
                    // text.
                    releaseJson.append("{\"version\":\"11sp5\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getSutFullTraceability()\""
                            +"},");


                    // Start of the 11sp4 group. Its domain 2, type 1 entries come first, then its
                    // domain 2, type 2 entries, then its domain 3 entries.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Campaign statistics per folder and on root folder\""
                            +"},");

                    // Parentheses and slashes inside content need no escaping in JSON.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Ability to copy a folder in the campaigns tree (including all sub-folders and theirs campaigns)\""
                            +"},");

                    // The apostrophe in "attribute's" stays as is.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Ability to filter the test tree based on test attribute's values\""
                            +"},");

                    // Heading for the two dash items that follow.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Filtering specific status in results reporting added on:\""
                            +"},");

                    // First of the two items under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Requirements results reporting\""
                            +"},");

                    // Second and last item under that heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Steps result reporting\""
                            +"},");

                    // Stand-alone 11sp4 entry without sub-items.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Upload several attachments: order is now preserved\""
                            +"},");

                    // Parentheses stay inside the string unchanged.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"More space to display combination (full or pairwise) in preview modal\""
                            +"},");

                    // Heading followed by two dash items; the text keeps its own capitalised
                    // "NOT".
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Results progress: When start/end dates are NOT provided, defaulting to:\""
                            +"},");

                    // First item under the preceding heading. Its numbers are part of the text,
                    // not JSON numbers.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 10 years in the past\""
                            +"},");

                    // Second item under the same heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 2 days in the future\""
                            +"},");

                    // Stand-alone entry; the slash is kept verbatim.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Improvements/optimization on email notification sending\""
                            +"},");

                    // Heading followed by two dash items.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Remove from the results panel, the information that is useless for now:\""
                            +"},");

                    // First item under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Instance index\""
                            +"},");

                    // Second item under that heading. The next entry switches to type 2.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Developer\""
                            +"},");

                    // First type 2 entry of 11sp4.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1634] Display problem for the number of combination\""
                            +"},");

                    // Continues the 11sp4 domain 2, type 2 run.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2500] The modal confirmation for user picture suppression needs to be harmonized\""
                            +"},");

                    // Still in the same run.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2477] Dashboard: Start date is partially hidden in session tooltip\""
                            +"},");

                    // Close in wording to an 11sp5 entry, but kept as a separate element here.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2473] Messages The text color in the table is not very readable when switching to dark\""
                            +"},");

                    // Single quotes around true need no escaping; the value is text here, not a
                    // JSON boolean.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"It is not possible to assign a boolean attribute to a test with the value 'true'\""
                            +"},");

                    // Type 2 entry without a prefix.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Parameter combination pairwise: wrong title\""
                            +"},");

                    // Slash inside the text is literal.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Localization problem when deleting/moving some reusable testcases\""
                            +"},");

                    // The apostrophe in "Shouldn't" is kept unescaped.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Shouldn't display optimized number when it does not make sense\""
                            +"},");

                    // The ">" character needs no escaping in a JSON string.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Results panel > testcases or steps were not including the latest reusable testcases results\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Smart tooltips on testcases pointing to reusable testcases return empty data\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Inappropriate the font size of the chart-tooltip\""
                            +"},");

                    // Single-quoted name kept as literal text.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Missing 'highlight_purple' class\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Localization format issues\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Session list in the footer should be displayed the latest first\""
                            +"},");

                    // Single quotes inside content are fine in JSON.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Bug 'Fixed In' and 'Found In' fields should be displayed close to each other\""
                            +"},");

                    // Single quotes inside content are fine in JSON.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Bug 'Reporter', 'Assigned to' and 'Followers' fields should be displayed close to each other\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"The closing date is no longer functioning correctly when marking a bug as 'closed'\""
                            +"},");

                    // Heading followed by two dash items, all type 2.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When renaming a user:\""
                            +"},");

                    // First item under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- The email address disappears from the left tree\""
                            +"},");

                    // Second item under that heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- The avatar is replaced by the default user icon\""
                            +"},");

                    // The apostrophe in "it's" stays unescaped.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When modifying the email address of a user, it's not updated in the tree\""
                            +"},");

                    // Parentheses kept as text.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When creating a new user, his email is not displayed in the tree (needs a manual refresh)\""
                            +"},");

                    // Last domain 2 entry of 11sp4.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Refresh treeview issues\""
                            +"},");

                    // First domain 3 entry of 11sp4. The heading says two, matching the two dash
                    // items after it.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"2 new methods:\""
                            +"},");

                    // First of the two items under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getTestcaseOrTestcaseReferencingReusableTestcaseDetails()\""
                            +"},");

                    // Second item; the count in the heading would need changing if an item were
                    // added here.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getBugResultsTreeview()\""
                            +"},");

                    // Only domain 3, type 2 entry of 11sp4 and the last entry of that group. The
                    // underscores and equals sign are literal.
                    releaseJson.append("{\"version\":\"11sp4\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"Recursivity issue when calling getCampaignFolder*() methods and passing folderId = PARENT_ROOT_FOLDER_ID_CAMPAIGN\""
                            +"},");

                    // Start of the 11sp3 group.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Ability to filter specific results in any results-oriented panel\""
                            +"},");

                    // Plain 11sp3 entry.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Session details: start and stop date now include time\""
                            +"},");

                    // Plain 11sp3 entry.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Python launcher support for passing parameter values in the command line\""
                            +"},");

                    // Heading followed by six dash items naming values in single quotes. The
                    // number inside the text is not a JSON number.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Insert default test attributes in new database version 96\""
                            +"},");

                    // First of six items under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'non-regression'\""
                            +"},");

                    // Second of six items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'smoke'\""
                            +"},");

                    // Third of six items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'stress'\""
                            +"},");

                    // Fourth of six items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'white-box'\""
                            +"},");

                    // Fifth of six items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'black-box'\""
                            +"},");

                    // Sixth and last item under the heading. The group then switches to type 2.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- 'end-to-end'\""
                            +"},");

                    // First type 2 entry of 11sp3.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2464] Campaign and session number are not visible at folder and root level\""
                            +"},");

                    // The apostrophe in "Couldn't" is kept as is.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2463] Couldn't insert a new Gherkin step dynamically\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2454] Requirements: critical risk icon is not appropriate\""
                            +"},");

                    // A close variant of this text appears under 11sp2. Both are kept as separate
                    // elements.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1656] There are some elements which are not in the standards as the other headings\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2374] Encoding issue in the search box and treeview\""
                            +"},");

                    // Plain type 2 entry without a prefix.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Color variable fix assembling to chart colors\""
                            +"},");

                    // Heading followed by three dash items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When several people are using XStudio in different languages, some unexpected issues may happen in certain cases:\""
                            +"},");

                    // First item; single quotes around the word are fine inside the JSON string.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- 'undefined' may be displayed in the tree after the creation or modification of an item\""
                            +"},");

                    // Second item under the heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- Forms may be displayed in a different language than the one chosen initially\""
                            +"},");

                    // Third and last item under the heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- Refresh issues\""
                            +"},");

                    // Parentheses and an apostrophe, both literal.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Problem to show the settings panel on XStudio Java (because of the SSO config)\""
                            +"},");

                    // Single quotes and parentheses inside content need no escaping.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When activating the setting 'Every single step pre-initialized to Not Executed (NE)', the option was not working accordingly\""
                            +"},");

                    // Heading followed by four dash items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When no session have been executed yet:\""
                            +"},");

                    // First of four items; the apostrophe in "SUT's" is literal.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- SUT's results per steps are now showing the right number of (not executed) steps\""
                            +"},");

                    // Second of four items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- Requirement's results per steps are now showing the right number of not executed steps\""
                            +"},");

                    // Third of four items.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- Specification's results per steps are now showing the right number of not executed steps\""
                            +"},");

                    // Fourth and last item under the heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"- Campaign's results per steps are now showing the right number of not executed steps\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Couldn't generate combination of parameters if a parameter has no normal value\""
                            +"},");

                    // The ">" and parentheses are literal text.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Result > History: piecharts missing (regression)\""
                            +"},");

                    // Last domain 2 entry of 11sp3.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Random javascript Error\""
                            +"},");

                    // First domain 3 entry of 11sp3. The heading's count, 18, matches the 18 dash
                    // entries that follow, so adding or removing one here means editing this text
                    // too.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"REST API: 18 new methods\""
                            +"},");

                    // Item 1 of 18 under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsTestProgress()\""
                            +"},");

                    // Item 2 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsTestcaseProgress()\""
                            +"},");

                    // Item 3 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsTests()\""
                            +"},");

                    // Item 4 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsTestcases()\""
                            +"},");

                    // Item 5 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsSteps()\""
                            +"},");

                    // Item 6 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsTreeview()\""
                            +"},");

                    // Item 7 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsHistory()\""
                            +"},");

                    // Item 8 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsRequirementsSummary()\""
                            +"},");

                    // Item 9 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignsResultsRequirements()\""
                            +"},");

                    // Item 10 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsTestProgress()\""
                            +"},");

                    // Item 11 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsTestcaseProgress()\""
                            +"},");

                    // Item 12 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsTests()\""
                            +"},");

                    // Item 13 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsTestcase()\""
                            +"},");

                    // Item 14 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsSteps()\""
                            +"},");

                    // Item 15 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsTreeview()\""
                            +"},");

                    // Item 16 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsHistory()\""
                            +"},");

                    // Item 17 of 18.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsRequirementsSummary()\""
                            +"},");

                    // Item 18, the last under the heading.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getCampaignFolderResultsRequirements()\""
                            +"},");

                    // Domain 1, type 2 entry placed after the domain 3 items. Entries are not
                    // ordered by domain, only by where they are written.
                    releaseJson.append("{\"version\":\"11sp3\", "
                            +"\"domain\":1, "
                            +"\"type\":2, "
                            +"\"content\":\"Regression with campaign stats (missing for testcases)\""
                            +"},");

                    // Start of the 11sp2 group.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Tree filtering on ALL the trees displayed in the right panel\""
                            +"},");

                    // Plain 11sp2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Enrich Launcher selector with images, descriptions and improved Selection Flexibility\""
                            +"},");

                    // Plain 11sp2 entry; the colon is literal.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Rich-text: screenshot button\""
                            +"},");

                    // Plain 11sp2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Tests tree: support filtering on assigned people\""
                            +"},");

                    // Heading followed by eight dash items.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"New charts and graphics:\""
                            +"},");

                    // Item 1 of 8 under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Requirements: Priority per status\""
                            +"},");

                    // Item 2 of 8.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Requirements: Risk per status\""
                            +"},");

                    // Item 3 of 8; parentheses are literal.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Tests: Priority per status (incl. at root and category levels)\""
                            +"},");

                    // Item 4 of 8.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: Severity per status\""
                            +"},");

                    // Item 5 of 8.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: Priority per status\""
                            +"},");

                    // Item 6 of 8.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: Status per assignee\""
                            +"},");

                    // Item 7 of 8.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: Severity per assignee\""
                            +"},");

                    // Item 8, the last under the heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: Priority per assignee\""
                            +"},");

                    // The "#" and slashes are plain characters in a JSON string.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Homogenization of a couple of widgets (view details/profiles, test#/test list/bugs#/bug list)\""
                            +"},");

                    // Single quotes and a slash, all literal.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"New widget for the 'Show All'/'Show only selected' widget\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Test execution interface: handle the case where ALL the bug connectors are wrongly configured\""
                            +"},");

                    // Heading followed by two dash items.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"When creating a new user, check if the license allows it.\""
                            +"},");

                    // First item under the preceding heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- If this is the last user to be created, display a Warning to state so\""
                            +"},");

                    // Second item under that heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- If this is not authorized because the limit has been already reached returns an error\""
                            +"},");

                    // Last type 1 entry of 11sp2 before the type 2 run.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Display a warning message to all the users at each login starting one month before the license expiration\""
                            +"},");

                    // First type 2 entry of 11sp2; the bracketed word is plain text.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[Severe] Session interrupted in some cases when executed on several agents simultaneously\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1733] Impossible to upload Attachments in Sessions\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2416] Marketplace: An element is wrongly displayed in the marketplace menu\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2421] Changing the name of an SQL report causes the icon to turn gray in the treeview\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2412] Run session: undesirable two scrollbars detected\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2409] Bad display of tree view inside sub-panel\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2422] Bad display of the custom fields tab when the user has specific access rights\""
                            +"},");

                    // Single quotes around the word are literal.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2419] The first letter of 'releases' must be capitalized\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2413] Tooltip: the line separating the message area and the Send button has been removed\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1633] Display issue in testcase Generate params\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2414] Search specifications: bad display of the table border\""
                            +"},");

                    // Single-quoted message text stays literal inside the JSON string.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2377] Run session: bad display of the message 'All changes have been saved'\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2383] The position of the animation for the checked item is incorrect\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2430] Procedure: the color of the space should be the same as that of the text area\""
                            +"},");

                    // The single quote as content needs no escaping in JSON, while a double quote
                    // would.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2447] Param value cannot contains ' character\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2429] Gherkin:The information icon for Gherkin steps is not displayed correctly\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1777] Inappropriate title\""
                            +"},");

                    // Near duplicate of an 11sp3 entry; kept separately under its own version.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1656] There are Elements which are not in the standards as the other headings\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2232] The text of the value box is not displayed\""
                            +"},");

                    // Plain type 2 entry with quoted button name.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Click on the 'Collapse All' button in the left tree view, then the content of the footer is not displayed\""
                            +"},");

                    // Slash-separated path text is literal, since a forward slash needs no
                    // escaping in JSON.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Mariadb java client lib missing from WEB-INF/lib\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Default sso.conf must be empty\""
                            +"},");

                    // The only entry with domain value 5, written as a bare number like the
                    // others.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":5, "
                            +"\"type\":2, "
                            +"\"content\":\"Agilitest launcher: problems with path escaping\""
                            +"},");

                    // First domain 3 entry of 11sp2. The heading's count, three, matches the dash
                    // items that follow.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"3 updated methods:\""
                            +"},");

                    // First of three items under the heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getTestsTree() supports filtering on assignees\""
                            +"},");

                    // Second of three items.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getSessionStatus() renamed getSessionState()\""
                            +"},");

                    // Third and last item under the heading.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getSessionAgentStatus() renamed getSessionAgentState()\""
                            +"},");

                    // Domain 3, type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"getSutLinkedSpecifications() does not verify the appropriate right\""
                            +"},");

                    // Domain 3, type 2 entry.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"getSutLinkedTests() does not verify the appropriate right\""
                            +"},");

                    // Domain value 100 is written as a bare number like any other.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"Refertest to XStuido converter\""
                            +"},");

                    // Last entry of the 11sp2 group.
                    releaseJson.append("{\"version\":\"11sp2\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"New code signing certificate\""
                            +"},");

                    // Start of the 11sp1 group; the apostrophe in "it's" and the slash are
                    // literal.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Removed twitter timeline widget from the login page as it's no longer maintained by Twitter/X\""
                            +"},");

                    // First type 2 entry of 11sp1.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Non-localized 'see details' in 'Changes' tab or in email notifications\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Bulk update and smart tooltips: update right panel elements without needing a full refresh\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Agent stops or generates StackOverflowError when tests dependencies are generating a conflicting cycle\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Remove connectors clear-text password traces in the server log\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Update disabled status options after auto submit so that rights are re-computed and applied\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1698] Issue of selection\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2365] Bulk_update: a frozen bug must not be updated\""
                            +"},");

                    // The ampersand needs no escaping in JSON.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2168] When moving a user using drag & drop, the icon is not displayed\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2380] Procedure: the last updated check is not added correctly using the auto submit\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2334] Manual result update: the saved icon/animation is missing\""
                            +"},");

                    // Plain type 2 entry with parentheses.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2387] Badge wrongly aligned on the filter (only in Firefox)\""
                            +"},");

                    // Plain type 2 entry with parentheses.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2389] Tooltip: bad display of message area (only in Firefox)\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2393] The disabled element in drop-down menu should have a gray color, as in the legacy theme\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1996] Bad display of theme selector in sidebar in some cases\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2388] If we change the name of an item and select another item in the tree, the name is not changed\""
                            +"},");

                    // Two bracketed prefixes, both plain text.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2373] [auto-submit] Problem with applying modifications to the treeview\""
                            +"},");

                    // Last domain 2 entry of 11sp1.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2390] Javascript error after copying the content of one requirement and then pasting it to another\""
                            +"},");

                    // Heading whose count, two, matches the two dash items after it.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"2 new methods:\""
                            +"},");

                    // First of the two items.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- updateCampaignAddTests()\""
                            +"},");

                    // Second of the two items.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- updateCampaignRemoveTests()\""
                            +"},");

                    // Heading for one dash item, which itself has seven indented sub-items.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"1 updated method:\""
                            +"},");

                    // The single item under the preceding heading, and itself a heading for the
                    // seven entries starting with two spaces and a dot.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getInfo() returns more information that could be useful to monitor the service:\""
                            +"},");

                    // The two leading spaces are kept inside the string, so any indentation on
                    // display comes from the text itself. This is sub-item 1 of 7.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Max memory (total designated memory, this will equal the configured -Xmx value)\""
                            +"},");

                    // Sub-item 2 of 7.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Total memory (total allocated memory, is the total allocated space reserved for the java process)\""
                            +"},");

                    // Sub-item 3 of 7; the hyphen and parentheses are literal.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Free memory (current allocated free memory, is the current allocated space ready for new objects - Caution this is not the total free available memory)\""
                            +"},");

                    // Sub-item 4 of 7.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Used memory\""
                            +"},");

                    // Sub-item 5 of 7.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Available memory\""
                            +"},");

                    // Sub-item 6 of 7.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Number of operations logged in the last week\""
                            +"},");

                    // Sub-item 7 and last entry of 11sp1.
                    releaseJson.append("{\"version\":\"11sp1\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"  . Number of operations logged in the last month\""
                            +"},");

                    // Start of the "11" group.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Generalization of the Auto-submission (removal of Submit and Cancel buttons) in Procedure, Gherkin, Reusable testcases, Risk analysis wizard and all others where it make sense\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Third-party bug-tracking connector does not filter the closed issues out by default as this can be done in the setting or using the tree filter\""
                            +"},");

                    // The same text appears under 11beta3. Each is its own element.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Many fixes and improvements on the new UI/themes\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Add checks to avoid error messages when the user leaves quickly the form for another page\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1977] Bad display in title session\""
                            +"},");

                    // Slash and ampersand-free text; plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2301] Run session/Bugs linked in other sessions table: There is an avoidable line break when the length of the ID is long\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2304] External connectors do not require a context menu with multi-selection options\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2372] Update profile: the Upload icon in the new design is not visible\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2234] The default selected time is not displayed correctly in the dropdown list\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2192] Dark theme: The chart pie arrows are not visible\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2363] The color of the history button should change when it is disabled\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2368] The test cases header must keep the same visual appearance as in legacy make the treeview\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2236] The hover color is white, just like the color of the dates\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1699] Problem of update in the treeview\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2338] Params: scrolling in the table displays the table data behind the menu\""
                            +"},");

                    // Content text is emitted exactly as spelled here.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2385] Bad displyy of kanban\""
                            +"},");

                    // Domain 1 entry between the domain 2 and domain 3 entries of this group.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":1, "
                            +"\"type\":2, "
                            +"\"content\":\"Cannot open a campaign due to the introduction of some security checking\""
                            +"},");

                    // Domain 3, type 2 entry containing a full stop and parentheses, all literal.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"Improvements in the coverage auto-update process (called by any method that create/remove coverage links). It fixes a small memory leak.\""
                            +"},");

                    // Heading-like domain 3, type 2 entry followed by three dash items.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"mixes between updateSessionStatus() and updateSessionState()\""
                            +"},");

                    // First of three items; parentheses and commas stay inside the string.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"- to update status (New, Ack, Approved) use updateSessionStatus(sessionId, status)\""
                            +"},");

                    // Second of three items; the double space is kept as written.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"- to update state  (Init, Armed, Running, etc.) use updateSessionState(sessionId, state)\""
                            +"},");

                    // Third and last item under the heading.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":3, "
                            +"\"type\":2, "
                            +"\"content\":\"- for consistency purposes, updateSessionAgentStatus(sessionId, agentId, status) has been renamed updateSessionAgentState(sessionId, agentId, state)\""
                            +"},");

                    // Domain value 100 as a bare number.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"Refertest to XStudio migration tool: improvements to handle custom fields\""
                            +"},");

                    // Last entry of the "11" group.
                    releaseJson.append("{\"version\":\"11\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"New SSL certificate deployed in all our cloud instances\""
                            +"},");

                    // Start of the 11beta3 group; the apostrophe in "add'on" is literal.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Add the connector index information in the json returned by the server to the JIRA add'on when it's about requirements or bugs\""
                            +"},");

                    // Same text as an entry under "11"; kept per version.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Many fixes and improvements on the new UI/themes\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Many fixes on the auto-submit feature\""
                            +"},");

                    // Single quotes and apostrophes inside are literal.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When JIRA is not the first connector, the JIRA Addon may not succeed to fetch the right data in JIRA's 'XStudio Tests' tab\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Missing state transition rights on session in the web client\""
                            +"},");

                    // The apostrophe in "Couldn't" stays as is.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Couldn't enable user preferences on connectors\""
                            +"},");

                    // Parentheses and slashes, literal.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Missing one signed library when using the legacy/JNLP clients (XStudio or XAgent)\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Testcase icon not found when a referenced in a rich-text field\""
                            +"},");

                    // The ampersand needs no escaping in JSON.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2350] Category & company: The functionality to upload files as attachments is not supported\""
                            +"},");

                    // Single-quoted word kept as literal text.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2303] Creating a folder just under the 'Integrated' connector add the new item under the real root in the tree\""
                            +"},");

                    // Last entry of 11beta3; the ">" is literal.
                    releaseJson.append("{\"version\":\"11beta3\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1071] Delete testcase/session > main tree column not updated\""
                            +"},");

                    // Start of the 11beta2 group.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Auto-submission of forms (removal of Submit and Cancel buttons in all 'Details' tabs)\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"A new server settings is available to enable/disable this and keep the Submit and Cancel buttons in Details form as before if required\""
                            +"},");

                    // Single-quoted action names are literal.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Bulk update: add support for 'Follow', 'Unfollow' and 'Assign to me' actions\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Contextual menu shows the appropriate options depending if 1 or several items are selected in the tree\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Sessions statistics are more comprehensive\""
                            +"},");

                    // Heading followed by three dash items, then an entry without a dash that
                    // completes the sentence.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"When creating:\""
                            +"},");

                    // First item under the heading.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- a category\""
                            +"},");

                    // Second item under the heading.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- a company\""
                            +"},");

                    // Third item under the heading.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- a first-level folder (on trees that have no category or company)\""
                            +"},");

                    // Continuation of the heading's sentence. It sits after the items and is kept
                    // in place only by its position.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"only the creator's current team/workspace gets inherits the access-rights on the newly created item\""
                            +"},");

                    // First type 2 entry of 11beta2.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"MANY fixes and improvements on the new UI/themes\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Localized terms missing or typos\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Wrong cache when switching workspace\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Fix caching issues and ensure always updated icons are used\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Better error handling in connectors to deal with corrupted or void projects returned by the third-party system\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Protection from potential cycling issues while calculating the rights on recursive folders\""
                            +"},");

                    // The apostrophe in "session's" is literal.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Tree cache does not work well when updating a campaign or schedule or session's details - manual refresh is necessary\""
                            +"},");

                    // Plain type 2 entry with single-quoted names.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2290] The opening of the side-bar causes the disappearance of the two buttons: 'Copy the Url' and 'open the Url'\""
                            +"},");

                    // Last entry of 11beta2.
                    releaseJson.append("{\"version\":\"11beta2\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_2285] Req/Defect: the message layout (empty) still exists in external connector while it should not\""
                            +"},");

                    // Start of the 11beta group, the oldest one and the last written.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Completely new design + theme selection (light, dark and legacy)\""
                            +"},");

                    // Entry followed by one dash item that continues it.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Single Sign-On (SSO) framework (Enterprise License) + implementation for CAS\""
                            +"},");

                    // Dash item under the preceding entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Implementation still to be implemented/tested: Oauth2, OpenIdConnect, SAML2.0, Google, GitHub, Facebook...\""
                            +"},");

                    // Heading followed by six dash items.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Mass update (change a property on all the filtered/N-selected items in one shot):\""
                            +"},");

                    // Item 1 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Requirements: status, priority, risk and send message\""
                            +"},");

                    // Item 2 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Specifications: status, priority and send message\""
                            +"},");

                    // Item 3 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Tests: type, status, priority and send message\""
                            +"},");

                    // Item 4 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Testcases: ready for manual run, ready for automated run and send message\""
                            +"},");

                    // Item 5 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Sessions: status and send message\""
                            +"},");

                    // Item 6 of 6.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Bugs: status, severity, priority and send message\""
                            +"},");

                    // Heading followed by nine dash items.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Marketplace allowing to get free or commercial packages (from different vendors) targeting specific areas:\""
                            +"},");

                    // Item 1 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Predefined requirements\""
                            +"},");

                    // Item 2 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Predefined specifications\""
                            +"},");

                    // Item 3 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Predefined test plans\""
                            +"},");

                    // Item 4 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Links between above items\""
                            +"},");

                    // Item 5 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Automated test skeletons\""
                            +"},");

                    // Item 6 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Glossaries\""
                            +"},");

                    // Item 7 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Self-training etc.\""
                            +"},");

                    // Item 8 of 9.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Coupons for third-party test tools\""
                            +"},");

                    // Item 9, the last under the heading.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Etc.\""
                            +"},");

                    // The apostrophe in "session's" is literal.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Completely redesigned screen(s) to display the session's result (tree view)\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Ability for the user to reset their password without the admin need (single-usage token)\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"JIRA connector: display the JIRA icons in the tree to differentiate the issue types\""
                            +"},");

                    // The number inside the text is not a JSON number.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Warning message in the login screen when the license is about to expire in less than 20 days\""
                            +"},");

                    // Heading followed by two dash items.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"New import capabilities:\""
                            +"},");

                    // First item under the heading.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Campaigns, sessions and their results in Excel\""
                            +"},");

                    // Second item under the heading.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"- Assets\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Daily batch saving bug stats for historization on each folder\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Paging on Gherkin steps catalog (with global search)\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Improvements on the caching system\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Test manual execution better perf.: instantly create and link defects without page reloading\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Automatic update of the database schema: if the scripts are not found, search recursively starting from Tomcat location\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Smoothed lines instead of regular lines on all the progress charts\""
                            +"},");

                    // Plain type 1 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"Hide useless negative ids in the GUI (hide details tab for connectors)\""
                            +"},");

                    // The slashes and range text are literal.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":1, "
                            +"\"content\":\"DB scripts (remove extra CR/LF) on 93-94 update script for MySQL/MariaDb\""
                            +"},");

                    // First type 2 entry of 11beta.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1864] Selection of folders in the access rights\""
                            +"},");

                    // Single-quoted word kept literal.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1701] Error message in different positions caused by 'refresh' button\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"[D_1702] Problem of selection root folder\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"KPI progress incorrect graph in some specific cases\""
                            +"},");

                    // Commas inside content separate nothing in JSON; they are part of the string.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Cache should be cleared when calling: updateServerSettings, deleteRequirementConnector or deleteBugConnector\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Mantis SOAP connector: protection against invalid version\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When editing the value of a parameter the web client performs a remove then a create so needs the deletion rights\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Cache issue to only retrieve projects from third-party system\""
                            +"},");

                    // Plain type 2 entry.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"When creating a new bug third-party bug during test execution, it does not appear immediately in the list\""
                            +"},");

                    // Last domain 2 entry of 11beta.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":2, "
                            +"\"type\":2, "
                            +"\"content\":\"Better protection about XSS attacks\""
                            +"},");

                    // First domain 3 entry of 11beta. The count, eleven, matches the dash items
                    // that follow.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"11 New methods:\""
                            +"},");

                    // Item 1 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getMarketplaceCatalog()\""
                            +"},");

                    // Item 2 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- importPackage()\""
                            +"},");

                    // Item 3 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- buyPackage()\""
                            +"},");

                    // Item 4 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- resetUserPassword()\""
                            +"},");

                    // Item 5 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getBugsProgress()\""
                            +"},");

                    // Item 6 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getAssignedToBugsProgress()\""
                            +"},");

                    // Item 7 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getReportedByBugsProgress()\""
                            +"},");

                    // Item 8 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- confirmSsoAuthentication()\""
                            +"},");

                    // Item 9 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getSsoSettingsForm()\""
                            +"},");

                    // Item 10 of 11.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getSsoSettings()\""
                            +"},");

                    // Item 11, the last under the heading.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getLicenseWarning()\""
                            +"},");

                    // Heading whose count, seven, matches the dash items that follow.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"7 Updated methods:\""
                            +"},");

                    // Item 1 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- createBug() returns more information\""
                            +"},");

                    // Item 2 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- getBugsTree() now returns also assignees and reporters\""
                            +"},");

                    // Item 3 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- sendMessage() now takes a nodeIds parameter rather then a nodeId\""
                            +"},");

                    // Item 4 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- updateSessionStatus() becomes updateSessionsStatus()\""
                            +"},");

                    // Item 5 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- setBugFollowers() becomes updateBugsFollowers()\""
                            +"},");

                    // Item 6 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- updateScheduleFollowers() becomes updateSchedulesFollowers()\""
                            +"},");

                    // Item 7 of 7.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":3, "
                            +"\"type\":1, "
                            +"\"content\":\"- updateSessionFollowers() updateSessionsFollowers()\""
                            +"},");

                    // Domain 100 heading followed by four dash items.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"Agilitest launcher:\""
                            +"},");

                    // Item 1 of 4.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"- Params are passed as environment variables to Agilitest\""
                            +"},");

                    // Item 2 of 4; parentheses and dots are literal.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"- Add an option parameter so that it's possible to customize the execution (i.e. ask for the new report generation)\""
                            +"},");

                    // Item 3 of 4.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"- Includes detailed report with intermediate screenshots + videos\""
                            +"},");

                    // Item 4 of 4.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"- Improved presentation results\""
                            +"},");

                    // The final entry ends with "}" and no comma, since the array closes next.
                    // Appending a new entry after it means adding the comma here and leaving it
                    // off the new last one.
                    releaseJson.append("{\"version\":\"11beta\", "
                            +"\"domain\":100, "
                            +"\"type\":1, "
                            +"\"content\":\"Tool to generate import Excel files from a Refertest backup\""
                            +"}");


                // Closes the "object" array; a comma on the preceding entry would make the output
                // fail to parse.
                releaseJson.append("]");

            // Closes the object holding the "object" key.
            releaseJson.append("}");

        // Closes the outer object; this brace sits inside the language check, so all three levels
        // are written together or not at all.
        releaseJson.append("}");

        } // end IF supported language

        // Runs on every call, after the language check. For an unsupported language, the empty
        // result is printed between the dashed lines.
        System.out.println("--------------------");
        // Writes the full generated text to standard output.
        System.out.println(releaseJson.toString());
        // Closing separator for the printed block.
        System.out.println("--------------------");


        // Returns either the full {"objects":...} text or, for an unsupported language, empty
        // text.
        return releaseJson.toString();
    }


    public static String isNewFeaturesNotified(HttpSession session) {

        // Session user id, converted to text the same way as in getDashboard.
        String user_id = session.getAttribute("user_id")+"";

        // The stored version text is compared with "11sp5", ignoring case, so "11SP5" also counts
        // as notified, while "11sp4" or any other value gives false. The same literal is written
        // by markNewFeaturesNotified and heads the newest release-notes group, so all three must
        // change together when a version is added.
        boolean notified = DataAccessFacade.getMessageReader()
                                             .getNotifiedVersion(user_id)
                                             .equalsIgnoreCase("11sp5");

        // The boolean is passed to ResponseUtils under the key name "notified".
        return ResponseUtils.fromBoolean(notified, "notified");
    }



    public static String markNewFeaturesNotified(HttpSession session) {

        // Same user id conversion as the other methods.
        String user_id = session.getAttribute("user_id")+"";

        // Writes "11sp5" as the user's notified version; the returned int is the only success
        // signal.
        int insertStatus = DataAccessFacade.getMessageWriter().setNotifiedVersion(user_id, "11sp5");

        // A negative status becomes an error response carrying that same number; zero or any
        // positive value counts as success. For example, -1 produces error(-1, "Couldn't set the
        // new features as notified").
        if ( insertStatus < 0 )  // if there is a problem to memorise the notification
            return ResponseUtils.error(insertStatus,"Couldn't set the new features as notified");
        else
            return ResponseUtils.success();
    }



    /* *****************************************************************************************************************
     *  MESSAGES
     * *************************************************************************************************************** */


    /**
     * Contextual messages of the current user (comment notifications whose type is not 0).
     *
     * @param   session     HttpSession
     * @return  String      JSON
     */

    public static String getContextualMessages(HttpSession session) {

        // The user id becomes text here and travels both as an argument and, through the #user_id#
        // token, inside the query.
        String user_id = session.getAttribute("user_id")+"";
        // Passed to the appender even though this query text contains no timetag token.
        String currentTimetagId = session.getAttribute("timetag_id")+"";

        // A fresh buffer, so the result is only this list without the dashboard's surrounding
        // section object.
        StringBuffer contextualMessagesJson = new StringBuffer();

        // Same appender and same SQL text as the dashboard's contextual section. Keeping the two
        // copies identical makes both views list the same rows, ordered by type and then entry_id.
        DataAccessFacade.getDashboardAccess().appendContextualMessages(
                         user_id,
                         currentTimetagId,
                         contextualMessagesJson,

                         "SELECT DISTINCT type, id, '', entry_id "
                         +"FROM table_comment_notif "
                         +"WHERE user_id=#user_id# "
                         +"AND type!=0 "
                         +"ORDER BY type, entry_id");

        // Returns whatever the appender wrote; nothing is wrapped or checked here.
        return contextualMessagesJson.toString();
    }



    public static String getNotificationsJson(HttpSession session) {

        // User id as text, as elsewhere in this class.
        String userId = session.getAttribute("user_id")+"";
        // The localization goes to the reader, which produces the notification XML.
        CLocalization localization = (CLocalization)session.getAttribute("localization");

        // The reader returns XML, not JSON; conversion happens on the next step.
        String result = DataAccessFacade.getMessageReader().getNotificationsXml(userId, localization);

        // CConversionUtils turns the XML text into the JSON that this method returns.
        return CConversionUtils.xmlToJson(result);

    }



    public static String getDirectMessages(HttpSession session) {

        // Read from the session rather than passed in, which lets getDashboard call this method
        // with only the session.
        String userId = session.getAttribute("user_id")+"";
        // Cast as elsewhere; a non-CLocalization attribute throws ClassCastException here.
        CLocalization localization = (CLocalization)session.getAttribute("localization");

        // Returned unchanged. getDashboard inserts this text directly as section content, so it
        // must already be a valid JSON value.
        return DataAccessFacade.getMessageReader().getDirectMessages(userId, localization);
    }



    public static String getUnreadItems(HttpSession session) {

        // User id as text.
        String userId = session.getAttribute("user_id")+"";
        // Localization passed through to the reader.
        CLocalization localization = (CLocalization)session.getAttribute("localization");

        // The reader's text is returned as is, with no conversion step unlike
        // getNotificationsJson.
        return DataAccessFacade.getMessageReader().getUnreadItems(userId, localization);
    }



    public static String getContextualMessagesCount(HttpSession session) {

        // User id as text; no localization is needed for a count.
        String userId = session.getAttribute("user_id")+"";

        // The count comes straight from the reader and is not range-checked here.
        int count = DataAccessFacade.getMessageReader().getContextualMessagesCount(userId);

        // The number goes out under the key "numberOfContextualMessagesNotReadYet"; renaming it
        // renames the key in the response.
        return ResponseUtils.fromNumber(count, "numberOfContextualMessagesNotReadYet");
    }



    public static String getDirectMessagesCount(HttpSession session) {

        // User id as text.
        String userId = session.getAttribute("user_id")+"";

        // Count from the reader, used as given.
        int count = DataAccessFacade.getMessageReader().getDirectMessagesCount(userId);

        // The number goes out under the key "numberOfDirectMessagesNotReadYet".
        return ResponseUtils.fromNumber(count, "numberOfDirectMessagesNotReadYet");
    }



    /*
     * Number of messages not read yet; the session's user is used when no user id is given.
     */

    public static String getNotReadMessagesCount(HttpSession session, String userId) {

        // Only a null argument falls back to the session; an empty or any other given text is used
        // as is. A missing session attribute becomes the text "null" through the concatenation.
        if ( userId == null )
            userId = session.getAttribute("user_id")+"";

        // Passes the user id to the trace utility with the level value 3 and AppContext.traceLevel
        // before any check.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "{COMMON        }  ", "userId = "+userId);

        // ResponseUtils.checkId looks at the id under the name "userId". A non-null result is a
        // ready response.
        String readyMade = ResponseUtils.checkId("userId", userId);

        // Returns that response directly and skips the count query, so the reader is only called
        // for ids that pass the check.
        if ( readyMade != null )
            return readyMade;


        // Count of unread messages for the checked user id.
        int count = DataAccessFacade.getMessageReader().getNotReadMessagesCount(userId);

        // The key here is "getNumberOfMessagesNotReadYet", named differently from the two counters
        // above; changing it changes the response key.
        return ResponseUtils.fromNumber(count, "getNumberOfMessagesNotReadYet");
    }





    /********************************************************************************************************************
     *  ENTITIES
     * *****************************************************************************************************************/


    /**
     *  Return the tests selected by the given query, as JSON.
     */

    public static String getTestsByQuery(HttpSession session, String query) {

        // User id as text, also passed to the appender next to the query.
        String user_id = session.getAttribute("user_id")+"";
        // Timetag as text, also passed to the appender.
        String currentTimetagId = session.getAttribute("timetag_id")+"";

        // Fresh buffer, so the result holds only the appended tests.
        StringBuffer testsJson = new StringBuffer();

        // The query text arrives verbatim from the caller. getDashboard's two test queries show
        // the column list and the #user_id# and #current_timetag_id# tokens this appender is
        // handed there.
        DataAccessFacade.getDashboardAccess().appendTests(user_id, currentTimetagId, testsJson, query);

        // Returns the appended text with no wrapping.
        return testsJson.toString();
    }



    public static String getSessionsToExecute(HttpSession session) {

        // User id as text; this appender takes no timetag.
        String userId = session.getAttribute("user_id")+"";

        // Fresh buffer for this list alone.
        StringBuffer sessionsToExecuteJson = new StringBuffer();

        // Same call as the dashboard's sessions section, so both give the same list.
        DataAccessFacade.getDashboardAccess().appendSessionsToExecute(userId, sessionsToExecuteJson);

        // Returns the appended text as is.
        return sessionsToExecuteJson.toString();
    }



    /**
     *  Return the bugs selected by the given query, as JSON.
     */

    public static String getBugsByQuery(HttpSession session, String query) {

        // User id as text.
        String user_id = session.getAttribute("user_id")+"";
        // Timetag as text, passed alongside the caller's query.
        String currentTimetagId = session.getAttribute("timetag_id")+"";

        // Fresh buffer for the bug list only.
        StringBuffer bugsJson = new StringBuffer();

        // The caller's query goes to appendBugs unchanged. getDashboard's two bug queries show the
        // seven-column list and the #condition_current_revision_defint# and #sort_clause# tokens
        // used there.
        DataAccessFacade.getDashboardAccess().appendBugs(user_id, currentTimetagId, bugsJson, query);

        // Returns the appended text with no wrapping.
        return bugsJson.toString();
    }




}
