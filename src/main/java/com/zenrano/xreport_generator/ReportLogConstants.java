/*
 * Logging constant interface for report code, adding no members to IConstantsLog.
 */
package com.zenrano.xreport_generator;

import com.zenrano.xcommon.IConstantsLog;

public interface ReportLogConstants extends IConstantsLog
{
}
