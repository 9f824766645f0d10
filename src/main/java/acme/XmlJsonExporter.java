/*
 * Turns requirement and bug lookups into JSON strings. Each method first validates the id with
 * IdValidator and, when that gives a non-null message, returns the message unchanged instead of
 * JSON. Otherwise it gets XML from the TestDataLookup singleton, wrapped in an XML declaration and
 * a root element, and converts it with CConversionUtils.xmlToJson. The list methods pass the
 * declaration and list tags to the lookup as prefix and suffix, while the detail and data methods
 * build the document themselves in a StringBuffer. The two data methods choose their own connector
 * and combine several lookups under one data root.
 */
package acme;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;

import javax.servlet.http.HttpSession;

/**
 * serves the items related to requirements and bugs as JSON.
 *
 */
public class XmlJsonExporter implements CommonConstants, TestLinkable, SelectableItem, IConstants, IConstantsStyle, IConstantsThread
{

    /**
     * fetches a list of suts related to a requirement
     */
    public static String getRequirementList (final HttpSession session, final int connectorId, final String requirementId)
    {
        // validate the requirementId
        String errorMessage = IdValidator.validate ("requirementId", requirementId);
        // The validator's message becomes the result, so a caller gets either JSON or this message
        // in the same String.
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getRequirementSuts (connectorId, requirementId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches a list of tests related to a requirement
     */
    public static String getRequirementRelations (final HttpSession session, final int connectorId, final String requirementId)
    {
        // validate the requirementId
        String errorMessage = IdValidator.validate ("requirementId", requirementId);
        // Validation comes before the lookup in each method here, so TestDataLookup is not queried
        // with a rejected id.
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getRequirementTests (connectorId, requirementId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        // A requirement's relations are the tests from getRequirementTests, under the same list
        // root that getRequirementList uses.
        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches the details of a requirement
     */
    public static String getRequirementDetail (final HttpSession session, final int connectorId, final int index, final String requirementId)
    {
        // validate the requirementId
        String errorMessage = IdValidator.validate ("requirementId", requirementId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        StringBuffer content = new StringBuffer ();
        // getRequirementDetails takes no wrapper tags, so the declaration and list root are
        // appended around its output here.
        content.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"); 

        content.append ("<list>");
        content.append (TestDataLookup.getInstance().getRequirementDetails (connectorId, requirementId));
        content.append ("</list>");
    
        // Conversion runs only after the closing tag is appended, so the converter is given the
        // whole list root.
        return CConversionUtils.xmlToJson (content.toString());
    }

    /**
     * fetches requirement data: related items
     */
    public static String getRequirementData (final String requirementId)
    {
        // validate the requirementId
        String errorMessage = IdValidator.validate ("requirementId", requirementId);
        if (errorMessage != null)
        {
            // A rejected id returns before any connector scan or lookup takes place.
            return errorMessage;
        }

        // find first requirement connector of type 10 or 6
        int connectorId = 0;
        // Scans connectors in index order and stops at the first whose type is 10 or 6; both
        // checks sit in one iteration, so the lower index wins whichever type it has. With types
        // {3, 6, 10} the result is index 1. If nothing matches, or there are no connectors, index
        // 0 is used.
        for (int i = 0; i < AppContext.requirementConfig.nbConnectors; i++)
        {
            // Two progress lines go to standard output for each connector checked.
            System.out.println ("checking requirement connector " + (i+1) + "/" +AppContext.requirementConfig.nbConnectors);
            System.out.println ("checking requirement type: " + AppContext.requirementConnectorTypes[i]);
            if (AppContext.requirementConnectorTypes[i] == 10)
            {
                connectorId = i;
                break;
            }
            if (AppContext.requirementConnectorTypes[i] == 6)
            {
                connectorId = i;
                break;
            }
        }

        // fetch info
        StringBuffer content = new StringBuffer ();
        // Unlike the list methods, the root here is data rather than list, and the connector is
        // chosen here rather than passed in.
        content.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"); 

        // Each lookup below gets its own wrapper tags, so suts and tests land in separate elements
        // under one data root, followed by the unwrapped details in append order.
        content.append ("<data>");
        content.append (TestDataLookup.getInstance().getRequirementSuts (connectorId, requirementId, "<suts>", "</suts>"));
        content.append (TestDataLookup.getInstance().getRequirementTests (connectorId, requirementId, "<tests>", "</tests>"));
        content.append (TestDataLookup.getInstance().getRequirementDetails (connectorId, requirementId));
        content.append ("</data>");
    
        return CConversionUtils.xmlToJson (content.toString());
    }

    /**
     * fetches the tests, sessions, campaigns and suts related to a bug
     */
    public static String getBugList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        // Same early return as the requirement methods: the bug id's validation message is
        // returned as the whole result.
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugRelatedItems (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        // The sut, test, session, campaign and exploratory-session list methods below differ from
        // this one only in which lookup they call; their parameters and wrapping are the same.
        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches a list of suts related to a bug
     */
    public static String getBugSutList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugSuts (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches a list of tests related to a bug
     */
    public static String getBugTestList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugTests (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches a list of sessions related to a bug
     */
    public static String getBugSessionList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugSessions (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches a list of campaigns related to a bug
     */
    public static String getBugCampaignList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugCampaigns (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches the details of a bug
     */
    public static String getBugDetail (final HttpSession session, final int connectorId, final int index, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        StringBuffer content = new StringBuffer ();
        // getBugDetails takes no wrapper tags, so the declaration and list root are added around
        // its output here.
        content.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"); 

        content.append ("<list>");
        content.append (TestDataLookup.getInstance().getBugDetails (connectorId, bugTrackingId));
        content.append ("</list>");
    
        return CConversionUtils.xmlToJson (content.toString());
    }

    /**
     * fetches a list of exploratory sessions related to a bug
     */
    public static String getBugExploratorySessionList (final HttpSession session, final int connectorId, final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // fetch info
        final String xml = TestDataLookup.getInstance ().getBugExploratorySessions (connectorId, bugTrackingId, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>", "</list>");

        return CConversionUtils.xmlToJson (xml);
    }

    /**
     * fetches bug data: related items
     */
    public static String getBugData (final String bugTrackingId)
    {
        // validate the bugId
        String errorMessage = IdValidator.validate ("bugId", bugTrackingId);
        if (errorMessage != null)
        {
            return errorMessage;
        }

        // find first bugTracking connector of type 10 or 6
        int connectorId = 0;
        // Same first-match scan as getRequirementData, but over the bug tracking config and the
        // bugTrackingType array; index 0 is used when nothing matches.
        for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++)
        {
            // As with requirements, two progress lines per checked connector go to standard
            // output.
            System.out.println ("checking bugTracking connector " + (i+1) + "/" +AppContext.bugTrackingConfig.nbConnectors);
            System.out.println ("checking bugTracking type: " + AppContext.bugTrackingType[i]);
            if (AppContext.bugTrackingType[i] == 10)
            {
                connectorId = i;
                break;
            }
            if (AppContext.bugTrackingType[i] == 6)
            {
                connectorId = i;
                break;
            }
        }

        // fetch info
        StringBuffer content = new StringBuffer ();
        content.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"); 

        // The related-items call gets the combined tests_sessions_campaigns_suts element and each
        // narrower lookup gets its own element, so one JSON result carries all these bug
        // relations.
        content.append ("<data>");
        content.append (TestDataLookup.getInstance().getBugRelatedItems (connectorId, bugTrackingId, "<tests_sessions_campaigns_suts>", "</tests_sessions_campaigns_suts>"));
        content.append (TestDataLookup.getInstance().getBugSuts (connectorId, bugTrackingId, "<suts>", "</suts>"));
        content.append (TestDataLookup.getInstance().getBugTests (connectorId, bugTrackingId, "<tests>", "</tests>"));
        content.append (TestDataLookup.getInstance().getBugSessions (connectorId, bugTrackingId, "<sessions>", "</sessions>"));
        content.append (TestDataLookup.getInstance().getBugCampaigns (connectorId, bugTrackingId, "<campaigns>", "</campaigns>"));
        content.append (TestDataLookup.getInstance().getBugExploratorySessions (connectorId, bugTrackingId, "<exploratory_sessions>", "</exploratory_sessions>"));
        // Details come last, after all the wrapped groups, the same order used in
        // getRequirementData.
        content.append (TestDataLookup.getInstance().getBugDetails (connectorId, bugTrackingId));
        content.append ("</data>");
    
        // The same connector index feeds all seven lookups above.
        return CConversionUtils.xmlToJson (content.toString());
    }

}
