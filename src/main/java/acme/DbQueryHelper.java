package acme;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sql.CLOB;

/**
 * Static helpers only: SQL escaping, batched expansion of loop queries, tag filter fragments, a
 * temporary CLOB and the Comet result upload.
 */
public class DbQueryHelper implements Formattable, TestLinkable
{
    // escape a string to be put in a sql query
    public static String sqlEscape (String text) 
    {
        // A null text becomes an empty string, so callers can concatenate the result without a
        // null check.
        if (text == null) return "";

        // Quotes are doubled for SQL string literals. With dbType not 3, a'b\c becomes a''b\\c;
        // with dbType 3 it becomes a''b\c.
        text = text.replaceAll("'","''"); //replace ' with ''
        if (AppContext.databaseType != 3)
        {
            // Both arguments are read by the regex engine: the pattern matches one literal
            // backslash and the replacement writes two.
            text = text.replaceAll("\\\\","\\\\\\\\");       // replace \ with \\
        }

        // Runs on the already escaped text, after both replacements.
        text = CTextUtils.removeInvisibleCharacters(text);
        return text;
    }

    // split the loop query
    public static Vector splitLoopQuery(
    String         query,               // query with sub query to loop : ex: query="select owner, value where (#LOOP_START# owner='#OWNER#' and value ='#VALUE#'#LOOP_STOP#)"
    String         constantToReplace1,  // constant to be replaced by constantToReplace2
    String         constantToReplace2,  // value written in place of constantToReplace1
    String         constantToReplace3,  // constant to be replaced by the looped key
    String         constantToReplace4,  // constant to be replaced by the looped value
    Hashtable      data,                // table with data to loop : Integer keys, String values
    String         separator)           // separator to join all sub query together ex: OR or AND
    {
        // Expands the pattern between #LOOP_START# and #LOOP_STOP# once per data entry and returns
        // one full query per batch of 200 entries. Example: 450 entries give queries with 200, 200
        // and 50 sub queries. Empty data returns an empty Vector.
        Vector queryVector = new Vector();
        // extract query pattern to loop

        String queryPattern = CTextUtils.searchFirstInString(query, "#LOOP_START#", "#LOOP_STOP#");

        // The query must hold the start marker, or substring(0, -1) below throws
        // StringIndexOutOfBoundsException. Text before the start marker and after the stop marker
        // is copied unchanged into every emitted query.
        int patternStart = query.indexOf("#LOOP_START#");
        int patternEnd = query.indexOf("#LOOP_STOP#");

        String loopQuery="";
        StringBuffer loopQueryBuf = new StringBuffer();
        Integer currentKey=null;
        int count=0;
        // Sub queries follow Hashtable enumeration order, not key order, so batches are not
        // grouped by key.
        for (Enumeration e = data.keys(); e.hasMoreElements(); )
        {
            currentKey = (Integer)e.nextElement();
            String currentData=(String)data.get(currentKey);
            // Values pass through sqlEscape and then regex escaping, because replaceFirst treats \
            // and $ in its replacement specially.
            String constantEscape = CTextUtils.escapeStringforRegex(sqlEscape(constantToReplace2));
            // The placeholder constants act as regex patterns, and only their first occurrence in
            // the pattern is replaced. The key is written as a bare number.
            String currentDataEscape = CTextUtils.escapeStringforRegex(sqlEscape(currentData));

            // keep the loop query finished with separator
            // escape data to support space
            loopQueryBuf.append(queryPattern.replaceFirst(constantToReplace1,constantEscape).replaceFirst(constantToReplace3,currentKey.intValue() + "").replaceFirst(constantToReplace4,currentDataEscape));

            // at most 200 sub queries in one query
            if( ++count >= 200 ) 
            {
                // add the query to the vector
                loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());

                // No separator follows the 200th sub query, so each emitted query has no trailing
                // separator and the next batch starts empty.
                queryVector.add(loopQuery);

                // sql string buffer re-init
                loopQueryBuf = new StringBuffer();
                count=0;
            }
            else
            {
                // A separator is added only when another entry follows, so the last batch has no
                // trailing separator either.
                if(e.hasMoreElements())
                {
                    loopQueryBuf.append(separator);
                }
            }
        }
        // add the remaining sub queries
        if(loopQueryBuf.toString().length() > 0)
        {
            // Skipped when the entry count is a multiple of 200, so no query with an empty loop is
            // emitted.
            loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());
            queryVector.add(loopQuery);
        }

        return queryVector;
    }

    // split the loop query
    public static Vector splitLoopQueryNullable(
    String         query,               // query with sub query to loop : ex: query="select owner, value where (#LOOP_START# owner='#OWNER#' and value ='#VALUE#'#LOOP_STOP#)"
    String         constantToReplace1,  // constant to be replaced by constantToReplace2
    String         constantToReplace2,  // value written in place of constantToReplace1
    String         constantToReplace3,  // constant to be replaced by the looped key
    String         constantToReplace4,  // constant to be replaced by the looped value (NULL when negative)
    Hashtable      data,                // table with data to loop : Integer keys, Integer values
    String         separator)           // separator to join all sub query together ex: OR or AND
    {
        // Uses the same batching of 200 as splitLoopQuery, but values are Integers written as
        // digits without sqlEscape. A negative value is written as NULL and zero as 0. Example:
        // 5->3 writes 3, 6->-1 writes NULL.
        Vector queryVector = new Vector();
        // extract query pattern to loop

        String queryPattern = CTextUtils.searchFirstInString(query, "#LOOP_START#", "#LOOP_STOP#");

        int patternStart = query.indexOf("#LOOP_START#");
        int patternEnd = query.indexOf("#LOOP_STOP#");

        String loopQuery="";
        StringBuffer loopQueryBuf = new StringBuffer();
        Integer currentKey=null;
        int count=0;
        for (Enumeration e = data.keys(); e.hasMoreElements(); )
        {
            currentKey = (Integer)e.nextElement();
    
            // a negative value is written as NULL
            Integer currentData=(Integer)data.get(currentKey);

            // keep the loop query finished with separator
            // escape data to support space
            loopQueryBuf.append(queryPattern.replaceFirst(constantToReplace1,CTextUtils.escapeStringforRegex(sqlEscape(constantToReplace2))).replaceFirst(constantToReplace3,currentKey.intValue() + "").replaceFirst(constantToReplace4,currentData.intValue() >= 0 ? currentData+"" : "NULL"));

            // at most 200 sub queries in one query
            if( ++count >= 200 ) 
            {
                // add the query to the vector
                loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());

                queryVector.add(loopQuery);

                // sql string buffer re-init
                loopQueryBuf = new StringBuffer();
                count=0;
            }
            else
            {
                if(e.hasMoreElements())
                {
                    loopQueryBuf.append(separator);
                }
            }
        }
        // add the remaining sub queries
        if(loopQueryBuf.toString().length() > 0)
        {
            loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());
            queryVector.add(loopQuery);
        }

        return queryVector;
    }

    // split the loop query with  2 value data
    public static Vector splitLoopQueryWithValues(
    String         query,               // query with sub query to loop : ex: query="select owner, value where (#LOOP_START# owner='#OWNER#' and value ='#VALUE#'#LOOP_STOP#)"
    String         constantToReplace1,  // constant to be replaced by constantToReplace2
    String         constantToReplace2,  // value written in place of constantToReplace1
    String         constantToReplace3,  // constant to be replaced by the looped key
    String         constantToReplace4,  // constant to be replaced by the value of data1 (NULL when negative)
    Hashtable      data1,               // table with data to loop : Integer keys, Integer values
    String         constantToReplace5,  // constant to be replaced by the value of data2 (NULL when negative)
    Hashtable      data2,               // table with the second values, same keys as data1
    String         separator)           // separator to join all sub query together ex: OR or AND
    {
        // Uses the same batching of 200 as splitLoopQuery. Both values follow the rule that a
        // negative value is written as NULL.
        Vector queryVector = new Vector();
        // extract query pattern to loop

        String queryPattern = CTextUtils.searchFirstInString(query, "#LOOP_START#", "#LOOP_STOP#");

        int patternStart = query.indexOf("#LOOP_START#");
        int patternEnd = query.indexOf("#LOOP_STOP#");

        String loopQuery="";
        StringBuffer loopQueryBuf = new StringBuffer();
        Integer currentKey=null;
        int count=0;

        // Only data1's keys drive the loop, so keys present only in data2 are ignored.
        for (Enumeration e1 = data1.keys(); e1.hasMoreElements(); )
        {
            currentKey=(Integer)e1.nextElement();

            // a negative value is written as NULL
            Integer currentData1=(Integer)data1.get(currentKey);
            // Every data1 key must also be in data2, or this is null and intValue below throws
            // NullPointerException.
            Integer currentData2=(Integer)data2.get(currentKey);

            // keep the loop query finished with separator
            loopQueryBuf.append(queryPattern.replaceFirst(constantToReplace1,CTextUtils.escapeStringforRegex(sqlEscape(constantToReplace2))).replaceFirst(constantToReplace3,currentKey.intValue()+"").replaceFirst(constantToReplace4,currentData1.intValue() >= 0 ? currentData1+"" : "NULL").replaceFirst(constantToReplace5,currentData2.intValue() >= 0 ? currentData2+"" : "NULL"));

            // at most 200 sub queries in one query
            if( ++count >= 200 ) 
            {
                // add the query to the vector
                loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());
                queryVector.add(loopQuery);
                // sql string buffer re-init
                loopQueryBuf = new StringBuffer();
                count=0;
            }
            else
            {
                if(e1.hasMoreElements())
                {
                    loopQueryBuf.append(separator);
                }
            }
        }
        // add the remaining sub queries
        if(loopQueryBuf.toString().length() > 0)
        {
            loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());
            queryVector.add(loopQuery);
        }

        return queryVector;
    }

    // split the loop query
    public static Vector splitNestedLoopQuery(
    String         query,               // query with sub query to loop : ex: query="select owner, value where (#LOOP_START# owner='#OWNER#' and value ='#VALUE#'#LOOP_STOP#)"
    String         constantToReplace1,  // constant to be replaced by constantToReplace2
    String         constantToReplace2,  // value written in place of constantToReplace1
    String         constantToReplace3,  // constant to be replaced by the outer key
    String         constantToReplace4,  // constant to be replaced by the inner key
    String         constantToReplace5,  // constant to be replaced by the inner value
    Hashtable      outerData,           // table with data to loop : Integer keys, inner tables (Integer keys, String values) as values
    String         separator)           // separator to join all sub query together ex: OR or AND
    {
        // The limit of 200 counts outer entries, not sub queries, so one emitted query holds all
        // inner sub queries of up to 200 outer entries.
        Vector       queryVector = new Vector();
        Hashtable    innerData;

        // extract query pattern to loop
        String queryPattern = CTextUtils.searchFirstInString(query, "#LOOP_START#", "#LOOP_STOP#");

        int patternStart = query.indexOf("#LOOP_START#");
        int patternEnd = query.indexOf("#LOOP_STOP#");

        String loopQuery="";
        StringBuffer loopQueryBuf = new StringBuffer();
        Integer currentOuterKey=null;
        Integer currentInnerKey=null;
        int count=0;

        for (Enumeration outerEnum = outerData.keys(); outerEnum.hasMoreElements(); )
        {
            currentOuterKey = (Integer) outerEnum.nextElement();
            // Extract the inner table
            innerData = (Hashtable) outerData.get(currentOuterKey);
            // A separator goes before each non-empty group except the first of the query
            if(!innerData.isEmpty() && loopQueryBuf.length() > 0) loopQueryBuf.append(separator);


            // Every value in outerData must be a Hashtable with Integer keys and String values, or
            // the casts throw ClassCastException.
            for (Enumeration innerEnum = innerData.keys(); innerEnum.hasMoreElements(); )
            {
                currentInnerKey = (Integer)innerEnum.nextElement();
                String currentData=(String)innerData.get(currentInnerKey);
                String constantEscape = CTextUtils.escapeStringforRegex(sqlEscape(constantToReplace2));
                String currentDataEscape = CTextUtils.escapeStringforRegex(sqlEscape(currentData));
    
                // keep the loop query finished with separator
                // escape data to support space
                loopQueryBuf.append(queryPattern.replaceFirst(constantToReplace1,constantEscape).replaceFirst(constantToReplace3,currentOuterKey.intValue() + "").replaceFirst(constantToReplace4,currentInnerKey.intValue() + "").replaceFirst(constantToReplace5,currentDataEscape));
    
                // This separator goes only between sub queries of the same outer entry. The outer
                // separator added above joins the group to the previous non-empty group.
                if(innerEnum.hasMoreElements()) loopQueryBuf.append(separator);
            }
            // Counted once per outer entry, whatever the size of its inner table.
            count++;

            // at most 200 outer entries in one query
            if( count >= 200 ) 
            {
                // add the query to the vector
                loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());

                queryVector.add(loopQuery);

                // sql string buffer re-init
                loopQueryBuf = new StringBuffer();
                count=0;
            }
        }
        // add the remaining sub queries
        if(loopQueryBuf.toString().length() > 0)
        {
            loopQuery = query.substring(0,patternStart) + loopQueryBuf.toString() + query.substring(patternEnd+"#LOOP_STOP#".length(), query.length());
            queryVector.add(loopQuery);
        }

        return queryVector;
    }

    // create a temporary CLOB holding the given string
    public static CLOB createClob(Connection conn, String data)
    {
        // Returns a temporary CLOB, or null if creating it fails. The SQLException is only printed
        // and is never rethrown.
        CTraceUtils.trace((short) 3, AppContext.traceLevel,
        true, "[thread utils  ]  ", "creating a clob object from a big string...");

        // Insert data into LOB using CLOB locator:
        CLOB otxt = null;
        try 
        {
            // false turns off LOB caching. DURATION_SESSION keeps the LOB until the session ends
            // unless it is freed, so the caller owns freeing it.
            otxt = CLOB.createTemporary(conn, false, CLOB.DURATION_SESSION);
            // LOB positions start at 1. If this call throws, the created but unwritten CLOB is
            // still returned.
            otxt.setString(1, data);
        } 
        // end of try
        catch (SQLException e) 
        {  
            System.err.println("Exception thrown in stringToClob function : SQL Exception : "+e);
        }
        // end of catch
        return otxt;
    }

    // XTAG_SUPPORT *****************************************************************************************************************
    // numeric literal for a tag id written into a filter clause
    private static String tagIdLiteral(String tagId)
    {
        // A null id yields the literal text null, so the filter compares tag_id=null.
        if (tagId == null) return "null";
        // Parsing limits the text to a decimal long: " 042 " gives 42. Non-numeric text throws
        // NumberFormatException before any SQL is built.
        return String.valueOf(Long.parseLong(tagId.trim()));
    }

    // joins the entity table with its data and tag tables and filters on the tag,
    // ex: buildTagJoinClause("table_sut", "sut_id", "1")
    public static String buildTagJoinClause(String entityTable, String idColumn, String tagId)
    {
        // Table and column names go in exactly as given, and the FROM list must include
        // <entityTable>_data and <entityTable>_data_tag. Every fragment in this class starts with
        // "AND " and ends with a space, so fragments can be chained. Example: the one shown gives
        // "AND table_sut.sut_id=table_sut_data.sut_id AND
        // table_sut_data.data_id=table_sut_data_tag.data_id AND table_sut_data_tag.tag_id=1 ".
        StringBuffer joinClause =  new StringBuffer();
        joinClause.append("AND " + entityTable + "." + idColumn + "=" + entityTable + "_data." + idColumn + " ");
        joinClause.append("AND " + entityTable + "_data.data_id=" + entityTable + "_data_tag.data_id ");
        joinClause.append("AND " +  entityTable + "_data_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return joinClause.toString();
    }

    /**
     * Cases reach their data through the extra table table_case_case_data, so the direct id join
     * of buildTagJoinClause does not fit.
     */
    public static String caseTagFilter(String tagId){
        StringBuffer subQuery =  new StringBuffer();

        subQuery.append("AND table_case.case_id=table_case_case_data.case_id ");
        subQuery.append("AND table_case_case_data.data_id=table_case_data.data_id ");
        subQuery.append("AND table_case_data.data_id=table_case_data_tag.data_id ");
        subQuery.append("AND table_case_data_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return subQuery.toString();
    }
    
    /**
     * Same chain as caseTagFilter, applied to rcases.
     */
    public static String rcaseTagFilter(String tagId)
    {
        StringBuffer subQuery =  new StringBuffer();

        subQuery.append("AND table_rcase.rcase_id=table_rcase_rcase_data.rcase_id ");
        subQuery.append("AND table_rcase_rcase_data.data_id=table_rcase_data.data_id ");
        subQuery.append("AND table_rcase_data.data_id=table_rcase_data_tag.data_id ");
        subQuery.append("AND table_rcase_data_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return subQuery.toString();
    }

    /**
     * Filters cases by the tag on their rcase's data. The join starts from table_case.rcase_id, so
     * table_rcase itself need not be in the FROM list.
     */
    public static String caseRcaseTagFilter(String tagId){
        StringBuffer subQuery =  new StringBuffer();
        subQuery.append("AND table_case.rcase_id=table_rcase_rcase_data.rcase_id ");
        subQuery.append("AND table_rcase_rcase_data.data_id=table_rcase_data.data_id ");
        subQuery.append("AND table_rcase_data.data_id=table_rcase_data_tag.data_id ");
        subQuery.append("AND table_rcase_data_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return subQuery.toString();
    }

    /**
     * This and the following wrappers use buildTagJoinClause with the entity's own id column.
     */
    public static String sutTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_sut", "sut_id", tagId);

        return subQuery;
    }

    public static String reqIntTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_req_int", "requirement_id", tagId);

        return subQuery;
    }

    public static String specTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_spec", "specification_id", tagId);

        return subQuery;
    }

    public static String testTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_test", "test_id", tagId);

        return subQuery;
    }

    public static String defIntTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_def_int", "defect_id", tagId);

        return subQuery;
    }

    public static String explTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_expl", "expl_id", tagId);

        return subQuery;
    }

    public static String sqlReportTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_sqlreport", "sqlreport_id", tagId);

        return subQuery;
    }

    public static String assetTagFilter(String tagId)
    {
        String subQuery  = buildTagJoinClause("table_asset", "asset_id", tagId);

        return subQuery;
    }

    // TAG SUPPORT FOR LINKS : ---------------------------------------------------
    public static String sutReqLinkFilter(String tagId)
    {
        
        // Keeps only link rows that carry the tag. Every link filter below has this same two-line
        // form.
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_sut_req.link_id=table_sut_req_tag.link_id ");
        linkFilterQuery.append("AND table_sut_req_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }

    public static String reqSpecLinkFilter(String tagId)
    {
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_req_spec.link_id=table_req_spec_tag.link_id ");
        linkFilterQuery.append("AND table_req_spec_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }

    public static String specTestLinkFilter(String tagId)
    {
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_spec_test.link_id=table_spec_test_tag.link_id ");
        linkFilterQuery.append("AND table_spec_test_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }
    
    public static String reqTestLinkFilter(String tagId)
    {
        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_req_test.link_id=table_req_test_tag.link_id ");
        linkFilterQuery.append("AND table_req_test_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }
    
    public static String testAssetLinkFilter(String tagId)
    {
        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_test_asset.link_id=table_test_asset_tag.link_id ");
        linkFilterQuery.append("AND table_test_asset_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }

    public static String sessAssetLinkFilter(String tagId)
    {
        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_sess_asset.link_id=table_sess_asset_tag.link_id ");
        linkFilterQuery.append("AND table_sess_asset_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }
    
    public static String reqReqLinkFilter(String tagId)
    {        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_req_req.link_id=table_req_req_tag.link_id ");
        linkFilterQuery.append("AND table_req_req_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }

    public static String specSpecLinkFilter(String tagId)
    {
        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append("AND table_spec_spec.link_id=table_spec_spec_tag.link_id ");
        linkFilterQuery.append("AND table_spec_spec_tag.tag_id=" + tagIdLiteral(tagId) + " ");

        return linkFilterQuery.toString();
    }
    
    // TAG SUPPORT FOR 2 LEVELS LINKS : ---------------------------------------------------
    public static String sutReqSpecFilter(String tagId)
    {        
        StringBuffer linkFilterQuery =  new StringBuffer();

        // Both links must carry the same tag and share a requirement, which chains sut to spec.
        linkFilterQuery.append(sutReqLinkFilter(tagId));
        linkFilterQuery.append(reqSpecLinkFilter(tagId));        
        linkFilterQuery.append("AND table_sut_req.requirement_id=table_req_spec.requirement_id ");

        return linkFilterQuery.toString();
    }

    public static String sutReqTestFilter(String tagId)
    {        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append(sutReqLinkFilter(tagId));
        linkFilterQuery.append(reqTestLinkFilter(tagId));        
        linkFilterQuery.append("AND table_sut_req.requirement_id=table_req_test.requirement_id ");

        return linkFilterQuery.toString();
    }

    public static String reqSpecTestFilter(String tagId)
    {        
        StringBuffer linkFilterQuery =  new StringBuffer();

        linkFilterQuery.append(reqSpecLinkFilter(tagId));
        linkFilterQuery.append(specTestLinkFilter(tagId));        
        linkFilterQuery.append("AND table_req_spec.specification_id=table_spec_test.specification_id ");

        return linkFilterQuery.toString();
    }
    
    public static String sutReqSpecTestFilter(String tagId)
    {        
        StringBuffer linkFilterQuery =  new StringBuffer();

        // All three links carry the tag. The requirement id and the specification id chain them in
        // that order.
        linkFilterQuery.append(sutReqLinkFilter(tagId));
        linkFilterQuery.append(reqSpecLinkFilter(tagId));        
        linkFilterQuery.append(specTestLinkFilter(tagId));        
        linkFilterQuery.append("AND table_sut_req.requirement_id=table_req_spec.requirement_id ");
        linkFilterQuery.append("AND table_req_spec.specification_id=table_spec_test.specification_id ");

        return linkFilterQuery.toString();
    }
    
    /**
     * this function create the corresponding project Name and test Cycle in Comet
     * @param projectId       project id
     * @param testCycleId     test cycle id
     * @return true if the project or the test cycle has been created
     */
    public static boolean createCometProjectAndCycle(String projectId, int  testCycleId)
    {
        // Returns true only when a create call returned content. Returns false when Comet
        // integration is disabled or the call returned null.
        String jsonCreateProjectAndFirstTestcycleContent=null;
        String jsonCreateTestCycleContent=null;
        if (AppContext.appConfig.isCometIntegrationEnabled()) 
        {
            System.err.println("-----------------------------------");
            System.err.println("createNewCometProjetctAndTestCycle");
            System.err.println("----------------------------------");
             // check if a new project must be created or not
            String projectName = "SU_"+projectId;
            // A missing project is created together with its first cycle CS_<testCycleId> in one
            // call.
            if  (AppContext.cometBackend.getProject(projectName)==null) 
            {
                StringBuffer cometProyect=new StringBuffer();
                cometProyect.append("{\n");
                cometProyect.append("  \"name\": \""+projectName+"\", \n");
                cometProyect.append("  \"testCycles\": [\n");
                cometProyect.append("    {\n");
                cometProyect.append("      \"id\": \"CS_"+testCycleId+"\" \n");
                cometProyect.append("    }\n");
                cometProyect.append("  ]\n");
                cometProyect.append("}\n");
                //create project and testcycle ID!!
                jsonCreateProjectAndFirstTestcycleContent=AppContext.cometBackend.createProject(cometProyect.toString());
                System.out.println("- - - - jsonCreateProjectAndFirstTestcycleContent = "+jsonCreateProjectAndFirstTestcycleContent);
                if (jsonCreateProjectAndFirstTestcycleContent==null) 
                {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: ***ERROR*** COULDN'T CREATE PROJECT AND FIRST TESTCYCLE!");
                    System.err.println("*****************************************************************************");
                    return false;
                }
                else 
                {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: CREATED PROJECT AND FIRST TESTCYCLE");
                    System.err.println("*****************************************************************************");
                    return true;
                }
            }
            else 
            {  
                //update in testCycleId 
                //create new testcycle ID into the same project
                StringBuffer cometTestCycleProyect=new StringBuffer();
                cometTestCycleProyect.append("{\n");
                cometTestCycleProyect.append("  \"id\": \"CS_"+testCycleId+"\" \n");
                cometTestCycleProyect.append("}\n");
                
                // Must use the same name as projectName, because the cycle is added to the
                // existing project. A null reply also covers a cycle that already exists.
                jsonCreateTestCycleContent=AppContext.cometBackend.createTestCycle("SU_"+projectId, cometTestCycleProyect.toString());
                
                System.out.println("- - - - jsonCreateTestCycleContent = "+jsonCreateTestCycleContent);
                if (jsonCreateTestCycleContent==null)
                {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: ***ERROR*** COULDN'T CREATE A NEW TESTCYCLE (MAYBE ALREADY EXIST)!");
                    System.err.println("*****************************************************************************");
                    return false;
                } else {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: CREATED A NEW TESTCYCLE");
                    System.err.println("*****************************************************************************");
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * this function sends a new test data to Comet
     * @param testCycleId            test cycle id
     * @param testId                 test id
     * @param resultType             result of the test (2 means fail)
     * @param fail                   true when this call is already the second try
     * @return boolean
     */
    public static boolean sendCometTestResult(int  testCycleId, int testId, short resultType, boolean fail)
    {
        System.err.println("--------------------");
        System.err.println("sendCometNewTestData");
        System.err.println("--------------------");
        // The JSON fail field is "true" only for resultType 2. It is separate from the fail
        // parameter, which marks the retry.
        String strResultType="";
        //whether or not Comet integration is enabled
        if (AppContext.appConfig.isCometIntegrationEnabled()) 
        {   
            //*****************************************************************
            //get the parameters to send to Comet API
            //fail
            strResultType="false";
            if (resultType==2) { strResultType="true"; }

            //duration
            double durationInSeconds=0.1; //duration in seconds
            
            //methodsNumber
            int numMethods=0;
            // priority and bugs are inserted into the JSON without quotes, so the strings returned
            // here must be valid JSON numbers.
            numMethods=XmlReportSource.instance().countMethods(""+testId);
            String projectId=""; 
            projectId=XmlReportSource.instance().getSuName(""+testCycleId);
            
            String  priorityStr="";
            priorityStr=XmlReportSource.instance().getPriority(""+testId);
             
            String numBugsStr = "";
            numBugsStr = XmlReportSource.instance().getBugs(""+testId);
            
            //*****************************************************************
            //build new test result JSON document to sned to comet
            StringBuffer cometNewTestData=new StringBuffer();
            cometNewTestData.append("{\n");
            cometNewTestData.append("   \"id\": \"T_"+testId+"\",\n");
            cometNewTestData.append("   \"fail\": "+strResultType+",\n");
            cometNewTestData.append("   \"duration\": "+durationInSeconds+",\n");
            cometNewTestData.append("   \"methodsNumber\": "+numMethods+",\n");
            cometNewTestData.append("   \"priority\": "+priorityStr+",\n");
            cometNewTestData.append("   \"bugs\": "+numBugsStr+"\n");
            cometNewTestData.append("}\n");
            
            if (AppContext.cometBackend.createOrUpdateTestResult("SU_"+projectId,"CS_"+testCycleId,cometNewTestData.toString())==null) {
                // After the first null reply, the project and cycle are recreated and the result
                // is resent once with fail=true. A second failure stops, so the recursion is at
                // most one level deep.
                if (!fail) 
                {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: ***ERROR*** COULDN'T SEND TEST DATA FOR T_"+testId+" (FIRST TRY)!");
                    System.err.println("*****************************************************************************");
                    //**************
                    //try to re-createCometProjectAndCycle
                    if (createCometProjectAndCycle(projectId,testCycleId)) {
                        //resend the test configuration data 
                        return sendCometTestResult(testCycleId, testId, resultType, true);
                    } else {
                        return false;  
                    }
                }
                else 
                {
                    System.err.println("*****************************************************************************");
                    System.err.println("COMET INTEGRATION: ***ERROR*** COULDN'T SEND TEST DATA FOR T_"+testId+" (SECOND TRY)!");
                    System.err.println("*****************************************************************************");
                    return false;
                }
            }
            else
            { 
                System.err.println("*****************************************************************************");
                System.err.println("COMET INTEGRATION: SENT TEST DATA FOR T_"+testId);
                System.err.println("*****************************************************************************");
                
                return true;
            }
        }
        return false;
    }
}
