package acme;

/**
 * The SQL conditions that keep, of the versioned data of each kind of item, the rows of one revision (time
 * tag): an item's data rows (table_<item>_data) and links (table_<link>_tag, by link_id) are tagged with the
 * revisions they belong to. Each condition starts with AND, to follow the "WHERE 1=1" of the queries it is put in.
 */
public class RevisionCondition {

	/** item's data of the revision: table_<item> joined to table_<item>_data and its tags */
	private static String dataCondition(String item, String idColumn, String revision) {
		return " AND table_" + item + "." + idColumn + "=table_" + item + "_data." + idColumn + " AND table_" + item + "_data.data_id=table_" + item
				+ "_data_tag.data_id AND table_" + item + "_data_tag.tag_id=" + Integer.parseInt(revision.trim()) + " ";
	}

	/** link rows of the revision: table_<link> joined to table_<link>_tag on its link_id */
	private static String linkCondition(String link, String revision) {
		return " AND table_" + link + ".link_id=table_" + link + "_tag.link_id AND table_" + link + "_tag.tag_id=" + Integer.parseInt(revision.trim()) + " ";
	}

	public static String sutRevisionCondition(String revision) {
		return dataCondition("sut", "sut_id", revision);
	}

	public static String sutRequirementLinkCondition(String revision) {
		return linkCondition("sut_req", revision);
	}

	public static String sutRequirementTestLinkCondition(String revision) {
		return linkCondition("sut_req", revision) + linkCondition("req_test", revision)
				+ " AND table_sut_req.requirement_id=table_req_test.requirement_id ";
	}

	public static String sutRequirementSpecificationTestLinkCondition(String revision) {
		return linkCondition("sut_req", revision)
				+ linkCondition("req_spec", revision)
				+ linkCondition("spec_test", revision)
				+ " AND table_sut_req.requirement_id=table_req_spec.requirement_id AND table_req_spec.specification_id=table_spec_test.specification_id ";
	}

	public static String forAsset(String revision) {
		return dataCondition("asset", "asset_id", revision);
	}

	public static String forRequirement(String revision) {
		return dataCondition("req_int", "requirement_id", revision);
	}

	public static String forSpecification(String revision) {
		return dataCondition("spec", "specification_id", revision);
	}

	public static String forRequirementSpecLink(String revision) {
		return linkCondition("req_spec", revision);
	}

	public static String forRequirementTestLink(String revision) {
		return linkCondition("req_test", revision);
	}

	public static String forSpecificationTestLink(String revision) {
		return linkCondition("spec_test", revision);
	}

	public static String getDefectCondition(String revision) {
		return dataCondition("def_int", "defect_id", revision);
	}

	/** a test case's data of the revision (table_case_case_data links a case to its data rows) */
	public static String caseRevisionCondition(String revision) {
		return " AND table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id"
				+ " AND table_case_data.data_id=table_case_data_tag.data_id AND table_case_data_tag.tag_id=" + Integer.parseInt(revision.trim()) + " ";
	}

	/** a reusable test case's data of the revision */
	public static String reusableCaseRevisionCondition(String revision) {
		return " AND table_rcase.rcase_id=table_rcase_rcase_data.rcase_id AND table_rcase_rcase_data.data_id=table_rcase_data.data_id"
				+ " AND table_rcase_data.data_id=table_rcase_data_tag.data_id AND table_rcase_data_tag.tag_id=" + Integer.parseInt(revision.trim()) + " ";
	}
}
