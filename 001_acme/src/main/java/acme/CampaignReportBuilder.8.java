package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds report tree nodes from id-keyed HashMaps of descriptors and id link lists, filtering
 * folders and test sets by the access rules in AppContext.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults
{
	public HashMap defectFolders;
	
	public HashMap defectIndex;
	
	/**
	 * Maps test id to folder index. It is read in addFolderTestNodes, where only positive values
	 * are applied.
	 */
	HashMap folderIndex;
	
	/**
	 * Maps test id to a count. It is read in addFolderTestNodes, where only positive values are
	 * applied.
	 */
	HashMap		devCompletedCounts;

	private final boolean verbose = false;

	private boolean active = false;

	/**
	* Adds the subfolder and task nodes of a task folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addTaskFolderNodes(HashMap folders, HashMap folderTasks, HashMap tasks, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// subfolders
		if (rootFolder.idArray != null) {
			// Subfolder nodes are attached before the folder's tasks, so under every node folders
			// come first. Unlike the test and campaign folder walks, no access check is made on
			// subfolders here.
			for (Integer value : (ArrayList<Integer>) rootFolder.idArray) {
				int folderId = value.intValue();
				AppTreeNode folderNode = new AppTreeNode(new ProjectNodeData((short) 29, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
				rootNode.add(folderNode);
				addTreeNode((short) 6, folderNode);
								
				// subfolders of the subfolder
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(folderId);
				if (folder != null) {
					addTaskFolderNodes(folders, folderTasks, tasks, folderId, folder, folderNode);
				}
			}
		}
		
		// tasks
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderTasks.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "            folder: "+folder);
			for (Integer value : (ArrayList<Integer>) folder.idArray) {
				int taskId = value.intValue();
				TaskData task = (TaskData) tasks.get(taskId);
				// A task id with no data is logged at trace level 2 and skipped; the remaining
				// tasks are still added.
				if (task == null) {
					CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[thread utils  ]  ", "missing task data "+taskId);
				} else {
					CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "               task: "+task);
					AppTreeNode taskNode = new AppTreeNode(new ProjectNodeData((short) 27, taskId, (short) -1, task.name, task.status, task.description));
					rootNode.add(taskNode);
					addTreeNode((short) 6, taskNode);
				}
			}
		}
	}
	
	/**
	* Adds a node per test set and, under it, the root folder nodes with their subfolders and tests.
	* 
	* @param rootNode - root of the tree
	*/
	private void addRootFolderNodes(HashMap testSets, HashMap testSetFolders, HashMap folders,
			HashMap folderTests, HashMap tests, HashMap testConfigLinks, HashMap testAttributeLinks, HashMap testAttachmentLinks, HashMap testCaseLinks, HashMap testCases, HashMap[] connectorTestLinks, AppTreeNode rootNode)
	{
		//
		// build test set nodes
		//		
		Iterator it = testSets.keySet().iterator();
		// Nodes are created in HashMap key order, which is unsorted, so sibling order need not
		// follow the ids.
		while (it.hasNext()) {
			Integer value = (Integer) it.next();
			int testSetId = value.intValue();
			// A test set is shown when the user has full access or its id is in allowedTestSetIds.
			// Its root folders are then checked separately against allowedFolderIds.
			if (AppContext.hasFullAccess() || AppContext.allowedTestSetIds.contains(testSetId)) {
				// ids 0 and 1 are skipped
				if (testSetId > 1) {
					AppTreeNode testSetNode = new AppTreeNode(new TestExecutionData((short) 2, testSetId, ((CNameDescriptor) testSets.get(testSetId)).name));
					rootNode.add(testSetNode);
					addTreeNode((short) 7, testSetNode);
				
					//
					// build folders nodes under the test set
					//
					CIdArrayDescriptor rootFolderIds = (CIdArrayDescriptor) testSetFolders.get(testSetId);
					if (rootFolderIds != null) {
						for (Integer it2 : (ArrayList<Integer>) rootFolderIds.idArray) {
							int folderId = it2.intValue();
							// ids 0 and 1 are skipped
							if (folderId > 1) {
								if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
									CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
									// A root folder with no descriptor is skipped without a trace
									// entry.
									if (rootFolder != null) {
										CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "   rootFolder: "+rootFolder);
										AppTreeNode rootFolderNode = new AppTreeNode(new TestExecutionData((short) 3, folderId, rootFolder.name));
										testSetNode.add(rootFolderNode);
										addTreeNode((short) 7, rootFolderNode);
		
										// subfolders
										addFolderTestNodes(folders, folderTests, tests,
												testConfigLinks, testAttributeLinks, testAttachmentLinks, testCaseLinks, testCases, connectorTestLinks, folderId, rootFolder, rootFolderNode);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to a folder and to its accessible subfolders.
	* 
	* @param rootFolderId - id of the folder
	* @param folderIds - receives the collected ids
	*/
	private void collectFolderIds(HashMap folders, HashMap folderTests, int rootFolderId, Vector folderIds)
	{
		// first process child folders
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
		// rootFolderId must be a key of folders, since its descriptor is read without a null
		// check.
		if (folder.idArray != null) {
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// don't process the same folder again
					if (folderId != rootFolderId) {
						// The guard only stops a folder that lists itself. The hierarchy must have
						// no longer cycles, or this recursion never ends.
						collectFolderIds(folders, folderTests, folderId, folderIds);
					}
				}
			}
		}		
		
		// add the ids linked to this folder
		CNameAndIdArrayDescriptor folderTest = (CNameAndIdArrayDescriptor) folderTests.get(rootFolderId);
		// Children are visited first, so descendants' ids precede this folder's own. A folder 10
		// with child 11 yields the ids of 11, then those of 10. Duplicates are kept.
		if (folderTest != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      folder: "+folderTest);
			Iterator it = folderTest.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				folderIds.add(Integer.valueOf(value.intValue()));
			}
		}
	}
	
	/**
	* Collects the ids linked to the tests of a campaign and of its subcampaigns.
	* 
	* @param rootCampaignId - id of the campaign
	* @param testIds - receives the collected ids
	*/
	private void collectCampaignTestIds(HashMap campaigns, HashMap campaignTestLinks, HashMap campaignTests, int rootCampaignId, Vector testIds)
	{
		// first process child campaigns
		CNameAndIdArrayDescriptor campaign = (CNameAndIdArrayDescriptor) campaigns.get(rootCampaignId);
		// rootCampaignId must be a key of campaigns. No access check applies to campaigns, and
		// apart from self-listing the campaign hierarchy must be acyclic.
		if (campaign.idArray != null) {
			Iterator it = campaign.idArray.iterator();
			// Descendant campaigns' ids are added before this campaign's own ids.
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int subRootCampaignId = value.intValue();
				// don't process the same campaign again
				if (subRootCampaignId != rootCampaignId) {
					collectCampaignTestIds(campaigns, campaignTestLinks, campaignTests, subRootCampaignId, testIds);
				}				
			}
		}
		
		// add its tests
		CNameAndIdArrayDescriptor campaignTest = (CNameAndIdArrayDescriptor) campaignTestLinks.get(rootCampaignId);
		if (campaignTest != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      campaign: "+campaignTest);			
			Iterator it = campaignTest.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int testId = value.intValue();
				CNameAndIdArrayDescriptor test = (CNameAndIdArrayDescriptor) campaignTests.get(testId);
				if (test != null) {
					CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      test or testcase or session: "+test);
					// put the linked ids into the list
					Iterator it2 = test.idArray.iterator();
					while (it2.hasNext()) {
						// Elements are added as stored, without re-boxing. An id reached through
						// several tests is added once per link.
						testIds.add(it2.next());
					}				
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to the sessions of the schedules of a campaign and of its subcampaigns.
	* 
	* @param rootCampaignId - id of the campaign
	* @param sessions - receives the collected ids
	*/
	private void collectScheduleSessionIds(HashMap campaigns, HashMap campaignScheduleLinks, HashMap scheduleSessionLinks, HashMap sessionLinks, int rootCampaignId, Vector sessions)
	{
		// first process child campaigns
		CNameAndIdArrayDescriptor campaign = (CNameAndIdArrayDescriptor) campaigns.get(rootCampaignId);
		// Same traversal rules as collectCampaignTestIds: rootCampaignId must be a key of
		// campaigns, and subcampaigns come first.
		if (campaign.idArray != null) {
			Iterator it = campaign.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int subRootCampaignId = value.intValue();
				// don't process the same campaign again
				if (subRootCampaignId != rootCampaignId) {
					collectScheduleSessionIds(campaigns, campaignScheduleLinks, scheduleSessionLinks, sessionLinks, subRootCampaignId, sessions);
				}				
			}
		}
		
		// add its schedules' sessions
		CNameAndIdArrayDescriptor campaignSchedule = (CNameAndIdArrayDescriptor) campaignScheduleLinks.get(rootCampaignId);
		if (campaignSchedule != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      campaign: "+campaignSchedule);			
			Iterator it = campaignSchedule.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int scheduleId = value.intValue();
				CNameAndIdArrayDescriptor scheduleSession = (CNameAndIdArrayDescriptor) scheduleSessionLinks.get(scheduleId);
				if (scheduleSession != null) {
					CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      schedule: "+scheduleSession);
					// The lookup chain runs from campaign to schedule ids, from schedule to
					// session ids, and from session to linked ids. A missing entry at any level
					// silently contributes nothing.
					Iterator it2 = scheduleSession.idArray.iterator();
					while (it2.hasNext()) {
						value = (Integer) it2.next();
						int sessionId = value.intValue();
						CNameAndIdArrayDescriptor session = (CNameAndIdArrayDescriptor) sessionLinks.get(sessionId);
						if (session != null) {
							CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      session: "+session);
							// put the linked ids into the list
							Iterator it3 = session.idArray.iterator();
							while (it3.hasNext()) {
								sessions.add(it3.next());
							}						
						}
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to each of the given tests.
	* 
	* @param testIds - the test ids
	* @param resIds - receives the collected ids
	*/
	private void collectTestIds(HashMap testCases, Vector testIds, Vector resIds)
	{
		for (int i = 0; i < testIds.size(); i++) {
			// Each element must be an Integer. A test with no entry in testCases adds nothing.
			int testId = ((Integer) testIds.get(i)).intValue();			
			CNameAndIdArrayDescriptor testCase = (CNameAndIdArrayDescriptor) testCases.get(testId);
			if (testCase != null) {
				CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      test: "+testCase);			
				// put the linked ids into the list
				Iterator it2 = testCase.idArray.iterator();
				while (it2.hasNext()) {
					resIds.add(Integer.valueOf(((Integer) it2.next()).intValue()));
				}
			}
		}
	}
	
	/**
	* Adds the subfolder, test and test case nodes of a test folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addFolderTestNodes(HashMap folders, HashMap folderTests, HashMap testData, HashMap testConfigLinks, HashMap testAttributeLinks,
			HashMap testAttachmentLinks, HashMap testCaseLinks, HashMap testCases, HashMap[] connectorTestLinks, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// subfolders
		if (rootFolder.idArray != null) {
			Iterator it = rootFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// create and add subfolder tree node
					AppTreeNode folderNode = new AppTreeNode(new TestExecutionData((short) 3, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
					rootNode.add(folderNode);
					addTreeNode((short) 7, folderNode);
			
					// subfolder subfolders
					CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
					if (subfolder != null) {
						addFolderTestNodes(folders, folderTests, testData, testConfigLinks, testAttributeLinks, testAttachmentLinks, testCaseLinks, testCases, connectorTestLinks, folderId, subfolder, folderNode);
					}
				}
			}
		}
		
		// tests
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderTests.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      folder: "+folder);
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int testId = value.intValue();
				TestData test = (TestData) testData.get(testId);
				if (test == null) {
					CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[thread utils  ]  ", "missing test data "+testId);
				} else {
					CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "         test: "+test);
					// create and add test tree node
					LinkedValues config = (LinkedValues) testConfigLinks.get(testId);
					LinkedValues attribute = (LinkedValues) testAttributeLinks.get(testId);
					LinkedValues attachment = (LinkedValues) testAttachmentLinks.get(testId);
					// On a shared key, later maps overwrite earlier ones, so attachment values win
					// over attribute values, which win over config values. If config maps key 5 to
					// "a" and attachment maps it to "b", the test gets "b".
					HashMap rco = new HashMap();
					if (config != null) {
						rco.putAll(config.values);
					}
					if (attribute != null) {
						rco.putAll(attribute.values);
					}
					if (attachment != null) {
						rco.putAll(attachment.values);
					}
					// ids linked to the test by each connector
					ArrayList userDefinedValues = new ArrayList();
					// connectorTestLinks must hold at least nbConnectors maps. Ids from each
					// connector are appended in connector order, duplicates included.
					for (int i = 0; i < AppContext.connectorSettings.nbConnectors; i++) {
						CIdArrayDescriptor linked = (CIdArrayDescriptor) connectorTestLinks[i].get(testId);
						if (linked != null) {
							userDefinedValues.addAll(linked.idArray);
						}						
					}
					TestExecutionData testDescriptor = new TestExecutionData((short) 6, testId, test.name, (short) -1, rco, test.priority, test.status, userDefinedValues, test.description, test.state, test.comment, test.typeId);
					testDescriptor.setLinkedIdCount( testDescriptor.getLinkedIds().size());
					
					//
					// one-hot statistics arrays of the test
					//
					if (AppContext.preferences.statisticsTestsOnRootNodeEnabled || AppContext.preferences.statisticsTestsOnCategoryNodesEnabled || AppContext.preferences.statisticsTestsOnFolderNodesEnabled) {					
						// Each array is one-hot. With three state values and a state equal to the
						// second, the result is {0, 1, 0}; a state found in no bin leaves the
						// array all zeros rather than failing.
						int[] rr = new int[StatisticsBins.stateValues.length];
						int i = Arrays.asList(StatisticsBins.stateValues).indexOf(test.state);
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setStateStatistics(rr);
						
						rr = new int[StatisticsBins.statusValues.length];
						i = Arrays.asList(StatisticsBins.statusValues).indexOf(test.status);
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setStatusStatistics(rr);
						
						// The type bins follow the order and length of AppContext.testTypeIds, not
						// StatisticsBins.
						rr = new int[AppContext.testTypeIds.size()];
						i = AppContext.testTypeIds.indexOf(Integer.valueOf(test.typeId));
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setTypeStatistics(rr);
						
						// first bound above the priority
						rr = new int[StatisticsBins.priorityBounds.length];
						i = -1;
						// Bounds are scanned in array order and the comparison is strict. With
						// bounds {10, 20, 30}, priority 10 or 15 picks index 1 and gives {0, 1,
						// 0}, while priority 30 or more matches nothing and leaves all zeros.
						for (int j = 0; j < StatisticsBins.priorityBounds.length; j++) {
							if (test.priority < StatisticsBins.priorityBounds[j].shortValue()) {
								i = j;
								break;
							}
						}
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setPriorityStatistics(rr);
					}
					
					// Only positive values are applied; a missing entry, zero or a negative value
					// leaves the descriptor's default. Both folderIndex and devCompletedCounts
					// must be set before this walk runs, since they are read without a null check.
					if (folderIndex.get(testId) != null && ((Integer) folderIndex.get(testId)).intValue() > 0) {
						testDescriptor.setFolderIndex(((Integer) folderIndex.get(testId)).intValue());
					}
					if (devCompletedCounts.get(testId) != null && ((Integer) devCompletedCounts.get(testId)).intValue() > 0) {
						testDescriptor.setDevCompletedCount(((Integer) devCompletedCounts.get(testId)).intValue());
					}
					AppTreeNode testNode = new AppTreeNode(testDescriptor);
					rootNode.add(testNode);
					addTreeNode((short) 7, testNode);
	
					// test cases
					if (testCaseLinks != null) {
						CNameAndIdArrayDescriptor testCase = (CNameAndIdArrayDescriptor) testCaseLinks.get(testId);
						if (testCase != null) {
							CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "         test: "+folder);
							Iterator it2 = testCase.idArray.iterator();
							while (it2.hasNext()) {
								int testCaseId = ((Integer) it2.next()).intValue();
								TestCaseDescriptor testcaseData = (TestCaseDescriptor) testCases.get(testCaseId);
								if (testcaseData == null) {
									CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[thread utils  ]  ", "missing testcase data "+testCaseId);
									continue;
								}
								AppTreeNode testCaseNode = new AppTreeNode(new TestExecutionData((short) 7, testCaseId, testcaseData.name, testcaseData.order, testcaseData.status, 0, testcaseData.priority));
								testNode.add(testCaseNode);
								addTreeNode((short) 7, testCaseNode);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	* Adds the campaign root folder nodes with their subfolders, campaigns, schedules and sessions.
	* 
	* @param rootFolders - the keys are the root folder ids
	* @param folders - the folder descriptors
	* @param rootNode - root of the tree
	*/
	private void addProjectRootNodes(HashMap rootFolders, HashMap folders, HashMap folderCampaigns, HashMap campaigns,
			HashMap folderExploratorySessions, HashMap exploratorySessions, HashMap campaignSessionLinks, HashMap campaignScheduleLinks, HashMap schedules, HashMap scheduleSessionLinks, HashMap sessions, AppTreeNode rootNode)
	{
		//
		// build root folders nodes
		//
		Iterator it = rootFolders.keySet().iterator();
		// Only the keys of rootFolders are used; its values are ignored. The root nodes follow
		// HashMap key order.
		while (it.hasNext()) {
			// get the folder
			Integer value = (Integer) it.next();
			int rootFolderId = value.intValue();
			// ids 0, 1 and 6 are skipped
			if (rootFolderId > 1 && rootFolderId != 6) {
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(rootFolderId)) {
					CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
					if (rootFolder != null) {
						CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "   rootFolder: "+rootFolder);
						AppTreeNode rootFolderNode = new AppTreeNode(new CampaignData((short) 3, rootFolderId, rootFolder.name));
						rootNode.add(rootFolderNode);
						addTreeNode((short) 8, rootFolderNode);
						addCampaignNodes(folders, folderCampaigns, campaigns, folderExploratorySessions, exploratorySessions, campaignSessionLinks, campaignScheduleLinks, schedules, scheduleSessionLinks, sessions, rootFolderId, rootFolder, rootFolderNode);
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to a folder and to all its subfolders.
	* 
	* @param rootFolderId - id of the folder
	* @param folderIds - receives the collected ids
	*/
	private void collectDescendantFolderIds(HashMap folders, HashMap subfolders, int rootFolderId, Vector folderIds)
	{
		// first process child folders
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
		// Unlike collectFolderIds, no access check is made here, so every descendant is visited.
		// rootFolderId must be a key of folders.
		if (folder.idArray != null) {
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// don't process the same folder again
				if (folderId != rootFolderId) {
					collectDescendantFolderIds(folders, subfolders, folderId, folderIds);
				}
			}
		}
		// add the ids linked to this folder
		CNameAndIdArrayDescriptor testSetFolder = (CNameAndIdArrayDescriptor) subfolders.get(rootFolderId);
		if (testSetFolder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      folder: "+testSetFolder);
			Iterator it = testSetFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				folderIds.add(Integer.valueOf(value.intValue()));
			}
		}
	}
	
	/**
	* Adds the subfolder, campaign, session, schedule and exploratory session nodes of a campaign folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addCampaignNodes(HashMap folders, HashMap folderCampaigns, HashMap campaigns, HashMap folderExploratorySessions,
			HashMap exploratorySessions, HashMap campaignSessionLinks, HashMap campaignScheduleLinks, HashMap schedules, HashMap scheduleSessionLinks, HashMap sessions, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// build the subfolders
		if (rootFolder.idArray != null) {
			Iterator it = rootFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// create and add subfolder tree node
					AppTreeNode folderNode = new AppTreeNode(new CampaignData((short) 3, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
					rootNode.add(folderNode);
					addTreeNode((short) 8, folderNode);			
					// subfolder subfolders
					CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
					if (subfolder != null) {
						addCampaignNodes(folders, folderCampaigns, campaigns, folderExploratorySessions, exploratorySessions, campaignSessionLinks, campaignScheduleLinks, schedules, scheduleSessionLinks, sessions, folderId, subfolder, folderNode);
					}
				}
			}
		}
		
		// build folder campaigns
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderCampaigns.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      folder: "+folder);
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int campId = value.intValue();
				CampaignInfo campaignData = (CampaignInfo) campaigns.get(campId);
				if (campaignData == null) {
					CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[thread utils  ]  ", "missing campaign data "+campId);
					continue;
				}
				AppTreeNode testSetNode = new AppTreeNode(new CampaignData((short) 8, campId, 
						campaignData.name, campaignData.state));
				rootNode.add(testSetNode);
				addTreeNode((short) 8, testSetNode);
				
				// build the campaign sessions if there are any
				CNameAndIdArrayDescriptor testSetLink = (CNameAndIdArrayDescriptor) campaignSessionLinks.get(campId);
				// Under a campaign node its sessions come first, then its schedules, each schedule
				// holding its own sessions.
				if (testSetLink != null) {
					Iterator it2 = testSetLink.idArray.iterator();
					while (it2.hasNext()) {
						Integer value2 = (Integer) it2.next();
						int sessionId = value2.intValue();
						
						// Every session id linked to a campaign or schedule must be a key of
						// sessions, as its fields are read directly.
						CampaignSessionInfo session = (CampaignSessionInfo) sessions.get(sessionId);
						CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "            session: "+session);
						CampaignData cd = new CampaignData((short) 9, sessionId, 
								session.name, session.state, session.progress, session.owner, session.startTime, session.endTime);
						cd.setTestResults(session.testResult1, session.testResult2, session.testResult3, session.testResult4, session.testResult5);
						cd.setTestcaseResults(session.testcaseResult1, session.testcaseResult2, session.testcaseResult3, session.testcaseResult4, session.testcaseResult5);
						AppTreeNode testNode = new AppTreeNode(cd);
						testSetNode.add(testNode);
						addTreeNode((short) 8, testNode);
					}
				}
				
				// build the campaign schedules if there are any
				testSetLink = (CNameAndIdArrayDescriptor) campaignScheduleLinks.get(campId);
				if (testSetLink != null) {
					Iterator it2 = testSetLink.idArray.iterator();
					while (it2.hasNext()) {
						Integer value2 = (Integer) it2.next();
						int schedId = value2.intValue();				
						// Every schedule id linked to a campaign must likewise be a key of
						// schedules.
						ScheduleData schedule = (ScheduleData) schedules.get(schedId);
						CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "            schedule: "+schedule);
						AppTreeNode scheduleNode = new AppTreeNode(new CampaignData((short) 25, schedId, schedule.name, schedule.description));
						testSetNode.add(scheduleNode);
						addTreeNode((short) 8, scheduleNode);
						
						// Reassigning testSetLink here does not disturb the enclosing loop, which
						// already holds its own iterator it2 over the campaign's schedule ids.
						testSetLink = (CNameAndIdArrayDescriptor) scheduleSessionLinks.get(schedId);
						if (testSetLink != null) {
							Iterator it3 = testSetLink.idArray.iterator();
							while (it3.hasNext()) {
								Integer value3 = (Integer) it3.next();
								int scheduleId = value3.intValue();
								CampaignSessionInfo session = (CampaignSessionInfo) sessions.get(scheduleId);
								CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "               progress: "+session);
								CampaignData cd = new CampaignData((short) 9, scheduleId, 
										session.name, session.state, session.progress, session.owner, session.startTime, session.endTime);
								cd.setTestResults(session.testResult1, session.testResult2, session.testResult3, session.testResult4, session.testResult5);
								cd.setTestcaseResults(session.testcaseResult1, session.testcaseResult2, session.testcaseResult3, session.testcaseResult4, session.testcaseResult5);
								AppTreeNode sessionNode = new AppTreeNode(cd);
								scheduleNode.add(sessionNode);
								addTreeNode((short) 8, sessionNode);
							}
						}
					}
				}
			}
		}
		
		// exploratory testing sessions
		CNameAndIdArrayDescriptor exploratorySessionIds = (CNameAndIdArrayDescriptor) folderExploratorySessions.get(rootFolderId);
		// Exploratory sessions hang directly off the folder node, after all its subfolders and
		// campaigns, not under any campaign.
		if (exploratorySessionIds != null) {
			CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "      folder: "+exploratorySessionIds);
			Iterator it = exploratorySessionIds.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int sessionId = value.intValue();
				ExploratorySessionData sessionData = (ExploratorySessionData) exploratorySessions.get(sessionId);
				if (sessionData == null) {
					CTraceUtils.trace((short) 2, AppContext.traceTarget, true, "[thread utils  ]  ", "missing exploratory session data "+sessionId);
					continue;
				}
				CTraceUtils.trace((short) 4, AppContext.traceTarget, true, "[thread utils  ]  ", "         exploratory session: "+sessionData);
				AppTreeNode sessionNode = new AppTreeNode(new CampaignData((short) 35, sessionId, 
						sessionData.name, sessionData.ownerId, sessionData.duration, sessionData.status, (short) -1));
				rootNode.add(sessionNode);
				addTreeNode((short) 8, sessionNode);
			}
		}
	}

}
