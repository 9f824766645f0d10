package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Builds id-keyed descriptor maps from raw SQL result sets. Each function id picks a fixed column
 * layout and a descriptor type; the SQL text comes from the caller and must return columns in that
 * order.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExporter, DescriptorCacheable, Auditable, IConstants, IConstantsResults
{
    public HashMap defectFolders;

    /**
     * Overwritten by case 1071 on every row, so after that call it holds the depth of the last row
     * read, or keeps its earlier value when the query returns no rows.
     */
    private int depth = 0;

    /**
     * Runs sql and turns its rows into a map from the id in column 1 to a descriptor chosen by
     * functionId. The result is never null: an unknown functionId, an empty result or a caught
     * exception all give an empty or partly filled map, and errors are only logged and passed to
     * ErrorHandler, never thrown. Since rs.getInt returns 0 for SQL NULL, a NULL id becomes key 0.
     */
    public HashMap loadDescriptorMap(short functionId, String sql)
    {
        ResultSet rs = null;
        Statement statement = null;
        Connection theConnection = null;
        boolean bFirst = true;
        boolean bNotEmpty = false;

        // A LinkedHashMap keeps keys in the order of their first row, so callers iterating the
        // returned HashMap see the query's ORDER BY. A repeated key replaces the value but keeps
        // its first position.
        LinkedHashMap map = new LinkedHashMap();

        // Nothing inside this block escapes: both catch clauses below take every Exception, so the
        // connection is always handed back after the finally.
        try
        {
            // get a connection for this thread
            theConnection = AppContext.connectionPool.getConnection();
            // create a statement
            statement = theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int iCurId = -1;
            int iCurRefId = -1;
            int iCurFrom = -1;
            String sCurName = "";
            String sCurDescription = "";
            ArrayList alist = null;
            int iCurType = -1;
            int projectId = -1;
            int sprintId = -1;
            int statusId = -1;
            int forExport = 0;
            int rcreatedFrom = -1;
            int progress = -1;
            int progressVersionsEqual = -1;
            int progressCampaignHasChanged = -1;
            int progressStatusNotEqual = -1;
            int actual = -1;
            int expected = -1;
            double userStoryId = -1.0;
            int rectangleId = -1;
            int idGroup = -1;
            int iCurLevel = -1;

            int countForReq = 0;
            int countForSpec = 0;
            int countForTest = 0;
            int countForCamp = 0;
            int countPassed = 0;
            int countFailed = 0;
            int countNotCompleted = 0;
            int countNotApplicable = 0;


            // Only one case runs per call, so the shared flags bFirst and bNotEmpty start fresh
            // each time. Column indexes in every case are 1-based JDBC positions.
            switch (functionId)
            {
                case 1000:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_ID...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final int iRefId = rs.getInt(2);
                        map.put(iId, new CIdDescriptor(iRefId));
                    }
                    break;

                case 1001:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAME...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);

                        map.put(iId, new CNameDescriptor(sName));
                    }
                    break;

                // Grouped case: rows must come sorted or at least contiguous by column 1. Example:
                // rows (5,10),(5,11),(7,12) give {5:[10,11], 7:[12]}. If they come as
                // (5,10),(7,12),(5,11), group 5 is written twice and the second put replaces it,
                // giving {5:[11], 7:[12]} with 5 still first.
                case 1002:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDARRAY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        // The first row opens the first group. No earlier group exists to flush,
                        // and iCurId has no real value until this point.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(rs.getInt(2));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // The group ends when column 1 changes. Only the previous group is
                            // written here, so the group still being read needs the flush after
                            // the loop.
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(rs.getInt(2));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new CIdArrayDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                // A new list rather than clear(), because the previous list was
                                // just handed to the descriptor put in the map.
                                alist.add(rs.getInt(2));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Without this the last group would never reach the map. bNotEmpty keeps an
                    // empty result from putting a key of -1 with a null list.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new CIdArrayDescriptor(alist));
                    }

                    break;

                // Same contiguous-grouping rule as case 1002, with the name taken from the first
                // row of each group.
                case 1003:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDIDARRAY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            // getInt returns 0 for SQL NULL, so this check stops a NULL column 3,
                            // such as from an outer join, from adding a 0. A group whose only row
                            // has NULL there still gets an entry, with an empty list.
                            if (rs.getObject(3) != null)
                                alist.add(rs.getInt(3));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                            // Only the first row of a group sets the name. Later rows with the
                            // same id but a different name are ignored.
                            sCurName = rs.getString(2);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                if (rs.getObject(3) != null)
                                    alist.add(rs.getInt(3));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new CNameAndIdArrayDescriptor(sCurName, alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                if (rs.getObject(3) != null)
                                    alist.add(rs.getInt(3));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                                // The name of the next group is read together with its first id,
                                // so it matches the list being built.
                                sCurName = rs.getString(2);
                            }
                        }
                    }
                    // Flushes the last group, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new CNameAndIdArrayDescriptor(sCurName, alist));
                    }
                    break;

                case 1004:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDTYPE...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sType = rs.getShort(3);

                        map.put(iId, new NameAndTypeDescriptor(sName, sType));
                    }
                    break;

                case 1005:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sPriority = rs.getShort(4);

                        map.put(iId, new NameStatusPriorityDescriptor(sName, sStatus, sPriority));
                    }
                    break;

                case 1008:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEDESCRIPTIONSTATUSANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sDescription = rs.getString(3);
                        final short sStatus = rs.getShort(4);
                        final short sPriority = rs.getShort(5);

                        map.put(iId, new NameDescriptionStatusPriorityDescriptor(sName, sDescription, sStatus, sPriority));
                    }
                    break;

                case 1009:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSSEVERITYANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sSeverity = rs.getShort(4);
                        final short sPriority = rs.getShort(5);
                        final short sRanking = rs.getShort(6);

                        map.put(iId, new NameStatusSeverityPriorityDescriptor(sName, sStatus, sSeverity, sPriority, sRanking));
                    }
                    break;

                case 1010:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sPriority = rs.getShort(4);
                        final double iProgress = rs.getShort(5);

                        map.put(iId, new NameStatusPriorityProgressDescriptor(sName, sStatus, sPriority, iProgress, 100));
                    }
                    break;

                case 1011:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final double iProgress = rs.getDouble(3);
                        final short iSteps = rs.getShort(4);
                        map.put(iId, new NameProgressStatusDescriptor(sName, iProgress, iSteps));
                    }
                    break;

                case 1012:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEPRIORITYANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sPriority = rs.getShort(3);
                        final double iProgress = rs.getShort(4);
                        final short iSteps = rs.getShort(5);
                        map.put(iId, new NamePriorityProgressDescriptor(sName, sPriority, iProgress, iSteps));
                    }
                    break;

                case 1013:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final double iProgress = rs.getDouble(4);
                        final short iSteps = rs.getShort(5);
                        map.put(iId, new NameStatusProgressDescriptor(sName, sStatus, iProgress, iSteps));
                    }
                    break;

                case 1014:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDANDNAME...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        // A root row has a parent id equal to its own id. Because it is skipped, a
                        // lookup of a root id finds no entry, and anything following parent links
                        // from this map stops at a missing key instead of looping on itself.
                        final int iId = rs.getInt(1);
                        final int iParentId = rs.getInt(2);
                        final String sName = rs.getString(3);

                        // do not map the root, the link between root and root should not be established
                        if (iId != iParentId)
                            map.put(iId, new CIdAndNameDescriptor(iParentId, sName));
                    }
                    break;


                case 1020:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USERS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        // Only the value 1 counts as true. NULL, read as 0, and any other value
                        // are false.
                        final boolean innewcalendar = rs.getInt(3) == 1;
                        final boolean enabled = rs.getInt(4) == 1;
                        final String commandline = rs.getString(5);

                        map.put(iId, new UserDescriptor(sName, innewcalendar, enabled, commandline));
                    }
                    break;

                case 1022:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_ABSENCE_CALENDARS...");
                    rs = statement.executeQuery(sql);
                    // Same contiguous-grouping rule as case 1002, keyed by column 1, with one
                    // AbsenceCalendarEntry per row.
                    alist = null;
                    while (rs.next())
                    {
                        final short shType = rs.getShort(2);
                        final String shReason = rs.getString(3);
                        final String shComment = rs.getString(4);
                        // Read as a short, so the value in column 5 must fit in 16 bits.
                        final short userId = rs.getShort(5);

                        // Columns 2 to 5 are read before the branch, so the row's entry is ready
                        // whether it extends the current group or starts a new one.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new AbsenceCalendarsDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last calendar, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new AbsenceCalendarsDescriptor(alist));
                    }

                    break;

                case 1023:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_HOLIDAY_CALENDARS...");
                    rs = statement.executeQuery(sql);
                    // Same contiguous-grouping rule, one HolidayCalendarEntry per row. Month and
                    // day are kept as the strings read from columns 2 and 3.
                    alist = null;
                    while (rs.next())
                    {
                        final String month = rs.getString(2);
                        final String day = rs.getString(3);

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(new HolidayCalendarEntry(month, day));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(new HolidayCalendarEntry(month, day));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new HolidaysDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                alist.add(new HolidayCalendarEntry(month, day));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last calendar, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new HolidaysDescriptor(alist));
                    }

                    break;


                case 1030:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sVersion = rs.getString(3);
                        final short bCompanyProprietary = rs.getShort(4);
                        final short eAutomationType = rs.getShort(5);

                        map.put(iId, new SutDescriptor(sName, sVersion, bCompanyProprietary, eAutomationType));
                    }
                    break;


                case 1031:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUT_RESULTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final int iRefId = rs.getInt(2);
                        final int instructions = rs.getInt(3);
                        final int passed = rs.getInt(4);
                        final int failed = rs.getInt(5);
                        final int notApplicable = rs.getInt(6);

                        map.put(iId, new CResultsDescriptor(iRefId, instructions, passed, failed, notApplicable));
                    }
                    break;


                case 1032:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_REQUIREMENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        int reqId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short version = rs.getShort(3);
                        final short type = rs.getShort(4);
                        final short shTestCasesCount = rs.getShort(5);
                        final short priority = rs.getShort(6);
                        final short eStatus = rs.getShort(7);

                        map.put(reqId, new RequirementDescriptor(sName, version, type, shTestCasesCount, priority, eStatus, -1, ""));
                    }
                    break;

                case 1033:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_REQUIREMENTS_EXPORT...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        int reqId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short version = rs.getShort(3);
                        final short type = rs.getShort(4);
                        final short shTestCasesCount = rs.getShort(5);
                        final short priority = rs.getShort(6);
                        final short eStatus = rs.getShort(7);
                        final short createdFrom = rs.getShort(8);
                        final short realTestCount = rs.getShort(9);
                        final short realAutomated = rs.getShort(10);

                        map.put(reqId, new RequirementDescriptor(sName, version, type, shTestCasesCount, priority, eStatus, createdFrom, realTestCount, realAutomated, -1, ""));
                    }
                    break;

                case 1034:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPECIFICATIONS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short version = rs.getShort(3);
                        final short createdFrom = rs.getShort(4);
                        final short nodeType = rs.getShort(5);
                        final short testCount = rs.getShort(6);

                        map.put(iId, new SpecificationDescriptor(sName, version, createdFrom, nodeType, testCount));
                    }
                    break;

                case 1040:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_DOCUMENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        boolean isFolder = (rs.getInt(3) == 1);
                        // Column 4 is read only for folders. Every other row gets -1, whatever
                        // column 4 holds.
                        int folderId = (isFolder)?rs.getInt(4):-1;
                        short nodeType = rs.getShort(5);
                        map.put(iId, new DocumentDescriptor(sName, isFolder, folderId, nodeType));
                    }
                    break;

                case 1035:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_CAMPAIGNS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);

                        map.put(iId, new CampaignData2(sName, shStatus));
                    }
                    break;

                case 1036:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_CAMPAIGNSESSIONS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);

                        map.put(iId, new CampaignSessionDescriptor(sName, shStatus));
                    }
                    break;

                case 1037:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS_PROGRESS...");
                    rs = statement.executeQuery(sql);
                    int refId = -1;
                    while (rs.next())
                    {
                        // A later row with the same id replaces the earlier one, so the last row
                        // for an id wins.
                        refId = rs.getInt(1);
                        final String sSessionName = rs.getString(2);
                        final String sCampaignName = rs.getString(3);
                        final String sDescription = rs.getString(4);
                        final short shStatus = rs.getShort(5);
                        final int iSessionProgressVersionsEqual = rs.getInt(6);
                        final int iSessionProgressCampaignHasChanged = rs.getInt(7);
                        final int iSessionProgressStatusNotEqual = rs.getInt(8);
                        final int iSessionActual = rs.getInt(9);
                        final int iSessionExpected = rs.getInt(10);
                        final int instructions = rs.getInt(11);
                        final int sPassed = rs.getInt(12);
                        final int sFailed = rs.getInt(13);
                        final int sNotCompleted = rs.getInt(14);
                        final int countNotApplicableForSession = rs.getInt(15);
                        final short sCreatedBy = rs.getShort(16);
                        final short sOwner = rs.getShort(17);
                        map.put(refId, new SessionProgressData(sSessionName, sCampaignName, sDescription,
                                shStatus, iSessionProgressVersionsEqual, iSessionProgressCampaignHasChanged, iSessionProgressStatusNotEqual,
                                iSessionActual, iSessionExpected, instructions, sPassed, sFailed, sNotCompleted, countNotApplicableForSession,
                                sCreatedBy, sOwner));
                    }
                    break;

                case 1061:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_PROJECTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        map.put(iId, new CNameDescriptor(sName));
                    }
                    break;

                case 1063:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPRINTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);
                        map.put(iId, new SprintDescriptor(sName, shStatus));
                    }
                    break;

                case 1064:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TASKS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final double dProgress = rs.getDouble(3);
                        final boolean bFlag = rs.getInt(4) == 1;
                        map.put(iId, new TaskDescriptor(sName, dProgress, bFlag));
                    }
                    break;

                case 1071:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TESTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        // Stored in the field rather than a local. See the note on depth.
                        depth = rs.getInt(3);
                        final short status = rs.getShort(4);
                        final short run_status = rs.getShort(5);
                        final short task = rs.getShort(6);
                        final short execution = rs.getShort(7);
                        final int origin = rs.getInt(8);
                        map.put(iId, new TestData(sName, depth, status, run_status, task, execution, origin));
                    }
                    break;

                case 1072:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing GET_ALL_TEST_BOOLEAN_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // Declared in this case but also used by 1073 and 1074, because a local's
                    // scope covers the whole switch block. Jumping straight to those cases skips
                    // this initializer, so each of them assigns attsb before using it.
                    HashMap<String, Object> attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        final boolean bEnabled = rs.getInt(3) == 1;
                        final boolean bMandatory = rs.getInt(4) == 1;

                        // Same contiguous-grouping rule as case 1002. Each test id gets its own
                        // map from attribute name to CTestAttribute.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // Only a change in column 1 closes the current test's map. The
                            // attribute name plays no part in grouping.
                            if (iCurId == rs.getInt(1))
                            {
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));
                            }
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1073:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_STRING_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // This assignment must stay. Entering at case 1073 skips the declaration's
                    // initializer, and Java rejects reading an unassigned local.
                    attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        final String sValue = rs.getString(3);
                        final boolean bMandatory = rs.getInt(4) == 1;

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // Without braces the if covers only the next statement, so the else
                            // pairs with this if.
                            if (iCurId == rs.getInt(1))
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1074:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_INTEGER_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // This assignment must stay, for the same reason as in case 1073.
                    attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        // The value is read with getString even for integer attributes, so it is
                        // stored unparsed.
                        final String sValue = rs.getString(3);
                        final boolean bMandatory = rs.getInt(4) == 1;

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));
                            }
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1083:
                // Both function ids share one column layout, so their queries must return the same
                // six columns in the same order.
                case 1084:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TESTCASES/FUNCTION_GET_ALL_RTESTCASES...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int testId = rs.getInt(1);
                        final int level = rs.getInt(2);
                        final String sName = rs.getString(3);
                        // getBoolean maps SQL NULL to false, so a NULL flag becomes 0 below.
                        final boolean isFolder = rs.getBoolean(4);
                        final boolean isLeaf = rs.getBoolean(5);
                        final short status = rs.getShort(6);

                        // The two flags are passed on as 1 or 0, not as booleans.
                        map.put(testId, new TestCaseDescriptor(level, sName, isFolder ? 1 : 0, isLeaf ? 1 : 0, status));
                    }
                    break;

                case 1038:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_AGENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String agentVersion = rs.getString(3);
                        final long startTime = rs.getLong(4);
                        final long errorTime = rs.getLong(5);
                        // The status is worked out for each row from column 1, read again as a
                        // string, together with the two times. It is not read from a column.
                        // Concatenating with "" turns agentStatusKey into a string before the
                        // call.
                        final short agentStatus = AgentStatusCalculator.computeAgentStatus(rs.getString(1), "" + AppContext.agentStatusKey, startTime, errorTime);
                        map.put(iId, new AgentDescriptor(sName, agentVersion, agentStatus));
                    }
                    break;

                case 1095:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SCHEDULES...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sDescription = rs.getString(3);
                        map.put(iId, new ScheduleData(sName, sDescription));
                    }
                    break;

                case 1096:
                    CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_EXPLORATORYSESSIONS_PROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int idSession = rs.getInt(1);
                        final String sExploratorySessionName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final String sCampaignName = rs.getString(4);
                        final String sDescription = rs.getString(5);

                        map.put(idSession, new ExploratorySessionData(sExploratorySessionName, sStatus,
                                sCampaignName, sDescription));
                    }
                    break;

                default:
                    // An unknown functionId runs no query, leaves rs null and returns an empty
                    // map.
                    CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
                    break;
            }
            // close the resultset
            if (rs != null)
            {
                // Closing here covers the normal path. The finally below closes again on every
                // path, including after an exception skipped this step.
                try
                {
                    rs.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    // A failed close is logged and reported but does not stop the method. The map
                    // already built is still returned.
                    ErrorHandler.handleDatabaseError();
                }
            }
            // close the statement
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleDatabaseError();
                }
            }
        }
        catch(SQLException e)
        {
            // Rows read before the failure stay in the map. For grouped cases the group in
            // progress is lost, since its flush after the loop never runs.
            CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            // Logs the full SQL text so the failing query can be traced.
            CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "Query: " + sql);
            e.printStackTrace();
            ErrorHandler.handleDatabaseError();
        }
        catch(Exception e)
        {
            // Catches any other exception, including runtime errors from the pool or a descriptor
            // constructor. Whatever the cause, it is logged as a lost connection.
            CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ErrorHandler.handleDatabaseError();
        }
        finally
        {
            // close the resultset
            if (rs != null)
            {
                // Under JDBC, calling close on a ResultSet or Statement that is already closed has
                // no effect, so closing again after the normal path is harmless.
                try
                {
                    rs.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleDatabaseError();
                }
            }
            // close the statement
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceTarget, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleDatabaseError();
                }
            }
        }
        // free the connection for this thread.
        AppContext.connectionPool.freeConnection(theConnection);
        // The connection above is freed after every caught exception too. If getConnection threw,
        // theConnection is still null when it is freed.
        return map;
    }
}
