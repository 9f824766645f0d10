/*
 * Turns on the edit, remove, copy and export buttons of the tool panel's toolbar whenever a list
 * selection becomes non-empty.
 */
package acme;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    final ToolPanel toolPanel;

    SelectionEnabler(ToolPanel toolPanel) {
        this.toolPanel = toolPanel;
    }

    public void valueChanged(ListSelectionEvent lse) {
        ListSelectionModel lsm = (ListSelectionModel) lse.getSource();
        // An empty selection leaves the buttons unchanged, because nothing here disables them.
        if (lsm.isSelectionEmpty() == false) {
            toolPanel.toolBar.getEditButton().setEnabled(true);
            toolPanel.toolBar.getRemoveButton().setEnabled(true);
            toolPanel.toolBar.getCopyButton().setEnabled(true);
            toolPanel.toolBar.getExportButton().setEnabled(true);
        }
    }
}
