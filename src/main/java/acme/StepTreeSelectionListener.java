/*
 * Enables or disables the step-editing buttons according to the node selected in a step tree. Each
 * selection change first records the activity time in AppContext. When isFeatureEnabled(633) is
 * true, it then reads the last selected node and its StepData and sets each button through the
 * StepActionController, which supplies the button set and the setters. The step type picks the
 * rules, which are refined for some types by the result code, the parent's type, the node's
 * position among its siblings or its child count. Clearing the selection disables every button.
 */
package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class StepTreeSelectionListener implements TreeSelectionListener, DefectTreeSource {

    private final JTree stepTree;

    private final StepActionController controller;

    public StepTreeSelectionListener(JTree tree, StepActionController controller) {
        this.stepTree = tree;
        this.controller = controller;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Updated on every selection event, before the feature check and whatever its outcome.
        AppContext.lastActivityTime = CCalendarUtils.getCurrentTimeMillis();

        if (AppContext.isFeatureEnabled(633)) {
            // Null when the selection was cleared, which leads to the deselection branch below.
            AppTreeNode node = (AppTreeNode) this.stepTree.getLastSelectedPathComponent();

            StepButtons buttons = controller.getButtons();

            if (node != null) { // selection
                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[step tree     ]  ", "valueChanged(): selection " + node);
                StepData userObject = (StepData) node.getUserObject();
                // The parent is read only by the type 14 and type 16 branches.
                AppTreeNode parent = (AppTreeNode) node.getParent();

                // Step types not listed here leave every button in the state it already had.
                switch (userObject.getStepType()) {
                    // Type 1 allows only the testplan export and import buttons.
                    case 1:
                        controller.setAddOperatorButtonsEnabled(buttons, false);
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, false);
                        controller.setDeleteButtonEnabled(buttons, false);
                        controller.setExportTestplanButtonEnabled(buttons, true);
                        controller.setImportTestplanButtonEnabled(buttons, true);
                        break;
                    case 14:
                        StepResult stepResult = userObject.getResult();
                        FactNodeData stepParentUserObject = (FactNodeData) parent.getUserObject();

                        // Result codes 0 and 1 enable adding operators and checks, editing and
                        // deleting. Code 2 decides by child count. Any other code leaves those
                        // four buttons unchanged.
                        switch (stepResult.getResultCode()) {
                            case 0:
                            case 1:
                                controller.setAddOperatorButtonsEnabled(buttons, true);
                                controller.setAddCheckButtonEnabled(buttons, true);
                                controller.setEditButtonEnabled(buttons, true);
                                controller.setDeleteButtonEnabled(buttons, true);
                                break;
                            case 2:
                                // With children, adding is blocked and editing stays on; deleting
                                // is also blocked when the parent's FactNodeData type is 19.
                                // Without children, adding and editing are on, and deleting is
                                // blocked only for the tree root.
                                if (node.getChildCount() > 0) {
                                    controller.setAddOperatorButtonsEnabled(buttons, false);
                                    controller.setAddCheckButtonEnabled(buttons, false);
                                    controller.setEditButtonEnabled(buttons, true);
                                    if (stepParentUserObject.getType() == 19) {
                                        controller.setDeleteButtonEnabled(buttons, false);
                                    } else {
                                        controller.setDeleteButtonEnabled(buttons, true);
                                    }
                                } else {
                                    controller.setAddOperatorButtonsEnabled(buttons, true);
                                    controller.setAddCheckButtonEnabled(buttons, true);
                                    controller.setEditButtonEnabled(buttons, true);
                                    if (node.isRoot()) {
                                        controller.setDeleteButtonEnabled(buttons, false);
                                    } else {
                                        controller.setDeleteButtonEnabled(buttons, true);
                                    }
                                }
                                break;
                        }

                        // Runs after the inner switch for every result code, including codes it
                        // does not match.
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                    // Moving up needs a previous sibling and moving down needs a following one.
                    // With siblings A, B and C, selecting A enables only down, B enables both, and
                    // C enables only up. An only child enables neither.
                    case 16:
                        controller.setAddOperatorButtonsEnabled(buttons, false);

                        if (parent.getChildCount() > 1 && !parent.getFirstChild().equals(node)) {
                            controller.setMoveUpButtonEnabled(buttons, true);
                        } else {
                            controller.setMoveUpButtonEnabled(buttons, false);
                        }

                        if (parent.getChildCount() > 1 && !parent.getLastChild().equals(node)) {
                            controller.setMoveDownButtonEnabled(buttons, true);
                        } else {
                            controller.setMoveDownButtonEnabled(buttons, false);
                        }

                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, true);
                        controller.setDeleteButtonEnabled(buttons, true);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                    // Type 17 enables only the add-parameter button.
                    case 17:
                        controller.setAddOperatorButtonsEnabled(buttons, false);
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, true);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, false);
                        controller.setDeleteButtonEnabled(buttons, false);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                    // Types 18 and 20 share the same rule: only edit and delete are enabled.
                    case 18:
                        controller.setAddOperatorButtonsEnabled(buttons, false);
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, true);
                        controller.setDeleteButtonEnabled(buttons, true);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                    case 20:
                        controller.setAddOperatorButtonsEnabled(buttons, false);
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, true);
                        controller.setDeleteButtonEnabled(buttons, true);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                    case 19:
                        // Adding operators is blocked when the node has exactly one child and
                        // allowed with zero or two or more children. All other buttons are
                        // disabled.
                        if (node.getChildCount() == 1) {
                            controller.setAddOperatorButtonsEnabled(buttons, false);
                        } else {
                            controller.setAddOperatorButtonsEnabled(buttons, true);
                        }
                        controller.setMoveUpButtonEnabled(buttons, false);
                        controller.setMoveDownButtonEnabled(buttons, false);
                        controller.setAddParameterButtonEnabled(buttons, false);
                        controller.setAddCheckButtonEnabled(buttons, false);
                        controller.setEditButtonEnabled(buttons, false);
                        controller.setDeleteButtonEnabled(buttons, false);
                        controller.setExportTestplanButtonEnabled(buttons, false);
                        controller.setImportTestplanButtonEnabled(buttons, false);
                        break;
                }
            } else { // deselection
                // With no selection, every button is disabled.
                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[step tree     ]  ", "valueChanged(): deselection...");
                controller.setAddOperatorButtonsEnabled(buttons, false);
                controller.setMoveUpButtonEnabled(buttons, false);
                controller.setMoveDownButtonEnabled(buttons, false);
                controller.setAddParameterButtonEnabled(buttons, false);
                controller.setAddCheckButtonEnabled(buttons, false);
                controller.setEditButtonEnabled(buttons, false);
                controller.setDeleteButtonEnabled(buttons, false);
                controller.setExportTestplanButtonEnabled(buttons, false);
                controller.setImportTestplanButtonEnabled(buttons, false);
            }
        }
    }
}
