/*
 * A frame that shows a copy of the application's user tree through a ListTreeFactory. Unless built
 * passive, the constructor sets the session state to 1 and connects the data access manager. It
 * then copies AppContext.userTreeRoot, indexes the copy by id and key, and loads it. The selection
 * is read from the factory's table tree, and the column and selected-only setters do nothing.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

public class UserTreeContainer extends BaseFrame implements DefectTreeSource, TreeContainer {

    protected ListTreeFactory treeContainer;

    final MainFrameContext parentFrame;

    public UserTreeContainer(MainFrameContext parentFrame, boolean passive) {
        super(parentFrame);
        this.parentFrame = parentFrame;
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "instanciating a CMainFrame_UserTreeContainer...");
        this.treeContainer = new ListTreeFactory(this);
        this.treeContainer.setAllowNodeChange(true);
        if (!passive) {
            AppContext.session.setState((short) 1);
            DataAccessManager.getInstance().connect();
        }
        AppTreeNode treeSource = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
        Hashtable nodesById = new Hashtable();
        Hashtable nodesByKey = new Hashtable();
        FactTreeBase.indexNodes(treeSource, nodesById, nodesByKey);
        this.treeContainer.loadTree((short) 5, treeSource, nodesById, nodesByKey);
        // Column 1 is hidden only when user preferences are present in the session data and user
        // numbers in the user tree are turned off.
        if (AppContext.sessionData.get("USER_PREFERENCES") != null && !AppContext.userPreferences.userNumbersInUserTreeEnabled) {
            this.treeContainer.hideColumn(1);
        }
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return this.treeContainer;
    }

    @Override
    public void setSelectedColumns(Vector selectedColumns) {
    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        return false;
    }

    public AppTreeNode getSelectedNode() {
        return (AppTreeNode) this.treeContainer.getTable().getTree().getLastSelectedPathComponent();
    }

    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
    }
}
