package acme;

/**
 * The values that the tree loaders count their requirements by (the status, priority and risk statistics of
 * the requirement tree), and the dashboard's queries of the items of the current user (#user_id#) that are not
 * completed or were completed since a date (#start_date#), as rows of id, name, status, progress and maximum.
 */
public interface DescriptorCacheable {

	/** requirement statuses: new, acknowledged, approved */
	Short[] statusValues = { 10, 20, 30 };
	/** requirement priorities: low, medium, high */
	Short[] priorityValues = { 10, 20, 30 };
	/** requirement risks (NumberUtils.toRiskValue): low, moderate, high, maximum */
	Integer[] riskValues = { 1, 2, 3, 4 };

	String SESSIONS_SINCE_DATE_QUERY = "SELECT campaign_session_id AS tid, campaign_session_name, campaign_session_status, 0, 100 FROM table_sess WHERE user_id=#user_id# AND (campaign_session_status!=4 OR campaign_session_stopDate>='#start_date#' OR campaign_session_id IN (   SELECT DISTINCT campaign_session_id   FROM table_exec   WHERE testcase_exec_result = 0 ))";

	String EXPLORATIONS_SINCE_DATE_QUERY = "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id# AND (status!=4 OR stopDate>='#start_date#')";
}
