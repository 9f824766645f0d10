package acme;

import java.util.ArrayList;

/**
 * The data of a node of the specification tree (tree 5): a folder or a specification with its category,
 * level (its priority), weight, status and linked tests, and the figures the loader computes for it: its
 * effort (the execution weight), the effort covered by its tests (the execution score) and the covered percent.
 * ReleaseNodeData is the name its loaders build it under.
 */
public class SpecificationData extends FactNodeData {

	public short category;
	public short level;
	public double weight;
	public short status;
	public short coveragePercentage;
	protected ArrayList testIds = new ArrayList();

	protected int entryCount;
	protected int testCount;
	protected long effort;
	protected double effortCoverage;
	protected long executedEffort;
	protected int[] categoryStatistics;
	protected int[] levelStatistics;

	public SpecificationData(short type, int id, String name) {
		super(type, id, name);
	}

	public SpecificationData(short type, int id, String name, short category, short level, double weight, Object testIds, short status) {
		super(type, id, name);
		this.category = category;
		this.level = level;
		this.weight = weight;
		this.testIds = (ArrayList) testIds;
		this.status = status;
	}

	protected <T extends SpecificationData> T copyFiguresTo(T copy) {
		copy.coveragePercentage = coveragePercentage;
		copy.entryCount = entryCount;
		copy.testCount = testCount;
		copy.effort = effort;
		copy.effortCoverage = effortCoverage;
		copy.executedEffort = executedEffort;
		copy.categoryStatistics = categoryStatistics;
		copy.levelStatistics = levelStatistics;
		return copyStateTo(copy);
	}

	public ArrayList getTestIds() {
		return testIds;
	}

	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	/** the tests that cover the specification */
	public int getCoveredCount() {
		return testCount;
	}

	public short getPriority() {
		return level;
	}

	public short getStatus() {
		return status;
	}

	public void setEffort(long effort) {
		this.effort = effort;
	}

	public void setEffortCoverage(double effortCoverage) {
		this.effortCoverage = effortCoverage;
	}

	public void setCoveragePercentage(short coveragePercentage) {
		this.coveragePercentage = coveragePercentage;
	}

	public long getExecutedEffort() {
		return executedEffort;
	}

	public void setExecutedEffort(long executedEffort) {
		this.executedEffort = executedEffort;
	}

	public long getExecutionWeight() {
		return effort;
	}

	public double getExecutionScore() {
		return effortCoverage;
	}

	public void setCategoryStatistics(int[] categoryStatistics) {
		this.categoryStatistics = categoryStatistics;
	}

	public void setLevelStatistics(int[] levelStatistics) {
		this.levelStatistics = levelStatistics;
	}
}
