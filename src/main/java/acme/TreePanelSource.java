/*
 * Exposes a tree panel's Swing panel, name, tree buttons, title, count and footer labels, selected
 * ids, kind and a refresh method.
 */
package acme;

import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

public interface TreePanelSource {

    JPanel getPanel();

    String getName();

    TreeButtons getTree();

    JLabel getTitleLabel();

    JLabel getCountLabel();

    JLabel getFooterLabel();

    HashSet getSelectedIds();

    void refresh();

    short getKind();
}
