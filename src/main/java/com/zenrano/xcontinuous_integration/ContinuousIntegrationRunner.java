/*
 * Runs one continuous-integration session from the static settings in ContinuousIntegrationConfig.
 * It creates a campaign session through SessionService, then attaches agents, category
 * configurations, optional attributes, params and followers in that order, each keyed by the new
 * session id, and sets the session status to "5". In synchronous mode it polls the session status
 * every two seconds until it reads "4" or the timeout passes, and can then write a report file.
 * Every failure path ends the process with exit code 1 and every other path with exit code 0.
 */
package com.zenrano.xcontinuous_integration;

import acme.AgentProvider;
import acme.SessionService;
import acme.AppContext;

import com.zenrano.xcommon.thread.COldSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Vector;

/**
 * It is the main engine of the application.
 */
public class ContinuousIntegrationRunner extends COldSwingWorker implements AgentProvider, ContinuousIntegrationLogConstants {

	/**
	 * Runs the whole flow on the worker; each path ends in System.exit, so the final return is not
	 * reached in normal operation.
	 */
	@Override
	public Object construct() {

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Continuous integration initialized");

		// Create the campaign session
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Creating the session in campaign [C_" + ContinuousIntegrationConfig.campaignId + "]...");

		// Create the Json for the sesion form
		StringBuffer json = new StringBuffer();
		// The form holds a single item with id 0 whose value is formValue, passed through
		// escapeJsonValue before being placed inside the quotes.
		json.append("{");
		json.append("\t\"form\": {");
		json.append("\t\t\"formItem\": [{");
		json.append("\t\t\t\"id\": 0,");
		json.append("\t\t\t\"type\": \"string\",");
		json.append("\t\t\t\"value\": \"" + CTextUtils.escapeJsonValue(ContinuousIntegrationConfig.formValue) + "\",");
		json.append("\t\t}]");
		json.append("\t}");
		json.append("}");

		// Numeric settings become strings by concatenation; sutId and scheduleId are sent only
		// when positive, so a sutId of 0 is sent as null, and a returned id of zero or less is
		// treated as failure.
		int csId = SessionService.insertCampaignSession("" + ContinuousIntegrationConfig.campaignId, "" + ContinuousIntegrationConfig.sessionName, json.toString(), null, "3", "1", ContinuousIntegrationConfig.sutId > 0 ? "" + ContinuousIntegrationConfig.sutId : null, ContinuousIntegrationConfig.scheduleId > 0 ? "" + ContinuousIntegrationConfig.scheduleId : null, "" + ContinuousIntegrationConfig.operatorId);
		if (csId <= 0) {

			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "insertCampaignSession() failed!");
			System.exit(1);

		} else {

			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "inserted campaign session id: " + csId);

		}

		// Affect agents
		if (SessionService.affectSessionAgents("" + csId, ContinuousIntegrationConfig.agentIds, ContinuousIntegrationConfig.nbInstances, ContinuousIntegrationConfig.synchronizations, "false") == -1) {

			// Only a return of exactly -1 counts as failure here; any other value lets the flow
			// continue.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "affectSessionAgents() failed!");
			System.exit(1);

		} else {

			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "agents affected: " + ContinuousIntegrationConfig.agentIds);

		}

		// Insert campaign session configurations
		if (SessionService.insertCampaignSessionConfigurations("" + csId, ContinuousIntegrationConfig.categories, ContinuousIntegrationConfig.configurations) != ContinuousIntegrationConfig.categories.split(",").length) {

			// Reached when the returned count differs from the number of comma-separated
			// categories, e.g. "a,b,c" expects 3; split drops trailing empty entries, so "a,b,"
			// expects 2, and an empty string expects 1.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "insertCampaignSessionConfigurations() failed!");
			System.exit(1);

		} else {

			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "category configurations: " + ContinuousIntegrationConfig.configurations);

		}

		// Insert session attributes
		if (ContinuousIntegrationConfig.attributeCount > 0) {

			// Attributes are sent only when attributeCount is positive, and any negative result
			// ends the process.
			if (SessionService.insertSessionAttributes("" + csId, ContinuousIntegrationConfig.jsonAttributes) < 0) {

				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "insertSessionAttributes() failed!");
				System.exit(1);

			}

		}

		// Insert session params
		if (ContinuousIntegrationConfig.paramCount > 0) {

			// Params follow the same rule as attributes: skipped when paramCount is zero or less,
			// exit on a negative result.
			if (SessionService.insertSessionParams("" + csId, ContinuousIntegrationConfig.jsonParams) < 0) {

				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "insertSessionPArams() failed!");
				System.exit(1);

			}

		}

		// Because of trim, a list made only of spaces counts as empty and no followers are sent.
		if (ContinuousIntegrationConfig.ccEmailUserIds.trim().length() > 0) {

			// Insert session followers
			if (SessionService.updateSessionFollowers("" + csId, ContinuousIntegrationConfig.ccEmailUserIds) < 0) {

				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "updateSessionFollowers() failed!");
				System.exit(1);

			}

		}

		// Launch the session (Arm)
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Arming the session [CS_" + csId + "] for execution...");
		// The result of this status change is not checked; without synchronous mode the process
		// exits right after it without waiting on the session.
		SessionService.setSessionStatus("" + csId, "5");

		if (ContinuousIntegrationConfig.synchronous) {

			// Wait campaign session to be completed
			final long wStartMillis = CCalendarUtils.getCurrentTimeMillis();
			// Leaves only through a break on completion or timeout, or through System.exit inside
			// the report step.
			while (true) {

				// Condition 1: the waiting is finished when the end of the session is reached...
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Waiting [CS_" + csId + "] to be completed...");
				String csStatus = SessionService.getSessionStatus("" + csId);
				// Any status other than "4" keeps the loop waiting until the timeout.
				if (csStatus.equalsIgnoreCase("4")) {

					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "[CS_" + csId + "] completed");

					// A report is produced only after completion, never after a timeout.
					if (ContinuousIntegrationConfig.generateReport) {

						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Generating the report locally for [CS_" + csId + "]...");

						// Split the report transform into its extension and type
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Incl. attachments: " + (ContinuousIntegrationConfig.reportIncludesAttachments ? "true" : "false"));
						// The transform must contain an underscore. It splits at the first one,
						// e.g. "PDF_a_b" gives extension "PDF" and type "a_b". With no underscore,
						// the process exits with status 1.
						if (ContinuousIntegrationConfig.reportTransform.indexOf("_") < 0) {
							CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Invalid report transform!");
							System.exit(1);
						}
						String type = ContinuousIntegrationConfig.reportTransform.substring(ContinuousIntegrationConfig.reportTransform.indexOf("_") + 1, ContinuousIntegrationConfig.reportTransform.length());
						String extension = ContinuousIntegrationConfig.reportTransform.substring(0, ContinuousIntegrationConfig.reportTransform.indexOf("_"));
						// HTML reports are written as .zip files and others use the lowercased
						// extension, e.g. "XLS_x" with reportName "r" gives reportOutputPath +
						// "/r.xls".
						String fileExtension = (extension.equals("HTML") ? "zip" : extension.toLowerCase());
						File outputFile = new File(ContinuousIntegrationConfig.reportOutputPath + "/" + ContinuousIntegrationConfig.reportName + "." + fileExtension);

						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportTransform  : " + ContinuousIntegrationConfig.reportTransform);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "type             : " + type);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "extension        : " + extension);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "fileExtension    : " + fileExtension);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportStyle      : " + ContinuousIntegrationConfig.reportStyle);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportOutputPath : " + ContinuousIntegrationConfig.reportOutputPath);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportName       : " + ContinuousIntegrationConfig.reportName);
						CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "outputFile       : " + outputFile.getAbsolutePath());

						// Delete output file if present
						CFileUtils.deleteAndTouchFile(outputFile);

						// The comparisons are case-sensitive, so "pdf_x" falls to the unsupported
						// branch; the generators' return values are not used.
						if (extension.equals("XML")) {

							SessionService.generateXmlReport("8", "9", csId + "", type, outputFile);

						} else if (extension.equals("XLS")) {

							SessionService.generateXlsReport("8", "9", csId + "", type, outputFile);

						} else if (extension.equals("HTML")) {

							SessionService.generateHtmlReport("8", "9", csId + "", type, ContinuousIntegrationConfig.reportStyle, outputFile);

						} else if (extension.equals("PDF")) {

							SessionService.generatePdfReport("8", "9", csId + "", type, ContinuousIntegrationConfig.reportStyle, outputFile);

						} else {

							// An unsupported extension is only logged here; the size check that
							// follows decides whether the process exits with 1.
							CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "extension " + extension + " not supported");

						}

						// Check that the output file is real
						if (outputFile.length() > 10) {

							CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "report generation finished");

						} else {

							// A file of 10 bytes or fewer counts as a failed generation and stops
							// the process with exit code 1.
							CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "problem during generation!");
							System.exit(1);

						}

					}

					// Completion ends the wait whether or not a report was requested.
					break;

				} else {

					// -- Condition 2: or if the waiting time is greater than the specified timeout
					if ( (CCalendarUtils.getCurrentTimeMillis() - wStartMillis) > (ContinuousIntegrationConfig.synchronousTimeout * 1000)) {

						// The timeout is in seconds, e.g. 300 gives 300000 ms; it is checked once
						// per two-second poll, so the loop can stop up to about one poll late, and
						// this path still exits with code 0.
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Timeout expired! The session has taken more than " + CCalendarUtils.millisTimeToDurationString(ContinuousIntegrationConfig.synchronousTimeout * 1000) + " to execute. The report will not be generated locally.");
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "XContinuousIntegration stops tracking the end of the session and the report will not be generated locally.");
						break;

					}

				}

				// Sleep 2 seconds until the waiting has finished
				CUtils.sleep(2000);

			}

		}

		// Reached after completion, after a timeout, or directly when synchronous mode is off.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Execution completed (or timeout expired)");

		// Wait 1/2 sec before exit
		CUtils.sleep(500);

		System.exit(0);

		return null;

	}

	@Override
	public void finished() {

	}

	/**
	 * Returns null; agents for the session are assigned in construct through affectSessionAgents
	 * instead.
	 */
	@Override
	public Vector getAgents(String form) {

		return null;

	}

}
