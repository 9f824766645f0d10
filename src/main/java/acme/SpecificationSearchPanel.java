package acme;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The search of the specifications (Actions.searchSpecifications): by name, status and type (their level: low, medium,
 * high, kept as their priority).
 */
public class SpecificationSearchPanel extends SearchPanel {

	public SpecificationSearchPanel(GlobalReportData owner, Vector statusLabels, Vector typeLabels, Node specifications) {
		super(owner, specifications, "S_");
		addCriterion("status", "label.Status", statusLabels, SpecificationAttributes.statusCodes);
		addCriterion("priority", "label.Type", typeLabels, SpecificationAttributes.typeCodes);
	}
}
