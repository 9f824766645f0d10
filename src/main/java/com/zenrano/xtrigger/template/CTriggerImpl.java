/*
 * Answers every trigger callback that CTrigger declares by printing the callback's name to
 * standard output, prefixed with TRACE_HEADER, and then returning a newly built CTriggerStatus.
 * The callbacks cover initialization and termination, tree refreshes, creation, update, deletion
 * and moves of requirements, tests, test cases and bugs, plus test case execution. The class keeps
 * no fields of its own, so no state passes between calls and no handler depends on another having
 * run first.
 */
package com.zenrano.xtrigger.template;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xtrigger.CDatabaseConnectionProperties;
import com.zenrano.xtrigger.CPropertyChange;
import com.zenrano.xtrigger.CTrigger;
import com.zenrano.xtrigger.CTriggerStatus;

import java.util.Hashtable;
import java.util.Vector;

public class CTriggerImpl extends CTrigger implements IConstantsResults {
	/**
	 * This prefix goes to the superclass constructor and also starts every line printed here, so
	 * all trace output from this class shares one marker.
	 */
	final static String TRACE_HEADER = "{template    }  ";
	
	/**
	 * Only TRACE_HEADER reaches the superclass, and the connection properties are not stored, so
	 * none of the handlers below depend on them.
	 */
	public CTriggerImpl(CDatabaseConnectionProperties dbConnectionProperties) {
		super(TRACE_HEADER);
	}
	
	@Override
	public CTriggerStatus initialize() {
		// Each handler builds a new default CTriggerStatus on every call instead of sharing one
		// instance, so a caller that modifies a returned status cannot affect later results.
		System.out.println(TRACE_HEADER + "initialize()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onRequirementsTreeRefreshed() {
		// The three tree refresh handlers for requirements, tests and bugs take no arguments, and
		// each one only logs its own name.
		System.out.println(TRACE_HEADER + "onRequirementsTreeRefreshed()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onRequirementCreated(int requirementId, String name, String reqId, short priority, short type, int parentId) {
		System.out.println(TRACE_HEADER + "onRequirementCreated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onRequirementUpdated(int requirementId, Vector<CPropertyChange> propertyChanges) {
		System.out.println(TRACE_HEADER + "onRequirementUpdated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onRequirementsDeleted(Vector<Integer> requirementIds) {
		System.out.println(TRACE_HEADER + "onRequirementsDeleted()");
		return new CTriggerStatus();
	}
	
	@Override
	public CTriggerStatus onRequirementsMoved(Vector<Integer> requirementIds, int newParentId) {
		System.out.println(TRACE_HEADER + "onRequirementsMoved()");
		return new CTriggerStatus();		
	}

	@Override
	public CTriggerStatus onTestsTreeRefreshed() {
		System.out.println(TRACE_HEADER + "onTestsTreeRefreshed()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestCreated(int testId, String name, short priority, short type, short status) {
		System.out.println(TRACE_HEADER + "onTestCreated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestUpdated(int testId, Vector<CPropertyChange> propertyChanges) {
		System.out.println(TRACE_HEADER + "onTestUpdated()");
		return new CTriggerStatus();
	}
	
	@Override
	public CTriggerStatus onTestsDeleted(Vector<Integer> testIds) {
		System.out.println(TRACE_HEADER + "onTestsDeleted()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestsMoved(Vector<Integer> testIds, int newParentId) {
		System.out.println(TRACE_HEADER + "onTestsMoved()");
		return new CTriggerStatus();		
	}
	
	@Override
	public CTriggerStatus onTestcaseCreated(int testcaseId, String name, String description, boolean enabled, boolean automated, String automatedId) {
		System.out.println(TRACE_HEADER + "onTestcaseCreated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestcaseUpdated(int testcaseId, Vector<CPropertyChange> propertyChanges) {
		System.out.println(TRACE_HEADER + "onTestcaseUpdated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestcasesDeleted(Vector<Integer> testcaseIds) {
		System.out.println(TRACE_HEADER + "onTestcasesDeleted()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onTestcaseExecuted(int testcaseId, short testcaseStatus) {
		System.out.println(TRACE_HEADER + "onTestcaseExecuted()");
		return new CTriggerStatus();
	}
	
	@Override
	public CTriggerStatus onBugsTreeRefreshed() {
		System.out.println(TRACE_HEADER + "onBugsTreeRefreshed()");
		return new CTriggerStatus();
	}
	
	@Override
	public CTriggerStatus onBugCreated(int bugId, String summary, String description,
			String projectName, short severity, int assignedTo, int reportedBy,
			short statusId, short resolutionId, short versionId, int componentId,
			Vector<Integer> concernedRequirementIds, Vector<Integer> concernedTestIds,
			Hashtable<Integer, Integer> customIntegerValues, Hashtable<Integer, String> customStringValuesType1,
			Hashtable<Integer, String> customStringValuesType2, Hashtable<Integer, String> customStringValuesType3,
			Hashtable<Integer, String> customStringValuesType4) {
		// None of the bug fields, id vectors or custom value tables are read, so null tables are
		// accepted.
		System.out.println(TRACE_HEADER + "onBugCreated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onBugUpdated(int bugId, Vector<CPropertyChange> propertyChanges) {
		System.out.println(TRACE_HEADER + "onBugUpdated()");
		return new CTriggerStatus();
	}

	@Override
	public CTriggerStatus onBugsDeleted(Vector<Integer> bugIds) {
		System.out.println(TRACE_HEADER + "onBugsDeleted()");
		return new CTriggerStatus();
	}
	
	@Override
	public CTriggerStatus onBugsMoved(Vector<Integer> bugIds, int newParentId) {
		System.out.println(TRACE_HEADER + "onBugsMoved()");
		return new CTriggerStatus();		
	}
	
	@Override
	public CTriggerStatus terminate() {
		// Shutdown logs its name and returns a status like every other handler, since there are no
		// resources to release.
		System.out.println(TRACE_HEADER + "terminate()");
		return new CTriggerStatus();
	}
	
}
