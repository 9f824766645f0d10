/*
 * Report constant interface that adds no members beyond ReportLogConstants.
 */
package com.zenrano.xreport_generator;

public interface ReportConstants extends ReportLogConstants
{
}
