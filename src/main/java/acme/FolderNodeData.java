/*
 * Carries a SUT-tree node's identity and SUT fields, plus the per-node figures a loader fills
 * through the setters. The compute methods derive totals from days and percent but store nothing,
 * so a caller passes their result to the matching total setter. copyFolder carries every figure
 * over to a fresh instance.
 */
package acme;

import java.util.ArrayList;

/**
 * The data of a node of the SUT tree (tree 2): a company, a folder or a SUT with its version, lock flag and
 * linked requirements, and the figures the loader computes for it: effort, coverage and specification (days,
 * effort and percent each, the total being the days times the percent over 100) and its test results.
 */
public class FolderNodeData extends FactNodeData {

	public String version;
	public double effortValue;
	public short locked;
	/**
	 * Raw list of requirement ids; the SUT constructor replaces it with the caller's own list
	 * object.
	 */
	protected ArrayList requirementIds = new ArrayList();

	protected int sutCount;
	protected int requirementCount;
	protected long effortDays;
	protected double effort;
	protected short effortPercent;
	protected long effortTotal;
	protected long coverageDays;
	protected double coverageEffort;
	protected short coveragePercent;
	protected long coverageTotal;
	protected long specificationDays;
	protected double specificationEffort;
	protected short specificationPercent;
	protected long specificationTotal;
	/**
	 * Five counts in setResults' order, all zero until setResults is called.
	 */
	protected int[] results = new int[5];

	public FolderNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a SUT: its version, its own effort, its linked requirements and its lock flag */
	public FolderNodeData(short type, int id, String name, String version, double effortValue, Object requirementIds, short locked) {
		super(type, id, name);
		this.version = version;
		this.effortValue = effortValue;
		// The argument must be an ArrayList or null, or the cast throws ClassCastException; with
		// null, getRequirementIds returns null.
		this.requirementIds = (ArrayList) requirementIds;
		this.locked = locked;
	}

	@Override
	public String getLabel() {
		// Name "Server" with version "2.1" shows "Server 2.1"; a null or empty version shows the
		// name alone.
		return ((version == null) || (version.length() == 0)) ? name : name + " " + version;
	}

	public FolderNodeData copyFolder() {
		// The requirement list is passed by reference, so the copy and the original share it.
		// results is cloned below so that writes into one node's getResults array don't reach the
		// other.
		FolderNodeData copy = copyStateTo(new FolderNodeData(type, id, name, version, effortValue, requirementIds, locked));
		copy.sutCount = sutCount;
		copy.requirementCount = requirementCount;
		copy.effortDays = effortDays;
		copy.effort = effort;
		copy.effortPercent = effortPercent;
		copy.effortTotal = effortTotal;
		copy.coverageDays = coverageDays;
		copy.coverageEffort = coverageEffort;
		copy.coveragePercent = coveragePercent;
		copy.coverageTotal = coverageTotal;
		copy.specificationDays = specificationDays;
		copy.specificationEffort = specificationEffort;
		copy.specificationPercent = specificationPercent;
		copy.specificationTotal = specificationTotal;
		copy.results = results.clone();
		return copy;
	}

	public ArrayList<Integer> getRequirementIds() {
		return requirementIds;
	}

	public void setSutCount(int sutCount) {
		this.sutCount = sutCount;
	}

	public void setRequirementCount(int requirementCount) {
		this.requirementCount = requirementCount;
	}

	public void setEffortDays(long effortDays) {
		this.effortDays = effortDays;
	}

	public void setEffort(double effort) {
		this.effort = effort;
	}

	public void setEffortPercent(short effortPercent) {
		this.effortPercent = effortPercent;
	}

	public long computeEffortTotal() {
		// Long arithmetic, multiplied before dividing so the fraction is truncated only once: 7
		// days at 50 percent gives 350 / 100 = 3, not 3.5.
		return effortDays * effortPercent / 100;
	}

	public void setEffortTotal(long effortTotal) {
		this.effortTotal = effortTotal;
	}

	public void setCoverageDays(long coverageDays) {
		this.coverageDays = coverageDays;
	}

	public void setCoverageEffort(double coverageEffort) {
		this.coverageEffort = coverageEffort;
	}

	public void setCoveragePercent(short coveragePercent) {
		this.coveragePercent = coveragePercent;
	}

	public long computeCoverageTotal() {
		// Same truncation as the effort total: 150 days at 33 percent gives 4950 / 100 = 49.
		return coverageDays * coveragePercent / 100;
	}

	public void setCoverageTotal(long coverageTotal) {
		this.coverageTotal = coverageTotal;
	}

	public void setSpecificationDays(long specificationDays) {
		this.specificationDays = specificationDays;
	}

	public void setSpecificationEffort(double specificationEffort) {
		this.specificationEffort = specificationEffort;
	}

	public void setSpecificationPercent(short specificationPercent) {
		this.specificationPercent = specificationPercent;
	}

	public long computeSpecificationTotal() {
		return specificationDays * specificationPercent / 100;
	}

	public void setSpecificationTotal(long specificationTotal) {
		this.specificationTotal = specificationTotal;
	}

	/** the SUT's test results: success, failure, indefinite, not executed, not executable */
	public void setResults(int success, int failure, int indefinite, int notExecuted, int notExecutable) {
		// Replaces the array rather than writing into it, so an array returned earlier by
		// getResults keeps the old counts.
		results = new int[] { success, failure, indefinite, notExecuted, notExecutable };
	}

	public int[] getResults() {
		// Returns the live array; writes into it change this node's results.
		return results;
	}

	public short getEffortPercent() {
		return effortPercent;
	}

	public short getCoveragePercent() {
		return coveragePercent;
	}

	public short getSpecificationPercent() {
		return specificationPercent;
	}

	@Override
	public boolean isLocked() {
		// Only the value 1 counts as locked; 0 or any other value does not.
		return locked == 1;
	}
}
