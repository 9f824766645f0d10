/*
 * Static settings that SessionReportWorker reads while building a session report.
 */
package com.zenrano.xreport_generator;

public class ReportArguments {
    public static int campaignSessionId;
    public static int sutId;
    public static String reportTransform = "";
    public static String reportStyle     = "ZenraNo";
    public static String reportOutputPath = "";
}
