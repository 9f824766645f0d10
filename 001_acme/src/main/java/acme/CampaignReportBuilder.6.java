package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * Builds the application trees of user groups, calendars, companies with SUTs, agents and SQL
 * reports from id-keyed maps. Every node is added to its parent and also registered through
 * addTreeNode with a tree code, and access checks are applied before any folder is added.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExporter, ReportFilter, DefectAttributes, IConstants, IConstantsResults {

	//-----------------------------------------------------------------------------------
	// INSTANCE ATTRIBUTES
	//-----------------------------------------------------------------------------------
	public HashMap primaryMap;
	public HashMap secondaryMap;

	HashMap devCompletedCounts;

	private final boolean verbose = false; 

	//-----------------------------------------------------------------------------------
	// INSTANCE METHODS
	//-----------------------------------------------------------------------------------

	private void addUserGroupsAndUsers(
			HashMap allUserGroups,
			HashMap directUserFoldersMap,
			HashMap directUgFoldersMap,
			HashMap allUsers,
			HashMap directUgMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			// Child folders are added before the groups and users, so folders always come first
			// under a node. A child that fails the access check is skipped together with its whole
			// subtree.
			for (int ugId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(ugId))
				{
					// Every listed child id must have an entry in allUserGroups, because its name
					// is read without a null check.
					AppTreeNode ugNode = new AppTreeNode(new RequirementNodeData(
							(short)3,
							ugId,
							((CNameAndIdArrayDescriptor)allUserGroups.get(Integer.valueOf(ugId))).name));
					parentNode.add(ugNode);
					addTreeNode((short)1, ugNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)allUserGroups.get(ugId);

					if (folderDescriptor2 != null)
					{
						// The folder maps must form a tree; a folder listing one of its ancestors
						// as a child would recurse without end.
						addUserGroupsAndUsers(allUserGroups, directUserFoldersMap, directUgFoldersMap, allUsers, directUgMap, ugId, folderDescriptor2, ugNode);
					}
				}
			}
		}

		// **************************************************************
		// add the user groups
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)directUgFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int ugId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				CNameDescriptor ugDescriptor = (CNameDescriptor)directUgMap.get(ugId);

				// Missing group data is traced at level 2 and skipped instead of stopping the
				// whole build.
				if (ugDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceOutput, true, "[thread utils  ]  ", "missing user group data " + ugId);
					continue;
				}

				AppTreeNode ugNode = new AppTreeNode(new RequirementNodeData((short)33, ugId, ugDescriptor.name));
				parentNode.add(ugNode);
				addTreeNode((short)1, ugNode);
			}
		}

		// **************************************************************
		// add the users
		// **************************************************************

		folderDescriptor2 = (CNameAndIdArrayDescriptor)directUserFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int userId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				UserDescriptor userDescriptor = (UserDescriptor)allUsers.get(userId);

				if (userDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceOutput, true, "[thread utils  ]  ", "missing user data " + userId);
					continue;
				}

				AppTreeNode userNode = new AppTreeNode(new RequirementNodeData((short)12, userId, userDescriptor.name, userDescriptor.firstName, userDescriptor.lastName, userDescriptor.email));
				parentNode.add(userNode);
				addTreeNode((short)1, userNode);
			}
		}
	}

	/**
	 * For each user, this builds a calendar root that holds the user's absence and holiday days
	 * keyed by date string, with group, project and sprint nodes below it.
	 */
	private void addUserCalendarNodes(
			HashMap allUsers,
			HashMap allUserGroups,
			HashMap ugFoldersMap,
			HashMap projectFoldersMap,
			HashMap projectsMap,
			HashMap sprintsMap,
			HashMap userCalendarMap,
			HashMap holidayCalendarMap,
			AppTreeNode root)
	{

		// **************************************************************
		// add the users (availability root node)
		// **************************************************************

		for (int userId : (Set<Integer>)allUsers.keySet())
		{
			UserDescriptor userDescriptor = (UserDescriptor)allUsers.get(userId);
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "   user: " + userId + " " + userDescriptor);

			//
			// prepare user absence calendars
			//
			Hashtable absence = new Hashtable();
			// A user without absence calendars gets an empty table rather than null.
			AbsenceCalendarsDescriptor absenceCalendars = (AbsenceCalendarsDescriptor)userCalendarMap.get(userId);

			if (absenceCalendars != null)
			{
				ArrayList calendars = absenceCalendars.calendars;

				for (int p = 0; p < calendars.size(); p++)
				{
					AbsenceCalendarEntry calendar = (AbsenceCalendarEntry)calendars.get(p);

					Calendar currentDate = CCalendarUtils.getInstance();
					currentDate.setTime(CCalendarUtils.stringToCalendar(calendar.startDate).getTime());

					// The walk includes both the start and the end day. A range running from one
					// day to two days later adds three entries, and an end before the start adds
					// none. A later calendar covering the same day replaces the earlier entry,
					// because put overwrites it.
					while (currentDate.compareTo(CCalendarUtils.stringToCalendar(calendar.endDate)) <= 0)
					{
						absence.put(CCalendarUtils.calendarToSimpleString(currentDate), new AbsenceDay(calendar.type, calendar.comment));
						currentDate.add(Calendar.DATE, 1);
					}
				}
			}

			//
			// prepare holiday calendars
			//
			Hashtable holidays = new Hashtable();
			// Holidays are looked up by the user id in the same way; a user without any gets an
			// empty table.
			HolidaysDescriptor holidayCalendars = (HolidaysDescriptor)holidayCalendarMap.get(userId);

			if (holidayCalendars != null)
			{
				ArrayList calendars = holidayCalendars.calendars;

				for (int p = 0; p < calendars.size(); p++)
				{
					HolidayCalendarEntry calendar = (HolidayCalendarEntry)calendars.get(p);

					Calendar currentDate = CCalendarUtils.getInstance();
					currentDate.setTime(CCalendarUtils.stringToCalendar(calendar.startDate).getTime());

					while (currentDate.compareTo(CCalendarUtils.stringToCalendar(calendar.endDate)) <= 0)
					{
						// Only the presence of a day key matters here; the stored value is always
						// true.
						holidays.put(CCalendarUtils.calendarToSimpleString(currentDate), new Boolean(true));
						currentDate.add(Calendar.DATE, 1);
					}
				}
			}

			AppTreeNode userNode = new AppTreeNode(new CalendarRootElement((short)12, userId, userId, userDescriptor.name, absence, holidays));
			root.add(userNode);
			addTreeNode((short)16, userNode);

			//
			// now add the user groups
			//
			for (int ugId : (Set<Integer>)allUserGroups.keySet())
			{
				// Group ids of 1 and below, and the id 9, are never given calendar folders. Every
				// user gets their own copy of each remaining group subtree, with that user's id
				// stored in each element.
				if (ugId > 1 && ugId != 9)
				{
					CNameAndIdArrayDescriptor rootFolderDescriptor = (CNameAndIdArrayDescriptor)ugFoldersMap.get(ugId);

					if (rootFolderDescriptor != null)
					{
						CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "   rootFolder: " + rootFolderDescriptor);

						AppTreeNode rootFolderNode = new AppTreeNode(new CalendarRootElement((short)3, userId, ugId, rootFolderDescriptor.name));
						userNode.add(rootFolderNode);
						addTreeNode((short)16, rootFolderNode);

						//
						// now add the projects and the sprints
						//
						addProjectSprintNodes(ugFoldersMap, projectFoldersMap, projectsMap, sprintsMap, userId, ugId, rootFolderDescriptor, rootFolderNode);
					}
				}
			}
		}
	}

	/**
	 * Recursive: child folders first, then the projects of this folder, each with its sprints for
	 * the given user.
	 */
	private void addProjectSprintNodes(
			HashMap projectFoldersMap,
			HashMap projectsFoldersMap,
			HashMap projectsMap,
			HashMap sprintsMap,
			int userId,
			int ugId,
			CNameAndIdArrayDescriptor ugFolderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (ugFolderDescriptor.idArray != null)
		{
			for (int folderId : (ArrayList<Integer>)ugFolderDescriptor.idArray)
			{
				// Every child id must have an entry in the first map, because its name is read
				// without a null check. No access check is made for these folders.
				AppTreeNode folderNode = new AppTreeNode(new CalendarRootElement((short)3, userId, folderId, ((CNameAndIdArrayDescriptor)projectFoldersMap.get(Integer.valueOf(folderId))).name));
				parentNode.add(folderNode);
				addTreeNode((short)16, folderNode);

				CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)projectFoldersMap.get(folderId);

				if (folderDescriptor2 != null)
				{
					addProjectSprintNodes(projectFoldersMap, projectsFoldersMap, projectsMap, sprintsMap, userId, folderId, folderDescriptor2, folderNode);
				}
			}
		}

		// **************************************************************
		// add the projects
		// **************************************************************

		CNameAndIdArrayDescriptor ugDescriptor = (CNameAndIdArrayDescriptor)projectsFoldersMap.get(ugId);

		if (ugDescriptor != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         folder: " + ugDescriptor);

			for (int projectId : (ArrayList<Integer>)ugDescriptor.idArray)
			{
				CNameAndIdArrayDescriptor projectDescriptor = (CNameAndIdArrayDescriptor)projectsMap.get(projectId);

				if (projectDescriptor != null)
				{
					String projectName = projectDescriptor.name;
					CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "            project: " + projectId + " " + projectName);
					AppTreeNode projectNode = new AppTreeNode(new CalendarRootElement((short)26, userId, projectId, projectName));
					parentNode.add(projectNode);
					addTreeNode((short)16, projectNode);

					//
					// and now the sprints
					//
					projectDescriptor = (CNameAndIdArrayDescriptor)projectsMap.get(projectId);

					if (projectDescriptor != null)
					{
						for (int sprintId : (ArrayList<Integer>)projectDescriptor.idArray)
						{
							// sprints are keyed by "<userId>_<sprintId>"
							SprintDescriptor s = (SprintDescriptor)sprintsMap.get(userId + "_" + sprintId);

							if (s != null)
							{
								CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "               sprint: " + s);
								//
								// first prepare the availability calendar
								//
								Hashtable sprintAvailability = loadSprintAvailability("" + sprintId, "" + userId);

								AppTreeNode sprintNode = new AppTreeNode(new CalendarRootElement((short)28, userId, sprintId, s.name, s.description, sprintAvailability));
								projectNode.add(sprintNode);
								addTreeNode((short)16, sprintNode);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only companies with an id above 1 that pass the access check are shown.
	 */
	private void addCompanyNodes2(HashMap companies, HashMap companyRootFolders, HashMap foldersMap, HashMap folderSutIds, HashMap sutsMap, HashMap sutRequirements, HashMap sutResultsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each company
		// ****************************************************

		for (int companyId : (Set<Integer>)companies.keySet())
		{
			if ((AppContext.hasFullAccess() || AppContext.allowedCompanyIds.contains(companyId)) && companyId > 1)
			{
				String companyName = ((CNameDescriptor)companies.get(companyId)).name;
				
				// The company node is attached before its root folders are looked up, so a company
				// without root folders still appears as an empty node.
				AppTreeNode companyNode = new AppTreeNode(new FolderNodeData((short)13, companyId, companyName));
				root.add(companyNode);
				addTreeNode((short)2, companyNode);

				// ****************************************************
				// for each root folder of the company
				// ****************************************************

				CIdArrayDescriptor rootFolders = (CIdArrayDescriptor)companyRootFolders.get(companyId);

				// no root folders for the requested company
				if (rootFolders == null)
					continue;
					
				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "company: " + companyName);

				for (int topLevelFolderId : (ArrayList<Integer>)rootFolders.idArray)
				{
					// Root folder ids of 1 and below, and folders outside the allowed set, are
					// skipped along with their subtrees.
					if (topLevelFolderId <= 1 || !(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(topLevelFolderId)))
						continue;

					// ****************************************************
					// the folders
					// ****************************************************

					CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor)foldersMap.get(topLevelFolderId);

					if (folderDescriptor == null)
						continue;
						
					CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);
					AppTreeNode rootFolderNode = new AppTreeNode(new FolderNodeData((short)3, topLevelFolderId, folderDescriptor.name));
					companyNode.add(rootFolderNode);
					addTreeNode((short)2, rootFolderNode);

					// ****************************************************
					// and now the SUTs
					// ****************************************************

					addCompanyFolderSutNodes(foldersMap, folderSutIds, sutsMap, sutRequirements, sutResultsMap, topLevelFolderId, folderDescriptor, rootFolderNode);
					
				}
			}
		}
	}

	/**
	 * Recursive: child folders first, then one SUT node per SUT id, carrying requirement, effort,
	 * coverage, specification and result figures.
	 */
	private void addCompanyFolderSutNodes(
			HashMap foldersMap,
			HashMap folderSutIds,
			HashMap sutsMap,
			HashMap sutRequirements,
			HashMap sutResultsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in foldersMap, because its name is
					// read without a null check.
					AppTreeNode folderNode = new AppTreeNode(new FolderNodeData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)foldersMap.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(folderNode);
					addTreeNode((short)2, folderNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)foldersMap.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addCompanyFolderSutNodes(foldersMap, folderSutIds, sutsMap, sutRequirements, sutResultsMap, childFolderId, folderDescriptor2, folderNode);
					}
				}
			}
		}

		// **************************************************************
		// add the SUTs
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)folderSutIds.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int sutId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				SutDescriptor sutDescriptor = (SutDescriptor)sutsMap.get(sutId);

				// A SUT id without data is traced and skipped, so it gets no node and no figures.
				if (sutDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceOutput, true, "[thread utils  ]  ", "missing sut data " + sutId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         sut       : " + sutDescriptor);

				// ****************************************************
				// and now the requirements
				// ****************************************************

				CIdArrayDescriptor reqDescriptor = (CIdArrayDescriptor)sutRequirements.get(sutId);
				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         requirements: " + reqDescriptor);

				// ****************************************************
				// and now the SUT test results
				// ****************************************************

				CResultsDescriptor sutResults = null;

				// sutResultsMap may itself be null. A missing entry becomes an all-zero result, so
				// setResults below always receives counts.
				if (sutResultsMap != null)
				{
					sutResults = (CResultsDescriptor)sutResultsMap.get(sutId);
				}

				if (sutResults == null)
				{
					sutResults = new CResultsDescriptor(0, 0, 0, 0, 0);
				}

				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         results: " + sutResults);

				// **************************************************************
				// DATA
				// **************************************************************

				FolderNodeData fData = new FolderNodeData((short)11, sutId, sutDescriptor.name, sutDescriptor.version, sutDescriptor.effort, (reqDescriptor == null)
						? new ArrayList()
						: reqDescriptor.idArray, sutDescriptor.details);

				// **************************************************************
				// requirement count
				// **************************************************************

				fData.setSutCount(1);
				// The id list is an empty list rather than null when the SUT has no requirements,
				// so this count is 0 in that case.
				fData.setRequirementCount(fData.getRequirementIds().size());

				// **************************************************************
				// EFFORT
				// **************************************************************

				double r3 = 100;
			
				if (!AppContext.settings.isCoverageRequirementStatusEnabled())
				{
					// With coverage requirement status off, the SUT's own effort is used directly
					// as both effort and percent, over a single day. r3 keeps its value of 100.
					fData.setEffortDays(1L);
					fData.setEffort((double)sutDescriptor.effort);
					fData.setEffortPercent(sutDescriptor.effort);
				}
				else
				{
					// effort calculated from the requirements
					double rEffortTot = 0;
					long rEffortMd = 0;
					// Requirement nodes come from the shared context and may be null. In that
					// case, and for any requirement id without a node, nothing is added, so the
					// sums stay at zero.
					Hashtable requirementsData = AppContext.getRequirementNodes();
					
					// The same requirement lookup key is used again in the coverage and
					// specification loops below.
					for (int requirementId : (ArrayList<Integer>)fData.getRequirementIds())
					{
						if (requirementsData != null)
						{
							AppTreeNode reqNode = (AppTreeNode)requirementsData.get(FactNodeData.buildKey((short)4, requirementId));

							if (reqNode != null)
							{
								RequirementDescriptor descriptor = (RequirementDescriptor)reqNode.getUserObject();

								rEffortMd += (long)EffortCalculator.effortToDays(descriptor.getEffortLevel());
						
								// Each requirement's share is the SUT effort times the
								// requirement's effort days times its status percent, over 100.
								// For example, effort 80, 2 days and 50 percent give 80 * 2 * 50 /
								// 100 = 80, while the day total grows by 2.
								double reqEffort = (double)sutDescriptor.effort * EffortCalculator.effortToDays(descriptor.getEffortLevel()) * EffortCalculator.statusToPercent(descriptor.getStatus()) / 100.0;
								rEffortTot += reqEffort;
								
							}
						}
					}
					
					fData.setEffortDays(rEffortMd);
					fData.setEffort(rEffortTot);
					
					if (rEffortMd > 0)
					{
						// Guarded by rEffortMd > 0 so that no division by zero happens. With the
						// figures above, 80 / 2 gives an effort percent of 40. When the day total
						// is 0, the effort percent is left unset and r3 stays 100.
						r3 = (rEffortTot) / rEffortMd;
						fData.setEffortPercent((short)Math.round(r3));
					}
				}

				fData.setEffortTotal((long)fData.computeEffortTotal());

				// **************************************************************
				// COVERAGE
				// **************************************************************

				long coverageMd = 0;
				double coverageEffortTot = 0;
				Hashtable requirementsData = AppContext.getRequirementNodes();

				for (int requirementId : (ArrayList<Integer>)fData.getRequirementIds())
				{
					if (requirementsData != null)
					{
						AppTreeNode reqNode = (AppTreeNode)requirementsData.get(FactNodeData.buildKey((short)4, requirementId));

						if (reqNode != null)
						{
							RequirementDescriptor descriptor = (RequirementDescriptor)reqNode.getUserObject();
							//
							// coverage
							//
							coverageMd += descriptor.getCoverageEffortDays();
							coverageEffortTot += descriptor.getCoverageEffort();
						}
					}
				}

				fData.setCoverageDays(coverageMd);

				// r3 must already hold the effort ratio from the block above, so this coverage
				// step has to stay after the effort step. r3 stays 100 when coverage requirement
				// status is off or no requirement added effort days, and then the coverage effort
				// is the plain sum. For example, r3 = 40 and a coverage sum of 300 give 40 * 300 /
				// 100 = 120.
				fData.setCoverageEffort(r3 * coverageEffortTot / 100);

				double reqWeightedCoverage = 100;
				if (coverageMd > 0)
				{
					// This is the same scaled coverage effort divided by coverage days. Using the
					// figures above with 5 coverage days gives 120 / 5 = 24. When coverageMd is 0,
					// the coverage percent is not set here and the value 100 carries into the
					// specification step.
					reqWeightedCoverage = r3 * coverageEffortTot / 100 / coverageMd;
					fData.setCoveragePercent((short)Math.round(reqWeightedCoverage));
				}

				fData.setCoverageTotal((long)fData.computeCoverageTotal());

				// **************************************************************
				// *** SPECIFICATION ***
				// **************************************************************

				if (AppContext.settings.isSpecificationInLifecycleEnabled())
				{

					// **************************************************************
					// *** SPECIFICATION effort ***
					// **************************************************************

					double specificationEffortTot = 0;
					long specificationEffortMd = 0;

					Hashtable requirements = AppContext.getRequirementNodes();

					for (int reqId : (ArrayList<Integer>)fData.getRequirementIds())
					{
						if (requirements != null)
						{
							AppTreeNode reqNode = (AppTreeNode)requirements.get(FactNodeData.buildKey((short)4, reqId));

							if (reqNode != null)
							{
								RequirementDescriptor descriptor = (RequirementDescriptor)reqNode.getUserObject();
								//
								// specification
								//

								specificationEffortMd += descriptor.getSpecificationEffortDays();
								specificationEffortTot += descriptor.getSpecificationEffort();
							}
						}
					}

					fData.setSpecificationDays(specificationEffortMd);
					// This depends on reqWeightedCoverage from the coverage step, so the
					// specification block must follow it. For example, 24 * 500 / 100 = 120 as the
					// specification effort, and with 4 specification days the percent below is 120
					// / 4 = 30.
					fData.setSpecificationEffort((double)reqWeightedCoverage * specificationEffortTot / 100);
					// When specificationEffortMd is 0, the specification percent is not set, which
					// avoids a division by zero.
					if (specificationEffortMd > 0)
					{
						fData.setSpecificationPercent((short)Math.round((double)reqWeightedCoverage * specificationEffortTot / 100 / specificationEffortMd));
					}
				}

				fData.setSpecificationTotal((long)fData.computeSpecificationTotal());

				// **************************************************************
				// *** RESULTS ***
				// **************************************************************

				fData.setResults(sutResults.nbSuccess, sutResults.nbFailure, sutResults.nbIndefinite, sutResults.nbNotExecuted, sutResults.nbNotExecutable);

				// Create node
				AppTreeNode sutNode = new AppTreeNode(fData);
				parentNode.add(sutNode);
				addTreeNode((short)2, sutNode);
				
			}
		}
	}

	/**
	 * Root folder ids of 1 and below, and the id 8, are never shown. Root folders are visited in
	 * HashMap key order, which is unspecified.
	 */
	private void addRootFolderNodes(HashMap agentRootFolders, HashMap agentFoldersMap, HashMap folderAgentIds, HashMap agentsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each agent root folder
		// ****************************************************

		for (int folderId : (Set<Integer>)agentRootFolders.keySet())
		{
			if (folderId <= 1 || folderId == 8)
				continue;

			if (!(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)))
				continue;

			// ****************************************************
			// the folders
			// ****************************************************

			CNameAndIdArrayDescriptor descriptor = (CNameAndIdArrayDescriptor)agentFoldersMap.get(folderId);

			if (descriptor == null)
				continue;

			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "   rootFolder: " + descriptor);
			AppTreeNode agentRootFolder = new AppTreeNode(new AgentData((short)3, folderId, descriptor.name));
			root.add(agentRootFolder);
			addTreeNode((short)3, agentRootFolder);

			addAgentFolderNodes(agentFoldersMap, folderAgentIds, agentsMap, folderId, descriptor, agentRootFolder);
		}
	}

	/**
	 * Recursive: child folders first, then the agents listed for this folder.
	 */
	private void addAgentFolderNodes(
			HashMap agentFoldersMap,
			HashMap folderAgentIds,
			HashMap agentsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in agentFoldersMap, because its
					// name is read without a null check.
					AppTreeNode agentFolder = new AppTreeNode(new AgentData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)agentFoldersMap.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(agentFolder);
					addTreeNode((short)3, agentFolder);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)agentFoldersMap.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addAgentFolderNodes(agentFoldersMap, folderAgentIds, agentsMap, childFolderId, folderDescriptor2, agentFolder);
					}
				}
			}
		}

		// **************************************************************
		// add the agents
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)folderAgentIds.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int agentId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				AgentDescriptor agentDescriptor = (AgentDescriptor)agentsMap.get(agentId);

				// Missing agent data is traced and skipped.
				if (agentDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceOutput, true, "[thread utils  ]  ", "missing agent data " + agentId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         agent: " + agentDescriptor);
				AppTreeNode agentNode = new AppTreeNode(new AgentData((short)24, agentId, agentDescriptor.name, agentDescriptor.type, agentDescriptor.host));
				parentNode.add(agentNode);
				addTreeNode((short)3, agentNode);
			}
		}
	}

	/**
	 * Root folder ids of 1 and below, and the id 12, are never shown; otherwise this follows the
	 * same access rules as the other root builders.
	 */
	private void addRootFolderSqlNodes(HashMap sqlRootFolders, HashMap sqlReportFolders, HashMap sqlReportFoldersMap, HashMap sqlReportsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each sql report root folder
		// ****************************************************

		for (int folderId : (Set<Integer>)sqlRootFolders.keySet())
		{
			if (folderId <= 1 || folderId == 12)
				continue;

			if (!(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)))
				continue;

			// ****************************************************
			// the folders
			// ****************************************************

			CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor)sqlReportFolders.get(folderId);

			if (folderDescriptor == null)
				continue;

			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);
			AppTreeNode rootFolderNode = new AppTreeNode(new CalendarNodeData((short)3, folderId, folderDescriptor.name));
			root.add(rootFolderNode);
			addTreeNode((short)11, rootFolderNode);

			addSqlReportFolderNodes(sqlReportFolders, sqlReportFoldersMap, sqlReportsMap, folderId, folderDescriptor, rootFolderNode);
		}
	}

	/**
	 * Recursive: child folders first, then the SQL reports listed for this folder.
	 */
	private void addSqlReportFolderNodes(
			HashMap sqlReportFolders,
			HashMap sqlReportFoldersMap,
			HashMap sqlReportsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in sqlReportFolders, because its
					// name is read without a null check.
					AppTreeNode folderNode = new AppTreeNode(new CalendarNodeData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)sqlReportFolders.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(folderNode);
					addTreeNode((short)11, folderNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)sqlReportFolders.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addSqlReportFolderNodes(sqlReportFolders, sqlReportFoldersMap, sqlReportsMap, childFolderId, folderDescriptor2, folderNode);
					}
				}
			}
		}

		// **************************************************************
		// add the SQL Reports
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)sqlReportFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int sqlId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				CNameDescriptor sqlDescriptor = (CNameDescriptor)sqlReportsMap.get(sqlId);

				// Missing report data is traced and skipped.
				if (sqlDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceOutput, true, "[thread utils  ]  ", "missing sql report data " + sqlId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceOutput, true, "[thread utils  ]  ", "         sql report: " + sqlDescriptor);
				AppTreeNode sqlNode = new AppTreeNode(new CalendarNodeData((short)34, sqlId, sqlDescriptor.name));
				parentNode.add(sqlNode);
				addTreeNode((short)11, sqlNode);
			}
		}
	}

	
}
