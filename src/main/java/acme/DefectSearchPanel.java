package acme;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The search of the defects (Actions.searchDefects): by name, status, priority and severity (the type: the labels
 * given, of the codes of ApiCampaignOperations) among the defects given (DataAccessFacade.query of type 10); open
 * shows the defect chosen in the defect tree. The SUTs, their folders, the requirements and the tasks given are none
 * of a defect's values (no defect is linked to them), so they narrow no search.
 */
public class DefectSearchPanel extends SearchPanel {

	public DefectSearchPanel(GlobalReportData owner, Node targets, Node targetSets, Node requirementSets, Node tasks, Vector statusLabels, Vector priorityLabels,
			Vector typeLabels, Node defects) {
		super(owner, defects, "D_");
		addCriterion("status", "label.Status", statusLabels, ApiCampaignOperations.statusCodes);
		addCriterion("priority", "label.Priority", priorityLabels, ApiCampaignOperations.priorityCodes);
		addCriterion("type", "label.Severity", typeLabels, ApiCampaignOperations.typeCodes);
	}
}
