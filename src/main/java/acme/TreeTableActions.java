package acme;

/**
 * Definite actions performed on visible tree tables
 */
public interface TreeTableActions {
    void expandAll();

    void collapseAll();

    void selectAll();

    void refresh();

    AppTreeNode getTreeTableNode();

    String getNameColumn();

    String getNumberColumn();
}
