/*
 * Defines the callbacks a trigger plug-in implements: one abstract hook per event on requirements,
 * tests, testcases and bugs, bracketed by initialize and terminate, each answering with a
 * CTriggerStatus. The only state held here is the trace header a subclass passes up through the
 * constructor.
 */
package com.zenrano.xtrigger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class of the triggers: plug-ins that the client loads (the class named by the settings' trigger implementation)
 * and tells of the events on requirements, tests, testcases and defects. Each hook returns a CTriggerStatus; the client
 * keeps a trigger only when initialize() returns a success.
 */
public abstract class CTrigger {

	/**
	 * Set only by the constructor here, and visible to subclasses.
	 */
	protected String traceHeader;

	/**
	 * Subclasses made through AgentCategoryService.instantiate need a public constructor whose
	 * parameter types accept the arguments given there. It picks the first constructor that
	 * matches by count and type, and a null argument matches any type.
	 */
	public CTrigger(String traceHeader) {
		this.traceHeader = traceHeader;
	}

	public abstract CTriggerStatus initialize();

	public abstract CTriggerStatus onRequirementsTreeRefreshed();

	public abstract CTriggerStatus onRequirementCreated(int requirementId, String name, String reqId, short priority, short type, int parentId);

	/**
	 * Update hooks like this one receive the changed properties as CPropertyChange items rather
	 * than the whole object.
	 */
	public abstract CTriggerStatus onRequirementUpdated(int requirementId, Vector<CPropertyChange> propertyChanges);

	/**
	 * Deletion and move hooks receive only ids; move hooks also receive the new parent's id.
	 */
	public abstract CTriggerStatus onRequirementsDeleted(Vector<Integer> requirementIds);

	public abstract CTriggerStatus onRequirementsMoved(Vector<Integer> requirementIds, int newParentId);

	public abstract CTriggerStatus onTestsTreeRefreshed();

	public abstract CTriggerStatus onTestCreated(int testId, String name, short priority, short type, short status);

	public abstract CTriggerStatus onTestUpdated(int testId, Vector<CPropertyChange> propertyChanges);

	public abstract CTriggerStatus onTestsDeleted(Vector<Integer> testIds);

	public abstract CTriggerStatus onTestsMoved(Vector<Integer> testIds, int newParentId);

	public abstract CTriggerStatus onTestcaseCreated(int testcaseId, String name, String description, boolean enabled, boolean automated, String automatedId);

	public abstract CTriggerStatus onTestcaseUpdated(int testcaseId, Vector<CPropertyChange> propertyChanges);

	public abstract CTriggerStatus onTestcasesDeleted(Vector<Integer> testcaseIds);

	public abstract CTriggerStatus onTestcaseExecuted(int testcaseId, short testcaseStatus);

	public abstract CTriggerStatus onBugsTreeRefreshed();

	/**
	 * Custom field values arrive as tables keyed by Integer: one for integer values and four for
	 * the string value types.
	 */
	public abstract CTriggerStatus onBugCreated(int bugId, String summary, String description,
			String projectName, short severity, int assignedTo, int reportedBy,
			short statusId, short resolutionId, short versionId, int componentId,
			Vector<Integer> concernedRequirementIds, Vector<Integer> concernedTestIds,
			Hashtable<Integer, Integer> customIntegerValues, Hashtable<Integer, String> customStringValuesType1,
			Hashtable<Integer, String> customStringValuesType2, Hashtable<Integer, String> customStringValuesType3,
			Hashtable<Integer, String> customStringValuesType4);

	public abstract CTriggerStatus onBugUpdated(int bugId, Vector<CPropertyChange> propertyChanges);

	public abstract CTriggerStatus onBugsDeleted(Vector<Integer> bugIds);

	public abstract CTriggerStatus onBugsMoved(Vector<Integer> bugIds, int newParentId);

	public abstract CTriggerStatus terminate();
}
