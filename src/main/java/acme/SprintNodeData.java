package acme;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data of a node of the test tree (tree 7): a test category, a folder, a test or a test case. A test has
 * its priority, status (10 new, 20 acknowledged, 30 approved), executability state, lock flag, type, user
 * attributes, linked defects and test case counts; a test case its index, lock flag and completion flags. The
 * loaders build test nodes as TestExecutionData; the coverage of requirements and specifications reads them
 * through getImplementationStatus, getValidationStatus and getPriority, and as TestResultData.
 */
public class SprintNodeData extends FactNodeData {

	public short priority;
	public short status;
	public short state;
	public short locked;
	public int typeId;
	public int order;
	public int testcaseCount;
	public int authCompleted;
	public int devCompleted;
	protected HashMap attributes = new HashMap();
	protected ArrayList linkedIds = new ArrayList();

	protected int linkedIdCount;
	protected int authCompletedCount;
	protected int devCompletedCount;
	protected int[] stateStatistics;
	protected int[] statusStatistics;
	protected int[] typeStatistics;
	protected int[] priorityStatistics;

	public SprintNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a test case of one test (CampaignReportBuilder.loadTestCaseTree): its index, completion flags and lock flag */
	public SprintNodeData(short type, int id, String name, int order, int authCompleted, int devCompleted, short locked) {
		super(type, id, name);
		this.order = order;
		this.authCompleted = authCompleted;
		this.devCompleted = devCompleted;
		this.locked = locked;
	}

	public void setLocked() {
		locked = 1;
	}

	public SprintNodeData copySprint() {
		return copyTestTo(new SprintNodeData(type, id, name));
	}

	protected <T extends SprintNodeData> T copyTestTo(T copy) {
		copy.priority = priority;
		copy.status = status;
		copy.state = state;
		copy.locked = locked;
		copy.typeId = typeId;
		copy.order = order;
		copy.testcaseCount = testcaseCount;
		copy.authCompleted = authCompleted;
		copy.devCompleted = devCompleted;
		copy.attributes = attributes;
		copy.linkedIds = linkedIds;
		copy.linkedIdCount = linkedIdCount;
		copy.authCompletedCount = authCompletedCount;
		copy.devCompletedCount = devCompletedCount;
		copy.stateStatistics = stateStatistics;
		copy.statusStatistics = statusStatistics;
		copy.typeStatistics = typeStatistics;
		copy.priorityStatistics = priorityStatistics;
		return copyStateTo(copy);
	}

	public short getPriority() {
		return priority;
	}

	/** how far the test is written: its status (10 new, 20 acknowledged, 30 approved) */
	public short getImplementationStatus() {
		return status;
	}

	/** whether the test can be run: its executability state */
	public short getValidationStatus() {
		return state;
	}

	public HashMap getAttributes() {
		return attributes;
	}

	public ArrayList getLinkedIds() {
		return linkedIds;
	}

	public void setLinkedIdCount(int linkedIdCount) {
		this.linkedIdCount = linkedIdCount;
	}

	/** the count of the test's authored test cases (the loader's authored counts) */
	public void setFolderIndex(int authCompletedCount) {
		this.authCompletedCount = authCompletedCount;
	}

	public void setDevCompletedCount(int devCompletedCount) {
		this.devCompletedCount = devCompletedCount;
	}

	public void setStateStatistics(int[] stateStatistics) {
		this.stateStatistics = stateStatistics;
	}

	public void setStatusStatistics(int[] statusStatistics) {
		this.statusStatistics = statusStatistics;
	}

	public void setTypeStatistics(int[] typeStatistics) {
		this.typeStatistics = typeStatistics;
	}

	public void setPriorityStatistics(int[] priorityStatistics) {
		this.priorityStatistics = priorityStatistics;
	}

	@Override
	public boolean isLocked() {
		return locked == 1;
	}

	/** @return the number of the node's tests (a category's, a folder's, a test itself) whose latest result is a success */
	public int getSuccessCount() {
		return latestTestResults()[1];
	}

	/** @return the number of the node's tests whose latest result is a failure */
	public int getFailureCount() {
		return latestTestResults()[2];
	}

	/** @return the number of the node's tests whose latest result is not executed */
	public int getNotRunCount() {
		return latestTestResults()[0];
	}

	/** @return the counts of the latest results of the node's tests, by result (ItemCharts: 0 not executed, 1 success, 2 failure ...) */
	private int[] latestTestResults() {
		return ItemCharts.latestCounts(ItemCharts.scope(type, id), true);
	}
}
