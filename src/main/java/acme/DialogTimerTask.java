package acme;

import com.zenrano.xcommon.thread.CThreadState;

/**
 * The task of the requirement tree's preset filter (Actions.filterRequirementNodes): as the test tree's
 * (DialogHolder), on the requirements and their status (1), priority (2) and type (3).
 */
public class DialogTimerTask extends DialogHolder {

	public DialogTimerTask(FilterSettingsContext context, CThreadState state, TreeNode root, TreeNode filterRoot, String rule) {
		super(context, state, root, filterRoot, rule);
	}

	@Override
	protected short itemType() {
		return 4;
	}

	/** @return the requirement's value of the attribute (1 status, 2 priority, 3 type), null for another */
	@Override
	protected Integer value(FactNodeData item, short attribute) {
		RequirementData requirement = (RequirementData) item;
		switch (attribute) {
			case 1:
				return Integer.valueOf(requirement.status);
			case 2:
				return Integer.valueOf(requirement.priority);
			case 3:
				return (requirement.category == null) ? null : AppContext.requirementTypeNameRequirementTypeId.get(requirement.category);
			default:
				return null;
		}
	}
}
