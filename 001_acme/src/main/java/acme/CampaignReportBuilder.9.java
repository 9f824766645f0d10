package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Builds defect and requirement tree nodes from descriptor maps keyed by folder id. It applies
 * folder access rules and fills in the count and coverage figures of each node.
 */
public class CampaignReportBuilder
implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {
    public HashMap defectFolders;
    public HashMap defectIndex;
    HashMap folderIndex;
    HashMap devCompletedCounts;
    private final boolean verbose = false;
    private void addRootFolderNodes(HashMap rootFolders, HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // Folder ids of 1 or below, and id 7, never get a root node. Roots come out in the key
            // order of the HashMap, not the order of insertion.
            if (id <= 1 || id == 7) continue;
            // Without full access, only folders in allowedFolderIds are shown. The same check
            // applies to every child folder, so a hidden folder also hides its whole subtree.
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new DefectData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)9, rootNode);
            this.addFolderNodes(folders, folderContents, defects, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * Adds the subfolders first and then the defects, so under each parent the folders come before
     * the defects. Each node is registered with addTreeNode before its descendants are added. This
     * recursion assumes the folder ids form a tree; a child listed under two parents gets a node
     * under each.
     */
    private void addFolderNodes(HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor testsDescr;
        AppTreeNode defectNode;
        Integer defectId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new DefectData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)9, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addFolderNodes(folders, folderContents, defects, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr = (CNameAndIdArrayDescriptor)folderContents.get(folderId);
        if (contentDescr != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            // When a contents descriptor is present, its idArray is expected to be non-null.
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                defectId = (Integer)ii.next();
                int id = defectId;
                NameStatusSeverityPriorityDescriptor defectDescr = (NameStatusSeverityPriorityDescriptor)defects.get(id);
                // A defect listed in a folder but absent from the defects map is skipped and
                // traced at level 2, not 4.
                if (defectDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceModule, true, "[thread utils  ]  ", "missing defect data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         integrated defect: " + defectDescr);
                testsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         tests: " + testsDescr);
                // With no tests descriptor, the test count is 0 and the list is empty.
                DefectData defectData = new DefectData((short)10, id, defectDescr.name, defectDescr.status, defectDescr.severity, defectDescr.priority, 0, testsDescr == null ? 0 : testsDescr.idArray.size(), testsDescr == null ? new ArrayList() : testsDescr.idArray, null, null, null, null, defectDescr.details);
                // The count arrays are built only when defect statistics are shown on the root or
                // folder nodes. Each defect gets one slot set to 1 at the index of its value. For
                // example, a status at index 2 of five statuses gives [0,0,1,0,0]. A value absent
                // from the list leaves the array all zeros.
                if (AppContext.preferences.statisticsDefectsOnRootNodeEnabled || AppContext.preferences.statisticsDefectsOnFolderNodesEnabled) {
                    int[] statusesDefectsCount = new int[Auditable.DEFECT_STATUSES.length];
                    int statusId = Arrays.asList(Auditable.DEFECT_STATUSES).indexOf(defectDescr.status);
                    if (statusId >= 0) {
                        statusesDefectsCount[statusId] = 1;
                    }
                    defectData.setStatusCounts(statusesDefectsCount);
                    int[] severitiesDefectsCount = new int[Auditable.DEFECT_SEVERITIES.length];
                    int severityId = Arrays.asList(Auditable.DEFECT_SEVERITIES).indexOf(defectDescr.severity);
                    if (severityId >= 0) {
                        severitiesDefectsCount[severityId] = 1;
                    }
                    defectData.setSeverityCounts(severitiesDefectsCount);
                    int[] prioritiesDefectsCount = new int[Auditable.DEFECT_PRIORITIES.length];
                    int priorityId = Arrays.asList(Auditable.DEFECT_PRIORITIES).indexOf(defectDescr.priority);
                    if (priorityId >= 0) {
                        prioritiesDefectsCount[priorityId] = 1;
                    }
                    defectData.setPriorityCounts(prioritiesDefectsCount);
                }
                defectNode = new AppTreeNode(defectData);
                parent.add(defectNode);
                this.addTreeNode((short)9, defectNode);
            }
        }
    }
    private void addRootRequirementNodes(HashMap rootFolders, HashMap folders, HashMap reqs, HashMap specifications, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // Folder ids of 1 or below, and id 3, never get a requirement root node.
            if (id <= 1 || id == 3) continue;
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new RequirementData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)4, rootNode);
            this.addRequirementFolderNodes(folders, reqs, specifications, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * Same layout as addFolderNodes, but for requirements. Each requirement's figures are computed
     * before its node is added.
     */
    private void addRequirementFolderNodes(HashMap folders, HashMap reqs, HashMap specifications, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor specsOrTestsDescr;
        AppTreeNode reqNode;
        Integer reqId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new RequirementData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)4, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addRequirementFolderNodes(folders, reqs, specifications, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr = (CNameAndIdArrayDescriptor)reqs.get(folderId);
        if (contentDescr != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                reqId = (Integer)ii.next();
                int id = reqId;
                // Each requirement's descriptor is looked up in the specifications map, keyed by
                // the requirement id.
                CIdDescriptor reqDescr = (CIdDescriptor)specifications.get(id);
                if (reqDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceModule, true, "[thread utils  ]  ", "missing requirement data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         generic requirement: " + reqDescr);
                specsOrTestsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         specifications or tests: " + specsOrTestsDescr);
                ArrayList specsOrTestsIdArray = new ArrayList();
                int coverage = 0;
                // Coverage is all or nothing here: 100 when at least one specification or test is
                // linked, otherwise 0. computeCoverage refines it from that starting value.
                if (specsOrTestsDescr != null && (specsOrTestsIdArray = specsOrTestsDescr.idArray).size() > 0) {
                    coverage = 100;
                }
                // The node name is the descriptor id in braces. For example, id 42 gives "{42}".
                RequirementData requirementData = new RequirementData((short)4, id, "{" + reqDescr.id + "}", (short)-1, (short)20, (short)coverage, (short)0, specsOrTestsIdArray);
                computeCoverage(requirementData);
                reqNode = new AppTreeNode(requirementData);
                parent.add(reqNode);
                this.addTreeNode((short)4, reqNode);
            }
        }
    }
    private void addRootDefectNodes(HashMap rootFolders, HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // The same root filter as addRootFolderNodes, but the nodes are built with
            // addDefectFolderNodes.
            if (id <= 1 || id == 7) continue;
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new DefectData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)9, rootNode);
            this.addDefectFolderNodes(folders, folderContents, defects, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * The same walk as addFolderNodes for generic defects. No status, severity or priority counts
     * are built here.
     */
    private void addDefectFolderNodes(HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor testsDescr;
        AppTreeNode defectNode;
        Integer defectId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new DefectData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)9, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addDefectFolderNodes(folders, folderContents, defects, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr;
        if ((contentDescr = (CNameAndIdArrayDescriptor)folderContents.get(folderId)) != null) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                defectId = (Integer)ii.next();
                int id = defectId;
                CIdDescriptor defectDescr = (CIdDescriptor)defects.get(id);
                if (defectDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceModule, true, "[thread utils  ]  ", "missing defect data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         generic defect: " + defectDescr);
                testsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         tests: " + testsDescr);
                // The name is the descriptor id in braces, as for requirements.
                DefectData defectData = new DefectData((short)10, id, "{" + defectDescr.id + "}", testsDescr == null ? 0 : testsDescr.idArray.size(), testsDescr == null ? new ArrayList() : testsDescr.idArray);
                defectNode = new AppTreeNode(defectData);
                parent.add(defectNode);
                this.addTreeNode((short)9, defectNode);
            }
        }
    }
    // Computes the coverage and execution figures of a requirement from its linked specifications or tests.
    public static void computeCoverage(RequirementData requirement) {
        // This is the starting coverage stored on the requirement. Nodes built in this class pass
        // 0 or 100.
        short coverage = requirement.coverage;
        // Every requirement node counts as exactly one requirement.
        requirement.setRequirementCount(1);
        if (AppContext.preferences.isSpecificationInLifecycleEnabled()) {
            Hashtable specificationNodes = AppContext.getSpecificationNodes();
            requirement.setLinkedCount(requirement.getLinkedIds().size());
            int coveredCount = 0;
            // Covered count is the sum of the covered counts of the linked specifications found in
            // the specification node table. Ids without a node add nothing. For example, three
            // links where two are found, with counts 2 and 1, give linked 3 and covered 3.
            for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                int id = linkedId;
                if (specificationNodes != null) {
                    AppTreeNode node = (AppTreeNode)specificationNodes.get(TreeItem.key((short)5, id));
                    if (node != null) {
                        coveredCount += ((SpecificationData)node.getUserObject()).getCoveredCount();
                    }
                }
            }
            requirement.setCoveredCount(coveredCount);
        } else {
            // Without the specification lifecycle, every linked id counts as covered and the
            // linked count is not set.
            requirement.setCoveredCount(requirement.getLinkedIds().size());
        }
        // This stays 100 when status weighting is off, or when the total weight is 0. The
        // execution figures are then not reduced by coverage, even for a requirement whose
        // coverage is 0.
        double coveragePercent = 100.0;
        if (!AppContext.preferences.isCoverageSpecificationStatusEnabled()) {
            requirement.setCoverageWeight((long)RequirementMetrics.weightOf(requirement.getPriority()));
            // Here the weighting uses the requirement's own priority. For example, coverage 100
            // with weight 3 gives a score of 300 and a percent of 100.
            requirement.setCoverageScore((double)coverage * RequirementMetrics.weightOf(requirement.getPriority()));
            requirement.setCoveragePercent(coverage);
        } else {
            double score = 0.0;
            long weight = 0L;
            if (AppContext.preferences.isSpecificationInLifecycleEnabled()) {
                Hashtable specificationNodes = AppContext.getSpecificationNodes();
                for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                    int id = linkedId;
                    if (specificationNodes != null) {
                        AppTreeNode node = (AppTreeNode)specificationNodes.get(TreeItem.key((short)5, id));
                        if (node != null) {
                            SpecificationData specification = (SpecificationData)node.getUserObject();
                            weight += (long)SpecificationMetrics.weightOf(specification.getPriority());
                            // Each linked specification adds coverage × its weight × its status
                            // percent / 100. For example, with coverage 100, one spec of weight 2
                            // at 50% and one of weight 1 at 100% give a score of 200 and a weight
                            // of 3, which rounds to 67%.
                            score += (double)coverage * SpecificationMetrics.weightOf(specification.getPriority()) * SpecificationMetrics.statusPercent(specification.getStatus()) / 100.0;
                        }
                    }
                }
            } else {
                Hashtable testNodes = AppContext.getTestNodes();
                for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                    int id = linkedId;
                    if (testNodes != null) {
                        AppTreeNode node = (AppTreeNode)testNodes.get(TreeItem.key((short)6, id));
                        if (node != null) {
                            TestData test = (TestData)node.getUserObject();
                            // The test percent is the integer average of the implementation and
                            // validation percents. For example, 75 and 50 give 62, not 62.5.
                            int percent = (TestMetrics.implementationPercent(test.getImplementationStatus()) + TestMetrics.validationPercent(test.getValidationStatus())) / 2;
                            weight += (long)TestMetrics.weightOf(test.getPriority());
                            score += (double)coverage * (TestMetrics.weightOf(test.getPriority()) * percent) / 100.0;
                        }
                    }
                }
            }
            requirement.setCoverageWeight(weight);
            requirement.setCoverageScore(score);
            // If no linked node is found, the weight stays 0. The coverage percent is then left as
            // it was, and the division is skipped.
            if (weight > 0L) {
                coveragePercent = score / weight;
                requirement.setCoveragePercent((short)(int)Math.round(coveragePercent));
            }
        }
        requirement.setCoverageTotal((long)requirement.computeCoverageTotal());
        double executionScore = 0.0;
        long executionWeight = 0L;
        double defaultExecutionPercent = 100.0;
        // Execution figures are gathered only with the specification lifecycle. Otherwise the
        // weight and score stay 0 and the execution percent is not set.
        if (AppContext.preferences.isSpecificationInLifecycleEnabled()) {
            Hashtable specificationNodes = AppContext.getSpecificationNodes();
            for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                int id = linkedId;
                if (specificationNodes != null) {
                    AppTreeNode node = (AppTreeNode)specificationNodes.get(TreeItem.key((short)5, id));
                    if (node != null) {
                        SpecificationData specification = (SpecificationData)node.getUserObject();
                        executionWeight += specification.getExecutionWeight();
                        executionScore += specification.getExecutionScore();
                    }
                }
            }
        }
        requirement.setExecutionWeight(executionWeight);
        // The execution score is scaled by the unrounded coverage percent. For example, a coverage
        // percent of 66.67 and an execution score of 150 store 100.0. With an execution weight of
        // 3, the execution percent is round(100.0 / 3) = 33.
        requirement.setExecutionScore(coveragePercent * executionScore / 100.0);
        if (executionWeight > 0L) {
            requirement.setExecutionPercent((short)(int)Math.round(coveragePercent * executionScore / 100.0 / executionWeight));
        }
        requirement.setExecutionTotal((long)requirement.computeExecutionTotal());
    }
}
