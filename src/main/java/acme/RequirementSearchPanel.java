/*
 * Builds a search panel over the given requirements node and adds three criteria (status, priority
 * and type), each tying a label key and its caller-supplied labels to a code list from
 * ApiScheduleOperations.
 */
package acme;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The search of the requirements (Actions.searchRequirements): by name, status, priority and type.
 */
public class RequirementSearchPanel extends SearchPanel {

	public RequirementSearchPanel(GlobalReportData owner, Vector statusLabels, Vector priorityLabels, Vector typeLabels, Node requirements) {
		super(owner, requirements, "R_");
		addCriterion("status", "label.Status", statusLabels, ApiScheduleOperations.statusCodes);
		addCriterion("priority", "label.Priority", priorityLabels, ApiScheduleOperations.priorityCodes);
		addCriterion("type", "label.Type", typeLabels, ApiScheduleOperations.typeCodes);
	}
}
