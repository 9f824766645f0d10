package com.zenrano.xcommon;

/**
 * Result and execution step codes shared by the launchers:
 * 0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable, 6 unknown, 8 info.
 */
public interface IConstantsResults {

	short RESULT_NOT_EXECUTED		= 0;
	short RESULT_SUCCESS			= 1;
	short RESULT_FAILURE			= 2;
	short RESULT_INDEFINITE			= 3;
	short RESULT_NOT_EXECUTABLE		= 4;
	short RESULT_UNKNOWN			= 6;
	short RESULT_INFO				= 8;

	/** trace levels of traceln(): errors, and the calls with their details */
	short TRACE_LEVEL_ERROR			= 1;
	short TRACE_LEVEL_CALLS			= 3;
	// the same codes under the names of the execution steps and test reports, the trace levels and the dialog type
	short STEP_INFO					= 1;
	short STEP_ERROR				= 2;
	short STEP_MESSAGE				= 8;
	short REPORT_PASSED				= 1;
	short REPORT_FAILED				= 2;
	short TRACE_LEVEL_1				= 1;
	short TRACE_LEVEL_3				= 3;
	short CONFIRM_ONLY				= 0;
}
