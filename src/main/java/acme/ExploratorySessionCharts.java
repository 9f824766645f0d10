package acme;

import org.jfree.chart.ChartPanel;

/**
 * The charts of an item's exploratory sessions (those of the folder and its sub-folders, or all of them): the
 * sessions by tester, SUT and priority, their defects (table_expl_def) by session and by tester, and the time spent
 * (expl_time_spent) by session and on average by tester.
 */
public class ExploratorySessionCharts extends ItemCharts {

	public ExploratorySessionCharts(CampaignSessionContext context) {
		super(context);
	}

	private String sessions() {
		return " FROM table_expl X LEFT JOIN table_user U ON X.tester_id=U.user_id WHERE " + ((type == 3) ? "X.folder_id IN " + folderList(id) : "1=1");
	}

	public ChartPanel getSessionsPerTesterChart() {
		return chart(countsByName("SELECT COALESCE(U.user_name, '-'), COUNT(*)" + sessions() + " GROUP BY 1 ORDER BY 1"), true);
	}

	public ChartPanel getSessionsPerSutChart() {
		return chart(countsByName("SELECT COALESCE(table_sut.sut_name, '-'), COUNT(*)" + sessions().replace(" WHERE ", " LEFT JOIN table_sut ON X.sut_id=table_sut.sut_id WHERE ")
				+ " GROUP BY 1 ORDER BY 1"), true);
	}

	public ChartPanel getSessionsPerPriorityChart() {
		return chart(countsByName("SELECT X.expl_priority, COUNT(*)" + sessions() + " GROUP BY 1 ORDER BY 1"), true);
	}

	public ChartPanel getDefectsPerSessionChart() {
		return chart(countsByName("SELECT X.expl_name, (SELECT COUNT(*) FROM table_expl_def D WHERE D.expl_id=X.expl_id)" + sessions() + " ORDER BY X.expl_name"), false);
	}

	public ChartPanel getDefectsPerTesterChart() {
		return chart(countsByName("SELECT COALESCE(U.user_name, '-'), (SELECT COUNT(*) FROM table_expl_def D WHERE D.expl_id=X.expl_id)" + sessions() + " ORDER BY 1"), false);
	}

	public ChartPanel getTimeSpentChart() {
		return chart(countsByName("SELECT X.expl_name, X.expl_time_spent" + sessions() + " ORDER BY X.expl_name"), false);
	}

	public ChartPanel getAverageTimeSpentChart() {
		return chart(countsByName("SELECT COALESCE(U.user_name, '-'), ROUND(AVG(X.expl_time_spent))" + sessions() + " GROUP BY 1 ORDER BY 1"), false);
	}
}
