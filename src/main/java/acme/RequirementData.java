package acme;

import java.util.ArrayList;

/**
 * The data of a node of the requirement tree (tree 4): a folder or a requirement with its status, priority,
 * risk, category, starting coverage and linked specifications or tests, and the coverage and execution figures
 * computed from them (CampaignReportBuilder.computeCoverage): a weight, a score and a percent each, the total
 * being the weight times the percent over 100. The SUT tree reads a requirement's figures through its node
 * (getCoverageEffortDays ... getSpecificationEffort).
 */
public class RequirementData extends FactNodeData {

	public short status;
	public short priority;
	public short coverage;
	public int risk;
	public String category;
	protected ArrayList linkedIds = new ArrayList();

	protected int requirementCount;
	protected int linkedCount;
	protected int coveredCount;
	protected long coverageWeight;
	protected double coverageScore;
	protected short coveragePercent;
	protected long coverageTotal;
	protected long executionWeight;
	protected double executionScore;
	protected short executionPercent;
	protected long executionTotal;
	protected int[] statusStatistics;
	protected int[] priorityStatistics;
	protected int[] riskStatistics;

	public RequirementData(short type, int id, String name) {
		super(type, id, name);
	}

	public RequirementData(short type, int id, String name, short status, short priority, short coverage, short risk, ArrayList linkedIds) {
		this(type, id, name, status, priority, coverage, (int) risk, linkedIds, null);
	}

	protected RequirementData(short type, int id, String name, short status, short priority, short coverage, int risk, ArrayList linkedIds,
			String category) {
		super(type, id, name);
		this.status = status;
		this.priority = priority;
		this.coverage = coverage;
		this.risk = risk;
		this.linkedIds = linkedIds;
		this.category = category;
	}

	public RequirementData copyRequirement() {
		RequirementData copy = copyStateTo(new RequirementData(type, id, name, status, priority, coverage, risk, linkedIds, category));
		copyFiguresTo(copy);
		return copy;
	}

	protected void copyFiguresTo(RequirementData copy) {
		copy.requirementCount = requirementCount;
		copy.linkedCount = linkedCount;
		copy.coveredCount = coveredCount;
		copy.coverageWeight = coverageWeight;
		copy.coverageScore = coverageScore;
		copy.coveragePercent = coveragePercent;
		copy.coverageTotal = coverageTotal;
		copy.executionWeight = executionWeight;
		copy.executionScore = executionScore;
		copy.executionPercent = executionPercent;
		copy.executionTotal = executionTotal;
		copy.statusStatistics = statusStatistics;
		copy.priorityStatistics = priorityStatistics;
		copy.riskStatistics = riskStatistics;
	}

	public short getStatus() {
		return status;
	}

	public short getPriority() {
		return priority;
	}

	/** the requirement's effort level: its priority (EffortCalculator.effortToDays turns it into days) */
	public short getEffortLevel() {
		return priority;
	}

	public ArrayList getLinkedIds() {
		return linkedIds;
	}

	public void setRequirementCount(int requirementCount) {
		this.requirementCount = requirementCount;
	}

	public void setLinkedCount(int linkedCount) {
		this.linkedCount = linkedCount;
	}

	public void setCoveredCount(int coveredCount) {
		this.coveredCount = coveredCount;
	}

	public void setCoverageWeight(long coverageWeight) {
		this.coverageWeight = coverageWeight;
	}

	public void setCoverageScore(double coverageScore) {
		this.coverageScore = coverageScore;
	}

	public void setCoveragePercent(short coveragePercent) {
		this.coveragePercent = coveragePercent;
	}

	public long computeCoverageTotal() {
		return coverageWeight * coveragePercent / 100;
	}

	public void setCoverageTotal(long coverageTotal) {
		this.coverageTotal = coverageTotal;
	}

	public void setExecutionWeight(long executionWeight) {
		this.executionWeight = executionWeight;
	}

	public void setExecutionScore(double executionScore) {
		this.executionScore = executionScore;
	}

	public void setExecutionPercent(short executionPercent) {
		this.executionPercent = executionPercent;
	}

	public long computeExecutionTotal() {
		return executionWeight * executionPercent / 100;
	}

	public void setExecutionTotal(long executionTotal) {
		this.executionTotal = executionTotal;
	}

	/** the days of coverage work the requirement weighs (its coverage weight) */
	public long getCoverageEffortDays() {
		return coverageWeight;
	}

	/** the coverage work done on the requirement (its coverage score) */
	public double getCoverageEffort() {
		return coverageScore;
	}

	/** the days of specification work the requirement weighs (its execution weight) */
	public long getSpecificationEffortDays() {
		return executionWeight;
	}

	/** the specification work done on the requirement (its execution score) */
	public double getSpecificationEffort() {
		return executionScore;
	}

	public short getCoveragePercent() {
		return coveragePercent;
	}

	public short getExecutionPercent() {
		return executionPercent;
	}

	public void setStatusStatistics(int[] statusStatistics) {
		this.statusStatistics = statusStatistics;
	}

	public void setPriorityStatistics(int[] priorityStatistics) {
		this.priorityStatistics = priorityStatistics;
	}

	public void setRiskStatistics(int[] riskStatistics) {
		this.riskStatistics = riskStatistics;
	}
}
