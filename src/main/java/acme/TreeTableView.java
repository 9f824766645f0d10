/*
 * Declares what a view over a tree table adds to TreeContainer: selected node, label, value,
 * description, enabled state and Swing component.
 */
package acme;

import java.awt.Component;

public interface TreeTableView extends TreeContainer {
    @Override
    FactTreeBase getTreeFactory();

    AppTreeNode getSelectedNode();

    String getLabel();

    String getValue();

    boolean isEnabledState();

    Component getComponent();

    void setSelectedNode(AppTreeNode node);

    void setLabel(String label);

    void setDescription(String description);

    void setEnabledState(boolean newState);
}
