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
}
