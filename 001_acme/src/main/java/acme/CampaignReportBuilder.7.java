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
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Builds the report trees for assets, documents, requirements, specifications and projects. Each
 * tree is built from maps of folder descriptors, keyed by Integer id, and then filtered by the
 * user's folder rights.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {

    public HashMap nodesById;

    public HashMap descriptorsById;

    HashMap foldersById;

    HashMap membersById;

    // tree building
    private void addAssetTree(HashMap assetRootFolders, HashMap assetFolders, HashMap folderMap, HashMap folderMembership, HashMap hMassetDescriptors, HashMap hMassetDescriptors1, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;
        CNameAndIdArrayDescriptor rootFolder = null;

        // Root folders are visited in HashMap key order, which the map does not keep sorted.
        // Children follow the order of each idArray.
        Iterator folderIds = assetRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            // Only root folders with an id above 1, other than 13, are shown. The user must also
            // hold all folder rights or have the id among the allowed folder ids.
            if (folderIntId > 1 && folderIntId != 13 && (AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) assetFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode folderNode = new AppTreeNode(new AssetData((short) 3,
                                                                       folderId.intValue(),
                                                                       rootFolder.name));
                top.add(folderNode);
                addTreeNode((short) 12, folderNode);

                addAssetChildren(assetFolders, folderMap, folderMembership, hMassetDescriptors, hMassetDescriptors1,
                        folderIntId, rootFolder, folderNode);
            }
        }
    }

    /**
     * Under a folder node, subfolders come first (each filled in depth-first), then asset leaves,
     * then reusable testcase leaves. Folder ids must form a tree; a folder listed under one of its
     * own descendants would recurse without end.
     */
    private void addAssetChildren(HashMap assetFolders, HashMap folderMap, HashMap folderMembership, HashMap hMassetDescriptors, HashMap hMassetDescriptors1, int parentId, CNameAndIdArrayDescriptor folderDescriptor, AppTreeNode parentNode) {
        // subfolders
        if (folderDescriptor.idArray != null) {
            Iterator subfolderIds = folderDescriptor.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();

                folderIntId = folderId.intValue();

                // A subfolder the user may not see is skipped together with its whole subtree,
                // since the recursion runs only inside this check.
                if (  AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode folderNode = new AppTreeNode(new AssetData((short) 3,
                                                                                 folderIntId,
                                                                                 ((CNameAndIdArrayDescriptor) assetFolders.get(folderId)).name));
                    parentNode.add(folderNode);
                    addTreeNode((short) 12, folderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) assetFolders.get(folderId);

                    if (subfolder != null) {
                        addAssetChildren(assetFolders, folderMap, folderMembership, hMassetDescriptors, hMassetDescriptors1,
                                folderIntId, subfolder, folderNode);
                    }
                }
            }
        }

        // assets
        folderDescriptor = (CNameAndIdArrayDescriptor) folderMap.get(parentId);

        if (folderDescriptor != null) {
            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "      folder: " + folderDescriptor);

            Iterator leafIds = folderDescriptor.idArray.iterator();

            Integer leafId = null;

            NameAndTypeDescriptor leafDescriptor = null;

            while (leafIds.hasNext()) {
                leafId = (Integer) leafIds.next();

                leafDescriptor = (NameAndTypeDescriptor) hMassetDescriptors.get(leafId);

                // An asset id with no descriptor is traced at level 2 and left out of the tree, so
                // the build goes on.
                if (leafDescriptor == null) {
                    CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                            "missing asset data " + leafId);
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "         asset: " + leafDescriptor);

                AppTreeNode leafNode = new AppTreeNode(new AssetData((short) 37,
                                                                           leafId.intValue(),
                                                                           leafDescriptor.name,
                                                                           leafDescriptor.type,
                                                                           1));

                parentNode.add(leafNode);

                addTreeNode((short) 12, leafNode);
            }
        }

        // reusable testcases
        folderDescriptor = (CNameAndIdArrayDescriptor) folderMembership.get(Integer.valueOf(parentId));

        if (folderDescriptor != null) {
            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "      folder: " + folderDescriptor);

            Iterator leafIds = folderDescriptor.idArray.iterator();

            Integer leafId = null;

            TestCaseDescriptor leafDescriptor = null;

            while (leafIds.hasNext()) {
                leafId = (Integer) leafIds.next();

                leafDescriptor = (TestCaseDescriptor) hMassetDescriptors1.get(leafId);

                // A reusable testcase with no descriptor is traced and skipped, like missing
                // assets.
                if (leafDescriptor == null) {
                    CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                            "missing reusable testcase data " + leafId);
                    continue;
                }

                AppTreeNode leafNode = new AppTreeNode(new AssetData((short) 38,
                                                                           leafId.intValue(),
                                                                           leafDescriptor.name));

                parentNode.add(leafNode);

                addTreeNode((short) 12, leafNode);
            }
        }
    }

    /**
     * Same as the asset tree for documents: 11 is the one excluded root id, and nodes are
     * registered with code 10.
     */
    private void addDocumentTree(HashMap documentRootFolders, HashMap hmDocumentFolders, HashMap hmDocumentFoldersDescriptors, HashMap hmDocumentDescriptors, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;
        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = documentRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 11 && (AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootDocumentFolderNode = new AppTreeNode(new DocumentData((short) 3, folderIntId, rootFolder.name));

                top.add(rootDocumentFolderNode);

                addTreeNode((short) 10, rootDocumentFolderNode);

                addDocumentChildren(hmDocumentFolders, hmDocumentFoldersDescriptors, hmDocumentDescriptors, folderIntId, rootFolder, rootDocumentFolderNode);
            }
        }
    }

    /**
     * releaseId is the id of the folder being filled; its document list is read from
     * hmDocumentFoldersDescriptors after the subfolders are added.
     */
    private void addDocumentChildren(HashMap hmDocumentFolders, HashMap hmDocumentFoldersDescriptors, HashMap hmDocumentDescriptors, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new DocumentData((short) 3,
                                                                                      folderIntId,
                                                                                      ((CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 10, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId);

                    if (subfolder != null) {
                        addDocumentChildren(hmDocumentFolders, hmDocumentFoldersDescriptors, hmDocumentDescriptors, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // documents
        rootFolder = (CNameAndIdArrayDescriptor) hmDocumentFoldersDescriptors.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator defectsIds = rootFolder.idArray.iterator();

        while (defectsIds.hasNext()) {
            Integer defectId = (Integer) defectsIds.next();

            DocumentDescriptor userAndDocumentDescriptor = (DocumentDescriptor) hmDocumentDescriptors.get(defectId);

            if (userAndDocumentDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                        "missing document data " + defectId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "         document: " + userAndDocumentDescriptor);

            AppTreeNode newDocumentNode = new AppTreeNode(new DocumentData((short) 30,
                                                                                defectId.intValue(),
                                                                                userAndDocumentDescriptor.name,
                                                                                userAndDocumentDescriptor.type,
                                                                                userAndDocumentDescriptor.version,
                                                                                1,
                                                                                userAndDocumentDescriptor.path));

            folderNode.add(newDocumentNode);

            addTreeNode((short) 10, newDocumentNode);
        }
    }

    /**
     * Requirement roots skip id 3 and ids up to 1; nodes are registered with code 4.
     */
    private void addRequirementTree(HashMap requirementRootFolders, HashMap hmRequirementFolders, HashMap hmFolderMembership, HashMap hmRequirementDescriptors, HashMap hmSpecifications, AppTreeNode top) {
        Integer folderId = null;

        int folderIntId = 0;

        Iterator folderIds = requirementRootFolders.keySet().iterator();

        CNameAndIdArrayDescriptor rootFolder = null;

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 3 && (AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootRequirementFolderNode = new AppTreeNode(new RequirementNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootRequirementFolderNode);

                addTreeNode((short) 4, rootRequirementFolderNode);

                addRequirementChildren(hmRequirementFolders, hmFolderMembership, hmRequirementDescriptors, hmSpecifications,
                        folderIntId, rootFolder, rootRequirementFolderNode);
            }
        }
    }

    /**
     * Subfolders first, then one leaf per requirement, each carrying its linked specification ids
     * and, when enabled, its statistics.
     */
    private void addRequirementChildren(HashMap hmRequirementFolders, HashMap hmFolderMembership, HashMap hmRequirementDescriptors, HashMap hmSpecifications, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new RequirementNodeData((short) 3,
                                                                                             folderIntId,
                                                                                             ((CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 4, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId);

                    if (subfolder != null) {
                        addRequirementChildren(hmRequirementFolders, hmFolderMembership, hmRequirementDescriptors, hmSpecifications, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // requirements
        rootFolder = (CNameAndIdArrayDescriptor) hmFolderMembership.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator requirementIds = rootFolder.idArray.iterator();

        while (requirementIds.hasNext()) {
            Integer requirementId = (Integer) requirementIds.next();

            // add a leaf node for the requirement
            RequirementDescriptor requirementDescriptor = (RequirementDescriptor) hmRequirementDescriptors.get(requirementId);

            if (requirementDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                        "missing requirement data " + requirementId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "         requirement: " + requirementDescriptor);

            // A requirement with no entry in hmSpecifications gets an empty list, so later code
            // sees no linked specifications instead of null.
            CIdArrayDescriptor specificationIds = (CIdArrayDescriptor) hmSpecifications.get(requirementId);

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "         specifications: " + specificationIds);

            RequirementNodeData requirementResultData = new RequirementNodeData((short) 4,
                                                                                     requirementId.intValue(),
                                                                                     requirementDescriptor.name,
                                                                                     requirementDescriptor.status,
                                                                                     requirementDescriptor.priority,
                                                                                     requirementDescriptor.type,
                                                                                     requirementDescriptor.risk,
                                                                                     specificationIds == null
                                                                                     ? new ArrayList()
                                                                                     : specificationIds.idArray,
                                                                                     requirementDescriptor.category);

            // Coverage is computed on the data before it is wrapped in a tree node.
            computeCoverage(requirementResultData);

            // Statistics arrays are set only when root or folder statistics are enabled; otherwise
            // the node never gets them.
            if (  AppContext.preferences
                  .statisticsRequirementsOnRootNodeEnabled
                || AppContext.preferences
                  .statisticsRequirementsOnFolderNodesEnabled) {
                // status statistics
                int[] testStatistics = new int[DescriptorCacheable.statusValues.length];

                int index = Arrays.asList(DescriptorCacheable.statusValues).indexOf(requirementDescriptor.status);

                if (index >= 0) {
                    testStatistics[index] = 1;
                }

                requirementResultData.setStatusStatistics(testStatistics);

                // priority statistics
                int[] priorityStatistics = new int[DescriptorCacheable.priorityValues.length];

                index = Arrays.asList(DescriptorCacheable.priorityValues).indexOf(requirementDescriptor.priority);

                if (index >= 0) {
                    priorityStatistics[index] = 1;
                }

                requirementResultData.setPriorityStatistics(priorityStatistics);

                // risk statistics
                int[] riskStatistics = new int[DescriptorCacheable.riskValues.length];

                // Risk is narrowed to int and mapped with NumberUtils.toRiskValue before the
                // lookup, so the list is searched for the mapped value, not the raw one.
                index = Arrays.asList(DescriptorCacheable.riskValues)
                  .indexOf(NumberUtils.toRiskValue((int) requirementDescriptor.risk));

                if (index >= 0) {
                    riskStatistics[index] = 1;
                }

                requirementResultData.setRiskStatistics(riskStatistics);
            }

            AppTreeNode requirementNode = new AppTreeNode(requirementResultData);

            folderNode.add(requirementNode);

            addTreeNode((short) 4, requirementNode);
        }
    }

    // specifications
    private void addSpecificationTree(HashMap specificationRootFolders, HashMap hmSpecificationFolders, HashMap hmFolderMembership, HashMap hmTestcases, HashMap hmReleaseDescriptors, AppTreeNode top) {
        Integer folderId = null;

        int folderIntId = 0;

        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = specificationRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 4 && (AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootReleaseFolderNode = new AppTreeNode(new ReleaseNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootReleaseFolderNode);

                addTreeNode((short) 5, rootReleaseFolderNode);

                addSpecificationChildren(hmSpecificationFolders, hmFolderMembership, hmTestcases, hmReleaseDescriptors,
                        folderIntId, rootFolder, rootReleaseFolderNode);
            }
        }
    }

    /**
     * Subfolders first, then one leaf per specification, with its test ids, effort, coverage and
     * optional statistics.
     */
    private void addSpecificationChildren(HashMap hmSpecificationFolders, HashMap hmFolderMembership, HashMap hmTestcases, HashMap hmReleaseDescriptors, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();

                folderIntId = folderId.intValue();

                if (  AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new ReleaseNodeData((short) 3,
                                                                                         folderIntId,
                                                                                         ((CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 5, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId);

                    if (subfolder != null) {
                        addSpecificationChildren(hmSpecificationFolders, hmFolderMembership, hmTestcases, hmReleaseDescriptors,
                                folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // specifications
        rootFolder = (CNameAndIdArrayDescriptor) hmFolderMembership.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator specificationIds = rootFolder.idArray.iterator();

        while (specificationIds.hasNext()) {
            Integer specificationId = (Integer) specificationIds.next();

            SpecificationDescriptor specificationDescriptor = (SpecificationDescriptor) hmTestcases.get(specificationId);

            if (specificationDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                        "missing specification data " + specificationId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "         specification: " + specificationDescriptor);

            // Test ids come from hmReleaseDescriptors keyed by specification id; a missing entry
            // gives an empty list and a test count of 0.
            CIdArrayDescriptor testIds = (CIdArrayDescriptor) hmReleaseDescriptors.get(specificationId);

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "         tests: " + testIds);

            // add a leaf node for the specification
            ReleaseNodeData specificationResultData = new ReleaseNodeData((short) 5,
                                                                       specificationId.intValue(),
                                                                       specificationDescriptor.name,
                                                                       specificationDescriptor.category,
                                                                       specificationDescriptor.level,
                                                                       specificationDescriptor.weight,
                                                                       testIds == null
                                                                       ? new ArrayList()
                                                                       : testIds.idArray,
                                                                       specificationDescriptor.status);

            // set the entry count to 1
            specificationResultData.setEntryCount(1);

            specificationResultData.setTestCount(specificationResultData.getTestIds().size());

            // Without the test-status coverage preference, effort comes only from the level
            // duration. Example: weight 3 and a level duration of 60 give an effort of 60 and an
            // effort coverage of 180.
            if (!AppContext.preferences.isCoverageTestStatusAndExecutabilityEnabled()) {
                specificationResultData.setEffort((long) EffortCalculator.levelDuration(specificationDescriptor.level));
                specificationResultData.setEffortCoverage(
                        (double) specificationDescriptor.weight
                        * EffortCalculator.levelDuration(specificationDescriptor.level));
                specificationResultData.setCoveragePercentage(specificationResultData.coveragePercentage);
            } else {
                // Test nodes are looked up by the key built from code 6 and the test id, so this
                // branch reads test results already registered in the node table.
                Hashtable nodeTable = AppContext.getNodeTable();

                double effortCoverage = 0;
                long productCalibratedDuration = 0;

                Iterator associatedTestIds = specificationResultData.getTestIds().iterator();

                Integer associatedTestId = null;

                AppTreeNode testResultData = null;

                TestResultData testResult = null;
                int completed = 0;

                while (associatedTestIds.hasNext()) {
                    associatedTestId = (Integer) associatedTestIds.next();

                    // With no node table, both sums stay 0 and the percentage below is left as it
                    // was.
                    if (nodeTable != null) {
                        testResultData = (AppTreeNode) nodeTable.get(
                                FactNodeData
                                .buildKey((short) 6,
                                   associatedTestId.intValue()));

                        // Tests missing from the node table add nothing to either the duration or
                        // the covered effort.
                        if (testResultData != null) {
                            testResult = (TestResultData) testResultData
                                  .getUserObject();

                            // average of the two completion values of the test result
                            completed = (CountUtils
                                  .progressPercent(testResult.getProgress())
                                              + CountUtils
                                  .executionPercent(testResult
                                     .getExecutionProgress())) / 2;

                            productCalibratedDuration +=
                                    CountUtils.toDuration(testResult.getDuration());

                            // weighted duration scaled by the completion percentage
                            effortCoverage += ((double) specificationDescriptor.weight
                                               * (CountUtils
                                    .toDuration(testResult
                                       .getDuration()) *
                                                  completed)) / 100.0;
                        }
                    }
                }

                specificationResultData.setEffort(productCalibratedDuration);

                specificationResultData.setEffortCoverage(effortCoverage);

                // Coverage percentage stays unset when the summed duration is 0, so a
                // specification with no tests in the node table never divides by zero. Example:
                // effortCoverage 2010 over a duration of 30 gives round(67.0) = 67.
                if (productCalibratedDuration > 0) {
                    specificationResultData.setCoveragePercentage((short)
                                     (int) Math.round(
                            effortCoverage / productCalibratedDuration));
                }
            }

            specificationResultData.setExecutedEffort((long)
                             specificationResultData.getExecutedEffort());

            if (  AppContext.preferences
                  .statisticsSpecificationsOnRootNodeEnabled
                || AppContext.preferences
                  .statisticsSpecificationsOnFolderNodesEnabled) {
                // category statistics
                int[] categoryStatistics = new int[SpecificationStatisticsValues.categoryValues.length];

                int index = Arrays.asList(SpecificationStatisticsValues.categoryValues)
                              .indexOf(specificationDescriptor.category);

                if (index >= 0) {
                    categoryStatistics[index] = 1;
                }

                specificationResultData.setCategoryStatistics(categoryStatistics);

                // level statistics
                int[] priorityStatistics = new int[SpecificationStatisticsValues.levelValues.length];

                index = Arrays.asList(SpecificationStatisticsValues.levelValues)
                  .indexOf(specificationDescriptor.level);

                if (index >= 0) {
                    priorityStatistics[index] = 1;
                }

                specificationResultData.setLevelStatistics(priorityStatistics);
            }

            AppTreeNode testNode = new AppTreeNode(specificationResultData);

            folderNode.add(testNode);

            addTreeNode((short) 5, testNode);
        }
    }

    // project
    private void addProjectTree(HashMap projectRootFolders, HashMap projectFolders, HashMap buildFolders, HashMap projectBuildFolders, HashMap projectBuildMembership, HashMap projectSprintFolders, HashMap projectSprintMembership, HashMap projectTasks, HashMap hmFolderMembership, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;

        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = projectRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 9 && (AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) projectFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootBuildFolderNode = new AppTreeNode(new BuildNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootBuildFolderNode);

                addTreeNode((short) 6, rootBuildFolderNode);

                addProjectChildren(projectFolders, buildFolders, projectBuildFolders, projectBuildMembership, projectSprintFolders, projectSprintMembership,
                        projectTasks, hmFolderMembership, folderIntId, rootFolder, rootBuildFolderNode);
            }
        }
    }

    /**
     * Adds subfolders first, then one node per project listed for this folder. Under each project
     * node, task folder nodes come first, then sprint nodes.
     */
    private void addProjectChildren(HashMap projectFolders, HashMap buildFolders, HashMap projectBuildFolders, HashMap projectBuildMembership, HashMap projectSprintFolders, HashMap projectSprintMembership, HashMap projectTasks, HashMap hmFolderMembership, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasAllFolderRights() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new BuildNodeData((short) 3,
                                                                                       folderIntId,
                                                                                       ((CNameAndIdArrayDescriptor) projectFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 6, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) projectFolders.get(folderId);

                    if (subfolder != null) {
                        addProjectChildren(projectFolders, buildFolders, projectBuildFolders, projectBuildMembership, projectSprintFolders,
                                projectSprintMembership, projectTasks, hmFolderMembership, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // projects
        rootFolder = (CNameAndIdArrayDescriptor) buildFolders.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator buildIds = rootFolder.idArray.iterator();

        while (buildIds.hasNext()) {
            Integer buildSpecificationId = (Integer) buildIds.next();

            CNameDescriptor buildDescriptor = (CNameDescriptor) projectBuildFolders.get(buildSpecificationId);

            if (buildDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                        "missing project data " + buildSpecificationId);
                continue;
            }

            String projectName = buildDescriptor.name;

            CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                    "            project: " + buildSpecificationId + " " + projectName);

            AppTreeNode buildNode = new AppTreeNode(new BuildNodeData((short) 26, buildSpecificationId.intValue(), projectName));

            folderNode.add(buildNode);

            addTreeNode((short) 6, buildNode);

            // project tasks
            CIdArrayDescriptor serialNumbers = (CIdArrayDescriptor) projectBuildMembership.get(buildSpecificationId);

            if (serialNumbers != null) {
                Iterator projectTaskIds = serialNumbers.idArray.iterator();

                Integer projectTaskSerialNumber = null;

                CNameAndIdArrayDescriptor taskRootFolderDescriptor = null;

                AppTreeNode taskFolderNode = null;

                while (projectTaskIds.hasNext()) {
                    projectTaskSerialNumber = (Integer) projectTaskIds.next();

                    taskRootFolderDescriptor = (CNameAndIdArrayDescriptor) projectFolders.get(projectTaskSerialNumber);

                    CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                            "            project root folder: " + taskRootFolderDescriptor);

                    taskFolderNode = new AppTreeNode(new BuildNodeData((short) 29,
                                                                            projectTaskSerialNumber.intValue(),
                                                                            taskRootFolderDescriptor.name));

                    buildNode.add(taskFolderNode);

                    addTreeNode((short) 6, taskFolderNode);

                    addTaskFolderNodes(projectFolders, projectTasks, hmFolderMembership, projectTaskSerialNumber.intValue(),
                            taskRootFolderDescriptor, taskFolderNode);
                }
            }

            if (buildDescriptor != null) {
                // add sprint nodes
                CNameAndIdArrayDescriptor projectSprintIds = (CNameAndIdArrayDescriptor) projectSprintFolders.get(buildSpecificationId);

                if (projectSprintIds != null) {
                    Iterator sprintIds = projectSprintIds.idArray.iterator();

                    Integer sprintId = null;

                    SprintDescriptor sprintDescriptor = null;

                    AppTreeNode projectSprintNode = null;

                    while (sprintIds.hasNext()) {
                        sprintId = (Integer) sprintIds.next();

                        sprintDescriptor = (SprintDescriptor) projectSprintMembership.get(sprintId);

                        // A sprint id with no descriptor is traced and skipped, so other sprints
                        // of the same project still appear.
                        if (sprintDescriptor == null) {
                            CTraceUtils.trace((short) 2, AppContext.traceSource, true, "[thread utils  ]  ",
                                    "missing sprint data " + sprintId);
                            continue;
                        }

                        CTraceUtils.trace((short) 4, AppContext.traceSource, true, "[thread utils  ]  ",
                                "            sprint: " + sprintDescriptor);

                        projectSprintNode = new AppTreeNode(new BuildNodeData((short) 28,
                                                                                   sprintId.intValue(),
                                                                                   sprintDescriptor.name,
                                                                                   sprintDescriptor.state));

                        buildNode.add(projectSprintNode);

                        addTreeNode((short) 6, projectSprintNode);
                    }
                }
            }
        }
    }

}
