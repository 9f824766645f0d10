/*
 * Builds panels over the latest results in the owner's scope, for either tests or testcases: a
 * chart panel drawn from the counts, and a summary panel listing each result's count, the total
 * and the success percentage. Each public getter calls one of the two private builders with its
 * flag, and each call reads the counts anew.
 */
package acme;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The overview of an item's tests and testcases: their latest results (a pie) and a summary (the counts by result
 * and the share of successes).
 */
public class SutOverview extends ItemCharts {

	public SutOverview(CampaignSessionContext context) {
		super(context);
	}

	private JPanel overview(boolean tests) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(resultsChart(latestCounts(scope(), tests)), BorderLayout.CENTER);
		return panel;
	}

	private JPanel summary(boolean tests) {
		int[] counts = latestCounts(scope(), tests);
		// The total needs at least five counts, one for each result code from 0 to 4.
		int total = counts[0] + counts[1] + counts[2] + counts[3] + counts[4];
		StringBuilder html = new StringBuilder("<html><table>");
		for (int result : new int[] { 1, 2, 3, 0, 4 }) {
			html.append("<tr><td>" + AppContext.terms.getTerm(RESULTS[result]) + "</td><td>" + counts[result] + "</td></tr>");
		}
		html.append("<tr><td>" + AppContext.terms.getTerm(tests ? "element.Tests" : "element.Testcases") + "</td><td>" + total + "</td></tr>");
		// Integer division truncates, so 2 successes out of 3 show as 66; an empty scope shows 0
		// instead of dividing by zero.
		html.append("<tr><td>%</td><td>" + ((total == 0) ? 0 : 100 * counts[1] / total) + "</td></tr></table></html>");
		JLabel label = new JLabel(html.toString());
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		return panel;
	}

	public JPanel getTestsOverviewPanel() {
		return overview(true);
	}

	public JPanel getTestcasesOverviewPanel() {
		return overview(false);
	}

	public JPanel getTestsSummaryPanel() {
		return summary(true);
	}

	public JPanel getTestcasesSummaryPanel() {
		return summary(false);
	}
}
