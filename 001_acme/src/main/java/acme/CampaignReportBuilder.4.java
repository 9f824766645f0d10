package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

///////////////////////////////////////////////
// Campaign, Schedule and Defect reports
///////////////////////////////////////////////

public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {

    public HashMap defectFolders;

    HashMap folderIndex;

    HashMap devCompletedCounts;

    public String campaignSessionsXml(String campaignId) {
        // A null or empty id returns a well-formed but empty list document rather than failing.
        if (campaignId == null || campaignId.length() == 0) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        try {
            // Re-parsing and re-printing the id means only a plain integer is spliced into the SQL
            // text below. It also makes the replaceFirst replacement free of '$' and '\'. For
            // example " 042" becomes "42", and anything non-numeric yields the empty list.
            campaignId = String.valueOf(Integer.parseInt(campaignId.trim()));
        } catch (NumberFormatException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

        HashMap sessions = new HashMap();
        HashMap nbTestInstances = new HashMap();
        HashMap nbTestCases = new HashMap();

        // database types 2 and 3 use "IS NULL", types 1 and 4 use "ISNULL()"
        if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
            // The inner query also groups by test_estimatedTime so each count is multiplied by a
            // single estimated time. The outer query then re-sums those rows per session. For
            // example, 3 successes at 2000 and 1 at 4000 give inner rows 6 and 4, so successTime
            // is 10.
            sessions = loadDescriptorMap((short) 1037,
                    ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                    "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                    "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                    "locked, status FROM " +
                    "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                    "          campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                    "           campaign_session_status AS runStat, test_estimatedTime, " +
                    "          SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                    "          SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                    "          SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                    "          SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                    "          SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                    //           time rates
                    "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                    //           end time rates
                    "          table_sess.locked, table_sess.status " +
                    "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                    "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                    "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                    "   WHERE campaign_id=#campaign_id# " +
                    "   AND schedule_id IS NULL " +
                    "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                    "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#campaign_id#", campaignId));
            // Loader 1000 maps each session id to a CIdDescriptor whose id field carries the COUNT
            // value.
            nbTestInstances = loadDescriptorMap((short) 1000,
                    ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                    "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                    "AND campaign_id=#campaign_id# " +
                    "AND schedule_id IS NULL " +
                    "GROUP BY table_instance.campaign_session_id").replaceFirst("#campaign_id#", campaignId));
            // Counts distinct test cases of the campaign's tests, not executions. It is the
            // per-instance total used to derive the not-executed figure.
            nbTestCases = loadDescriptorMap((short) 1000,
                    ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_test_camp, table_case " +
                    "WHERE table_sess.campaign_id = table_test_camp.campaign_id " +
                    "AND table_sess.campaign_id=#campaign_id# " +
                    "AND schedule_id IS NULL " +
                    "AND table_test_camp.test_id = table_case.test_id " +
                    "GROUP BY campaign_session_id").replaceFirst("#campaign_id#", campaignId));
        } else if (AppContext.databaseType == 1 || AppContext.databaseType == 4) {
            sessions = loadDescriptorMap((short) 1037,
                    ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                    "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                    "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                    "locked, status FROM " +
                    "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                    "           campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                    "            campaign_session_status AS runStat, test_estimatedTime, " +
                    "           SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                    "           SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                    "           SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                    "           SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                    "           SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                    //           time rates
                    "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                    //           end time rates
                    "           table_sess.locked, table_sess.status " +
                    "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                    "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                    "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                    "   WHERE campaign_id=#campaign_id# " +
                    "   AND ISNULL(schedule_id) " +
                    "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                    "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#campaign_id#", campaignId));
            nbTestInstances = loadDescriptorMap((short) 1000,
                    ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                    "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                    "AND campaign_id=#campaign_id# " +
                    "AND ISNULL(schedule_id) " +
                    "GROUP BY table_instance.campaign_session_id").replaceFirst("#campaign_id#", campaignId));
            nbTestCases = loadDescriptorMap((short) 1000,
                    ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_test_camp, table_case " +
                    "WHERE table_sess.campaign_id = table_test_camp.campaign_id " +
                    "AND table_sess.campaign_id=#campaign_id# " +
                    "AND ISNULL(schedule_id) " +
                    "AND table_test_camp.test_id = table_case.test_id " +
                    "GROUP BY campaign_session_id").replaceFirst("#campaign_id#", campaignId));
        }
        // The raw maps are cast here, so keys must be Integer and values CampaignSessionInfo, as
        // produced by loader 1037.
        for (Integer idAsInt : (Set<Integer>) sessions.keySet()) {
            CampaignSessionInfo campaignSession = (CampaignSessionInfo) sessions.get(idAsInt);
            String icon = "CAMPAIGNSESSION";
            // Status replaces the base name, while run status and freeze only append suffixes.
            // Status 20, run status 2 and freeze 1 give
            // "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED_RUNNING_FROZEN_TREE". Unknown values keep
            // "CAMPAIGNSESSION" and add no run-status suffix.
            switch (campaignSession.status) {
                case 10:
                    icon = "CAMPAIGNSESSION_STATUS_NEW";
                    break;
                case 20:
                    icon = "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED";
                    break;
                case 30:
                    icon = "CAMPAIGNSESSION_STATUS_APPROVED";
                    break;
                default:
            }
            switch (campaignSession.runStatus) {
                case 1:
                    icon += "_INITIALIZED";
                    break;
                case 2:
                    icon += "_RUNNING";
                    break;
                case 3:
                    icon += "_PAUSED";
                    break;
                case 4:
                    icon += "_TERMINATED";
                    break;
                case 5:
                    icon += "_ARMED";
                    break;
                default:
            }
            // Every icon ends in a "_TREE" variant, so the icon name always has at least one
            // suffix.
            if (campaignSession.freeze == 1) {
                icon += "_FROZEN_TREE";
            } else if (campaignSession.freeze == 2) {
                icon += "_SIGNED_TREE";
            } else {
                icon += "_TREE";
            }

            int nbInstances = 0;
            // A session with no instance row still counts as one instance, so its cases are
            // expected once.
            if (nbTestInstances.get(idAsInt) != null) {
                nbInstances = ((CIdDescriptor) nbTestInstances.get(idAsInt)).id;
            } else {
                nbInstances = 1;
            }

            int nbCases = 0;
            if (nbTestCases.get(idAsInt) != null) {
                nbCases = ((CIdDescriptor) nbTestCases.get(idAsInt)).id;
            }
            // The queried notExecuted sum is overwritten here. Expected runs minus the four
            // recorded outcomes gives the remainder. With 2 instances, 10 cases, 5 successes, 2
            // failures, 1 indefinite and 0 not executable, the result is 20 - 8 = 12.
            campaignSession.nbNotExecuted = nbInstances * nbCases - campaignSession.nbSuccess
                    - campaignSession.nbFailure - campaignSession.nbIndefinite - campaignSession.nbNotExecutable;
            // Recorded outcomes can exceed the expected total, for example when there are no case
            // rows (nbCases 0). The value is clamped so the attribute is never negative.
            if (campaignSession.nbNotExecuted < 0) {
                campaignSession.nbNotExecuted = 0;
            }
            // The session name is the only value passed through attribute escaping. All other
            // attributes are written as their string form.
            buffer.append("<object id=\"" + idAsInt + "\" icon=\"" + icon + "\" formattedId=\"" + FactNodeData.formatId((short) 9, idAsInt) + "\" name=\"" + CTextUtils.escapeAttributeString(campaignSession.name)
                    + "\" startDate=\"" + campaignSession.startDate + "\" stopDate=\""
                    + campaignSession.stopDate + "\" runStatus=\"" + campaignSession.runStatus + "\" status=\"" + campaignSession.status 
                    + "\" freeze=\"" + campaignSession.freeze + "\" nbS=\"" + campaignSession.nbSuccess + "\" nbF=\"" + campaignSession.nbFailure
                    + "\" nbR=\"" + campaignSession.nbIndefinite + "\" nbNE=\"" + campaignSession.nbNotExecuted + "\" nbNA=\"" + campaignSession.nbNotExecutable + "\" "
                    + "nbST=\"" + campaignSession.successTime + "\" nbFT=\"" + campaignSession.failureTime + "\" nbRT=\"" + campaignSession.indefiniteTime + "\" "
                    + "nbNET=\"" + campaignSession.notExecutedTime + "\" nbNAT=\"" + campaignSession.notExecutableTime + "\"/>");
        }
        buffer.append("</list>");
        return buffer.toString();
    }

    /**
     * Same output as campaignSessionsXml, but sessions are selected by schedule id and test cases
     * are reached through the schedule's campaign.
     */
    public String scheduleSessionsXml(String planId) {
        // A null, empty or non-numeric id returns an empty list document.
        if (planId == null || planId.length() == 0) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        try {
            // Normalizing to an integer string keeps the spliced SQL to digits and keeps the
            // replaceFirst replacement free of '$' and '\'.
            planId = String.valueOf(Integer.parseInt(planId.trim()));
        } catch (NumberFormatException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
        // The inner GROUP BY on test_estimatedTime lets each outcome count be multiplied by one
        // estimated time before the outer query sums per session.
        HashMap sessions = loadDescriptorMap((short) 1037,
                ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                "locked, status FROM " +
                "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                "          campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                "           campaign_session_status AS runStat, test_estimatedTime, " +
                "          SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                "          SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                "          SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                "          SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                "          SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                //           time rates
                "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                //           end time rates
                "          table_sess.locked, table_sess.status " +
                "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                "   WHERE schedule_id=#schedule_id# " +
                "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#schedule_id#", planId));
        HashMap nbTestInstances = loadDescriptorMap((short) 1000,
                ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                "AND schedule_id=#schedule_id# " +
                "GROUP BY table_instance.campaign_session_id").replaceFirst("#schedule_id#", planId));
        // Cases come from the campaign linked to the schedule in table_sch, counted once per case
        // across that campaign's tests.
        HashMap nbTestCases = loadDescriptorMap((short) 1000,
                ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_sch, table_test_camp, table_case " +
                "WHERE table_sess.schedule_id = table_sch.schedule_id " +
                "AND table_sch.campaign_id = table_test_camp.campaign_id " +
                "AND table_sch.schedule_id=#schedule_id# " +
                "AND table_test_camp.test_id = table_case.test_id " +
                "GROUP BY campaign_session_id").replaceFirst("#schedule_id#", planId));
        for (Integer idAsInt : (Set<Integer>) sessions.keySet()) {
            CampaignSessionInfo campaignSession = (CampaignSessionInfo) sessions.get(idAsInt);
            String icon = "CAMPAIGNSESSION";
            switch (campaignSession.status) {
                case 10:
                    icon = "CAMPAIGNSESSION_STATUS_NEW";
                    break;
                case 20:
                    icon = "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED";
                    break;
                case 30:
                    icon = "CAMPAIGNSESSION_STATUS_APPROVED";
                    break;
                default:
            }
            // Run status only appends a suffix. An unrecognised value adds nothing before the
            // freeze suffix.
            switch (campaignSession.runStatus) {
                case 1:
                    icon += "_INITIALIZED";
                    break;
                case 2:
                    icon += "_RUNNING";
                    break;
                case 3:
                    icon += "_PAUSED";
                    break;
                case 4:
                    icon += "_TERMINATED";
                    break;
                case 5:
                    icon += "_ARMED";
                    break;
                default:
            }
            if (campaignSession.freeze == 1) {
                icon += "_FROZEN_TREE";
            } else if (campaignSession.freeze == 2) {
                icon += "_SIGNED_TREE";
            } else {
                icon += "_TREE";
            }

            int nbInstances = 0;
            // A missing instance count defaults to 1, so expected runs equal the case count.
            if (nbTestInstances.get(idAsInt) != null) {
                nbInstances = ((CIdDescriptor) nbTestInstances.get(idAsInt)).id;
            } else {
                nbInstances = 1;
            }

            int nbCases = 0;
            if (nbTestCases.get(idAsInt) != null) {
                nbCases = ((CIdDescriptor) nbTestCases.get(idAsInt)).id;
            }
            // Not-executed is derived as instances times cases minus the four recorded outcomes,
            // replacing the value read from the query.
            campaignSession.nbNotExecuted = nbInstances * nbCases - campaignSession.nbSuccess
                    - campaignSession.nbFailure - campaignSession.nbIndefinite - campaignSession.nbNotExecutable;
            // The clamp keeps the count at zero or above when outcomes exceed the expected total.
            if (campaignSession.nbNotExecuted < 0) {
                campaignSession.nbNotExecuted = 0;
            }
            // Only the name is escaped for the attribute. The other values are written as their
            // string form.
            buffer.append("<object id=\"" + idAsInt + "\" icon=\"" + icon + "\" formattedId=\"" + FactNodeData.formatId((short) 9, idAsInt) + "\" name=\"" + CTextUtils.escapeAttributeString(campaignSession.name)
                    + "\" startDate=\"" + campaignSession.startDate + "\" stopDate=\""
                    + campaignSession.stopDate + "\" runStatus=\"" + campaignSession.runStatus + "\" status=\"" + campaignSession.status
                    + "\" freeze=\"" + campaignSession.freeze + "\" nbS=\"" + campaignSession.nbSuccess + "\" nbF=\"" + campaignSession.nbFailure
                    + "\" nbR=\"" + campaignSession.nbIndefinite + "\" nbNE=\"" + campaignSession.nbNotExecuted + "\" nbNA=\"" + campaignSession.nbNotExecutable + "\" "
                    + "nbST=\"" + campaignSession.successTime + "\" nbFT=\"" + campaignSession.failureTime + "\" nbRT=\"" + campaignSession.indefiniteTime + "\" "
                    + "nbNET=\"" + campaignSession.notExecutedTime + "\" nbNAT=\"" + campaignSession.notExecutableTime + "\"/>");
        }
        buffer.append("</list>");
        return buffer.toString();
    }

    /**
     * Builds the defect workbook from four lookups. Each is loaded before the writer runs and
     * passed to it as is.
     */
    public File getDefectExcelReport2(File reportFile, FactNodeData parameters, CLocalization loc, String reload) {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getDefectExcelReport()...");

        // This text is the trailing ORDER BY clause spliced into the defect query, not a numeric
        // offset. Sort order 1 sorts by id within a folder, and any other value sorts by name.
        String offset = "ORDER BY folder_id, defect_name";
        if (AppContext.defectSortOrder == 1) {
            offset = "ORDER BY folder_id, defect_id";
        }

        // The partitions are the folders whose parent column equals 7, sorted by name.
        HashMap partitions = loadDescriptorMap((short) 1001,
                "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "7"));

        // The self LEFT JOIN keeps folders without children, which appear once with a null child
        // id. Folders with several children appear once per child, ordered by child name.
        HashMap childPartitions = loadDescriptorMap((short) 1003,
                "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

        // Only defects whose folder_id matches a folder row are returned, in the order chosen
        // above.
        HashMap defects = loadDescriptorMap((short) 1003,
                "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", offset));

        // The revision condition is spliced through replaceAll, so any '$' or '\' in the returned
        // text would be read as a replacement pattern. The clause is appended after "WHERE 1=1",
        // so it has to begin with its own AND.
        HashMap defectDetails = loadDescriptorMap((short) 1009,
                ("SELECT table_def_int.defect_id, defect_name, status, severity, priority, locked FROM table_def_int, table_def_int_data, table_def_int_data_tag "
                + "WHERE 1=1 " +
                "#condition_current_revision_defint#")
                .replaceAll("#condition_current_revision_defint#", RevisionCondition.currentRevisionDefectCondition(reload)));

        return ExcelReportWriter.createDefectReport(reportFile, parameters, loc, reload, partitions, childPartitions, defects, defectDetails);

    }

    /**
     * The flag is forwarded as the first argument of buildDefectTree, with false always passed as
     * the second.
     */
    public void setFrozenState(boolean frozenState) {
        buildDefectTree(frozenState, false);
    }
}
