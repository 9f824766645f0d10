package acme;

import com.zenrano.xcommon.thread.CThreadState;

/**
 * The task of the requirement tree's preset filter (Actions.filterRequirementNodes): as the test tree's
 * (DialogHolder), on the requirements and their name, status, priority, type and risk.
 */
public class DialogTimerTask extends DialogHolder {

	public DialogTimerTask(FilterSettingsContext context, CThreadState state, TreeNode root, TreeNode filterRoot, String rule) {
		super(context, state, root, filterRoot, rule);
	}

	@Override
	protected short itemType() {
		return 4;
	}

	/** @return the requirement's values of the attribute (name, status, priority and type as code and label, risk), none for another */
	@Override
	protected String[] values(TreeNode node, String attribute) {
		RequirementData requirement = (RequirementData) node.getUserObject();
		switch (attribute) {
			case "name":
				return new String[] { requirement.getName() };
			case "status":
				return new String[] { "" + requirement.status, HtmlFormatter.getStatusLabel(requirement.status) };
			case "priority":
				return new String[] { "" + requirement.priority, HtmlFormatter.getPriorityLabel(requirement.priority) };
			case "type":
				return (requirement.category == null) ? new String[0]
						: new String[] { requirement.category, "" + AppContext.requirementTypeNameRequirementTypeId.get(requirement.category) };
			case "risk":
				return new String[] { "" + requirement.risk };
			default:
				return new String[0];
		}
	}
}
