package acme;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The search of the specifications (Actions.searchSpecifications): by name, status and type.
 */
public class SpecificationSearchPanel extends SearchPanel {

	public SpecificationSearchPanel(GlobalReportData owner, Vector statusLabels, Vector typeLabels, Node specifications) {
		super(owner, specifications, "S_");
		addCriterion("status", "label.Status", statusLabels, SpecificationAttributes.statusCodes);
		addCriterion("type", "label.Type", typeLabels, SpecificationAttributes.typeCodes);
	}
}
