package acme;

import com.zenrano.xcommon.utils.CUtils;

/**
 * The HTML of a test case's procedure (TestCaseDescriptionParser): a numbered list of steps, each step with the
 * list of its checks headed by their expected result.
 */
public class HtmlStepFormatter {

	public static String beginTestCase() {
		return "<ol>";
	}

	public static String endTestCase() {
		return "</ol>";
	}

	public static String stepLine(String step) {
		return "<li>" + step;
	}

	public static String endStep() {
		return "</li>";
	}

	public static String beginAndList() {
		return "<ul>";
	}

	/** opens the item of the checks' expected result */
	public static String resultLine(StepResult result) {
		return "<li>" + CUtils.resultToUserString((short) result.getResultCode()) + "<ul>";
	}

	public static String andLine(String check) {
		return "<li>" + check + "</li>";
	}

	/** closes the checks */
	public static String endAndList() {
		return "</ul>";
	}

	/** closes the item of the expected result and the list of the step's checks */
	public static String endAndItem() {
		return "</li></ul>";
	}
}
