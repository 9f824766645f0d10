package acme;

/**
 * Constants of the schedule side of the API, implemented by the requirement engines and the server
 * helpers; the codes of a requirement's values (HtmlFormatter names them).
 */
public interface ApiScheduleOperations {

	// --- the searches and preset filters of the requirements ---
	/** the codes of a requirement's status (new, acknowledged, approved) and priority (low, medium, high) */
	Short[] statusCodes = DescriptorCacheable.statusValues;
	Short[] priorityCodes = DescriptorCacheable.priorityValues;
	/** the codes of its type: the ids of the requirement types the client's start read, taken when first asked for */
	Short[] typeCodes = HtmlFormatter.codesOf(AppContext.requirementTypeIdRequirementTypeName);
}
