package acme;

/**
 * The data of a node of the campaign tree (tree 8): a folder, a campaign (8, with its lock state), a schedule
 * (25, with its next start date), an exploratory session (35, with its status and start and stop dates) or a
 * campaign session (9, with its approval status, run status, freeze state, start and stop dates, the estimated
 * time of its executions by result and the count of its test case executions by result).
 */
public class CampaignData extends FactNodeData {

	public short status;
	public short runStatus;
	public short freeze;
	public short progress;
	public String description;
	public String startDate;
	public String stopDate;

	public int successCount;
	public int failureCount;
	public int indefiniteCount;
	public int notExecutedCount;
	public int notExecutableCount;

	public int successTime;
	public int failureTime;
	public int indefiniteTime;
	public int notExecutedTime;
	public int notExecutableTime;

	public CampaignData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a campaign and its lock state */
	public CampaignData(short type, int id, String name, short status) {
		super(type, id, name);
		this.status = status;
	}

	/** a schedule and its next start date */
	public CampaignData(short type, int id, String name, String description) {
		super(type, id, name);
		this.description = description;
	}

	/** an exploratory session: its start and stop dates, status and progress */
	public CampaignData(short type, int id, String name, String startDate, String stopDate, short status, short progress) {
		super(type, id, name);
		this.startDate = startDate;
		this.stopDate = stopDate;
		this.status = status;
		this.progress = progress;
	}

	/** a campaign session */
	public CampaignData(short type, int id, String name, short status, short runStatus, short freeze, String startDate, String stopDate) {
		super(type, id, name);
		this.status = status;
		this.runStatus = runStatus;
		this.freeze = freeze;
		this.startDate = startDate;
		this.stopDate = stopDate;
	}

	/** the estimated time of the session's executions by result: success, failure, indefinite, not executed, not executable */
	public void setTestResults(int success, int failure, int indefinite, int notExecuted, int notExecutable) {
		successTime = success;
		failureTime = failure;
		indefiniteTime = indefinite;
		notExecutedTime = notExecuted;
		notExecutableTime = notExecutable;
	}

	/** the count of the session's test case executions by result */
	public void setTestcaseResults(int success, int failure, int indefinite, int notExecuted, int notExecutable) {
		successCount = success;
		failureCount = failure;
		indefiniteCount = indefinite;
		notExecutedCount = notExecuted;
		notExecutableCount = notExecutable;
	}

	public CampaignData copyCampaign() {
		CampaignData copy = copyStateTo(new CampaignData(type, id, name, status, runStatus, freeze, startDate, stopDate));
		copy.progress = progress;
		copy.description = description;
		copy.setTestResults(successTime, failureTime, indefiniteTime, notExecutedTime, notExecutableTime);
		copy.setTestcaseResults(successCount, failureCount, indefiniteCount, notExecutedCount, notExecutableCount);
		return copy;
	}

	/** @return the session's freeze state (1 frozen, 2 signed) */
	@Override
	public short getFreezeStatus() {
		return freeze;
	}
}
