package acme;

import org.w3c.dom.Node;

/**
 * The search of the tasks (Actions.searchTasks): by name.
 */
public class TaskSearchPanel extends SearchPanel {

	public TaskSearchPanel(GlobalReportData owner, Node tasks) {
		super(owner, tasks, "TA_");
	}
}
